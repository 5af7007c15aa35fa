/*
 * Keeps the stored configuration rows, each tagged with a type string such as GROUP, ATTRIBUTE or
 * INITIAL, in step with the server and with user edits. saveResponseConfiguration merges a server
 * config reply in three passes over one snapshot read at the start: it adds unseen groups, adds
 * unseen attributes, then deletes stored groups and attributes the reply no longer names.
 * getAllSeparatedByType sorts rows into buckets by type and, when no INITIAL row exists, also
 * saves an empty initialpin row, so hasChangedConfiguration and updateConfigurationsByProperties
 * can write even though they appear only to read. getConfigurationPropertiesString and
 * updateConfigurationsByProperties share the same TYPE.name=value key format.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.dao.ConfigurationDao;
import com.cylalor.swivelremotesyncclient.domain.Attribute;
import com.cylalor.swivelremotesyncclient.domain.Configuration;
import com.cylalor.swivelremotesyncclient.domain.Group;
import com.cylalor.swivelremotesyncclient.domain.InitialValue;
import com.cylalor.swivelremotesyncclient.domain.ListConfigurations;
import com.cylalor.swivelremotesyncclient.messages.AttributeMessage;
import com.cylalor.swivelremotesyncclient.messages.GroupMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.AdminResponseGetConfigMessage;
import com.cylalor.swivelremotesyncclient.service.ConfigurationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * ConfigurationService implementation
 * 
 */
