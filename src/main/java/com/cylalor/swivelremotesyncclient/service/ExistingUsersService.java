package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.domain.User;

import java.util.List;

/**
 * The list of existing users is used during the user synchronisation in the
 * loop over all the Active Directory users. This interface is used to abstract
 * the existing users getter, providing the service with the list of users. It
 * removes the dependency to the local db.
 */
public interface ExistingUsersService {

    /**
     *
     * @return a {@link List} of {@link User} objects for the application.
     */
    List<User> getExistingUsers();

}
