/*
 * Lets an administrator view, edit and add NAS entries held by the shared NAS manager, and
 * restarts the RADIUS server after a saved change while RADIUS is enabled. Each handler that
 * renders the edit page puts two objects in the model: the entry list and an object for the add
 * form. Saving and adding both run the NAS validator first and save nothing when it reports
 * errors. The submitted objects then stay in the model, so the page shows what was typed next to
 * its errors.
 */
package com.cylalor.swivelremotesyncclient.controller;

import com.cylalor.swivelremotesyncclient.domain.RadiusAttributes;
import com.cylalor.swivelremotesyncclient.domain.radius.NasManager;
import com.cylalor.swivelremotesyncclient.domain.radius.RadiusManager;
import com.cylalor.swivelremotesyncclient.domain.radius.SrscNas;
import com.cylalor.swivelremotesyncclient.domain.validator.NasAttributesValidator;
import com.cylalor.swivelremotesyncclient.utils.SaveState;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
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
public class NasConfigurationController {
    private static final String NAS_CONFIG_ATTRIBUTES = "nasConfigAttributes";
    private static final String NEW_NAS_ATTRIBUTES = "newNasAttributes";
    private static final String EDIT_NAS_ATTRIBUTES_PAGE = "editnasattributes";
    private static final String USER_MESSAGE = "userMessage";
    private static final String ERROR_MESSAGE = "errorMessage";
    private static final Logger LOGGER = LoggerFactory.getLogger(NasConfigurationController.class);
    @Autowired
    private NasManager nasManager;
    @Autowired
    private RadiusManager radiusManager;
    @Autowired
    private NasAttributesValidator nasAttributesValidator;
    @Autowired
    private RadiusAttributes radiusAttributes;

    @RequestMapping(method = RequestMethod.GET, value = "/nasconfig")
    public String index() {
        return "redirect:/nasconfig/edit";
    }
    
    @RequestMapping(method = RequestMethod.GET, value = "/nasconfig/edit")
    public String editNasConfig(ModelMap model) {
        LOGGER.info("[MTD] editNasConfig [MSG] Showing NAS config page");
        // The live manager itself goes in the model, so the page shows the stored entries.
        model.addAttribute(NAS_CONFIG_ATTRIBUTES, nasManager);
        model.addAttribute(NEW_NAS_ATTRIBUTES, new SrscNas());
        LOGGER.debug("[MTD] editNasConfig [MSG] Showing Nas config page finished, nasAttributes.toString(): {} go to {}",
                nasManager.toString(), EDIT_NAS_ATTRIBUTES_PAGE);
        return EDIT_NAS_ATTRIBUTES_PAGE;
    }
    
    @RequestMapping(method = RequestMethod.POST, value = "/nasconfig/save")
    public String save(ModelMap model, @ModelAttribute(NAS_CONFIG_ATTRIBUTES) NasManager nasConfigAttr, BindingResult result) throws IOException {
        LOGGER.info("[MTD] save [MSG] Saving Nas config started");
        // Each named entry is checked as a new NAS is; a cleared name deletes its entry. With errors
        // nothing is saved and the submitted entries are shown again with them.
        for (String key : nasConfigAttr.getNasList()) {
            if (!StringUtils.isEmpty(nasConfigAttr.get(key).getNasName())) {
                // The nested path ties each error to its own entry's fields, e.g.
                // nasMap[nas1].nasName rather than nasName, so the page shows it beside that
                // entry.
                result.pushNestedPath("nasMap[" + key + "]");
                nasAttributesValidator.validate(nasConfigAttr.get(key), result);
                result.popNestedPath();
            }
        }
        // With errors the save is skipped and the state becomes Failed, which also sets the
        // failure message; otherwise the manager reports what it did.
        final SaveState settingsSaved = result.hasErrors() ? SaveState.Failed
                : nasManager.setValuesAndSaveIfDifferent(nasConfigAttr);
        // RADIUS restarts only after an actual save, and only while it is enabled; otherwise a
        // different success key is set.
        if (settingsSaved == SaveState.Saved) {
            if (radiusAttributes.isEnabled()) {
                model.addAttribute(USER_MESSAGE, "nassettings.save.successful");
                radiusManager.restart();
            } else {
                model.addAttribute(USER_MESSAGE, "nassettings.save.successfulRadiusDisabled");
            }
        } else {
            // Any state other than Saved or Failed adds no message at all.
            if (settingsSaved == SaveState.Failed) {
                model.addAttribute(ERROR_MESSAGE, "nassettings.save.failed");
            }
        }
        // Only a clean submission shows the live manager; with errors the submitted entries stay
        // under the same key.
        if (!result.hasErrors()) {
            model.addAttribute(NAS_CONFIG_ATTRIBUTES, nasManager);
        }

        LOGGER.debug("[MTD] save [MSG] Request save nas config finished go to {}", EDIT_NAS_ATTRIBUTES_PAGE);
        // The add form is reset after every save.
        model.addAttribute(NEW_NAS_ATTRIBUTES, new SrscNas());
        return EDIT_NAS_ATTRIBUTES_PAGE;
    }

    /**
     * Adds one NAS, keyed by its name, and saves the whole manager.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/nasconfig/add")
    public String add(ModelMap model, @ModelAttribute(NEW_NAS_ATTRIBUTES) SrscNas newNas, BindingResult result) throws IOException {
        LOGGER.info("[MTD] save [MSG] Saving Nas config started");
        nasAttributesValidator.validate(newNas, result);

        if (!result.hasErrors()) {
            nasManager.addSrscNas(newNas.getNasName(), newNas);
            // The manager is passed to its own save, so the values it takes are the ones it now
            // holds, including the new entry.
            nasManager.setValuesAndSave(nasManager);
                
            model.addAttribute(USER_MESSAGE, "nassettings.save.successful");
            // The add form is cleared only on success; after a validation error the typed values
            // stay for correction.
            model.addAttribute(NEW_NAS_ATTRIBUTES, new SrscNas());
            // RADIUS restarts only while it is enabled; otherwise the success message is switched
            // to the RadiusDisabled key.
            if (radiusAttributes.isEnabled()) {
                radiusManager.restart();
                model.addAttribute(USER_MESSAGE, "nassettings.save.successful");
            } else {
                model.addAttribute(USER_MESSAGE, "nassettings.save.successfulRadiusDisabled");
            }
        }
        // The entry list always shows the live manager, whether or not the new entry was accepted.
        model.addAttribute(NAS_CONFIG_ATTRIBUTES, nasManager);
        LOGGER.debug("[MTD] save [MSG] Request save nas config finished go to {}", EDIT_NAS_ATTRIBUTES_PAGE);
        return EDIT_NAS_ATTRIBUTES_PAGE;
    }
}
