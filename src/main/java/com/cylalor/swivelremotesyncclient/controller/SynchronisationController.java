package com.cylalor.swivelremotesyncclient.controller;

import com.cylalor.swivelremotesyncclient.domain.SyncAttributes;
import com.cylalor.swivelremotesyncclient.domain.SyncType;
import com.cylalor.swivelremotesyncclient.domain.validator.SyncAttributesValidator;
import com.cylalor.swivelremotesyncclient.facade.SynchronisationFacade;
import com.cylalor.swivelremotesyncclient.service.UserService;

import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 *
 * <p>
 * This Class handle the controller of the operations made using synchronisation feature
 * </p>
 * 
 */

@SuppressWarnings("PMD.TooManyMethods")
@Controller
public class SynchronisationController {

	private static final Logger LOGGER = LoggerFactory.getLogger(SynchronisationController.class);

	private static final String EDIT_SYNC_ATTRIBUTES_PAGE = "editsyncattributes";
	private static final String SYNC_ATTRIBUTES = "syncAttributes";
	private static final String USER_MESSAGE = "userMessage";
	private static final String ERROR_MESSAGE = "errorMessage";
	private static final String SYNC_INFO = "syncInfo";

	
	@Autowired
	private SyncAttributes syncAttributes;

	
	@Autowired 
	private SyncAttributesValidator syncAttributesValidator;

	
	@Autowired
	private SynchronisationFacade synchronisationFacade;
	
	
	@Autowired
	private UserService userService;
		
		

	/**
	 * Request mapping
	 * 
	 * @return string /sync action
	 */

	@RequestMapping(value = "/sync", method = { RequestMethod.GET })
	public String index() {
		return "redirect:/sync/edit";
	}

	/**
	 *
	 * <p>
	 * Shows the last syncAttributes state
	 * </p>
	 * 
	 * @param model The model of the page
	 * @return editsyncattributes view page name
	 * 
	 */
	
	@RequestMapping(value = "/sync/edit", method = { RequestMethod.GET })
	public String editSync(ModelMap model) {
		LOGGER.info("[MTD] editSync [MSG] Showing edit sync data page");

		// The shared injected bean is shown, not the submitted form object, so after a failed
		// save the page displays the last stored values; save() keeps the validation errors.
		model.addAttribute(SYNC_ATTRIBUTES, syncAttributes);
		model.addAttribute(SYNC_INFO, synchronisationFacade.getSyncInfoFromSyncAttributes());
		LOGGER.debug("[MTD] editSync [MSG] Showing sync data page finished, syncAttributes.toString(): {} go to {}",
				syncAttributes.toString(), EDIT_SYNC_ATTRIBUTES_PAGE);
		return EDIT_SYNC_ATTRIBUTES_PAGE;
	}

	/**
	 * <p>
	 * Save attributes to remote sync model
	 * </p>
	 * 
	 * @param model                The model of the page
	 * @param syncAttrFromForm The form data of the page
	 * @param result               The result of the validation
	 * @return editSync 
	 */
	
	@RequestMapping(value = "/sync/save", method = { RequestMethod.POST })
	public String save(ModelMap model, @ModelAttribute(SYNC_ATTRIBUTES) SyncAttributes syncAttrFromForm,
			BindingResult result) {
		LOGGER.info("[MTD] save [MSG] Saving sync data");

		// Validation errors skip both the scheduler update and the save, so the page is
		// redisplayed with the bound errors and the stored settings unchanged.
		syncAttributesValidator.validate(syncAttrFromForm, result);		
		if (!result.hasErrors()) {
			// The scheduler is updated before the settings are saved, so a failed save can leave
			// the scheduler in the new state while the stored attributes keep the old values.
			updateStateSyncSchedulerIfNeeded(syncAttrFromForm, model);		
			// A scheduler failure does not stop the save; if the save then succeeds, the model
			// holds both the success message and the scheduler error message.
			if (syncAttributes.setValuesAndSave(syncAttrFromForm)) {
				model.addAttribute(USER_MESSAGE, "syncsettings.save.successful");
			} else {
				model.addAttribute(ERROR_MESSAGE, "syncsettings.save.failed");
			}
		}

		LOGGER.debug("[MTD] save [MSG] Saving sync data finished go to EditSync page");
		// The page is rebuilt through editSync so that every outcome returns the same view with
		// fresh sync info; the validation errors are put back beside the fields.
		String view = editSync(model);
		model.addAttribute(BindingResult.MODEL_KEY_PREFIX + SYNC_ATTRIBUTES, result);
		return view;
	}

