/*
 * Serves the configuration pages. It loads configurations grouped into "GROUP", "ATTRIBUTE" and
 * "INITIAL" lists, pulls a configuration from the remote service and stores it, saves the edited
 * lists, and lets the user browse an LDAP tree to pick a distinguished name for a group. When the
 * first browse request arrives with an empty path, the submitted form lists are put in the HTTP
 * session. Select and cancel read them back from there, so a browse must come first in the same
 * session. A save that changes the configuration also triggers the users' last-sync update.
 */
package com.cylalor.swivelremotesyncclient.controller;

import com.cylalor.swivelremotesyncclient.domain.Configuration;
import com.cylalor.swivelremotesyncclient.domain.InitialValue;
import com.cylalor.swivelremotesyncclient.domain.LdapElement;
import com.cylalor.swivelremotesyncclient.domain.LdapElementType;
import com.cylalor.swivelremotesyncclient.domain.LdapPath;
import com.cylalor.swivelremotesyncclient.domain.ListConfigurations;
import com.cylalor.swivelremotesyncclient.messages.responses.AdminResponseGetConfigMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.ResponseMessage;
import com.cylalor.swivelremotesyncclient.service.ConfigurationService;
import com.cylalor.swivelremotesyncclient.service.LdapBrowserService;
import com.cylalor.swivelremotesyncclient.service.LdapConnectorService;
import com.cylalor.swivelremotesyncclient.service.SyncClientService;
import com.cylalor.swivelremotesyncclient.service.UserService;

import java.util.ArrayList;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * A Controller for Views to edit application's configuration.
 */
@Controller
public class ConfigurationController {

    private static final String ATTRIBUTE_TYPE = "attributeType";

    private static final String GROUP_TYPE = "groupType";

    private static final String INITIAL_TYPE = "initialType";

    private static final String LIST_CONFIGURATIONS = "listConfigurations";

    /**
     * Session key for the form's configuration lists while the LDAP browser is open. It is written
     * by ldapBrowserRoot and read by selectGroup and cancelSelectionGroup.
     */
    private static final String LIST_CONFIGURATIONS_SESSION = "listConfigurationssession";

    private static final String USER_MESSAGE = "userMessage";

    private static final String ERROR_MESSAGE = "errorMessage";

    private static final String EDIT_CONFIGURATION_PAGE = "editconfiguration";

