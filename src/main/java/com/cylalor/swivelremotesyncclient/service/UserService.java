package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.domain.User;

import java.util.List;
import java.util.Map;

/**
 * UserService interface, to work with CRUD operations with user's information
 *
 */
public interface UserService {

    /**
     * Returns a list of User objects.
     *
     * @return a List of User
     */
    List<User> getAll();

    /**
     * Returns the User object with a specific username.
     *
     * @param username login id of given user
     * @return the User found
     */
    User get(String username);

    /**
     * Removes a User object by a given id.
     *
     * @param username username to be removed
     */
    void delete(String username);

    /**
     * This method if the newest version of the list of users from the
     * ActiveDirectory against the user list from the database. It checks for
     * every user if it exists in the current local DB or not. If it exists then
     * it is either deleted or updated, depending on whether it is still in a
     * user group. If the user does not exist in the local DB, it is added
     * marked as User.SYNCADD. It finally perform a clean up of the old
     * previously marked as User.SYNCDEL and updates the lastSyncDate in the DB.
     * It doesn't modify anything directly in the activeDirectory.
     *
     * @param usersFromAD, newest list of users from ActiveDirectory
     */
    void saveUpdateOrDeleteUsers(List<User> usersFromAD);

    /**
     * Using a list of users it returns a Map<String, User> where the usernames
     * are attached to the key of the map
     *
     * @param users {@link User} to set into a map
     * @return the map built
     */
    Map<String, User> getMapFromListUsers(List<User> users);

    /**
     * This method update the lastSyncDate of the users to be updated after the
     * successful synchronisation with the admin. To be updated, the user must
     * be found in a group with the action ADD or UPDATE.
     */
    void updateLastSyncUsersToBeUpdated();

    /**
     * Sets the lastSyncDate to all the user passed as parameters
     *
     * @param users a list of {@link User} to be set
     */
    void setExistingUsers(List<User> users);
}