	private void updateStateSyncSchedulerIfNeeded(SyncAttributes syncAttrFromForm, ModelMap model) {
		try {
			synchronisationFacade.updateStateSyncSchedulerIfNeeded(syncAttrFromForm.getScheduleActivated(),
					syncAttrFromForm.getScheduleValueForTrigger()); 
		} catch (SchedulerException e) {
			model.addAttribute(ERROR_MESSAGE, "sync.schedule.changestate.errormessage");
			LOGGER.error("[MTD] updateStateSyncSchedulerIfNeeded [MSG] Error: ", e);
		}
	}

	/**
	 *
	 * <p>
	 * Executes the manual synchronization
	 * </p>
	 * 
	 * @param model The model of the page
	 * @return view page name
	 */
	
	@RequestMapping(value = "/sync/manual", method = { RequestMethod.GET })
	public String manualSync(ModelMap model) {
		LOGGER.debug("[MTD] manualSync [MSG] Request manual sync started");

		try {
			// The false flag requests a normal manual sync; resyncall passes true for the same
			// call.
			boolean responseOk = synchronisationFacade.synchroniseAndSaveResults(SyncType.MANUAL, false);
			if(!responseOk) {
				LOGGER.warn("[MTD] manualSync [MSG] Sync had an error");				
				model.addAttribute(ERROR_MESSAGE, "sync.response.errormessage");
			} else {
				LOGGER.info("[MTD] manualSync [MSG] Sync was successful");				
				model.addAttribute(USER_MESSAGE, "sync.usermessage");
			}
		} catch (Exception e) {
			model.addAttribute(ERROR_MESSAGE, "sync.connection.errormessage");
			LOGGER.error("[MTD] manualSync [MSG] Error: ", e);
		}

		LOGGER.debug("[MTD] manualSync [MSG]  Request manual sync finished go to EditSync page");
		return editSync(model);
	}




/**
*
* <p>
* Executes the re-synchronization of all users
* </p>
* 
* @param model The model of the page
* @return view page name
*/

	
	@RequestMapping(value = "/sync/resyncall", method = { RequestMethod.GET })
	public String resyncall(ModelMap model) {
		LOGGER.debug("[MTD] resyncall [MSG] Request manual sync started");

		try {
			// Same flow as manualSync, but the true flag makes this the re-synchronisation of all
			// users.
			boolean responseOk = synchronisationFacade.synchroniseAndSaveResults(SyncType.MANUAL, true);
			if(!responseOk) {
				LOGGER.warn("[MTD] resyncall [MSG] Sync had an error");				
				model.addAttribute(ERROR_MESSAGE, "sync.response.errormessage");
			} else {
				LOGGER.info("[MTD] resyncall [MSG] Sync was successful");				
				model.addAttribute(USER_MESSAGE, "sync.usermessage");
			}
		} catch (Exception e) {
			model.addAttribute(ERROR_MESSAGE, "sync.connection.errormessage");
			LOGGER.error("[MTD] resyncall [MSG] Error: ", e);
		}

		LOGGER.debug("[MTD] resyncall [MSG]  Request resyncall finished go to EditSync page");
		return editSync(model);
	}

	/**
	 * Method that updates the information of all the users and then
	 * performs a total synchronisation
	 * @param model The model of the page
	 * @return view page name
	 */
	@RequestMapping(value = "/sync/updateexisting", method = { RequestMethod.GET })
	public String getExistingUsers(ModelMap model) {
		LOGGER.debug("[MTD] getExistingUsers [MSG] Get existing users started");

		try {
			// Only a true result continues into the full re-sync; a false result returns to the
			// edit page with no message added.
			if(synchronisationFacade.updateExistingUsers(userService)){
				// Control passes to the full re-sync, which adds its own messages and returns the
				// edit page view.
				return resyncall(model);
			} 
		} catch (Exception e) {
			model.addAttribute(ERROR_MESSAGE, "getexistinguseres.errormessage");
			LOGGER.error("[MTD] getExistingUsers [MSG] Error: ", e);
		}
		return editSync(model);
	}

}
