/*
 * Shows and saves the RADIUS server settings held in the shared RadiusAttributes bean. A save is
 * validated first and skipped when the submission equals the stored settings; otherwise it is
 * written through setValuesAndSave. After a successful write, the RADIUS manager is updated with
 * the new values. The message key then depends on whether the new settings enable RADIUS.
 */
package com.cylalor.swivelremotesyncclient.controller;

import com.cylalor.swivelremotesyncclient.domain.RadiusAttributes;
import com.cylalor.swivelremotesyncclient.domain.radius.RadiusManager;
import com.cylalor.swivelremotesyncclient.domain.validator.RadiusAttributesValidator;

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
public class RadiusServerConfigurationController {
    private static final String RADIUS_CONFIG_ATTRIBUTES = "radiusConfigAttributes";
    private static final String EDIT_RADIUS_ATTRIBUTES_PAGE = "editradiusattributes";
    private static final String USER_MESSAGE = "userMessage";
    private static final String ERROR_MESSAGE = "errorMessage";
    private static final Logger LOGGER = LoggerFactory.getLogger(RadiusServerConfigurationController.class);
    @Autowired
    private RadiusAttributes radiusAttributes;
    @Autowired
    private RadiusManager radiusManager;
    @Autowired
    private RadiusAttributesValidator radiusAttributesValidator;

    @RequestMapping(method = RequestMethod.GET, value = "/radiusconfig")
    public String index() {
        return "redirect:/radiusconfig/edit";
    }
    
    @RequestMapping(method = RequestMethod.GET, value = "/radiusconfig/edit")
    public String editRadiusConfig(ModelMap model) {
        LOGGER.info("[MTD] editRadiusConfig [MSG] Showing RADIUS config page");
        // The shared bean itself is shown, so the page reflects the settings in use.
        model.addAttribute(RADIUS_CONFIG_ATTRIBUTES, radiusAttributes);

        LOGGER.debug("[MTD] editRadiusConfig [MSG] Showing Radius config page finished, radiusAttributes.toString(): {} go to {}",
                radiusAttributes.toString(), EDIT_RADIUS_ATTRIBUTES_PAGE);
        return EDIT_RADIUS_ATTRIBUTES_PAGE;
    }

    @RequestMapping(method = RequestMethod.POST, value = "/radiusconfig/save")
    public String save(ModelMap model, @ModelAttribute(RADIUS_CONFIG_ATTRIBUTES) RadiusAttributes radiusConfigAttr, BindingResult result) throws IOException {
        LOGGER.info("[MTD] save [MSG] Saving Radius config started");
        
        radiusAttributesValidator.validate(radiusConfigAttr, result);

        // With validation errors nothing is saved and the submitted object stays in the model with
        // its errors.
        if (!result.hasErrors()) {
            // An unchanged submission, as judged by RadiusAttributes.equals, writes nothing and
            // sets no message.
            if (radiusAttributes.equals(radiusConfigAttr)) {
                LOGGER.info("[MTD] save [MSG] Saving Radius config, no changes made");
            } else {
                // The returned boolean chooses between the success and failure messages.
                if (radiusAttributes.setValuesAndSave(radiusConfigAttr)) {
                    model.addAttribute(USER_MESSAGE, "radiussettings.save.successful");
                    if (radiusManager != null) {
                        // The manager gets the submitted object, which has just been validated and
                        // saved.
                        radiusManager.update(radiusConfigAttr);
                        // This replaces the first success message according to whether the new
                        // settings enable RADIUS.
                        if (radiusConfigAttr.isEnabled()) {
                            model.addAttribute(USER_MESSAGE, "radiussettings.saveandstart.successful");
                        } else {
                            model.addAttribute(USER_MESSAGE, "radiussettings.save.successful");
                        }
                    }
                    // After a write the shared bean is shown; on failure the submitted values stay
                    // so they can be corrected.
                    model.addAttribute(RADIUS_CONFIG_ATTRIBUTES, radiusAttributes);
                } else {
                    model.addAttribute(ERROR_MESSAGE, "radiussettings.save.failed");
                }
            }
        }

        LOGGER.debug("[MTD] save [MSG] Request save radius config finished go to {}", EDIT_RADIUS_ATTRIBUTES_PAGE);
        return EDIT_RADIUS_ATTRIBUTES_PAGE;
    }
}
