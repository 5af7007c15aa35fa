/*
 * Shows and saves the Swivel settings held in the shared SwivelAttributes bean. GET puts the bean
 * in the model. POST validates the submitted copy and copies it into the bean with
 * setValuesAndSave. Unlike the RADIUS page, there is no equality check, so every valid submission
 * is written, changed or not.
 */
package com.cylalor.swivelremotesyncclient.controller;

import com.cylalor.swivelremotesyncclient.domain.SwivelAttributes;
import com.cylalor.swivelremotesyncclient.domain.validator.SwivelAttributesValidator;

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
public class SwivelConfigurationController {
    private static final String SWIVEL_CONFIG_ATTRIBUTES = "swivelConfigAttributes";
    private static final String EDIT_SWIVEL_ATTRIBUTES_PAGE = "editswivelattributes";
    private static final String USER_MESSAGE = "userMessage";
    private static final String ERROR_MESSAGE = "errorMessage";
    private static final Logger LOGGER = LoggerFactory.getLogger(SwivelConfigurationController.class);
    @Autowired
    private SwivelAttributes swivelAttributes;
    @Autowired
    private SwivelAttributesValidator swivelAttributesValidator;

    @RequestMapping(method = RequestMethod.GET, value = "/swivelconfig")
    public String index(){
        // The bare path redirects to the edit URL rather than rendering a page itself.
        return "redirect:/swivelconfig/edit";
    }
    
    @RequestMapping(method = RequestMethod.GET, value = "/swivelconfig/edit")
    public String editSwivelConfig(ModelMap model) {
        LOGGER.info("[MTD] editSwivelConfig [MSG] Showing edit swivel attributes page");
        // The shared bean itself is shown, so the page reflects the settings in use.
        model.addAttribute(SWIVEL_CONFIG_ATTRIBUTES, swivelAttributes);
        LOGGER.debug("[MTD] editSwivelConfig [MSG] Showing edit swivel attributes page finished, SwivelAttributes.toString(): {} go to {}",
                swivelAttributes.toString(), EDIT_SWIVEL_ATTRIBUTES_PAGE);
        return EDIT_SWIVEL_ATTRIBUTES_PAGE;
    }
    
    @RequestMapping(method = RequestMethod.POST, value = "/swivelconfig/save")
    public String save(ModelMap model,  @ModelAttribute(SWIVEL_CONFIG_ATTRIBUTES) SwivelAttributes swivelConfigAttr, BindingResult result) throws IOException {
        LOGGER.info("[MTD] save [MSG] Saving swivel attributes");
        
        // Errors go into the binding result, which the page reads alongside the submitted object;
        // with errors nothing is saved.
        swivelAttributesValidator.validate(swivelConfigAttr, result);

        if (!result.hasErrors()) {
            // The returned boolean picks the message; on success the model switches to the shared
            // bean, and on failure the submitted values stay for another try.
            if (swivelAttributes.setValuesAndSave(swivelConfigAttr)){
                model.addAttribute(USER_MESSAGE, "swivelsettings.save.successful");
                model.addAttribute(SWIVEL_CONFIG_ATTRIBUTES, swivelAttributes);
            }else{
                model.addAttribute(ERROR_MESSAGE, "swivelsettings.save.failed");
            }
        }
        LOGGER.debug("[MTD] save [MSG] Request save swivel attributes finished, go to {}", EDIT_SWIVEL_ATTRIBUTES_PAGE);
        return EDIT_SWIVEL_ATTRIBUTES_PAGE;
    }
}
