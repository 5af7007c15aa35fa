/*
 * Plain holder, not persisted, for one directory entry: its distinguished name, a display name and
 * whether it is a group or a container.
 */
package com.cylalor.swivelremotesyncclient.domain;

/**
 * A group or container found while browsing the directory.
 */
public class LdapElement {

    /**
     * The full distinguished name, which is what identifies the entry in the directory.
     */
    private String distinguishedName;
    private String name;
    private LdapElementType ldapElementType;

    public String getDistinguishedName() {
        return distinguishedName;
    }

    public void setDistinguishedName(String distinguishedName) {
        this.distinguishedName = distinguishedName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LdapElementType getLdapElementType() {
        return ldapElementType;
    }

    public void setLdapElementType(LdapElementType ldapElementType) {
        this.ldapElementType = ldapElementType;
    }

    @Override
    public String toString() {
        return new StringBuilder(getClass().getSimpleName()).append(" [dn: ").append(distinguishedName)
                .append(", name: ").append(name).append(", type: ").append(ldapElementType).append(" ]").toString();
    }
}
