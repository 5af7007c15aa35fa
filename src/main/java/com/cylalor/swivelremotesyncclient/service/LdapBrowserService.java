/*
 * Looks up the LDAP elements found at a path, propagating naming failures.
 */
package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.domain.LdapPath;

import javax.naming.NamingException;

public interface LdapBrowserService {

    LdapPath getLdapElementsByPath(String path) throws NamingException;

}
