package com.cylalor.swivelremotesyncclient.domain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This class is composed by the main parameters in a Synchronization:
 *    1) Synchronization type (see enumeration SyncType).
 *    2) Groups with errors: This value holds the groups which have failed.
 *    3) Last sync: Date when a synchronization was executed.
 *    4) Created or modified OK: Number of successfully created or modified users performed in a synchronization.
 *    5) Created or modified failed: Number of failed created or modified users performed in a synchronization.
 *    6) Deleted OK: Number of successfully deleted users performed in a synchronization.
 *    7) Deleted failed: Number of failed deleted users performed in a synchronization.
 *    8) All Ok: This value indicates if all responses of a synchronization were correct.
 */

public class SyncInfo {  
    
    private static final int HASHCODE_ODD_NUMBER1 = 17;
    private static final int HASHCODE_ODD_NUMBER2 = 31;
    
    private String errorGroups;
    private Date lastSync;
    private Integer createdOrUpdatedUsersOk = 0;
    private Integer createdOrUpdatedUsersFail = 0;
    private Integer deletedUsersOk = 0;
    private Integer deletedUsersFail = 0;
    private String syncTypeMessage;
    private SyncType syncType;
    private boolean allResponsesOk = true;

    
    public SyncInfo() {
    }
    
    /**
     * Sets the values into SyncInfo from SyncResultAttributes list.
     * 
     * @param syncResultAttributes
     */
    public SyncInfo(List<SyncResultAttribute> syncResultAttributes) {
        // Each attribute name must match a SyncResultAttrNamesConversor constant exactly; an
        // unknown name throws IllegalArgumentException and a null name NullPointerException.
        for (SyncResultAttribute syncResultAttribute : syncResultAttributes) {
            SyncResultAttrNamesConversor.valueOf(syncResultAttribute.getName())
                .setAttributeValueInSyncInfo(this, syncResultAttribute.getValue());
        }
    }   

    /**
     * Gets all groups which has produce an error.
     * @return errorGroups
     */
    public String getErrorGroups() {
        return errorGroups;
    }
    
    /**
     * Sets groups which has produce an error.
     * @param errorGroups
     */
    public void setErrorGroups(String errorGroups) {
        this.errorGroups = errorGroups;
    }
    
    /**
     * Gets the number of successfully created or modified users performed in a synchronization.
     * @return createdOrUpdatedUsersOk
     */
    public Integer getCreatedOrUpdatedUsersOk() {
        return createdOrUpdatedUsersOk;
    }
    
    /**
     * Sets the number of successfully created or modified users performed in a synchronization.
     * @param createdOrUpdatedUsersOk
     */
    public void setCreatedOrUpdatedUsersOk(Integer createdOrUpdatedUsersOk) {
        this.createdOrUpdatedUsersOk = createdOrUpdatedUsersOk;
    }
    
    /**
     * Gets the number of failed created or modified users performed in a synchronization.
     * @return createdOrUpdatedUsersFail
     */
    public Integer getCreatedOrUpdatedUsersFail() {
        return createdOrUpdatedUsersFail;
    }
    
    /**
     * Sets the number of failed created or modified users performed in a synchronization.
     * @param createdOrUpdatedUsersFail
     */
    public void setCreatedOrUpdatedUsersFail(Integer createdOrUpdatedUsersFail) {
        this.createdOrUpdatedUsersFail = createdOrUpdatedUsersFail;
    }

    /**
     * Gets the number of successfully deleted users performed in a synchronization.
     * @return deletedUsersOk
     */
    public Integer getDeletedUsersOk() {
        return deletedUsersOk;
    }
    
    /**
     * Sets the number of successfully deleted users performed in a synchronization.
     * @param deletedUsersOk
     */
    public void setDeletedUsersOk(Integer deletedUsersOk) {
        this.deletedUsersOk = deletedUsersOk;
    }
    
    /**
     * Gets the number of failed deleted users performed in a synchronization.
     * @return deletedUsersFail
     */
    public Integer getDeletedUsersFail() {
        return deletedUsersFail;
    }
    
    /**
     * Sets the number of failed deleted users performed in a synchronization.
     * @param deletedUsersFail
     */
    public void setDeletedUsersFail(Integer deletedUsersFail) {
        this.deletedUsersFail = deletedUsersFail;
    }
    
    /**
     * Gets the date when a synchronization was performed.
     * @return lastSync
     */
    public Date getLastSync() {
        return lastSync;
    }
    
