/*
 * Serves the settings management page, where the whole configuration can be downloaded as a zip
 * archive or restored from an uploaded one. Downloading asks the save-and-restore service for a
 * fresh archive and streams that file to the browser. Uploading writes the bytes to a temporary
 * file and restores from it. It then reloads the properties file behind the settings file into the
 * settings service, so the running settings follow the restore. Outcomes reach the page under
 * userMessage or errorMessage, either as plain message keys or as text built from the result's
 * message source, with lines joined by <br/>.
 */
package com.cylalor.swivelremotesyncclient.controller;

import com.cylalor.swivelremotesyncclient.domain.SerializationResult;
import com.cylalor.swivelremotesyncclient.domain.SyncAttributes;
import com.cylalor.swivelremotesyncclient.facade.SynchronisationFacade;
import com.cylalor.swivelremotesyncclient.service.SaveAndRestoreService;
import com.cylalor.swivelremotesyncclient.service.SettingsService;
import com.cylalor.swivelremotesyncclient.utils.properties.SettingsFileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

@Controller
public class ManageSettingsController {
    /**
     * The view name that both page handlers return; the bare path redirects instead and the
     * download writes its own response.
     */
    private static final String MANAGE_SETTINGS = "managesettings";
    private static final Logger LOGGER = LoggerFactory.getLogger(ManageSettingsController.class);

    @Autowired
    private SettingsFileUtil settingsFile;
    @Autowired
    private SettingsService settingsService;
    @Autowired
    private SynchronisationFacade synchronisationFacade;
    @Autowired
    private SaveAndRestoreService saveAndRestoreService;
    @Autowired
    private SyncAttributes syncAttributes;
    /**
     * The page reads the outcome of an upload from these two model keys.
     */
    private static final String USER_MESSAGE = "userMessage";
    private static final String ERROR_MESSAGE = "errorMessage";

    /**
     * The bare path sends the browser on to the view URL with a redirect rather than rendering a
     * page itself.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/managesettings")
    public String index(){
        return "redirect:/managesettings/view";
    }

    @RequestMapping(method = RequestMethod.GET, value = "/managesettings/view")
    public String manageSettings(){
        LOGGER.info("[MTD] manageSettings [MSG] Showing manage settings page");
        return MANAGE_SETTINGS;
    }

    /**
     * Builds a fresh archive and returns it as a zip attachment. If archiving fails, only an error
     * is logged and nothing is written to the response here.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/managesettings/download")
    private void downloadSettings(HttpServletResponse response) throws IOException {
        LOGGER.info("[MTD] downloadSettings [MSG] Downloading settings");
        // Passing null leaves the archive name to archiveAll; the path that was actually written
        // is read back from the result.
        SerializationResult result = saveSettings(null);
        if(result.succeeded()){
            LOGGER.info("[MTD] saveSettings [MSG] Settings saved as " + result.getArchiveFile());
            File downloadFile = new File(result.getArchiveFile());
            FileInputStream inputStream = new FileInputStream(downloadFile);
            response.setContentType("application/zip");
            String headerKey = "Content-Disposition";
            // The quoted filename makes the browser save the bytes under the archive's own name,
            // e.g. attachment; filename="settings.zip" for a file settings.zip.
            String headerValue = String.format("attachment; filename=\"%s\"", downloadFile.getName());
            response.setHeader(headerKey, headerValue);
            ServletOutputStream outputStream = response.getOutputStream();
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            // Copies the file in 4096-byte chunks, so a large archive is never held in memory all
            // at once. The archive ends the download: its Configuration entry already holds the
            // configuration, and text after it would break the zip.
            try {
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                // the archive file is closed also when the copy fails
                inputStream.close();
            }
            // Closing the servlet stream ends the response once the whole file has been copied.
            outputStream.close();
        }else{
            LOGGER.error("[MTD] saveSettings [MSG] Failed to save settings");
        }
        LOGGER.debug("[MTD] downloadSettings [MSG] Downloading settings finished");
    }

    /**
     * Handles the upload form's file field; every outcome returns the settings page, with a
     * message key or built text in the model.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/managesettings/upload")
    public String uploadFileHandler(ModelMap model, @RequestParam("file") MultipartFile file) {

        LOGGER.info("[MTD] uploadFileHandler [MSG] Uploading settings");

        // An empty upload, meaning no file was chosen or it has no bytes, is rejected before
        // anything is written to disk.
        if (!file.isEmpty()) {
            final byte[] bytes;
            try {
                bytes = file.getBytes();
            } catch (IOException e) {
                LOGGER.error("[MTD] uploadFileHandler [MSG] Failed", e);
                return MANAGE_SETTINGS;
            }

            try {
                String filename = file.getName();
                // The service stores the bytes and returns the temporary file's path, which the
                // restore then reads.
                final String tempFileName = saveAndRestoreService.saveTempFile(filename, bytes);
                SerializationResult result = restoreSettings(model, tempFileName);
                if(result.succeeded()){
                    LOGGER.info("[MTD] restoreSettings [MSG] settings restored from " + filename);
                    // the running settings take the restored configuration properties at once
                    settingsService.updateSettingsAndSave(
                            loadCurrentProperties(FileUtils.readFileToByteArray(settingsFile.getFile())));
                    // The success text is the localised restore.success header followed by one
                    // line per restored item count.
                    model.addAttribute(USER_MESSAGE, getSuccessMessage(result, "restore.success"));
                }else{
                    LOGGER.error("[MTD] restoreSettings [MSG] failed to restore settings from " + filename);
                    // The error text is the restore.failed header followed by each error the
                    // restore reported, one per line.
                    model.addAttribute(ERROR_MESSAGE, getErrorMessage(result, "restore.failed"));
                }
                return MANAGE_SETTINGS;

            } catch (IOException e) {
                // Writing the temporary file or rereading the settings file failed; the key is set
                // and control falls through to the common return below.
                model.addAttribute(ERROR_MESSAGE, "managesettings.upload.error");
            }
        } else {
            LOGGER.debug("[MTD] uploadFileHandler [MSG] file empty");
            model.addAttribute(ERROR_MESSAGE, "managesettings.upload.error.fileempty");
        }

        LOGGER.debug("[MTD] uploadFileHandler [MSG] Uploading settings finished go to {}", MANAGE_SETTINGS);
        return MANAGE_SETTINGS;
    }

    /**
     * Parses properties from raw bytes. The Properties object exists before load runs, so if load
     * throws, the error is logged and that object is still returned with any entries read before
     * the failure.
     */
    private Properties loadCurrentProperties(final byte[] bytes) {
        Properties props = null;

        try (InputStream inputStream = new ByteArrayInputStream(bytes)) {
            props = new Properties();
            props.load(inputStream);
        } catch (IOException e) {
            LOGGER.error("[MTD] loadCurrentProperties [MSG] Failed", e);
        }

        return props;
    }

