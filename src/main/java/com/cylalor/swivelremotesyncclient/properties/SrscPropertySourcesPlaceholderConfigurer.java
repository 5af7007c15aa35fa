/*
 * Builds the Spring placeholder configurer that resolves property values from settings, security
 * and configuration files in the srsc folder under the Swivel home, plus jdbc.properties from the
 * classpath. Before the files are registered, each missing one is seeded from the bundled
 * classpath copy of the same name. The same bean method also points Derby's home property at the
 * db folder under the Swivel home. configurationFilePath exposes the same location so other code
 * can find the configuration file.
 */
package com.cylalor.swivelremotesyncclient.properties;

import com.cylalor.swivelremotesyncclient.utils.SwivelHomeUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

@Configuration
public class SrscPropertySourcesPlaceholderConfigurer {

    private static final Logger LOGGER = LoggerFactory.getLogger(SrscPropertySourcesPlaceholderConfigurer.class);

    /**
     * Appended to each folder name so that a file name can be concatenated straight onto the
     * folder path.
     */
    private static final String FILESEPARATOR = System.getProperty("file.separator");

    private static final String SRSC_NAME_FOLDER = "srsc";

    private static final String SETTINGS_PROPERTIES = "settings.properties";
    private static final String SECURITY_PROPERTIES = "security.properties";
    private static final String CONFIGURATION_PROPERTIES = "configuration.properties";
    private static final String JDBC_PROPERTIES = "jdbc.properties";

    private static final String DERBY_SYSTEM_HOME = "derby.system.home";

    private static final String DB_FOLDER_NAME = "db";

    /**
     * The method is static because the configurer is a bean factory post-processor, which Spring
     * creates before the rest of the configuration class's beans.
     */
    @Bean
    public static PropertySourcesPlaceholderConfigurer properties() {
        PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer =
                new PropertySourcesPlaceholderConfigurer();

        // If the Swivel home is H, this yields H + "srsc" + separator, and each of the three files
        // below is looked up there.
        String path = getSrscHomePath();
        File settings = copyFileIfNotPresent(path, SETTINGS_PROPERTIES);
        File security = copyFileIfNotPresent(path, SECURITY_PROPERTIES);
        File configuration = copyFileIfNotPresent(path, CONFIGURATION_PROPERTIES);

        // Spring lets files later in this list override earlier ones for the same key, so
        // classpath jdbc.properties beats configuration, which beats security, which beats
        // settings.
        Resource[] resources = new Resource[]{
                new FileSystemResource(settings),
                new FileSystemResource(security),
                new FileSystemResource(configuration),
                new ClassPathResource(JDBC_PROPERTIES)
        };
        propertySourcesPlaceholderConfigurer.setLocations(resources);

        // Derby reads derby.system.home to locate its databases, so this resolves to H + "db" +
        // separator.
        System.setProperty(DERBY_SYSTEM_HOME, SwivelHomeUtil.getSwivelHome() + DB_FOLDER_NAME + FILESEPARATOR);

        return propertySourcesPlaceholderConfigurer;
    }

    private static String getSrscHomePath() {
        return SwivelHomeUtil.getSwivelHome() + SRSC_NAME_FOLDER + FILESEPARATOR;
    }

    /**
     * Returns the File for destinationPath + filename whether it already existed, was copied, or
     * the copy failed. An existing file is never overwritten, so edits made in the srsc folder
     * survive restarts.
     */
    private static File copyFileIfNotPresent(String destinationPath, String filename) {
        String fullPathAndName = destinationPath + filename;

        File srscFile = new File(fullPathAndName);

        if (!srscFile.exists()) {
            try {
                //if the file doesn't exist, we copy the bundled classpath file to the srsc folder
                File internalFile = new ClassPathResource(filename).getFile();
                FileUtils.copyFile(internalFile, srscFile);
            } catch (IOException e) {
                // A failed copy is only logged, and the returned File may then point to a file
                // that does not exist.
                LOGGER.error("[MTD] createSettingsSrscIfNeeded [MSG] Error Creating {}:", fullPathAndName, e);
            }
        }

        return srscFile;
    }

    /**
     * Returns the same path the configurer loads the configuration file from, for example H +
     * "srsc" + separator + "configuration.properties".
     */
    public static String configurationFilePath() {
        return getSrscHomePath() + CONFIGURATION_PROPERTIES;
    }

}
