/*
 * Builds a User from one LDAP directory entry. It reads the username, then copies the value of
 * each configured "ATTRIBUTE" LDAP attribute into the user's attribute map under that
 * configuration's name. It adds the fixed group list and takes the initial pin from the "INITIAL"
 * configurations. Finally it parses the change attribute as a generalized time into the
 * last-modified date. All settings are fixed at construction, and each call writes only to the new
 * User it returns.
 */
package com.cylalor.swivelremotesyncclient.utils.ldap;

import com.cylalor.swivelremotesyncclient.domain.Configuration;
import com.cylalor.swivelremotesyncclient.domain.ListConfigurations;
import com.cylalor.swivelremotesyncclient.domain.User;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import org.apache.directory.shared.ldap.util.GeneralizedTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.DirContextAdapter;

/**
 * Class for processing LDAP results.
 *
 */
public class LdapUserContainerContextMapper implements ContextMapper<User> {
	private static final Logger LOGGER = LoggerFactory.getLogger(LdapUserContainerContextMapper.class);

	private String usernameAttribute;
	private String whenChangedAttribute;
	private ListConfigurations listConfigurations;
	/**
	 * Groups added to every mapped user; Arrays.asList needs this array to be non-null.
	 */
	private String[] swivelGroup;

	public LdapUserContainerContextMapper(String usernameAttribute,
			String whenChangedAttribute, ListConfigurations listConfigurations,
			String[] swivelGroup) {
		this.usernameAttribute = usernameAttribute;
		this.listConfigurations = listConfigurations;
		this.whenChangedAttribute = whenChangedAttribute;
		this.swivelGroup = swivelGroup;
	}

	/**
	 * Process LDAP results
	 */
	@Override
	public User mapFromContext(final Object ctx) {
		LOGGER.debug("[MTD] mapFromContext [MSG] Started");
		// Spring LDAP passes a DirContextAdapter here; any other type would throw
		// ClassCastException.
		final DirContextAdapter context = (DirContextAdapter) ctx;
		// Get attributes
		final User user = new User();
		user.setUsername(context.getStringAttribute(usernameAttribute));
		// Get all needed attributes
		for (final Configuration attribute : listConfigurations.getConfigurations().get("ATTRIBUTE")) {
			String ldapAttributeName = attribute.getValue();
			if ((ldapAttributeName != null) && !ldapAttributeName.equals("")) {
				String domain = "";
				// In case that AD attribute contains a domain the domain is extracted from
				// attribute and it is used as domain in Swivel
				final int slashPos = ldapAttributeName.indexOf('\\');
				if (slashPos >= 0) {
					// The backslash stays in the prefix: a configured value "CORP\sAMAccountName"
					// gives domain "CORP\", reads attribute "sAMAccountName", and stores
					// "CORP\jdoe" for a value of "jdoe".
					domain = ldapAttributeName.substring(0, slashPos + 1);
					ldapAttributeName = ldapAttributeName.substring(slashPos + 1);
				}
				String attributeValue = context.getStringAttribute(ldapAttributeName);
				if (slashPos >= 0) {
					attributeValue = domain + attributeValue;
				}
				// The map is keyed by configuration name, so a later configuration with the same
				// name replaces the earlier value.
				user.getAttributes().put(attribute.getName(), attributeValue); 
			}
		}
		// Add groups
		user.getGroups().addAll(Arrays.asList(swivelGroup));
		// Initial Pin
		List<Configuration> initialValues = listConfigurations.getConfigurations().get("INITIAL");
		// A missing or empty "INITIAL" list leaves the initial pin unset.
		if ((initialValues != null) && (initialValues.size() > 0)) {
			for (final Configuration initialValue : initialValues) {
				// Obtain all LDAP user's configurations for check initialpin
				if (initialValue.getName().equals("initialpin")) {
					user.setInitialPin(initialValue.getValue());
					// Only the first "initialpin" entry counts.
					break;
				}
			}
		}
		// Modified Date
		final String whenChangedAtt = context.getStringAttribute(whenChangedAttribute);
		// Without the attribute, lastModified stays unset.
		if (whenChangedAtt != null) {
			GeneralizedTime gt;
			try {
				// A value not in generalized time format throws ParseException, which is logged,
				// and the user is still returned without a date.
				gt = new GeneralizedTime(whenChangedAtt);
				user.setLastModified(gt.getCalendar().getTime());
			} catch (final ParseException e) {
				// Failed to parse user modified date
				LOGGER.error("[MTD] mapFromContext [MSG] Error parsing date:", e);
			}
		}
		LOGGER.debug("[MTD] mapFromContext [MSG] user.toString(): {} Finished", user.toString());
		return user;
	}
}
