/*
 * Shows and saves the LDAP connection settings held in the injected LdapAttributes bean. The edit
 * page displays that bean. Save validates the posted copy and, only if it is valid, passes it to
 * the bean's setValuesAndSave. Success or failure is reported through a message key, and the same
 * edit view is returned in every case.
 */
package com.cylalor.swivelremotesyncclient.controller;

import com.cylalor.swivelremotesyncclient.domain.LdapAttributes;
import com.cylalor.swivelremotesyncclient.domain.validator.LdapAttributesValidator;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class LdapConfigurationController {

    private static final String LDAP_CONFIG_ATTRIBUTES = "ldapConfigAttributes";

    private static final String EDIT_LDAP_ATTRIBUTES_PAGE = "editldapattributes";

    private static final String USER_MESSAGE = "userMessage";

    private static final String ERROR_MESSAGE = "errorMessage";

    private static final Logger LOGGER = LoggerFactory.getLogger(LdapConfigurationController.class);

    @Autowired
    private LdapAttributes ldapAttributes;

    @Autowired
    private LdapAttributesValidator ldapAttributesValidator;

    @RequestMapping(value = "/ldapconfig", method = RequestMethod.GET)
    public String index() {
        return "redirect:/ldapconfig/edit";
    }

    @RequestMapping(value = "/ldapconfig/edit", method = RequestMethod.GET)
    public String editLdapConfig(ModelMap model) {
        LOGGER.info("[MTD] editLdapConfig [MSG] Showing AD config page");
        model.addAttribute(LDAP_CONFIG_ATTRIBUTES, ldapAttributes);
        LOGGER.debug("[MTD] editLdapConfig [MSG] Showing ldap config page finished, "
                + "ldapAttributes.toString(): {} go to {}"
                , ldapAttributes.toString()
                , EDIT_LDAP_ATTRIBUTES_PAGE);
        return EDIT_LDAP_ATTRIBUTES_PAGE;
    }

    @RequestMapping(value = "/ldapconfig/save", method = RequestMethod.POST)
    public String save(ModelMap model, @ModelAttribute(LDAP_CONFIG_ATTRIBUTES) LdapAttributes ldapConfigAttr,
            BindingResult result) throws IOException {
        LOGGER.info("[MTD] save [MSG] Saving ldap config started");
        ldapAttributesValidator.validate(ldapConfigAttr, result);
        if (!result.hasErrors()) {
            if (ldapAttributes.setValuesAndSave(ldapConfigAttr)) {
                model.addAttribute(USER_MESSAGE, "ldapsettings.save.successful");
                model.addAttribute(LDAP_CONFIG_ATTRIBUTES, ldapAttributes);
                // and go to the show page
            } else {
                model.addAttribute(ERROR_MESSAGE, "ldapsettings.save.failed");
            }
        }
        LOGGER.debug("[MTD] save [MSG] Request save ldap config finished go to {}", EDIT_LDAP_ATTRIBUTES_PAGE);
        return EDIT_LDAP_ATTRIBUTES_PAGE;
    }
}
