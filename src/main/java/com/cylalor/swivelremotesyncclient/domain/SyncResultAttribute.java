/*
 * Entity for one named value of the last synchronisation result; the name is the primary key, so
 * each name has one row.
 */
package com.cylalor.swivelremotesyncclient.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity class for one value of the last synchronisation result, one row per name.
 */
@Entity
@Table(name = "SYNC_RESULT_ATTRIBUTES")
public class SyncResultAttribute {

    @Id
    @Column(name = "NAME")
    private String name;

    /**
     * Values are limited to 2048 characters.
     */
    @Column(name = "VALUE", length = 2048)
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return new StringBuilder(getClass().getSimpleName()).append(" [").append(name).append(": ")
                .append(value).append(" ]").toString();
    }
}
