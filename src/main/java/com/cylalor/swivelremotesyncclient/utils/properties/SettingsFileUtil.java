/*
 * Resolves the settings file through the Spring application context as a resource. The location
 * defaults to a "file:" URL built from the path given by SrscPropertySourcesPlaceholderConfigurer,
 * and the setter can replace it before getFile is called.
 */
package com.cylalor.swivelremotesyncclient.utils.properties;

import com.cylalor.swivelremotesyncclient.properties.SrscPropertySourcesPlaceholderConfigurer;

import java.io.File;
import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Class for obtaining Settings File.
 *
 */
@Component
public class SettingsFileUtil {
	@Autowired
	private ApplicationContext appContext;
	private String configurationPath = "file:" + SrscPropertySourcesPlaceholderConfigurer.configurationFilePath();
	
	/**
	 * Expects a full resource location, including a prefix such as "file:".
	 */
	public void setConfigurationFilePathResource(final String configurationPath) {
		this.configurationPath = configurationPath;
	}
	
	public File getFile() throws IOException {
		// Throws IOException when the resource cannot be resolved to a file on the file system.
		return appContext.getResource(configurationPath).getFile();
	}
}
