/*
 * Maps a user to the USERS table, where only username, lastSynced and groupsSynced are persisted
 * and every other field is transient working state. The case methods combine existsInRepository,
 * lastSynced and lastModified to decide whether a user must be created, updated or deleted, and
 * isUserToSync is true when any of the three holds. updateGroupsSyncedFromList joins the transient
 * groups list into the persisted comma-separated groupsSynced, and getGroupsSyncedAsArray splits
 * it back.
 */
package com.cylalor.swivelremotesyncclient.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang3.StringUtils;

/**
 * This class is composed by:
 * username. This is the username of the user. It's unique for each user.
 * attributes. These are the attributes of the user.
 * lastModified. This is the date where this user has been lastly modified in the repository.
 * lastSynced. This is the date where this user has been lastly synced.
 * groupsSynced. This is a comma separated list of the groups where this user belongs, obtained after its last sync.
 */

@Entity
@Table(name = "USERS")
public class User {
      
    private static final int HASHCODE_ODD_NUMBER1 = 17;
    private static final int HASHCODE_ODD_NUMBER2 = 31;
    
    /**
     * The username is the primary key, so two users with the same name map to the same row.
     */
    @Id
    private String username;
    
    /**
     * No setter exists, so callers fill attributes through the live map returned by getAttributes;
     * the map takes part in equals and hashCode.
     */
    @Transient
    private Map<String, String> attributes = new HashMap<String, String>();
    
    @Transient
    private Date lastModified;
    
    /**
     * A null lastSynced means the user was never synced, which is what makes isCreationCase true.
     */
    @Column(name = "LAST_SYNCED_DATE")
    private Date lastSynced;
    
    /**
     * Holds the comma-joined group names produced by updateGroupsSyncedFromList, stored in a
     * column of 512 characters.
     */
    @Column(name = "GROUPS", length = 512)
    private String groupsSynced;
    
    @Transient
    private List<String> groups = new ArrayList<String>();
    
    /**
     * Defaults to false, so a new User counts as a deletion case until this flag is set to true.
     */
    @Transient
    private boolean existsInRepository = false;
    
    @Transient
    private boolean existsInSentry = false;
    
    @Transient
    private String initialPin = "";
    
    
       
    public String getUsername() {
        return username;
    }
    
    public void setUsername(String username) {
        this.username = username;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
    
    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public List<String> getGroups() {
        return groups;
    }

    public void setGroups(List<String> groups) {
        this.groups = groups;
    }

    public String getGroupsSynced() {
        return groupsSynced;
    }

    public void setGroupsSynced(String groupsSynced) {
        this.groupsSynced = groupsSynced;
    }

    public String getInitialPin() {
        return initialPin;
    }

    public void setInitialPin(String pin) {
        this.initialPin = pin;
    }

    public boolean isExistsInRepository() {
        return existsInRepository;
    }

    public void setExistsInRepository(boolean exists) {
        this.existsInRepository = exists;
    }

    public boolean isExistsInSentry() {
        return existsInSentry;
    }

    public void setExistsInSentry(boolean exists) {
        this.existsInSentry = exists;
    }

    public Date getLastSynced() {
        return lastSynced;
    }

    public void setLastSynced(Date lastSynced) {
        this.lastSynced = lastSynced;
    }

    
    @Override
    public String toString() {
        return new StringBuilder(getClass().getSimpleName())
            .append(" [ username:").append(username)
            .append(", lastSynced:").append(lastSynced)
            .append(", lastModified:").append(lastModified)
            .append(", groups:[ ").append(getGroupsString()).append(" ]")
            .append(", attributes:[ ").append(getAttributesString()).append(" ]")
            .append(", initial PIN:").append(initialPin)
            .append(" ]")
            .toString();
    }

    private String getGroupsString() {
        StringBuilder infoGroupsStringBuilder = new StringBuilder();
        
        for (String groupName: groups) {
            infoGroupsStringBuilder.append("[name: ").append(groupName).append("] ");
        }
        return infoGroupsStringBuilder.toString();
    }

    private String getAttributesString() {
        StringBuilder  infoAttributesStringBuilder = new StringBuilder();
        
        for (Map.Entry<String, String> attributesEntry: attributes.entrySet()) {
            infoAttributesStringBuilder.append("[name: ").append(attributesEntry.getKey())
                .append(", value:").append(attributesEntry.getValue())
                .append("] ");
        }
        return infoAttributesStringBuilder.toString();
    }
   
    /**
     * Gets if a user is new creation case or not
     * @return true when a user has to be created in the Swivel server, false it's not.
     */
    public boolean isCreationCase() {
        // Example: existsInRepository true and lastSynced null gives true; once lastSynced is set
        // the user can only be an updating or deletion case.
        if (this.getLastSynced() == null && this.isExistsInRepository()) {
            return true;
        }
        return false;
    }
    
    
    public boolean isUpdatingCase() {
        // Since && binds tighter than ||, the last clause reads "modified after the last sync, or
        // modification date unknown". Example: synced 10:00 and modified 11:00 gives true,
        // modified 09:00 gives false, a null lastModified gives true. Date.after is strict, so
        // equal dates give false.
        if (this.isExistsInRepository() && this.getLastSynced() != null
                && (this.getLastModified() != null && this.getLastModified().after(this.getLastSynced()) || this.getLastModified() == null)) {
            return true;
        } 
        return false;
    }
    
    public boolean isDeletionCase() {
        // Any user missing from the repository is a deletion, whatever its lastSynced or
        // lastModified.
        return !this.isExistsInRepository();
    }
    
    
    public boolean isUserToSync() {
        // Example of a user left out: present in the repository, synced at 10:00 and last modified
        // at 09:00, so none of the three cases holds.
        if (!isCreationCase() && !isUpdatingCase() && !isDeletionCase()) {
            return false;
        }
        return true;
    }

    
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) { 
            return false; 
        }
        if (obj == this) { 
            return true; 
        }
        if (!(obj instanceof User)) {
            return false;
        }
        
