/*
 * JAXB text content holding one URL, with value equality; it has no root element of its own and is
 * marshalled inside its enclosing element.
 */
package com.cylalor.swivelremotesyncclient.messages.requests;

import javax.xml.bind.annotation.XmlValue;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Content of the GetConfig element: the URL where the core reaches this agent's admin interface.
 */
public class UrlMessage {

    private String url;

    @XmlValue
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return new StringBuilder("Url Message [ url=").append(url).append("]").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        // instanceof is false for null, so a null argument returns false without a separate check.
        return obj instanceof UrlMessage && new EqualsBuilder().append(url, ((UrlMessage) obj).getUrl()).isEquals();
    }

    @Override
    public final int hashCode() {
        // Same odd seeds as the other message classes, built from the one field that equals
        // compares.
        return new HashCodeBuilder(17, 31).append(url).toHashCode();
    }
}
