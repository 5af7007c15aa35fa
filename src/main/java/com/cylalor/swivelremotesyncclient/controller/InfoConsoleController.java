/*
 * Shows the information console: one page of messages, newest first, with a pagination window, and
 * a settings form. Each page request loads that page from the service and works out the page links
 * from the total message count. It also adds the injected InfoConsoleAttributes bean, which is
 * what the form shows. Save validates the posted copy, hands it to the injected bean's
 * setValuesAndSave, and then renders the same page through the GET handler.
 */
package com.cylalor.swivelremotesyncclient.controller;

import com.cylalor.swivelremotesyncclient.dao.InfoMessageDao;
import com.cylalor.swivelremotesyncclient.domain.InfoConsoleAttributes;
import com.cylalor.swivelremotesyncclient.domain.InfoMessage;
import com.cylalor.swivelremotesyncclient.domain.validator.InfoConsoleAttributesValidator;
import com.cylalor.swivelremotesyncclient.service.InfoMessageService;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class InfoConsoleController {

    private static final String CURRENT_INDEX = "currentIndex";

    private static final String END_INDEX = "endIndex";

    private static final String BEGIN_INDEX = "beginIndex";

    private static final String TOTAL_PAGES = "totalPages";

    private static final String INFO_CONSOLE_ATTRIBUTES = "infoConsoleAttributes";

    private static final String INFO_MESSAGES_LIST = "infoMessagesList";

    private static final String VIEW_INFO_CONSOLE_PAGE = "viewinfoconsole";

    private static final String USER_MESSAGE = "userMessage";

    private static final String ERROR_MESSAGE = "errorMessage";

    private static final Logger LOGGER = LoggerFactory.getLogger(InfoConsoleController.class);

    @Autowired
    private InfoMessageService infoMessageService;

    @Autowired
    private InfoConsoleAttributes infoConsoleAttributes;

    @Autowired
    private InfoConsoleAttributesValidator infoConsoleAttributesValidator;

    @RequestMapping(value = "/infoconsole", method = RequestMethod.GET)
    public String index() {
        return "redirect:/infoconsole/1";
    }

    @RequestMapping(value = "/infoconsole/{pageNumber}", method = RequestMethod.GET)
    public String showOrEditInfoConsole(@PathVariable Integer pageNumber, ModelMap model) {
        LOGGER.debug("[MTD] showInfoConsole [MSG] Showing infoconsole pageNumber {}", pageNumber);
        List<InfoMessage> infoMessages = infoMessageService
                .getAllByNumberPageAndOrderByDateDesc(pageNumber);
        addAttributesPagination(pageNumber, model);
        model.addAttribute(INFO_MESSAGES_LIST, infoMessages);
        model.addAttribute(INFO_CONSOLE_ATTRIBUTES, infoConsoleAttributes);
        LOGGER.debug("[MTD] showInfoConsole [MSG] Request infoconsole pageNumber {} finished go to {}",
                pageNumber, VIEW_INFO_CONSOLE_PAGE);
        return VIEW_INFO_CONSOLE_PAGE;
    }

    @RequestMapping(value = "/infoconsole/{pageNumber}/save", method = RequestMethod.POST)
    public String save(@PathVariable Integer pageNumber, ModelMap model,
            @ModelAttribute(INFO_CONSOLE_ATTRIBUTES) InfoConsoleAttributes infoConsoleAttrFromForm,
            BindingResult result) throws IOException {
        LOGGER.info("[MTD] save [MSG] Saving information console data, page number {}", pageNumber);
        infoConsoleAttributesValidator.validate(infoConsoleAttrFromForm, result);
        if (!result.hasErrors()) {
            if (infoConsoleAttributes.setValuesAndSave(infoConsoleAttrFromForm)) {
                model.addAttribute(USER_MESSAGE, "syncsettings.save.successful");
            } else {
                model.addAttribute(ERROR_MESSAGE, "syncsettings.save.failed");
            }
            // and go to the show page
        }
        LOGGER.debug("[MTD] save [MSG] Save information console data started,"
                + " page number {} go to showOrEditInfoConsole page", pageNumber);
        // Reloads the listing so the page shows messages and pagination as after a normal GET,
        // with the validation errors put back beside the field.
        String view = showOrEditInfoConsole(pageNumber, model);
        // Added after the GET handler runs, under Spring's BindingResult key prefix plus the form
        // name, so the form tags find the errors for infoConsoleAttributes. The form values shown
        // are the injected bean's, because the GET handler set that bean in place of the bound
        // object.
        model.addAttribute(BindingResult.MODEL_KEY_PREFIX + INFO_CONSOLE_ATTRIBUTES, result);
        return view;
    }

    /**
     * Builds a window of up to five page links, starting two pages before the current one and
     * clipped to totalPages. For page 6 of 10 the window is 4 to 8, and for page 1 of 10 it is 1
     * to 5. Page 10 of 10 gives 8 to 10, only three links, because the start is not moved back. A
     * page number above the total, such as 9 of 3, gives begin 7 and end 3.
     */
    private void addAttributesPagination(int pageNumber, ModelMap model) {
        int totalPages = totalPages();
        int begin = Math.max(1, pageNumber - 2);
        int end = Math.min(begin + 4, totalPages);
        LOGGER.debug("[MTD] addAttributesPagination [MSG] total pages {}, current {}, begin {}, end {}",
                String.valueOf(totalPages), String.valueOf(pageNumber),
                String.valueOf(begin), String.valueOf(end));
        model.addAttribute(TOTAL_PAGES, totalPages);
        model.addAttribute(BEGIN_INDEX, begin);
        model.addAttribute(END_INDEX, end);
        model.addAttribute(CURRENT_INDEX, pageNumber);
    }

    /**
     * Ceiling division of the record count by InfoMessageDao.PAGE_SIZE, with a floor of 1 so an
     * empty console still has one page. For example, 2 × PAGE_SIZE + 1 records gives 2 whole pages
     * plus 1, so 3 pages.
     */
    private int totalPages() {
        int numRecords = infoMessageService.countAll();
        LOGGER.debug("[MTD] totalPages [MSG] numRecords {}", String.valueOf(numRecords));
        int totalPages = 1;
        if (numRecords != 0) {
            totalPages = numRecords / InfoMessageDao.PAGE_SIZE;
            if (numRecords % InfoMessageDao.PAGE_SIZE != 0) {
                totalPages++;
            }
        }

        return totalPages;
    }
}
