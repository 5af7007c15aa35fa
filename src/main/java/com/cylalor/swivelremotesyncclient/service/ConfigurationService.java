package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.domain.Configuration;
import com.cylalor.swivelremotesyncclient.domain.ListConfigurations;
import com.cylalor.swivelremotesyncclient.messages.responses.AdminResponseGetConfigMessage;

import java.util.List;
import java.util.Properties;

/**
 * ConfigurationService interface, with all method definitions to work with
 * persist the configurations, such as the mapping between attributes, groups,
 * initial values and groupNames.
 */
public interface ConfigurationService {

    /**
     * Returns all configurations
     *
     * @return a list of {@link Configuration}
     */
    List<Configuration> getAll();

    /**
     * Returns all configurations separated by type of {@link Group},
     * {@link Attribute} or {@link InitialValue}
     *
     * @return a {@link ListConfigurations}
     */
    ListConfigurations getAllSeparatedByType();

    /**
     * Returns the {@link Configuration} with an Id
     *
     * @param id to identify the {@link Configuration}
     * @return the {@link Configuration} found
     */
    Configuration get(Long id);

    /**
     * Deletes the {@link Configuration} with an Id
     *
     * @param id of the {@link Configuration} to be deleted.
     */
    void delete(Long id);

    /**
     * Updates the {@link Configuration} if it does not exist it inserts it
     *
     * @param conf info passed to save or update.
     */
    void saveOrUpdate(Configuration conf);

    /**
     * Returns the list of configurations depending on the {@link Configuration}
     * passed
     *
     * @param type any of the instances of Configuration {@link Group},
     * {@link Attribute} or {@link InitialValue}
     * @return a list of {@link Configuration} of the same type of the one
     * passed as parameter
     */
    List<Configuration> findByTypeOfParam(Class<? extends Configuration> type);

    /**
     * Takes a {@link AdminResponseGetConfigMessage} to persist
     *
     * @param adminResponseGetConfigMessage response to be saved
     */
    void saveResponseConfiguration(AdminResponseGetConfigMessage adminResponseGetConfigMessage);

    /**
     * Updates the local {@link Configuration} passed as parameter
     *
     * @param list ListConfigurations info to be saved.
     */
    void saveOrUpdateListConfigurations(ListConfigurations list);

    /**
     * Assign new DN to the configurations from the DN that matched with older
     * DN
     *
     * @param configurations whose DN need to be updated
     * @param dnId id of DN assigned for some groups in the db
     * @param newDN new current DN
     *
     * @return false when the list of {@link Configuration} are null or they
     * have not attributes
     */
    boolean assignDNToGroup(List<Configuration> configurations, Long dnId, String newDN);

    /**
     * Timestamp last time when the {@link Configuration} were changed
     *
     * @param configs new {@link Configuration} to compare to the old
     * {@link Configuration}
     * @return true when there are differences between the 2
     */
    boolean hasChangedConfiguration(ListConfigurations configs);

    /**
     * Updates the {@link Configuration} variables
     *
     * @param properties Configurations to add or match with the one currently in use
     *
     * @return true when Configuration have been updated successfully else false
     */
    boolean updateConfigurationsByProperties(Properties properties);

    /**
     * Builds a text representation including the list of configurations for
     * groups, attributes and initial groups.
     *
     * @return the String with all {@link Configuration} for our users
     */
    String getConfigurationPropertiesString();
}
