/*
 * Wraps the user DAO with debug logging for reading, deleting and synchronizing user records.
 * saveUpdateOrDeleteUsers walks a list: users flagged as existing in the repository are saved or
 * updated, and all others are deleted by username. setExistingUsers first loads every local user
 * into a username-keyed map and drops incoming users already present, then hands the rest to
 * saveUpdateOrDeleteUsers. updateLastSyncUsersToBeUpdated passes the epoch to the DAO's all-users
 * last-sync update.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.dao.UserDao;
import com.cylalor.swivelremotesyncclient.domain.User;
import com.cylalor.swivelremotesyncclient.service.UserService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl implements UserService {
	private static final Logger LOGGER = LoggerFactory.getLogger(UserServiceImpl.class);

	@Autowired
	private UserDao userDao;

	@Override
	public List<User> getAll() {
		LOGGER.debug("[MTD] getAll [MSG] Retrieving all users records started");
		List<User> allUsers = userDao.getAll();
		LOGGER.debug("[MTD] getAll [MSG] Retrieving all users records finished");
		return allUsers;
	}

	@Override
	public User get(String username) {
		LOGGER.debug("[MTD] get [MSG] Retrieving user record id: {} started", username);
		User user = userDao.findById(username);
		LOGGER.debug("[MTD] get [MSG] Retrieving user record id: {} finished", username);
		return user;
	}

	@Override
	public void delete(String username) {
		LOGGER.debug("[MTD] delete [MSG] Deleting user: {} started", username);
		userDao.deleteById(username);
		LOGGER.debug("[MTD] delete [MSG] Deleting user: {} finished", username);
	}

	@Override
	public void saveUpdateOrDeleteUsers(List<User> users) {
		LOGGER.debug("[MTD] saveUpdateOrDeleteUsers [MSG] Saving/Updating/Removing users started");

		for (User user : users) {
			if (user.isExistsInRepository()) {
				LOGGER.debug(
						new StringBuilder("[MTD] saveUpdateOrDeleteUsers [MSG] User to save/update:").append(user.getUsername()).toString());
				// Group sync state is refreshed from the user's list before saving, so the
				// persisted record carries it.
				user.updateGroupsSyncedFromList();
				userDao.saveOrUpdate(user);
			} else {
				LOGGER.debug(
						new StringBuilder("[MTD] saveUpdateOrDeleteUsers [MSG] User to delete:").append(user.getUsername()).toString());
				// A failed delete is logged and swallowed, so one bad username does not stop the
				// rest of the batch.
				try {
					userDao.deleteById(user.getUsername());
				} catch (Exception e) {
					LOGGER.error(new StringBuilder("[MTD] saveUpdateOrDeleteUsers [MSG] Error deleting user:").append(user.getUsername())
							.toString(), e);
				}
			}
		}
		LOGGER.debug("[MTD] saveUpdateOrDeleteUsers [MSG] Saving/Updating/Removing users finished");
	}

	@Override
	public void updateLastSyncUsersToBeUpdated() {
		LOGGER.debug("[MTD] updateLastSyncUsersToBeUpdated [MSG] updatin started");
		Calendar c = Calendar.getInstance();
		// Time zero gives the epoch.
		c.setTimeInMillis(0);
		userDao.updateLastSyncDateAllUsers(c.getTime());
		LOGGER.debug("[MTD] updateLastSyncUsersToBeUpdated [MSG] Saving/Updating/Removing users finished");
	}

	@Override
	public Map<String, User> getMapFromListUsers(List<User> users) {
		Map<String, User> usersMap = new HashMap<>();
		for (User user : users) {
			// Duplicate usernames collapse: the later user in the list replaces the earlier one.
			usersMap.put(user.getUsername(), user);
		}
		return usersMap;
	}

	@Override
	public void setExistingUsers(List<User> users) {
		Map<String, User> localUsers = getMapFromListUsers(getAll());
		// This mutates the caller's list: with local users a and b and incoming [a, c], only c
		// remains and is saved or deleted according to its flag.
		users.removeIf(u -> localUsers.containsKey(u.getUsername()));
		saveUpdateOrDeleteUsers(users);
	}

}
