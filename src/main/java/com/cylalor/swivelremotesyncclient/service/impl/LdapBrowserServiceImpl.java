package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.domain.LdapAttributes;
import com.cylalor.swivelremotesyncclient.domain.LdapElement;
import com.cylalor.swivelremotesyncclient.domain.LdapElementType;
import com.cylalor.swivelremotesyncclient.domain.LdapPath;
import com.cylalor.swivelremotesyncclient.service.LdapBrowserService;
import com.cylalor.swivelremotesyncclient.service.LdapConnectorService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.SearchControls;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.DirContextAdapter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.stereotype.Service;

@Service
/**
 * This service provides the methods to get the LDAP object by a path
 */
public class LdapBrowserServiceImpl implements LdapBrowserService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(LdapBrowserServiceImpl.class);

	/**
	 * This class is used to map the object returned in a LDAP search into a
	 * LDAPElement object
	 *
	 */
	private static class LdapGroupsContainerContextMapper implements
			ContextMapper<LdapElement> {

		/**
		 * Compared with each objectclass value by an exact, case-sensitive match, so it must be
		 * spelled as the server returns it.
		 */
		private String groupClassName;

		public LdapGroupsContainerContextMapper(String groupClassName) {
			this.groupClassName = groupClassName;
		}

		@Override
		public LdapElement mapFromContext(Object ctx) {
			LOGGER.debug("[MTD] mapFromContext [MSG] Started");

			// The object returned in search is DirContextAdapter
			DirContextAdapter context = (DirContextAdapter) ctx;
			LdapElement ldapElement = new LdapElement();
			ldapElement.setDistinguishedName(context.getDn().toString());
			// Null when the entry has no "name" attribute.
			ldapElement.setName(context.getStringAttribute("name"));

			// The default value is container. The right value is check if it's
			// a group
			ldapElement.setLdapElementType(LdapElementType.CONTAINER);
			// An entry with no objectclass values, or without the group class among them, stays a
			// container.
			String[] objectClassesArray = context
					.getStringAttributes("objectclass");
			if (objectClassesArray != null) {
				List<String> objectClasses = Arrays.asList(objectClassesArray);
				if (objectClasses.contains(groupClassName)) {
					ldapElement.setLdapElementType(LdapElementType.GROUP);
				}
			}

			LOGGER.debug(
					"[MTD] mapFromContext [MSG] ldapElement.toString(): {} Finished",
					ldapElement);
			return ldapElement;
		}
	}

	@Autowired
	private LdapAttributes ldapAttributes;

	@Autowired
	private LdapConnectorService<LdapElement> ldapConnectorService;

	@Override
	public LdapPath getLdapElementsByPath(String path) throws NamingException {
		LOGGER.debug("[MTD] getLdapElementsByPath [MSG] Path: {} Started", path);

		// If valid path is empty, get the base DN from the LDAP
		if (path == null || path.equals("")) {
			// Null and empty are treated alike. The base DN is the configured one or, if that is
			// blank, the one read from the server.
			path = ldapConnectorService.getBaseDN();
		}

		List<LdapElement> ldapElements = new ArrayList<LdapElement>();
		SearchControls searchControls = ldapConnectorService
				.createAndGetSearchControls();

		// Search only the direct children of the path
		searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

		// User objects are excluded, so only groups and containers are returned
		ContextMapper<LdapElement> ldapGroupsContextMapper = getLdapGroupsContainerContext();
		Filter filterToGetGroupsAndContainers = createFilterToGetGroupsAndContainers();
		String filterToGetGroupsAndContainersStr = filterToGetGroupsAndContainers
				.toString();
		ldapElements = ldapConnectorService.search(path,
				filterToGetGroupsAndContainersStr, searchControls,
				ldapGroupsContextMapper);

		LdapPath ldapPath = getLdapPathFromListOfLDAPElements(path,
				ldapElements);
		LOGGER.debug(
				"[MTD] getLdapElementsByPath [MSG] ldapPath: {} Finished",
				ldapPath);
		return ldapPath;
	}

	/**
	 * Creates the Filter to get every object which is not a user
	 *
	 * @return filter to get groups and containers
	 */
	private Filter createFilterToGetGroupsAndContainers() {

		// With user class "person" this renders as "(!(objectclass=person))". EqualsFilter escapes
		// the value, so special characters in it are matched literally.
		Filter filter = new NotFilter(new EqualsFilter(
				"objectclass",
				ldapAttributes.getUserObjClassName()));
		LOGGER.debug("[MTD] createFilterToGetGroupsAndContainers [MSG] Filter: {}", filter);
		return filter;
	}

	/**
	 * Gets a {@link ContextMapper} to map the object return by search into a
	 * group or container
	 *
	 * @return ContextMapper
	 */
	public ContextMapper<LdapElement> getLdapGroupsContainerContext() {
		// A new mapper is built on each call, so it always uses the current group class name.
		return new LdapGroupsContainerContextMapper(
				ldapAttributes.getGroupObjClassName());
	}

	/**
	 * Gets a LdapPath instance from a list of {@link LdapElement}. The element
	 * are organized by the type
	 *
	 * @param path
	 *            Path currently checked
	 * @param ldapElements
	 *            List containing the {@link LdapElement} found
	 * @return LdapPath {@link LdapPath}
	 */
	private LdapPath getLdapPathFromListOfLDAPElements(String path,
			List<LdapElement> ldapElements) {
		LOGGER.debug(
				"[MTD] getLdapPathFromListOfLDAPElements [MSG] Path: {} Started",
				path);
		// The current path is the resolved one, so an empty request reports the base DN it fell
		// back to.
		LdapPath ldapPath = new LdapPath();
		ldapPath.setCurrentPath(path);
		ArrayList<LdapElement> elements;
		for (LdapElement ldapElement : ldapElements) {

			// Get the array of elements depending on its type.
			elements = ldapPath.getElements().get(
					ldapElement.getLdapElementType().toString());
			// Elements whose type has no list in the path's map are dropped. The rest are added in
			// search order.
			if (elements != null) {
				elements.add(ldapElement);
			}
		}
		LOGGER.debug(
				"[MTD] getLdapPathFromListOfLDAPElements [MSG] ldapPath.toString(): {} Finished",
				ldapPath);
		return ldapPath;
	}
}
