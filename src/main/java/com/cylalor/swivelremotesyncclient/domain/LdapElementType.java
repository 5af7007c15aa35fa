package com.cylalor.swivelremotesyncclient.domain;

/**
 * Types of LDAP elements.
 */
public enum LdapElementType  {
    /** Group type. */
    GROUP,
    /** Container type. */
    CONTAINER;
}
