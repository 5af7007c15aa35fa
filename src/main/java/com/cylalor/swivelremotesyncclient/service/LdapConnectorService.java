package com.cylalor.swivelremotesyncclient.service;

import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.SearchControls;

import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.LdapTemplate;

/**
 *
 * Base methods to interract with the LDAP server
 */
public interface LdapConnectorService<T> {

    /**
     * Constants in an interface are implicitly public static final, so these are shared by every
     * implementation.
     */
    public static final String OBJCLASS = "objectclass";
    public static final String NAME_ATTRIBUTE = "name";
    /**
     * Results per page in paged searches; implicitly static final like the constants above.
     */
    public final int PAGE_SIZE = 500;

    /**
     *
     * Get the base DN to use from the attribute from LDAP
     *
     * @return the base DN as a string
     */
    String getBaseDN() throws NamingException;

    /**
     *
     * Obtain the Parent DN given a DN
     *
     * @param dn
     *
     * @return the the parent DN as a string
     */
    String getParentDN(String dn);

    /**
     *
     * Set the LDAP template
     *
     * @param template the LDAP template to be set
     */
    void setLdapTemplate(LdapTemplate template);

    /**
     *
     * Creates and returns the search controls object for searching using a
     * paged search.
     *
     * @return The search controls object
     */
    SearchControls createAndGetSearchControls();

    /**
     * Generic LDAP search
     *
     * @param baseDN for the search
     * @param filter for the search
     * @param searchControls for the search
     * @param mapper for the search
     * @return List of results
     * @throws NamingException
     */
    List<T> search(String baseDN, String filter, SearchControls searchControls, ContextMapper<T> mapper) throws NamingException;

    /**
     * verify user's password against ldap server
     *
     * @param username
     * @param password
     * @return boolean result
     * @throws NamingException
     */
    boolean verifyPassword(String username, String password) throws NamingException;
}