    private static final String LDAP_BROWSER_PAGE = "ldapbrowser";

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationController.class);

    /**
     * Used only by getConfigRequest to ask the remote service for the configuration.
     */
    @Autowired
    private SyncClientService restClientService;

    @Autowired
    private UserService userService;

    @Autowired
    private ConfigurationService configurationService;

    @Autowired
    private LdapBrowserService ldapBrowserService;

    @Autowired
    private LdapConnectorService<LdapElement> ldapConnectorService;

    @RequestMapping(value = "/configuration", method = RequestMethod.GET)
    public String index() {
        return "redirect:/configuration/edit";
    }

    @RequestMapping(value = "/configuration/getconfig", method = RequestMethod.GET)
    public String getConfigRequest(ModelMap model) {
        LOGGER.debug("[MTD] getConfigRequest [MSG] GetConfig started");
        try {
            ResponseMessage responseMessage = restClientService.getConfig();
            if (responseMessage instanceof AdminResponseGetConfigMessage) {
                // configuration for the application
                configurationService.saveResponseConfiguration(
                        (AdminResponseGetConfigMessage) responseMessage);
                model.addAttribute(USER_MESSAGE, "configuration.getconfig.successful");
            } else {
                LOGGER.error("[MTD] getConfigRequest [MSG] Error in the response: {}", responseMessage);
                model.addAttribute(ERROR_MESSAGE, "configuration.getconfig.errormessage");
            }
        } catch (Exception e) {
            LOGGER.error("[MTD] getConfigRequest [MSG] Connection error");
            model.addAttribute(ERROR_MESSAGE, "configuration.getconfig.connectionerror");
        }
        LOGGER.debug("[MTD] getConfigRequest [MSG] GetConfig finished go to edit configuration");
        // The handler is called directly rather than through a redirect, so the message keys added
        // above stay in this model and reach the page.
        return editConfiguration(model);
    }

    @RequestMapping(value = "/configuration/edit", method = RequestMethod.GET)
    public String editConfiguration(ModelMap model) {
        LOGGER.info("[MTD] editConfiguration [MSG] Showing edit configuration page");
        ListConfigurations listConfigurations = configurationService.getAllSeparatedByType();
        // The "INITIAL" list is added to in place, so the default entry appears in the same map
        // the view receives; a missing "INITIAL" key would throw here.
        checkInitialValues(listConfigurations.getConfigurations().get("INITIAL"));
        setConfigurationAttributes(model, listConfigurations);
        LOGGER.debug("[MTD] editConfiguration [MSG] Showing edit configuration page finished go to {} ", EDIT_CONFIGURATION_PAGE);
        return EDIT_CONFIGURATION_PAGE;
    }

    /**
     * If the list is empty, one InitialValue is added: name "initialpin", empty value, type
     * "INITIAL". This keeps an initial-PIN row on the form. The entry exists only in the in-memory
     * list here, and a non-empty list is left as it is.
     */
    private void checkInitialValues(ArrayList<Configuration> initialList) {
        if (initialList.size() == 0) {
            Configuration initialPin = new InitialValue();
            initialPin.setName("initialpin");
            initialPin.setValue("");
            initialPin.setTypeConfigParam("INITIAL");
            initialList.add(initialPin);
        }
    }

    @RequestMapping(value = "/configuration/save", method = RequestMethod.POST)
    public String saveAttrAndGroupsConfiguration(ModelMap model,
            @ModelAttribute(LIST_CONFIGURATIONS) ListConfigurations listConfigurations) {
        LOGGER.info("[MTD] saveConfiguration [MSG] Saving configuration data");
        boolean configurationHasChanged = configurationService.hasChangedConfiguration(listConfigurations);
        configurationService.saveOrUpdateListConfigurations(listConfigurations);
        updateUsersLastSyncIfNeeded(configurationHasChanged);
        model.addAttribute(USER_MESSAGE, "configuration.save.successful");
        // Only the type names need adding, because the bound list is already in the model under
        // LIST_CONFIGURATIONS through @ModelAttribute.
        setConfigurationTypes(model);
        LOGGER.debug("[MTD] saveConfiguration [MSG] Saving configuration data finished go to {}"
                , EDIT_CONFIGURATION_PAGE);
        return EDIT_CONFIGURATION_PAGE;
    }

    @RequestMapping(value = "/configuration/browse/{idGroup}", method = RequestMethod.POST)
    public String ldapBrowserRoot(HttpSession session, ModelMap model,
            @PathVariable Long idGroup,
            @ModelAttribute(LIST_CONFIGURATIONS) ListConfigurations listConfigurations,
            @ModelAttribute("path") String path) {
        LOGGER.info("[MTD] ldapBrowserRoot [MSG] Showing browse AD by idGroup {} page", idGroup);
        if (path != null && !path.isEmpty()) {
            //it is a submit for the parent node
            model.addAttribute("parentPath", ldapConnectorService.getParentDN(path));
        } else {
            // Turns an empty string into null, so the browser service and the view get null rather
            // than "".
            path = null;
            session.setAttribute(LIST_CONFIGURATIONS_SESSION, listConfigurations);
        }
        String view = ldapBrowser(path, idGroup, model);
        LOGGER.debug("[MTD] ldapBrowserRoot [MSG] Showing browse AD by idGroup {} finished go to {} ", idGroup, view);
        return view;
    }

    /**
     * If the LDAP lookup fails, the edit page is shown with an error. That page is rebuilt from
     * editConfiguration, which reloads the lists from the service, so it does not show the form
     * values kept in the session. On success the page gets the path contents, the group with id
     * idGroup, and the type names the view uses to tell groups from containers.
     */
    private String ldapBrowser(String path,
            Long idGroup,
            ModelMap model) {
        LdapPath ldapPath;
        try {
            ldapPath = ldapBrowserService.getLdapElementsByPath(path);
        } catch (Exception e) {
            // if error go to previous page with error message
            model.addAttribute(ERROR_MESSAGE, "configuration.ldapbrowser.connectionerror");
            LOGGER.error("[MTD] ldapBrowser [MSG] Error: ", e);
            return editConfiguration(model);
        }
        Configuration swivelGroup = configurationService.get(idGroup);
        model.addAttribute("ldapPath", ldapPath);
        model.addAttribute("swivelGroup", swivelGroup);
        model.addAttribute(GROUP_TYPE, LdapElementType.GROUP.toString());
        model.addAttribute("containerType", LdapElementType.CONTAINER.toString());
        return LDAP_BROWSER_PAGE;
    }

    /**
     * Runs before every handler in this controller, including the ones that only redirect, so each
     * request queries the service once here.
     */
    @ModelAttribute(LIST_CONFIGURATIONS)
    public ListConfigurations getConfigurations() {
        return configurationService.getAllSeparatedByType();
    }

    @RequestMapping(value = "/configuration/select/{idGroup}", method = RequestMethod.POST)
    public String selectGroup(HttpSession session, ModelMap model,
            @PathVariable Long idGroup,
            @ModelAttribute("distinguishedName") String distinguishedName) {
        LOGGER.info("[MTD] selectGroup [MSG] Selecting group id {}", idGroup);
        ListConfigurations listConfigurations = setConfigurationAttributesFromSession(session, model);
        configurationService.assignDNToGroup(listConfigurations.getConfigurations().get("GROUP"),
                idGroup, distinguishedName);
        LOGGER.debug("[MTD] selectGroup [MSG] Select group id {} finished go to {}"
                , idGroup, EDIT_CONFIGURATION_PAGE);
        return EDIT_CONFIGURATION_PAGE;
    }

    @RequestMapping(value = "/configuration/browse/cancel", method = RequestMethod.GET)
    public String cancelSelectionGroup(HttpSession session, ModelMap model) {
        LOGGER.info("[MTD] cancelSelectionGroup [MSG] Cancelling browse");
        setConfigurationAttributesFromSession(session, model);
        LOGGER.debug("[MTD] cancelSelectionGroup [MSG] cancel browse finished go to {}", EDIT_CONFIGURATION_PAGE);
        return EDIT_CONFIGURATION_PAGE;
    }

    private void updateUsersLastSyncIfNeeded(boolean configurationHasChanged) {
        if (configurationHasChanged) {
            LOGGER.debug("[MTD] updateUsersLastSyncIfNeeded [MSG] the configuration has changed so "
                    + "update date last sync users");
            userService.updateLastSyncUsersToBeUpdated();
        }
    }

    private ListConfigurations setConfigurationAttributesFromSession(HttpSession session, ModelMap model) {
        ListConfigurations listConfigurations = (ListConfigurations) session.getAttribute(LIST_CONFIGURATIONS_SESSION);
        setConfigurationAttributes(model, listConfigurations);
        return listConfigurations;
    }

    private void setConfigurationAttributes(ModelMap model, ListConfigurations listConfigurations) {
        model.addAttribute(LIST_CONFIGURATIONS, listConfigurations);
        setConfigurationTypes(model);
    }

    /**
     * These strings match the keys of the type map that editConfiguration and selectGroup read
     * ("INITIAL", "GROUP"), and the view uses them to pick each list.
     */
    private void setConfigurationTypes(ModelMap model) {
        model.addAttribute(GROUP_TYPE, "GROUP");
        model.addAttribute(ATTRIBUTE_TYPE, "ATTRIBUTE");
        model.addAttribute(INITIAL_TYPE, "INITIAL");
    }
}
