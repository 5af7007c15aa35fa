/*
 * Backs up and restores the client's state as one zip archive. archiveAll copies each .properties
 * file in the home folder into its own entry, then writes four fixed entries holding
 * configuration, info message, sync result and user rows through their serializer services.
 * restoreFromArchive walks the entries back, writing property files to the home folder and
 * replacing each table with the rows it decodes. Both resolve names through getFullPath, so a bare
 * name lands in the backups folder with a .zip extension. Progress and errors travel in a
 * SerializationResult returned to the caller, and a restore whose result reports failure marks its
 * transaction for rollback.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.dao.ConfigurationDao;
import com.cylalor.swivelremotesyncclient.dao.InfoMessageDao;
import com.cylalor.swivelremotesyncclient.dao.SyncResultAttributeDao;
import com.cylalor.swivelremotesyncclient.dao.UserDao;
import com.cylalor.swivelremotesyncclient.domain.Configuration;
import com.cylalor.swivelremotesyncclient.domain.InfoMessage;
import com.cylalor.swivelremotesyncclient.domain.SerializationResult;
import com.cylalor.swivelremotesyncclient.domain.SyncResultAttribute;
import com.cylalor.swivelremotesyncclient.domain.User;
import com.cylalor.swivelremotesyncclient.service.ConfigurationSerializerService;
import com.cylalor.swivelremotesyncclient.service.InfoMessageSerializerService;
import com.cylalor.swivelremotesyncclient.service.SaveAndRestoreService;
import com.cylalor.swivelremotesyncclient.service.SyncResultAttributeSerializerService;
import com.cylalor.swivelremotesyncclient.service.UserSerializerService;
import com.cylalor.swivelremotesyncclient.utils.SwivelHomeUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
@Transactional
public class SaveAndRestoreServiceImpl implements SaveAndRestoreService
{
    /**
     * Entry names for the four table sections; archiveAll writes them and restoreFromArchive
     * switches on the exact same strings, so renaming one means archives written with the old name
     * no longer restore that table.
     */
    private static final String TAG_USERS = "Users";
    private static final String TAG_SYNC_RESULTS = "SyncResults";
    private static final String TAG_INFO_MESSAGES = "InfoMessages";
    private static final String TAG_CONFIGURATION = "Configuration";

    /**
     * Caps only the read chunk size in restoreFromArchive; each entry is still collected whole in
     * memory.
     */
    private static final int MAX_BUFFER_SIZE = 32768;

    private static final Logger LOGGER = LoggerFactory.getLogger(SaveAndRestoreServiceImpl.class);

    @Autowired ConfigurationDao configDao;
    @Autowired InfoMessageDao infoMessageDao;
    @Autowired SyncResultAttributeDao syncResultAttributeDao;
    @Autowired UserDao userDao;
    @Autowired ConfigurationSerializerService configurationSerializerService;
    @Autowired InfoMessageSerializerService infoMessageSerializerService;
    @Autowired SyncResultAttributeSerializerService syncResultAttributeSerializerService;
    @Autowired UserSerializerService userSerializerService;
    @Autowired MessageSource messageSource;

    /**
     * Creates a uniquely named SRSC-*.zip in the backups folder, which leaves an empty file that
     * archiveAll then overwrites. If creation fails, for example because the folder is missing, it
     * falls back to the fixed name SRSC-Backup.zip appended directly to the backups path, so
     * repeated fallbacks reuse the same file.
     */
    private String getTempFile()
    {
        String path = SwivelHomeUtil.getBackupsPath();
        try
        {
            return java.io.File.createTempFile("SRSC-", ".zip", new java.io.File(path)).getAbsolutePath();
        }
        catch (IOException e)
        {
            return path + "SRSC-Backup.zip";
        }
    }

    @Override
    public String saveTempFile(String filename,byte[] contents) throws IOException
    {
        // The name is resolved like an archive name, so "upload" becomes the backups path plus
        // "upload.zip"; an existing file there is overwritten and the resolved full path is
        // returned.
        String tempFileName = getFullPath(filename);
        try (OutputStream tempStream = new FileOutputStream(tempFileName))
        {
            tempStream.write(contents);
        }
        return tempFileName;
    }

    /**
     * Adds .zip when the name has no dot or its last dot lies in a directory part, prefixes the
     * backups path when the name has no platform separator, then creates the parent folders. With
     * "/" as separator: "nightly" becomes backups path + "nightly.zip", "nightly.bak" keeps its
     * extension, and "/tmp/v1.0/nightly" has its dot (index 7) before the last slash (index 9), so
     * it becomes "/tmp/v1.0/nightly.zip" in its own folder.
     */
    private String getFullPath(String filename)
    {
        // archiveAll and restoreFromArchive deal with empty names before calling, so only
        // saveTempFile can pass one; no folder is created in that case.
        if (StringUtils.isEmpty(filename))
            return "";

        int slashPos = filename.lastIndexOf(System.getProperty("file.separator"));
        int dotPos = filename.lastIndexOf('.');

        if (dotPos < 0 || slashPos > dotPos)
            filename += ".zip";

        // The prefix is joined by plain concatenation, so the name only falls inside the backups
        // folder if that path ends with a separator.
        if (slashPos < 0)
            filename = SwivelHomeUtil.getBackupsPath() + filename;
        // the archives are written in the backups folder, which a new home does not have yet
        new File(filename).getAbsoluteFile().getParentFile().mkdirs();
        return filename;
    }

    @Override
    public SerializationResult archiveAll(String targetFile)
    {
        SerializationResult result = new SerializationResult();
        result.setMessageSource(messageSource);

        // The temp file's absolute path already has a separator and a .zip extension, so
        // getFullPath below leaves it unchanged apart from ensuring its folder exists.
        if (StringUtils.isEmpty(targetFile))
            targetFile = getTempFile();

        targetFile = getFullPath(targetFile);

        try
        {
            LOGGER.debug("[MTD] archiveAll [MSG] Archiving all data to " + targetFile);
            // Recorded before writing so the caller learns the file name even when the write then
            // fails.
            result.setArchiveFile(targetFile);

            try (OutputStream outstream = new FileOutputStream(targetFile))
            {
                try (ZipOutputStream zipStream = new ZipOutputStream(outstream))
                {
                    // Only files directly in the home folder are taken; each entry is named by the
                    // bare file name, which is how restoreFromArchive recognises it and where it
                    // puts it back.
                    String propsFolderName = SwivelHomeUtil.getSrscHomePath();
                    File propsFolder = new File(propsFolderName);
                    for (File propsFile : propsFolder.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name)
                        {
                            return name.endsWith(".properties");
                        }
                    }))
                    {
                        ZipEntry newEntry = new ZipEntry(propsFile.getName());
                        zipStream.putNextEntry(newEntry);

                        try (InputStream propsIn = new FileInputStream(propsFile))
                        {
                            // Lines are re-encoded in ISO-8859-1, the charset java.util.Properties
                            // uses for byte streams, so characters pass through unchanged, but
                            // every line ending becomes a single \n and a last line without one
                            // gains one.
                            try (InputStreamReader streamReader = new InputStreamReader(propsIn, Charset.forName("ISO-8859-1")))
                            {
                                try (BufferedReader propsReader = new BufferedReader(streamReader))
                                {
                                    for (String content = propsReader.readLine(); content != null; content = propsReader.readLine())
                                    {
                                        zipStream.write(content.getBytes(Charset.forName("ISO-8859-1")));
                                        zipStream.write("\n".getBytes());
                                    }
                                    // Counted only after the whole file has been copied into its
                                    // entry.
                                    result.incPropFileCount();
                                }
                            }
                        }
                    }

                    // Opening a new entry closes the previous one, so the table sections follow
                    // the property files in a fixed order: configuration, info messages, sync
                    // results, users. Each serializer writes straight into the zip stream and is
                    // handed the shared result.
                    ZipEntry newEntry = new ZipEntry(TAG_CONFIGURATION);
                    zipStream.putNextEntry(newEntry);

                    List<Configuration> configItems = configDao.getAll();
                    for (Configuration config : configItems)
                        configurationSerializerService.serialize(zipStream, result, config);

                    newEntry = new ZipEntry(TAG_INFO_MESSAGES);
                    zipStream.putNextEntry(newEntry);

                    List<InfoMessage> msgItems = infoMessageDao.getAll();
                    for (InfoMessage msg : msgItems)
                        infoMessageSerializerService.serialize(zipStream, result, msg);

                    newEntry = new ZipEntry(TAG_SYNC_RESULTS);
                    zipStream.putNextEntry(newEntry);

                    List<SyncResultAttribute> sraItems = syncResultAttributeDao.getAll();
                    for (SyncResultAttribute sra : sraItems)
                        syncResultAttributeSerializerService.serialize(zipStream, result, sra);

                    newEntry = new ZipEntry(TAG_USERS);
                    zipStream.putNextEntry(newEntry);

                    List<User> users = userDao.getAll();
                    for (User user : users)
                        userSerializerService.serialize(zipStream, result, user);
                }
            }
        }
        catch (IOException ex)
        {
            // Any I/O error ends the whole archive: later sections are not written, the enclosing
            // try-with-resources blocks close the streams, and the error is reported through the
            // result rather than thrown.
            LOGGER.error("Failed to save archive to " + targetFile);
            result.addError("serialize.failed", ex.getMessage());
        }
        return result;
    }

    @Override
    public SerializationResult restoreFromArchive(String sourcePath)
    {
        SerializationResult result = new SerializationResult();
        result.setMessageSource(messageSource);

        // An empty name is rejected before path resolution, so unlike archiveAll no default file
        // is chosen.
        if (StringUtils.isEmpty(sourcePath))
        {
            result.addError("restore.nofile");
            return result;
        }

        // Resolved the same way as in archiveAll, so a bare "nightly" is looked up as nightly.zip
        // in the backups folder.
        sourcePath = getFullPath(sourcePath);

        File sourceFile = new File(sourcePath);
        result.setArchiveFile(sourcePath);

        if (!sourceFile.exists())
        {
            result.addError("restore.filenotexist", sourcePath);
            return result;
        }

        File propsFolder = new File(SwivelHomeUtil.getSrscHomePath());

        try (InputStream inStream = new FileInputStream(sourceFile))
        {
            try (ZipInputStream zipStream = new ZipInputStream(inStream))
            {
                // Entries are handled in archive order, so tables are restored in the order their
                // sections appear, not the order of the cases below.
                for (ZipEntry entry = zipStream.getNextEntry();
                     entry != null;
                     entry = zipStream.getNextEntry())
                {
                    String entryName = entry.getName();
                    long entrySize = entry.getSize();
                    // getSize returns -1 when the entry header does not record a size; then, and
                    // for anything over 32768, the buffer is 32768 bytes. A 1000-byte entry gets a
                    // 1000-byte buffer, and an empty entry a zero-length one, whose first read
                    // returns 0 and ends the loop at once.
                    int bufferSize = (entrySize < 0 || entrySize > MAX_BUFFER_SIZE ? MAX_BUFFER_SIZE : (int)entrySize);
                    try (ByteArrayOutputStream contents = new ByteArrayOutputStream())
                    {
                        byte[] buffer = new byte[bufferSize];
                        int readSize;
                        // read returns -1 at the end of the current entry rather than of the
                        // archive, so this loop gathers exactly one entry.
                        while ((readSize = zipStream.read(buffer)) > 0)
                            contents.write(buffer, 0, readSize);

                        if (entryName.endsWith(".properties"))
                        {
                            // Only the bare file name is used so entries cannot escape the properties folder
                            File outFile = new File(propsFolder, new File(entryName).getName());
                            // An existing file of the same name is overwritten; these are plain
                            // disk writes outside the database transaction, so the rollback at the
                            // end does not undo them.
                            try (OutputStream outStream = new FileOutputStream(outFile))
                            {
                                outStream.write(contents.toByteArray());
                                result.incPropFileCount();
                            }
                        }
                        else
                        {
                            // Names outside the four tags match no case and are skipped after
                            // being read.
                            InputStream memStream = new ByteArrayInputStream(contents.toByteArray());

                            switch (entryName)
                            {
                                case TAG_CONFIGURATION:
                                    // The table is emptied before its rows are read; rows are then
                                    // saved one by one until the serializer returns null or throws
                                    // EOFException, both treated as the normal end. Any other
                                    // IOException is reported and the rows saved so far stay
                                    // pending until the rollback check after the loop.
                                    configDao.deleteAll();
                                    try
                                    {
                                        for (Configuration config = configurationSerializerService.deserialize(memStream, result);
                                            config != null;
                                            config = configurationSerializerService.deserialize(memStream, result))
                                        configDao.saveOrUpdate(config);
                                    }
                                    catch (EOFException endOfData)
                                    {
                                    }
                                    catch (IOException readError)
                                    {
                                        LOGGER.error("Failed to read configuration data", readError);
                                        result.addError("restore.config.error", readError.getMessage());
                                    }
                                    break;
                                case TAG_INFO_MESSAGES:
                                    // Same delete-then-reload sequence as the configuration
                                    // section, with its own error key.
                                    infoMessageDao.deleteAll();
                                    try
                                    {
                                        for (InfoMessage infoMessage = infoMessageSerializerService.deserialize(memStream, result);
                                             infoMessage != null;
                                             infoMessage = infoMessageSerializerService.deserialize(memStream, result))
                                            infoMessageDao.saveOrUpdate(infoMessage);
                                    }
                                    catch (EOFException endOfData)
                                    {
                                    }
                                    catch (IOException readError)
                                    {
                                        LOGGER.error("Failed to read info message data", readError);
                                        result.addError("restore.infomessage.error", readError.getMessage());
                                    }
                                    break;
                                case TAG_SYNC_RESULTS:
                                    // Same delete-then-reload sequence; a read error here does not
                                    // stop the entries that follow.
                                    syncResultAttributeDao.deleteAll();
                                    try
                                    {
                                        for (SyncResultAttribute sra = syncResultAttributeSerializerService.deserialize(memStream, result);
                                             sra != null;
                                             sra = syncResultAttributeSerializerService.deserialize(memStream, result))
                                            syncResultAttributeDao.saveOrUpdate(sra);
                                    }
                                    catch (EOFException endOfData)
                                    {
                                    }
                                    catch (IOException readError)
                                    {
                                        LOGGER.error("Failed to read configuration data", readError);
                                        result.addError("restore.syncresult.error", readError.getMessage());
                                    }
                                    break;
                                case TAG_USERS:
                                    // Same delete-then-reload sequence for users.
                                    userDao.deleteAll();
                                    try
                                    {
                                        for (User user = userSerializerService.deserialize(memStream, result);
                                             user != null;
                                             user = userSerializerService.deserialize(memStream, result))
                                            userDao.saveOrUpdate(user);
                                    }
                                    catch (EOFException endOfData)
                                    {
                                    }
                                    catch (IOException readError)
                                    {
                                        LOGGER.error("Failed to read configuration data", readError);
                                        result.addError("restore.users.error", readError.getMessage());
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
        catch (IOException ex)
        {
            // An error opening or walking the archive stops processing of any remaining entries;
            // tables already replaced are rolled back below if the result then reports failure.
            LOGGER.error("Failed to restore archive from " + sourcePath);
            result.addError("restore.failed", ex.getMessage());
        }
        // a restore that failed anywhere leaves the tables as they were
        if (!result.succeeded())
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        // I/O failures reach the caller only through this result, never as a thrown exception.
        return result;
    }
}
