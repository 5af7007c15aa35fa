package com.cylalor.swivelremotesyncclient.domain;

import java.util.LinkedList;
import java.util.List;

import org.springframework.context.MessageSource;

/**
 * Holds information on the import/export for display to
 * the user.
 */
public class SerializationResult {
    
    /**
     * Counters start at zero and only ever go up; nothing here resets them, so use a new instance
     * for each import or export.
     */
    private int groupCount = 0;

    private int attributeCount = 0;

    private int initialCount = 0;

    private int infoMessageCount = 0;

    private int syncAttributeCount = 0;

    private int userCount = 0;

    private int propFileCount = 0;

    /**
     * Errors hold resolved message text, not codes; succeeded() is true only while this list is
     * empty.
     */
    private final List<String> errors = new LinkedList<String>();

    private String archiveFile = "";

    private MessageSource messageSource;

    /**
     * Public constructor.
     */
    public SerializationResult() {
    }

    /**
     * Returns groupCount.
     * @return groupCount.
     */
    public int getGroupCount() {
        return this.groupCount;
    }

    /**
     * Increments the group count by one.
     */
    public void incGroupCount() {
        groupCount++;
    }

    /**
     * Returns attributeCount.
     * @return attributeCount.
     */
    public int getAttributeCount() {
        return this.attributeCount;
    }

    /**
     * Increments the attribute count by one.
     */
    public void incAttributeCount() {
        attributeCount++;
    }

    /**
     * Returns initialCount.
     * @return initialCount.
     */
    public int getInitialCount() {
        return this.initialCount;
    }

    /**
     * Increments the initial count by one.
     */
    public void incInitialCount() {
        initialCount++;
    }

    /**
     * Returns infoMessageCount.
     * @return infoMessageCount.
     */
    public int getInfoMessageCount() {
        return this.infoMessageCount;
    }

    /**
     * Increments the info message count by one.
     */
    public void incInfoMessageCount() {
        infoMessageCount++;
    }

    /**
     * Returns syncAttributeCount.
     * @return syncAttributeCount.
     */
    public int getSyncAttributeCount() {
        return this.syncAttributeCount;
    }

    /**
     * Increments the sync attribute count by one.
     */
    public void incSyncAttributeCount() {
        syncAttributeCount++;
    }

    /**
     * Returns userCount.
     * @return userCount.
     */
    public int getUserCount() {
        return this.userCount;
    }

    /**
     * Increments the user count by one.
     */
    public void incUserCount() {
        userCount++;
    }

    /**
     * Returns propFileCount.
     * @return propFileCount.
     */
    public int getPropFileCount() {
        return this.propFileCount;
    }

    /**
     * Increments the property file count by one.
     */
    public void incPropFileCount() {
        propFileCount++;
    }

    /**
     * Returns errors.
     * @return errors.
     */
    public List<String> getErrors() {
        return this.errors;
    }
    
    /**
     * Adds the message for the specified error code to the errors list.
     * @param error message code of the error.
     */
    public void addError(final String error) {
        // messageSource must be set before any addError call, or this line throws
        // NullPointerException. The null locale leaves the choice of locale to the MessageSource.
        errors.add(messageSource.getMessage(error, null, null));
    }

    /**
     * Adds the message for the specified error code to the errors list.
     * @param error message code of the error.
     * @param details arguments for the message.
     */
    public void addError(final String error, final String... details) {
        // The details fill the placeholders of the message for this code, e.g. code "x" with "{0}
        // failed" and detail "users" gives "users failed".
        errors.add(messageSource.getMessage(error, details, null));
    }

    /**
     * Returns archiveFile.
     * @return archiveFile.
     */
    public String getArchiveFile() {
        return this.archiveFile;
    }

    /**
     * Sets archiveFile.
     * @param archiveFile File to set.
     */
    public void setArchiveFile(final String archiveFile) {
        this.archiveFile = archiveFile;
    }

    /**
     * Returns messageSource.
     * @return messageSource.
     */
    public MessageSource getMessageSource() {
        return this.messageSource;
    }

    /**
     * Sets messageSource.
     * @param messageSource Source to set.
     */
    public void setMessageSource(final MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    /**
     * Returns boolean indicating that the import/export succeeded.
     * @return boolean indicating that the import/export succeeded.
     */
    public boolean succeeded() {
        if (errors.size() == 0) {
            return true;
        }
        return false;
    }
}
