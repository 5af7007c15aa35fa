package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.domain.SerializationResult;

import java.io.IOException;

/**
 * Interface for archive service to save/restore the application
 */
public interface SaveAndRestoreService {

    /**
     * Archiving all the groups and configuration in one zip file
     *
     * @param targetFile the zip file to write; a new one in the backups folder when empty
     * @return the {@link SerializationResult} with number of groups and
     * configurations saved or errors
     */
    SerializationResult archiveAll(String targetFile);

    /**
     * Restoring all the data from a zip file to the app
     *
     * @param sourcePath the zip file to read
     * @return the {@link SerializationResult} with number of groups
     * andconfigurations saved or errors
     */
    SerializationResult restoreFromArchive(String sourcePath);

    /**
     * Save the file to the temp folder
     *
     * @param filename to save in folder
     * @param rawData byte[] input
     * @return the file name
     * @throws IOException useful when have problems to write the file
     */
    String saveTempFile(String filename, byte[] rawData) throws IOException;
}
