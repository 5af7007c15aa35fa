/*
 * Base entity for the rows of the CONFIGURATION table. Each subclass row holds a name and a value,
 * and the discriminator column tells which subclass the row belongs to. The column is also read
 * into a plain field. Equality and hashing cover all four fields, so two objects are equal only
 * when id, name, value and type all match.
 */
package com.cylalor.swivelremotesyncclient.domain;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Entity class for one configuration value: a group, an attribute or an initial value, all kept in
 * one table and told apart by the TYPE discriminator.
 */
@Entity
@Table(name = "CONFIGURATION")
@DiscriminatorColumn(name = "TYPE")
public abstract class Configuration {

    /**
     * Seeds for HashCodeBuilder; that builder requires both numbers to be odd.
     */
    private static final int HASHCODE_ODD_NUMBER1 = 17;
    private static final int HASHCODE_ODD_NUMBER2 = 31;

    /**
     * The id stays null until Hibernate generates one on the first save.
     */
    @Id
    @GeneratedValue
    private Long id;

    @Column(name = "NAME")
    private String name;

    /**
     * The value is limited to 1024 characters by the column length.
     */
    @Column(name = "VALUE", length = 1024)
    private String value;

    /**
     * Read from the discriminator column when a row is read; Hibernate alone writes that column.
     */
    @Column(name = "TYPE", insertable = false, updatable = false)
    private String typeConfigParam;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getTypeConfigParam() {
        return typeConfigParam;
    }

    public void setTypeConfigParam(String typeConfigParam) {
        this.typeConfigParam = typeConfigParam;
    }

    @Override
    public String toString() {
        return new StringBuilder(getClass().getSimpleName()).append(" [id: ").append(id)
                .append(", name: ").append(name).append(", value: ").append(value)
                .append(", type: ").append(typeConfigParam).append(" ]").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Configuration)) {
            return false;
        }
        Configuration configurationToCompare = (Configuration) obj;
        return new EqualsBuilder()
                .append(id, configurationToCompare.getId())
                .append(name, configurationToCompare.getName())
                .append(value, configurationToCompare.getValue())
                .append(typeConfigParam, configurationToCompare.getTypeConfigParam())
                .isEquals();
    }

    @Override
    public final int hashCode() {
        return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
                .append(id).append(name).append(value).append(typeConfigParam).toHashCode();
    }
}
