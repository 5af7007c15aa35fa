package com.cylalor.swivelremotesyncclient.service;

import java.util.Properties;

/**
 * Service responsible for updating both settings object in spring and configurations in yml file
 *
 */
public interface SettingsService {

    /**
     * It takes the fields and updates Settings and save them.
     *
     * @param properties to be updated
     * @return true when it was updated successfully else false
     */
    boolean updateSettingsAndSave(Properties properties);
}
