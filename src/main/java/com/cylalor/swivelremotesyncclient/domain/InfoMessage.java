/*
 * Entity for one info console line in the INFO_MESSAGES table: a generated id, a date, a type and
 * a text.
 */
package com.cylalor.swivelremotesyncclient.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity class for one line of the info console.
 */
@Entity
@Table(name = "INFO_MESSAGES")
public class InfoMessage {

    @Id
    @GeneratedValue
    private Long id;

    /**
     * This is the date compared by InfoMessageDao.deleteOlderThan and used for ordering pages of
     * messages.
     */
    @Column(name = "MESSAGE_DATE")
    private Date messageDate;

    @Column(name = "TYPE_MESSAGE")
    private String typeMessage;

    /**
     * The description may be up to 4096 characters.
     */
    @Column(name = "DESCRIPTION", length = 4096)
    private String description;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(Date messageDate) {
        this.messageDate = messageDate;
    }

    public String getTypeMessage() {
        return typeMessage;
    }

    public void setTypeMessage(String typeMessage) {
        this.typeMessage = typeMessage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return new StringBuilder(getClass().getSimpleName()).append(" [date: ").append(messageDate)
                .append(", type: ").append(typeMessage).append(", description: ").append(description)
                .append(" ]").toString();
    }
}
