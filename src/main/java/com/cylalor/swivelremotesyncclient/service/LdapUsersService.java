package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.domain.User;

import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

/**
 * This is the interface to get LDAP users from a number of different ways depending on the group type.
 */
public interface LdapUsersService {

    /**
     *
     * Get the users from a list of groups passed via parameter.
     *
     * @param groups is the {@link Map} of LDAP groups
     * @param includeNested includes the groups nested to this group
     * @param includeDisabledUsers includes the disabled groups
     * @return {@link List} of AD {@link User}
     * @throws NamingException
     */
    List<User> getUsersFromGroups(Map<String, String[]> groups, boolean includeNested, boolean includeDisabledUsers) throws NamingException;
    
    /**
     * Get the users configured to be synced
     * 
     * @param resyncAll keeps also the users unchanged since their last sync
     * @return {@link List} of AD {@link User}
     * @throws NamingException
     */
    List<User> getUsersToSync(boolean resyncAll) throws NamingException;

    /**
     * Authenticate a user given the supplied credentials. The user must be in
     * one of the configured groups in order to succeed authentication.
     *
     * @param username: the username of the user
     * @param password: the plain text password of the user
     * @return true of the user has been authenticated successfully
     * @throws NamingException is generated if the method fails on the LDAP side
     */
    boolean login(String username, String password) throws NamingException;

}