    /**
     * Sets the date when a synchronization was performed.
     * @param lastSync
     */
    public void setLastSync(Date lastSync) {
        this.lastSync = lastSync;
    }

    /**
     * Gets a String that represents the type of synchronization
     * @return syncTypeMessage
     */
    public String getSyncTypeMessage() {
        return syncTypeMessage;
    }
    
    /**
     * Converts SyncInfo to List of SyncResultAttribute.
     * @return a list of sync attributes (name, value)
     */
    public List<SyncResultAttribute> getListSyncResultAttribute() {
        List<SyncResultAttribute> syncResultAttributes = new ArrayList<SyncResultAttribute>();
        
        // One entry per conversor constant, in declaration order, whatever fields are set.
        for (SyncResultAttrNamesConversor syncResultAttributeNames : SyncResultAttrNamesConversor.values()) {
            syncResultAttributes.add(syncResultAttributeNames.getSyncResultAttributeFromSyncInfo(this));
        }
        return syncResultAttributes;
    }

    /**
     * Gets the type of synchronization
     * @return syncType
     */
    public SyncType getSyncType() {
        return syncType;
    }

    /**
     * Sets the type of synchronization
     * @param syncType
     */
    public void setSyncType(SyncType syncType) {
        // The message is taken from the type before storing it, so a null syncType throws here and
        // leaves both fields unchanged.
        this.syncTypeMessage = syncType.getMessageValue();
        this.syncType = syncType;
    }
    
    /**
     * Gets whether all responses of the synchronization were correct.
     * @return allResponsesOk
     */
    public boolean isAllResponsesOk() {
        return allResponsesOk;
    }

    /**
     * Sets whether all responses of the synchronization were correct.
     * @param allResponsesOk
     */
    public void setAllResponsesOk(boolean allResponsesOk) {
        this.allResponsesOk = allResponsesOk;
    }

    
    @Override
    public String toString() {
        return new StringBuilder(getClass().getSimpleName())
            .append(" [ Type: ").append(syncType)
            .append("ErrorGroups:").append(errorGroups)
            .append(", lastSync:").append(lastSync)
            .append(", createdOrUpdatedOK:").append(createdOrUpdatedUsersOk)
            .append(", createdOrUpdatedFail:").append(createdOrUpdatedUsersFail)
            .append(", deletedOK:").append(deletedUsersOk)
            .append("]")
            .toString();
    }
    
     
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) { 
            return false; 
        }
        if (obj == this) { 
            return true; 
        }
        if (!(obj instanceof SyncInfo)) {
            return false;
        }
        
        SyncInfo syncInfoToCompare = (SyncInfo) obj;
        
        // convert dates to strings so they are compared only down to the minute
        DateFormat dateFormat = new SimpleDateFormat("DD/MM/yyyy HH:mm");
        // A null date maps to an empty string, so two null dates compare equal.
        String lastSyncStr = lastSync == null ? "" : dateFormat.format(lastSync);
        String lastSyncStrToCompare = syncInfoToCompare.getLastSync() == null ? "" : dateFormat.format(syncInfoToCompare.getLastSync());
        
        // allResponsesOk and syncTypeMessage are not compared, so objects differing only there are
        // equal.
        return new EqualsBuilder()
            .append(this.syncType, syncInfoToCompare.getSyncType())
            .append(lastSyncStr, lastSyncStrToCompare)
            .append(this.errorGroups, syncInfoToCompare.getErrorGroups())
            .append(this.createdOrUpdatedUsersOk, syncInfoToCompare.getCreatedOrUpdatedUsersOk())
            .append(this.createdOrUpdatedUsersFail, syncInfoToCompare.getCreatedOrUpdatedUsersFail())
            .append(this.deletedUsersOk, syncInfoToCompare.getDeletedUsersOk())
            .append(this.deletedUsersFail, syncInfoToCompare.getDeletedUsersFail())
            .isEquals();
    }
    
    
    @Override
    public final int hashCode() {
        // the same fields as equals, with lastSync to the minute as equals compares it
        return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
            .append(syncType)
            .append(lastSync == null ? "" : new SimpleDateFormat("DD/MM/yyyy HH:mm").format(lastSync))
            .append(errorGroups)
            .append(createdOrUpdatedUsersOk)
            .append(createdOrUpdatedUsersFail)
            .append(deletedUsersOk)
            .append(deletedUsersFail)
            .toHashCode();
    }

}
