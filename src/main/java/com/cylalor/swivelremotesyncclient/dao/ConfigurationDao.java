/*
 * DAO for the single CONFIGURATION table, with a query that can narrow the rows to one subclass.
 */
package com.cylalor.swivelremotesyncclient.dao;

import com.cylalor.swivelremotesyncclient.domain.Configuration;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class ConfigurationDao extends AbstractDao<Configuration, Long> {

    public ConfigurationDao() {
        super(Configuration.class);
    }

    /**
     * Rows of one subclass only: groups, attributes or initial values.
     */
    public List<Configuration> findAllByConfigurationClass(Class<? extends Configuration> configurationClass) {
        // Querying a subclass name makes Hibernate filter on the TYPE discriminator, so passing
        // Group.class returns only rows whose TYPE is GROUP.
        return getSession().createQuery("from " + configurationClass.getName(), Configuration.class).list();
    }
}