    private SerializationResult saveSettings(String filename) {
        return saveAndRestoreService.archiveAll(filename);
    }

    private SerializationResult restoreSettings(ModelMap model, String filename) {
        File inputFile = new File(filename);
        // The path is made absolute before it is handed to the restore.
        return saveAndRestoreService.restoreFromArchive(inputFile.getAbsolutePath());
    }

    private String getHeader(SerializationResult result, String messageText) {
        // Looks up a message key, with no arguments, in the message source carried by the result.
        return result.getMessageSource().getMessage(messageText, null, null);
    }

    private String getErrorMessage(SerializationResult result, String header) {
        StringBuilder message = new StringBuilder(getHeader(result, header));
        // Errors are appended in the order the result lists them; with no errors the text is just
        // the header.
        for(String error : result.getErrors()){
            message.append("<br/>");
            message.append(error);
        }

        return message.toString();

    }

    /**
     * Each count adds one line. With three property files, the header is followed by <br/> and the
     * serialize.propfiles text formatted with 3, and so on for groups, attributes, initial, info
     * messages, sync results and users, seven lines in all.
     */
    private String getSuccessMessage(SerializationResult result, String header) {
        StringBuilder message = new StringBuilder(getHeader(result, header));
        MessageSource messageSource = result.getMessageSource();
        appendCount(message, messageSource, "serialize.propfiles", result.getPropFileCount());
        appendCount(message, messageSource, "serialize.groups", result.getGroupCount());
        appendCount(message, messageSource, "serialize.attributes", result.getAttributeCount());
        appendCount(message, messageSource, "serialize.initial", result.getInitialCount());
        appendCount(message, messageSource, "serialize.infomessages", result.getInfoMessageCount());
        appendCount(message, messageSource, "serialize.syncresults", result.getSyncAttributeCount());
        appendCount(message, messageSource, "serialize.users", result.getUserCount());

        return message.toString();
    }

    private void appendCount(StringBuilder message, MessageSource messageSource, String messageText, int count) {
        message.append("<br/>");
        // The count is the message's first argument, so the message text places it at {0}.
        message.append(messageSource.getMessage(messageText, new Object[]{count}, null));
    }
}