        User userToCompare = (User) obj;
        
        // Only username, attributes, lastModified, lastSynced and groupsSynced are compared;
        // groups, the two exists flags and initialPin are ignored, and hashCode uses the same five
        // fields so the two agree.
        return new EqualsBuilder()
            .append(this.username, userToCompare.getUsername())
            .append(this.attributes, userToCompare.getAttributes())
            .append(this.lastModified, userToCompare.getLastModified())
            .append(this.lastSynced, userToCompare.lastSynced)
            .append(this.groupsSynced, userToCompare.groupsSynced)
            .isEquals();
    }
    
    
    @Override
    public final int hashCode() {
        return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
            .append(this.username)
            .append(this.attributes)
            .append(this.lastModified)
            .append(this.lastSynced)
            .append(this.groupsSynced)
            .toHashCode();
    }

    /**
     * Rebuilds the list of synced groups "groupsSynced" as a comma separated list of the current groups
     */
    public void updateGroupsSyncedFromList() {
        StringBuilder groupsNames;
        if (groups != null && !groups.isEmpty()) {
            // The first name seeds the builder so commas go only between names: ["a", "b", "c"]
            // becomes "a,b,c". A null or empty list gives "".
            groupsNames = new StringBuilder(groups.get(0));
            for (int i = 1; i < groups.size(); i++) {
                groupsNames.append(",").append(groups.get(i));
            }
        } else {
            groupsNames = new StringBuilder("");
        }
        this.groupsSynced = groupsNames.toString();
    }

    /**
     * Converts list of synced groups "groupsSynced" in array of groups
     * @return array of groups
     */
    public String[] getGroupsSyncedAsArray() {
        String[] groupsSyncedArray = null;
        
        // A null, empty or whitespace-only groupsSynced returns null rather than an empty array,
        // so callers must check for null.
        if (StringUtils.isNotBlank(groupsSynced)) {
            groupsSyncedArray = groupsSynced.split(",");
            // String.split drops trailing empty strings, so a value made only of commas such as
            // ",," splits to zero elements; the whole string is then returned as a single element.
            // Normal input such as "a,b" gives ["a", "b"].
            if(groupsSyncedArray.length == 0) {
                groupsSyncedArray = new String[1];
                groupsSyncedArray[0] = groupsSynced;
            }
        }
        return groupsSyncedArray;
    }
}
