package com.cylalor.swivelremotesyncclient.utils.properties;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class for common operations with properties.
 *
 */
@Component
public class PropertiesUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(PropertiesUtil.class);

	@Autowired
	private SettingsFileUtil settingsFile;

	/**
	 * Delete one or more properties given its key.
	 * 
	 * @param propertiesToDelete
	 *            Properties to delete if exists
	 * @return If the properties has been deleted
	 */
	public boolean deleteProperties(final List<String> propertiesToDelete) {
		// Loading must happen before the FileOutputStream below opens, because opening it
		// truncates the file.
		final Properties prop = loadCurrentProperties();
		// Any read failure, not only a missing file, stops the delete and leaves the file
		// untouched.
		if (prop == null) {
			return false;		
		}
		// Removing old values
		for (final String key : propertiesToDelete) {
			prop.remove(key);
		}
		try (final OutputStream output = new FileOutputStream(settingsFile.getFile())) {
			// Saving new values
			prop.store(output, null);
			LOGGER.debug("[MTD] saveProperties [MSG] Finished");
			return true;
		} catch (final IOException e) {
			LOGGER.error("[MTD] deleteProperties [MSG] Failed", e);
			return false;
		}
	}
	
	/**
	 * Update or add new properties.
	 * 
	 * @param propMap
	 *            Key value pairs of the properties to be modified
	 * @return If the properties have been saved
	 */
	public boolean saveProperties(final Map<String, String> propMap) {
		LOGGER.debug("[MTD] saveProperties [MSG] Started");
		Properties prop = loadCurrentProperties();
		// First save
		if (prop == null) {
			prop = new Properties();
		}
		// The stream is opened after loading, since opening it empties the file.
		try (final OutputStream output = new FileOutputStream(settingsFile.getFile())) {
			// Setting new values
			for (final Map.Entry<String, String> propertyEntry : propMap.entrySet()) {
				prop.setProperty(propertyEntry.getKey(), propertyEntry.getValue());
			}
			// Saving new values
			prop.store(output, null);
			LOGGER.debug("[MTD] saveProperties [MSG] Finished");
			return true;
		} catch (final IOException e) {
			LOGGER.error("[MTD] saveProperties [MSG] Failed", e);
			return false;
		}
	}
	
	/**
	 * Loads properties located in the file.
	 * 
	 * @return The properties if configured or null if file doesn't exists
	 */
	public Properties loadCurrentProperties() {
		// Stays null when opening or reading fails, which callers treat as no settings file.
		Properties props = null;
		try (FileInputStream in = new FileInputStream(settingsFile.getFile())) {
			props = new Properties();
			props.load(in);
		} catch (final IOException e) {
			LOGGER.error("[MTD] loadCurrentProperties [MSG] Failed", e);
		}
		return props;
	}
}