@Service
@Transactional
public class ConfigurationServiceImpl implements ConfigurationService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationServiceImpl.class);

	/**
	 * Fallback values for new attributes received from the server, keyed by the exact attribute
	 * name received; a name not listed here gets no value. Example: a received attribute "email"
	 * is stored with value "mail", while "department" would be stored with no value.
	 */
	private static final HashMap<String, String> defaultValues;
	static {
		defaultValues = new HashMap<>();
		defaultValues.put("username", "sAMAccountName");
		defaultValues.put("givenname", "givenName");
		defaultValues.put("phone", "mobile");
		defaultValues.put("familyname", "sn");
		defaultValues.put("altusername", "userPrincipalName");
		defaultValues.put("email", "mail");
	}

	public ConfigurationServiceImpl() {

	}

	@Autowired
	private ConfigurationDao configurationDao;

	@Override
	public List<Configuration> getAll() {
		LOGGER.debug("[MTD] getAll [MSG] Retrieving all Configuration records started");
		List<Configuration> allConfigurations = configurationDao.getAll();
		LOGGER.debug("[MTD] getAll [MSG] Retrieving all Configuration records finished");
		return allConfigurations;
	}

	@Override
	public ListConfigurations getAllSeparatedByType() {
		LOGGER.debug("[MTD] getAllSeparatedByType [MSG] Retrieving all Configuration records separated by type started");
		List<Configuration> allConfigurations = configurationDao.getAll();
		ListConfigurations listConfigurations = new ListConfigurations();
		// Each row goes into the list keyed by its type; the add relies on ListConfigurations
		// already holding a list for every type found in the table.
		for (Configuration configuration : allConfigurations) {
			listConfigurations.getConfigurations().get(configuration.getTypeConfigParam())
					.add(configuration);
		}

		// If no InitialValue, create a new, without value
		ArrayList<Configuration> initialConfig = listConfigurations.getConfigurations()
				.get("INITIAL");
		// The null check covers a map with no INITIAL key at all, so the bucket is created and
		// registered before the size check below fills it.
		if (initialConfig == null) {
			initialConfig = new ArrayList<>();
			listConfigurations.getConfigurations().put("INITIAL", initialConfig);
		}
		// If no configuration, create one new
		if (initialConfig.size() == 0) {

			// Any table lacking INITIAL rows thus ends up with one INITIAL row named initialpin
			// holding an empty string; it is saved and also added to the returned lists, so
			// callers see it on this same call.
			InitialValue config = new InitialValue();
			config.setTypeConfigParam("INITIAL");
			config.setName("initialpin");
			config.setValue("");
			initialConfig.add(config);
			saveOrUpdate(config);
		}

		LOGGER.debug(
				"[MTD] getAllSeparatedByType [MSG] Retrieving all Configuration records separated by type finished");
		return listConfigurations;
	}

	@Override
	public Configuration get(Long id) {
		LOGGER.debug("[MTD] get [MSG] Retrieving Configuration records id: {} started", id);
		Configuration configuration = configurationDao.findById(id);
		LOGGER.debug("[MTD] get [MSG] Retrieving Configuration records id: {} finished", id);
		return configuration;
	}

	@Override
	public void delete(Long id) {
		LOGGER.debug("[MTD] delete [MSG] Deleting configuration: {} started", id);
		configurationDao.deleteById(id);
		LOGGER.debug("[MTD] delete [MSG] Deleting configuration: {} finished", id);

	}

	@Override
	public void saveOrUpdate(Configuration configuration) {
		LOGGER.debug("[MTD] saveOrUpdate [MSG] Saving configuration: {} started", configuration);
		configurationDao.saveOrUpdate(configuration);
		LOGGER.debug("[MTD] saveOrUpdate [MSG] Saving configuration: {} finished", configuration);
	}

	/**
	 * Filters by the Java class of the row, for example Group.class, through the DAO, rather than
	 * by the type string the other methods compare.
	 */
	@Override
	public List<Configuration> findByTypeOfParam(Class<? extends Configuration> configurationClass) {
		LOGGER.debug("[MTD] findByTypeOfParam [MSG] Retrieving Configuration records by class: {} started",
				configurationClass);
		List<Configuration> configurationsOfType = configurationDao
				.findAllByConfigurationClass(configurationClass);
		LOGGER.debug("[MTD] findByTypeOfParam [MSG] Retrieving Configuration records by class: {} finished",
				configurationClass);
		return configurationsOfType;
	}

	@Override
	public void saveResponseConfiguration(AdminResponseGetConfigMessage adminResponseGetConfigMessage) {
		LOGGER.debug("[MTD] saveResponseConfiguration [MSG] AdminResponseGetConfigMessage: {} started",
				adminResponseGetConfigMessage);

		// One snapshot serves all three passes: rows added by the first two passes are not in it,
		// so the existence checks and the delete pass work only against the state before this
		// call.
		List<Configuration> allConfigurations = configurationDao.getAll();
		saveNotExistentGroupsFromResponse(allConfigurations, adminResponseGetConfigMessage);
		saveNotExistentAttributesFromResponse(allConfigurations, adminResponseGetConfigMessage);
		// Deleting runs last over the old rows; for example, with stored groups A and B and a
		// reply naming B and C, C is saved and then A is deleted.
		deleteConfigurationsNotReceivedInTheResponse(allConfigurations, adminResponseGetConfigMessage);

		LOGGER.debug("[MTD] saveResponseConfiguration [MSG] AdminResponseGetConfigMessage: {} finished",
				adminResponseGetConfigMessage);
	}

	private void saveNotExistentGroupsFromResponse(List<Configuration> allConfigurations,
			AdminResponseGetConfigMessage adminResponseGetConfigMessage) {
		for (GroupMessage groupMessage : adminResponseGetConfigMessage.getGetConfigResponseMessage().getGroups()) {
			// Groups with a null or empty name are skipped, so they are neither saved nor able to
			// keep a stored group alive.
			if (!isStringNullOrEmpty(groupMessage.getName())) {
				if (!existsConfiguration(groupMessage.getName(), "GROUP", allConfigurations)) {
					// A failed group save is logged at debug level and the loop moves on to the
					// next group; the attribute saves below have no such catch.
					try {
						configurationDao.saveOrUpdate(getGroupFromGroupMessage(groupMessage));
						LOGGER.debug("[MTD] saveNotExistentGroupsFromResponse [MSG] Group saved: {}", groupMessage);
					} catch (Exception e) {
						LOGGER.debug("[MTD] saveNotExistentGroupsFromResponse [MSG] The group could not be saved: {}",
								groupMessage, e);
					}
				}
			}
		}
	}

	/**
	 * Only GROUP and ATTRIBUTE rows are candidates for deletion; INITIAL rows and any other type
	 * are always kept.
	 */
	private void deleteConfigurationsNotReceivedInTheResponse(List<Configuration> allConfigurations,
			AdminResponseGetConfigMessage adminResponseGetConfigMessage) {
		for (Configuration configuration : allConfigurations) {
			if (configuration.getTypeConfigParam().equals("GROUP")) {
				deleteGroupsNotExistentInTheList(configuration,
						adminResponseGetConfigMessage.getGetConfigResponseMessage().getGroups());
			} else if (configuration.getTypeConfigParam().equals("ATTRIBUTE")) {
				deleteAttributesNotExistentInTheList(configuration,
						adminResponseGetConfigMessage.getGetConfigResponseMessage().getAttributes());
			}
		}
	}

	/**
	 * Linear scan that stops at the first exact, case-sensitive name match; an empty received list
	 * means every stored group is deleted.
	 */
	private void deleteGroupsNotExistentInTheList(Configuration configuration, List<GroupMessage> groupsReceived) {
		boolean groupFound = false;
		for (int index = 0; !groupFound && index < groupsReceived.size(); index++) {
			if (configuration.getName().equals(groupsReceived.get(index).getName())) {
				groupFound = true;
			}
		}
		if (!groupFound) {
			LOGGER.debug("[MTD] deleteGroupsNotExistentInTheList [MSG] Delete group id: {}", configuration.getId());
			delete(configuration.getId());
		}
	}

	/**
	 * Same matching as for groups, against the received attribute names; an empty list deletes
	 * every stored attribute.
	 */
	private void deleteAttributesNotExistentInTheList(Configuration configuration,
			List<AttributeMessage> attributesReceived) {
		boolean attributeFound = false;
		for (int index = 0; !attributeFound && index < attributesReceived.size(); index++) {
			if (configuration.getName().equals(attributesReceived.get(index).getName())) {
				attributeFound = true;
			}
		}
		if (!attributeFound) {
			LOGGER.debug("[MTD] deleteAttributesNotExistentInTheList [MSG] Delete attribute id: {}",
					configuration.getId());
			delete(configuration.getId());
		}
	}

	private void saveNotExistentAttributesFromResponse(List<Configuration> allConfigurations,
			AdminResponseGetConfigMessage adminResponseGetConfigMessage) {
		for (AttributeMessage attributeMessage : adminResponseGetConfigMessage.getGetConfigResponseMessage()
				.getAttributes()) {
			// Attributes with null or empty names are ignored; a save failure here is not caught,
			// so it leaves saveResponseConfiguration before the delete pass runs.
			if (!isStringNullOrEmpty(attributeMessage.getName())) {
				if (!existsConfiguration(attributeMessage.getName(), "ATTRIBUTE", allConfigurations)) {
					configurationDao.saveOrUpdate(getAttributeFromAttributeMessage(attributeMessage));
					LOGGER.debug("[MTD] saveNotExistentAttributesFromResponse [MSG] Attribute saved: {}",
							attributeMessage);
				}
			}
		}
	}

	/**
	 * True only when one row has both the given type and exactly the given name, so a group and an
	 * attribute may share a name without counting as each other.
	 */
	private boolean existsConfiguration(String name, String type, List<Configuration> configurations) {
		for (Configuration configuration : configurations) {
			if (configuration.getTypeConfigParam().equals(type) && configuration.getName().equals(name)) {
				LOGGER.debug("[MTD] existsConfiguration [MSG] Exists configuration, name: {}, type: {}", name, type);
				return true;
			}
		}
		LOGGER.debug("[MTD] existsConfiguration [MSG] Not exist configuration, name: {}, type: {}", name, type);
		return false;
	}

	/**
	 * Only the name is copied; a new group carries no value until one is set, for instance through
	 * assignDNToGroup.
	 */
	private Group getGroupFromGroupMessage(GroupMessage groupMessage) {
		Group group = new Group();
		group.setName(groupMessage.getName());
		return group;
	}

	private Attribute getAttributeFromAttributeMessage(AttributeMessage attributeMessage) {
		Attribute attribute = new Attribute();
		attribute.setName(attributeMessage.getName());
		String defaultValue = defaultValues.get(attributeMessage.getName());
		if (defaultValue != null) {
			attribute.setValue(defaultValue);
		}
		return attribute;
	}

	@Override
	public void saveOrUpdateListConfigurations(ListConfigurations listConfigurations) {
		LOGGER.debug("[MTD] saveOrUpdateListConfigurations [MSG] Started");
		// Each row of each bucket is handed to the DAO one at a time; nothing is deleted here, so
		// stored rows missing from the lists stay as they are.
		for (Map.Entry<String, ArrayList<Configuration>> entry : listConfigurations.getConfigurations().entrySet()) {
			for (Configuration configuration : entry.getValue()) {
				configurationDao.saveOrUpdate(configuration);
			}
		}

		LOGGER.debug("[MTD] saveOrUpdateListConfigurations [MSG] Finished");
	}

	@Override
	public boolean hasChangedConfiguration(ListConfigurations newlistConfigurations) {
		boolean result = false;
		// Reading the stored state goes through getAllSeparatedByType, which may also save an
		// initialpin row.
		ListConfigurations oldListConfigurations = getAllSeparatedByType();
		// Only the ATTRIBUTE and GROUP buckets are compared, with List.equals, which is
		// order-sensitive and relies on each Configuration's own equals; changes to INITIAL rows
		// never count. The stored map must hold both keys for the comparison to run.
		if (!oldListConfigurations.getConfigurations()
				.get("ATTRIBUTE").equals(
						newlistConfigurations.getConfigurations().get("ATTRIBUTE"))
				||
				!oldListConfigurations.getConfigurations()
						.get("GROUP")
								.equals(newlistConfigurations.getConfigurations()
										.get("GROUP"))) 
		{
			result = true;
		}
		return result;
	}

	private boolean isStringNullOrEmpty(String string) {
		if (string == null || string.isEmpty()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean assignDNToGroup(List<Configuration> groups, Long idGroup, String distinguishedName) {
		// Matches by id against the given in-memory list and changes only that object's value;
		// nothing is saved here. Returns false when no id matches, leaving the list untouched.
		for (Configuration group : groups) {
			if (group.getId().equals(idGroup)) {
				LOGGER.debug("[MTD] assignDNToGroup [MSG] Assigned DN {} to group id {}", distinguishedName, idGroup);
				group.setValue(distinguishedName);
				return true;
			}
		}
		return false;
	}

	@Override
	public String getConfigurationPropertiesString() {
		List<Configuration> configurations = getAll();
		StringBuilder stringBuilder = new StringBuilder();
		// Output starts with a newline, then one TYPE.name=value line per row; a null value prints
		// as empty, so a GROUP row named admins with no value gives "GROUP.admins=".
		stringBuilder.append("\n");
		for (Configuration configuration : configurations) {
			String value = (configuration.getValue() == null) ? "" : configuration.getValue();
			stringBuilder.append(configuration.getTypeConfigParam()).append(".").append(configuration.getName())
					.append("=").append(value).append("\n");
		}
		return stringBuilder.toString();
	}

	@Override
	public boolean updateConfigurationsByProperties(Properties properties) {
		// Instance ListConfigurations to save.
		ListConfigurations listConfigurations = new ListConfigurations();

		// ListConfigurations in DB
		ListConfigurations listConfigDB = getAllSeparatedByType();

		// These buckets start out holding only what the properties add; the add calls below rely
		// on ListConfigurations providing all three.
		Map<String, ArrayList<Configuration>> configurations = listConfigurations.getConfigurations();
		ArrayList<Configuration> groupConfigurations = configurations.get("GROUP");
		ArrayList<Configuration> attributeConfigurations = configurations
				.get("ATTRIBUTE");
		ArrayList<Configuration> initialConfigurations = configurations
				.get("INITIAL");

		for (Map.Entry<Object, Object> property : properties.entrySet()) {
			// Keys and values are cast to String, so a Properties holding other object types
			// throws ClassCastException.
			String propertyKey = (String) property.getKey();
			String propertyValue = (String) property.getValue();

			// The prefix and its dot are stripped to get the name, so key "ATTRIBUTE.email" gives
			// name "email"; keys with no known prefix are ignored.
			if (propertyKey.startsWith("GROUP" + ".")) {
				String name = propertyKey.substring("GROUP".length() + 1);
				// Reusing the stored row when one has the same name means the save works on that
				// row rather than on a fresh object.
				Configuration group = getConfigurationFromListByName(
						listConfigDB.getConfigurations().get("GROUP"), name);
				if (group != null) {
					LOGGER.debug("[MTD] updateConfigurationsByProperties [MSG] Group name {} exists in DB", name);
				} else {
					LOGGER.debug("[MTD] updateConfigurationsByProperties [MSG] Group name {} not exist in DB", name);
					group = new Group();
					group.setName(name);
				}
				group.setValue(propertyValue);
				groupConfigurations.add(group);
			} else if (propertyKey.startsWith("ATTRIBUTE" + ".")) {
				String name = propertyKey.substring("ATTRIBUTE".length() + 1);
				Configuration attribute = getConfigurationFromListByName(
						listConfigDB.getConfigurations().get("ATTRIBUTE"), name);
				if (attribute != null) {
					LOGGER.debug("[MTD] updateConfigurationsByProperties [MSG] Attribute name {} exists in DB", name);
				} else {
					LOGGER.debug("[MTD] updateConfigurationsByProperties [MSG] Attribute name {} not exist in DB", name);
					attribute = new Attribute();
					attribute.setName(name);
				}
				attribute.setValue(propertyValue);
				attributeConfigurations.add(attribute);
			} else if (propertyKey.startsWith("INITIAL" + ".")) {
				String name = propertyKey.substring("INITIAL".length() + 1);
				Configuration initialValue = getConfigurationFromListByName(
						listConfigDB.getConfigurations().get("INITIAL"), name);
				if (initialValue != null) {
					LOGGER.debug("[MTD] updateConfigurationsByProperties [MSG] initial value name {} exists in DB", name);
				} else {
					LOGGER.debug("[MTD] updateConfigurationsByProperties [MSG] initial value name {} not exist in DB",
							name);
					initialValue = new InitialValue();
					initialValue.setName(name);
				}
				initialValue.setValue(propertyValue);
				initialConfigurations.add(initialValue);
			}
		}
		// Stored rows not named in the properties are neither saved nor removed; the method
		// returns true whenever the save finishes without throwing.
		saveOrUpdateListConfigurations(listConfigurations);
		return true;
	}
	
	/**
	 * Returns the first row with an exactly equal name, or null when none matches or the list is
	 * empty.
	 */
	private Configuration getConfigurationFromListByName(List<Configuration> configurations, String name) {
		for(Configuration configuration : configurations) {
			if (configuration.getName().equals(name)) {
				return configuration;
			}
		}
		return null;
	}

}
