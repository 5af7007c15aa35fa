/*
 * Applies one set of submitted properties to six settings groups (NAS, RADIUS, Swivel, LDAP,
 * information console and synchronisation), each of which updates and saves itself from the same
 * Properties object. Every group is attempted even after an earlier one fails, a warning is logged
 * per failure, and the method returns true only if all six report success.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.domain.InfoConsoleAttributes;
import com.cylalor.swivelremotesyncclient.domain.LdapAttributes;
import com.cylalor.swivelremotesyncclient.domain.RadiusAttributes;
import com.cylalor.swivelremotesyncclient.domain.SwivelAttributes;
import com.cylalor.swivelremotesyncclient.domain.SyncAttributes;
import com.cylalor.swivelremotesyncclient.domain.radius.NasManager;
import com.cylalor.swivelremotesyncclient.service.SettingsService;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SettingsServiceImpl implements SettingsService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsServiceImpl.class);

    /**
     * Each holder receives the whole Properties object rather than a filtered subset.
     */
    @Autowired private RadiusAttributes radiusAttributes;
    @Autowired private NasManager nasAttributes;
    @Autowired private SwivelAttributes swivelAttributes;
    @Autowired private LdapAttributes ldapAttributes;
    @Autowired private InfoConsoleAttributes infoConsoleAttributes;
    @Autowired private SyncAttributes syncAttributes;

    @Override
    public boolean updateSettingsAndSave(Properties properties)
    {
        LOGGER.debug("[MTD] updateSettingsAndSave [MSG] Started");

        // Starts true and is only ever cleared: a failure in LDAP alone, for example, still lets
        // the information console and sync groups be saved but yields false overall, and this
        // method does not revert groups already saved.
        boolean result = true;

        // The call order sets the order of saves and warnings, starting with NAS.
        if (!nasAttributes.updateAttributesAndSave(properties))
        {
            LOGGER.warn("[MTD] updateSettingsAndSave [MSG] failed to save NAS attributes");
            result = false;
        }

        if (!radiusAttributes.updateAttributesAndSave(properties))
        {
            LOGGER.warn("[MTD] updateSettingsAndSave [MSG] failed to save RADIUS attributes");
            result = false;
        }

        if (!swivelAttributes.updateAttributesAndSave(properties))
        {
            LOGGER.warn("[MTD] updateSettingsAndSave [MSG] failed to save Swivel attributes");
            result = false;
        }

        if (!ldapAttributes.updateAttributesAndSave(properties))
        {
            LOGGER.warn("[MTD] updateSettingsAndSave [MSG] failed to save LDAP attributes");
            result = false;
        }

        if (!infoConsoleAttributes.updateAttributesAndSave(properties))
        {
            LOGGER.warn("[MTD] updateSettingsAndSave [MSG] failed to save information console attributes");
            result = false;
        }

        if (!syncAttributes.updateAttributesAndSave(properties))
        {
            LOGGER.warn("[MTD] updateSettingsAndSave [MSG] failed to save synchronisation attributes");
            result = false;
        }

        LOGGER.debug("[MTD] updateSettingsAndSave [MSG] Finished");
        return result;
    }

}
