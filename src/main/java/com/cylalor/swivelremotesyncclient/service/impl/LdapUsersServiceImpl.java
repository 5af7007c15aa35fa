package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.domain.Configuration;
import com.cylalor.swivelremotesyncclient.domain.Group;
import com.cylalor.swivelremotesyncclient.domain.LdapAttributes;
import com.cylalor.swivelremotesyncclient.domain.User;
import com.cylalor.swivelremotesyncclient.service.ConfigurationService;
import com.cylalor.swivelremotesyncclient.service.LdapConnectorService;
import com.cylalor.swivelremotesyncclient.service.LdapUsersService;
import com.cylalor.swivelremotesyncclient.service.UserService;
import com.cylalor.swivelremotesyncclient.utils.ldap.LdapUserContainerContextMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.SearchControls;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.LikeFilter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.stereotype.Service;

@Service
/**
 * This service provides the methods to get the LDAP users from a group and check
 * the user's credentials
 */
public class LdapUsersServiceImpl implements LdapUsersService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(LdapUsersServiceImpl.class);

	// Identifies the Active Directory rule to get the user account control, for exclude only the not disabled user
	private static final String RULE_STATE_USER_ACCOUNT = "UserAccountControl:1.2.840.113556.1.4.803:";
	// Identifies to find users from group nested under active directory
	private static final String NESTED_GROUPS_CLAUSE_AD = ":1.2.840.113556.1.4.1941:";
	// Identifies disabled users
	private static final String VALUE_USER_ACCOUNT_DISABLED = "2";

	@Autowired
	private LdapAttributes ldapAttributes;

	@Autowired
	private LdapConnectorService<User> ldapConnectorService;

	@Autowired
	private UserService userService;

	@Autowired
	private ConfigurationService configurationService;

	@Override
	public List<User> getUsersFromGroups(Map<String, String[]> dnGroups,
			boolean nestedGroups, boolean disabled) throws NamingException {

		LOGGER.debug(
				"[MTD] getUsersFromGroups [MSG] Getting users from dn group {} Started",
				dnGroups);
		// Each group DN is searched separately across the whole base DN subtree. A null map gives
		// an empty list.
		List<User> totalUsers = new ArrayList<User>();
		SearchControls searchControls = ldapConnectorService
				.createAndGetSearchControls();
		searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);

		if (dnGroups != null) {

			// Gets each user from the group
			for (Map.Entry<String, String[]> groupDNSwivel : dnGroups
					.entrySet()) {
				ContextMapper<User> ldapUserContainerContextMapper = getUsersFromGroupContainerContext(groupDNSwivel
						.getValue());
				String notDisabledUsersFromGroupfilterStr = createFilterToGetUsersFromGroup(
						groupDNSwivel.getKey(), nestedGroups, disabled)
						.toString();

				List<User> users = ldapConnectorService.search(
						ldapConnectorService.getBaseDN(),
						notDisabledUsersFromGroupfilterStr, searchControls,
						ldapUserContainerContextMapper);

				// Add the users without repeat
				for (User user : users) {
					// Matching relies on User equality. A user already found in an earlier group
					// is kept once, and this group's Swivel names are added to it.
					int index = totalUsers.indexOf(user);
					if (index != -1) {
						totalUsers.get(index).getGroups()
								.addAll(Arrays.asList(groupDNSwivel.getValue()));
					} else {
						totalUsers.add(user);
					}
				}
			}
		}
		LOGGER.debug(
				"[MTD] getUsersFromGroups [MSG]Getting users from dn group {}, num users {} Finished",
				dnGroups, totalUsers != null ? totalUsers.size() : "0");
		return totalUsers;
	}

	/**
	 * Creates the Filter to get the users from the given groups
	 *
	 * @param dnGroup
	 *            DN of groups whose users need to be fetched
	 * @param nestedGroups
	 *            true if nested groups need to be fetched
	 * @param disabled
	 *            true if disabled users also need to be fetched
	 * @return filter to get users of the given groups
	 */
	private Filter createFilterToGetUsersFromGroup(String dnGroup,
			boolean nestedGroups, boolean disabled) {
		// For user class "person", member attribute "memberOf", nested lookup and enabled users
		// only, this builds
		// (&(objectclass=person)(|(memberOf:1.2.840.113556.1.4.1941:=CN=G,DC=corp))(!(UserAccountControl:1.2.840.113556.1.4.803:=2))).
		AndFilter usersFromGroupsFilter = new AndFilter();
		usersFromGroupsFilter.and(new EqualsFilter(
				"objectclass",
				ldapAttributes.getUserObjClassName()));

		// With no group DN, the filter selects every entry of the user object class.
		if (dnGroup != null && !dnGroup.isEmpty()) {
			usersFromGroupsFilter.and(getUsersFromGroupClauseFilter(dnGroup,
					nestedGroups));
		}
		if (!disabled) {
			usersFromGroupsFilter.and(getNotDisabledUsersClauseFilter());
		}
		LOGGER.debug(
				"[MTD] createFilterToGetUsersFromGroup [MSG] Filter: {}",
				usersFromGroupsFilter);
		return usersFromGroupsFilter;
	}

	/**
	 * Creates the clause Filter to get the users from the given groups
	 *
	 * @param dnGroup
	 *            DN of groups whose users need to be fetched
	 * @param nestedGroups
	 *            true if nested groups need to be fetched
	 * @return filter to get users of the given groups
	 */
	private Filter getUsersFromGroupClauseFilter(String dnGroup,
			boolean nestedGroups) {
		// The rule is appended to the attribute name, so the filter changes only when nestedGroups
		// is true.
		String nestedGroupClause = nestedGroups ? NESTED_GROUPS_CLAUSE_AD : "";
		OrFilter orGroupsFilter = new OrFilter();
		// LikeFilter keeps '*' in the DN as a wildcard and escapes the other special characters.
		orGroupsFilter.or(new LikeFilter(ldapAttributes
				.getMemberAttributeName() + nestedGroupClause, dnGroup));
		LOGGER.debug(
				"[MTD] getUsersFromGroupClauseFilter [MSG] Filter: {}",
				orGroupsFilter);
		return orGroupsFilter;

	}

	/**
	 * Creates the clause Filter to get the not disables users
	 *
	 * @return filter to get not disable users
	 */
	private Filter getNotDisabledUsersClauseFilter() {
		// The attribute name already ends in ':', so the rendered clause is
		// "UserAccountControl:1.2.840.113556.1.4.803:=2".
		NotFilter notDisabledUsersFilter = new NotFilter(new EqualsFilter(
				RULE_STATE_USER_ACCOUNT, VALUE_USER_ACCOUNT_DISABLED));
		LOGGER.debug(
				"[MTD] getNotDisabledUsersClauseFilter [MSG] Filter: {}",
				notDisabledUsersFilter);
		return notDisabledUsersFilter;
	}

	/**
	 * Gets a {@link ContextMapper} to map the object return by search into a
	 * user
	 *
	 * @param swivelGroups
	 *            Swivel group names assigned to the found users
	 * @return ContextMapper
	 */
	public ContextMapper<User> getUsersFromGroupContainerContext(
			String[] swivelGroups) {
		// Configuration is read on each call, so every group search maps users with the current
		// settings.
		return new LdapUserContainerContextMapper(
				ldapAttributes.getUsernameAttribute(),
				ldapAttributes.getLastModifiedAttributeName(),
				configurationService.getAllSeparatedByType(), swivelGroups);
	}

	@Override
	public List<User> getUsersToSync(boolean resyncAll) throws NamingException {

		// Stored users are keyed by username. AD results below overwrite their entries, and stored
		// users not found in AD stay in the map as loaded.
		Map<String, User> usersFromDB = userService.getMapFromListUsers(userService.getAll());
		// Nested group members are always included and disabled users are always left out.
		List<User> usersFromAD = getUsersFromGroups(getGroupsDN(), true, false);

		// Set when the User are already in Swivel or not.
		for (User userFromAD : usersFromAD) {
			User userFromDB = usersFromDB.get(userFromAD.getUsername());
			// Every user returned by AD is marked as present in the repository. existsInSentry
			// records whether it was already stored.
			userFromAD.setExistsInRepository(true);
			userFromAD.setExistsInSentry(userFromDB != null);

			// To avoid to update the users if no changes have been done
			if (userFromDB != null
					&& !resyncAll
					&& haveSameGroups(userFromAD.getGroups(),
							userFromDB.getGroupsSyncedAsArray())) {
				// The stored last-synced value is carried over only when groups are unchanged and
				// no full resync is asked. Otherwise the AD user keeps its own value.
				userFromAD.setLastSynced(userFromDB.getLastSynced());
			}
			// The user from AD replaces the stored one
			usersFromDB.put(userFromAD.getUsername(), userFromAD);
		}
		List<User> usersToSync = new ArrayList<User>();
		usersToSync.addAll(usersFromDB.values());
		// A full resync returns every stored or found user with no filtering.
		if (!resyncAll) {
			LOGGER.debug(
					"[MTD] getUsersToSync [MSG] Number of users before delete no sync users: {} ",
					usersToSync.size());
			keepOnlyTheUsersToSync(usersToSync);
		}
		LOGGER.debug("[MTD] getUsersToSync [MSG] Number of users to sync: {}",
				usersToSync.size());
		return usersToSync;
	}

	/**
	 * Checks if the user belongs to the same groups in Swivel ACS and by the
	 * user in AD
	 *
	 * @param userADGroups
	 *            Groups of the user found in AD
	 * @param userDBGroups
	 *            Groups last synced for the user
	 * @return boolean true if the user belongs to the same groups
	 */
	private boolean haveSameGroups(List<String> userADGroups,
			String[] userDBGroups) {
		boolean sameGroups = true;

		// Order does not matter. Null stored groups or a different count make the groups differ.
		if (userDBGroups != null && userADGroups.size() == userDBGroups.length) {
			for (String groupName : userDBGroups) {
				if (!userADGroups.contains(groupName)) {
					sameGroups = false;
					break;
				}
			}
		} else {
			sameGroups = false;
		}
		return sameGroups;
	}

	/**
	 * Keeps in the list only those which needs to be resync. The users which
	 * hasn't changed won't be resynced
	 *
	 * @param usersToSync
	 *            List with all users
	 */
	private void keepOnlyTheUsersToSync(List<User> usersToSync) {
		// Remove through the iterator to avoid a ConcurrentModificationException
		Iterator<User> it = usersToSync.iterator();
		while (it.hasNext()) {
			User user = it.next();
			if (!user.isUserToSync()) {
				it.remove();
			}
		}
	}

	/**
	 * Gets the DN groups and also the groups names as we get the users from
	 * those groups
	 *
	 * @return Map(K:DnGroupInAD, V: SwivelGroupNames). E.g.: key:
	 *         CN=xxxx,CN=xxxx,DC=xxx,value: [PlatinumGroup]
	 */
	private Map<String, String[]> getGroupsDN() {

		List<Configuration> groups = configurationService
				.findByTypeOfParam(Group.class);
		Map<String, String[]> dnsAndSwivelGroups = new HashMap<String, String[]>();

		// Blank DN values are skipped. Group configurations sharing one DN are merged, so "Gold"
		// and "Platinum" both set to DN X give X -> [Gold, Platinum].
		for (Configuration configuration : groups) {
			if (StringUtils.isNotBlank(configuration.getValue())) {
				String[] swivelGroups = dnsAndSwivelGroups.get(configuration
						.getValue());
				if (swivelGroups != null) {
					// The array grows by one for each extra name, keeping configuration order.
					swivelGroups = Arrays.copyOf(swivelGroups,
							swivelGroups.length + 1);
					swivelGroups[swivelGroups.length - 1] = configuration
							.getName();
				} else {
					swivelGroups = new String[] { configuration.getName() };
				}
				dnsAndSwivelGroups.put(configuration.getValue(), swivelGroups);
			}
		}
		return dnsAndSwivelGroups;
	}

	@Override
	public boolean login(String username, String password)
			throws NamingException {
		LOGGER.debug("[MTD] login [MSG] Username: {} Start", username);
		boolean isPasswordCorrect = false;

		// The password must not be null. An empty one is never sent, because an LDAP simple bind
		// with an empty password counts as an unauthenticated bind, which servers may accept.
		if (!password.equals("")) {
			isPasswordCorrect = ldapConnectorService.verifyPassword(username,
					password);
		}else{
			LOGGER.warn("[MTD] login [MSG] The password is empty");
		}

		LOGGER.info("[MTD] login [MSG] Checked password Username: {} Password is correct: {}",
				username, isPasswordCorrect);
		return isPasswordCorrect;
	}
}
