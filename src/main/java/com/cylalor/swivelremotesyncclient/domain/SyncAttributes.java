package com.cylalor.swivelremotesyncclient.domain;

import com.cylalor.swivelremotesyncclient.utils.properties.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * This class holds the attributes used by the remote sync scheduling.
 * There are 3 attributes:
 * 1) maxUsersPerMessage: This is the maximum users in order to split the messages in several ones.
 * 2) scheduleActivated: Flag to know if the scheduler task has to be executed. False is disabled and true is enabled.
 * 3) scheduleValue: Cron expression that represents the periodicity of the scheduler task. It is a string comprised of 5 fields separated by white space.
 * The fields from left to right:
 *      1. Minutes
 *      2. Hours
 *      3. Day-of-month (the question mark (?) is allowed when the day-of-week field is specified)
 *      4. Month
 *      5. Day-of-week (the question mark (?) is allowed when the day-of-month field is specified)
 *      
 * Example: * * * * *
 * Minute: The first "*" mean all the minutes [0-59]
 * Hours: The second "*" mean all the hours [0-23]
 * Day-of-month: The third "*" mean all the days of the month [1-31]
 * Month: The fourth "*" mean all the months [1-12]
 * Day-of-week: The last "*" mean all the days of the week [SUN-SAT or 0-6]
 * 
 * However, this cron expression is different from the one used by the triggers, i.e. seconds, minutes, hours, day of month, month, day of week
 */

@Component
public class SyncAttributes implements PropertyFileAttributes {
    
    private static final int HASHCODE_ODD_NUMBER1 = 17;
    private static final int HASHCODE_ODD_NUMBER2 = 31;
    
    private static final int DAY_OF_MONTH = 2;
    private static final int DAY_OF_WEEK = 4;
    
    private static final String EXP_SECONDS = "0 ";
    
    public enum AttributesNames {
        MAX_USERS_PER_MESSAGE_NAME ("syncmaxuserspermessage") {
            @Override
            public void updateSwivelAttribute(SyncAttributes syncAttribute, Properties properties) {
                // The fallback when the key is absent is 30, the injected default; a non-numeric
                // value throws NumberFormatException.
                syncAttribute.setMaxUsersPerMessage(Integer.valueOf(properties.getProperty(this.getFileAttributeName(), "30")));
            }
            @Override
            public Map<String, String> getMapAttribute(SyncAttributes syncAttribute) {  
                Map<String, String> mapAttribute = new HashMap<String, String>();
                // A null count is not written, so the saved count stays a number.
                if (syncAttribute.maxUsersPerMessage != null) {
                    mapAttribute.put(this.getFileAttributeName(), String.valueOf(syncAttribute.maxUsersPerMessage));
                }
                return mapAttribute;
            }
        },
        
        SCHEDULE_ACTIVED ("scheduleactivated") {
            @Override
            public void updateSwivelAttribute(SyncAttributes syncAttribute, Properties properties) {
                // Any value other than "true" (ignoring case) reads as false.
                syncAttribute.setScheduleActivated(Boolean.valueOf(properties.getProperty(this.getFileAttributeName(), "false")));
            }
            @Override
            public Map<String, String> getMapAttribute(SyncAttributes syncAttribute) {
                Map<String, String> mapAttribute = new HashMap<String, String>();
                mapAttribute.put(this.getFileAttributeName(), String.valueOf(syncAttribute.scheduleActivated));
                return mapAttribute;
            }
        },
        
        SCHEDULE_VALUE ("schedulevalue") {
            @Override
            public void updateSwivelAttribute(SyncAttributes syncAttribute, Properties properties) {
                // No default here, so a missing key sets the schedule value to null and
                // getScheduleValueForTrigger then fails.
                syncAttribute.setScheduleValue(properties.getProperty(this.getFileAttributeName()));
            }
            @Override
            public Map<String, String> getMapAttribute(SyncAttributes syncAttribute) {
                Map<String, String> mapAttribute = new HashMap<String, String>();
                mapAttribute.put(this.getFileAttributeName(), syncAttribute.scheduleValue);
                return mapAttribute;
            }
        };
        
        private String fileAttributeName;
        
        private AttributesNames(String fileAttributeName) {
            this.fileAttributeName = fileAttributeName;
        }
        
        public abstract void updateSwivelAttribute(SyncAttributes syncAttribute, Properties properties);
        public abstract Map<String, String> getMapAttribute(SyncAttributes syncAttribute);
        
        public String getFileAttributeName() {
            return fileAttributeName;
        }
    }
    
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncAttributes.class);
   
    /**
     * Defaults apply only when the Spring property is absent at startup; later reloads go through
     * updateAttributesAndSave.
     */
    @Value("${syncmaxuserspermessage:30}")
    private Integer maxUsersPerMessage;
    
    @Value("${scheduleactivated:false}")
    private Boolean scheduleActivated;
    
    @Value("${schedulevalue:* * * * *}")
    private String scheduleValue;

    @Autowired
    private PropertiesUtil propertiesUtil;
    
  
    public Integer getMaxUsersPerMessage() {
        return maxUsersPerMessage;
    }

    public void setMaxUsersPerMessage(Integer maxUsersPerMessage) {
        this.maxUsersPerMessage = maxUsersPerMessage;
    }

    public String getScheduleValue() {
        return scheduleValue;
    }
    
    public void setScheduleValue(String scheduleValue) {
        this.scheduleValue = scheduleValue;
    }

    public Boolean getScheduleActivated() {
        return scheduleActivated;
    }

    public void setScheduleActivated(Boolean scheduleActivated) {
        this.scheduleActivated = scheduleActivated;
    }
    
    
    public String getScheduleValueForTrigger(){
        return convertScheduleValueForTrigger(scheduleValue);
    }
    
    
    /**
     * Gets a cron expression in this format
     *      1. Minutes
     *      2. Hours
     *      3. Day-of-month (the question mark (?) is allowed when the day-of-week field is specified)
     *      4. Month
     *      5. Day-of-week (the question mark (?) is allowed when the day-of-month field is specified)
     *      
     * And this is converted to Cron expression to be used in the triggers, this is
     *      1. Seconds
     *      2. Minutes
     *      3. Hours
     *      4. Day-of-month (the question mark (?) is allowed when the day-of-week field is specified)
     *      5. Month
     *      6. Day-of-week (the question mark (?) is allowed when the day-of-month field is specified)
     *      
     * Regarding the Cron expression accepted by the trigger, the seconds field is always 0
     * @param scheduleValue
     * @return scheduleValueForTrigger
     */
    
    public String convertScheduleValueForTrigger(String scheduleValue) {
        String[] expArray = scheduleValue.split(" ");
        
        // The five-field format puts day-of-week at index 4 and day-of-month at index 2; fewer
        // than five space-separated fields throws ArrayIndexOutOfBoundsException, and a double
        // space yields an empty field that shifts the indexes.
        if(expArray[DAY_OF_WEEK].equals("*")) {
            // Any day of the week: the trailing "*" is replaced by "?"
            return EXP_SECONDS + scheduleValue.substring(0, scheduleValue.length() -1) + "?"; 
        } else if(expArray[DAY_OF_MONTH].equals("*")) {
            // Day-of-week is given but day-of-month is "*", so day-of-month becomes "?"; for "15 8
            // * * 1" the result is "0 15 8 ? * 2".
            return EXP_SECONDS + expArray[0] + " " + expArray[1] + " ? " + expArray[3] + " " + convertDayOfWeekToCronTriggerFormat(expArray[DAY_OF_WEEK]);
        }
        
        // Both day fields are set, so the value is passed through with only the seconds field
        // added and no "?" inserted.
        String newScheduleValue = EXP_SECONDS + scheduleValue;
        LOGGER.debug("[MTD] convertScheduleValueForTrigger [MSG] In value {} out value {}", scheduleValue, newScheduleValue);

        return newScheduleValue;
    }
    
    
    /**
     * Since the cron expression is different, the numeric days are shifted by one.
     * Non-numeric day strings stay the same.
     */
    private String convertDayOfWeekToCronTriggerFormat(String expDayOfWeek){
         // Only a plain number is shifted, so names like "MON" and ranges or lists like "1-5" or
         // "1,3" pass through unchanged.
         if(NumberUtils.isNumber(expDayOfWeek)) {
             // Adds one so that 0-6 (Sunday first) becomes the trigger's 1-7; "6" becomes "7".
             String newValueWeekCronFormat = String.valueOf(Integer.parseInt(expDayOfWeek) + 1);
             LOGGER.debug("[MTD] convertDayOfWeekToCronTriggerFormat [MSG] In value {} out value {}", expDayOfWeek, newValueWeekCronFormat);

             return newValueWeekCronFormat;
         }
         return expDayOfWeek;
    }


    /**
     * Sets new values, saves them and returns whether saving succeeded.
     */
    public boolean setValuesAndSave(SyncAttributes syncAttributesModified) {
        LOGGER.debug("[MTD] setValuesAndSave [MSG] Started");

        // Values are copied into this bean before saving, so they stay changed in memory even when
        // saving returns false.
        setValues(syncAttributesModified);
        
        boolean result = save();
        LOGGER.debug("[MTD] setValuesAndSave [MSG] Finished");
        return result;
    }
    
    
    /**
     * Sets the new values for the new Sync attributes
     * @param syncAttributesModified
     */
    private void setValues(SyncAttributes syncAttributesModified) {
        setMaxUsersPerMessage(syncAttributesModified.getMaxUsersPerMessage());
        setScheduleActivated(syncAttributesModified.getScheduleActivated());
        setScheduleValue(syncAttributesModified.getScheduleValue());
    }
    
    
    /**
     * Gets the new values and saves them in properties file
     * @return whether the properties were saved
     */
    private boolean save() {
        LOGGER.debug("[MTD] save [MSG] Started");
        Map<String, String> propMap = new HashMap<String, String>();
        
        // Each enum constant contributes its own key, so adding a constant also adds it to the
        // saved file.
        for (AttributesNames attributeName : AttributesNames.values()) {
            propMap.putAll(attributeName.getMapAttribute(this));
        }
        boolean result = propertiesUtil.saveProperties(propMap); 
        LOGGER.debug("[MTD] save [MSG] Finished");
        return result;
    }

    
    @Override
    public String toString() {
        return new StringBuilder(getClass().getSimpleName())
                .append(" [").append(AttributesNames.MAX_USERS_PER_MESSAGE_NAME.getFileAttributeName()).append(": ").append(maxUsersPerMessage)
                .append(", ").append(AttributesNames.SCHEDULE_ACTIVED.getFileAttributeName()).append(": ").append(scheduleActivated)
                .append(", ").append(AttributesNames.SCHEDULE_VALUE.getFileAttributeName()).append(": ").append(scheduleValue)
                .append(" ]")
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
        if (!(obj instanceof SyncAttributes)) {
            return false;
        }
        
        SyncAttributes syncAttributesToCompare = (SyncAttributes) obj;
        
        // Compares the same three fields hashCode uses, keeping equal objects with equal hashes.
        return new EqualsBuilder()
            .append(this.getMaxUsersPerMessage(), syncAttributesToCompare.getMaxUsersPerMessage())
            .append(this.getScheduleValue(), syncAttributesToCompare.getScheduleValue())
            .append(this.getScheduleActivated(), syncAttributesToCompare.getScheduleActivated())
            .isEquals();
    }
    
    
    @Override
    public final int hashCode() {
        return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
            .append(maxUsersPerMessage)
            .append(scheduleActivated)
            .append(scheduleValue)
            .toHashCode();
    }



    @Override
    public boolean updateAttributesAndSave(Properties properties) {
        // Every attribute is overwritten from the given properties, including missing keys which
        // fall back to the per-constant defaults.
        for (AttributesNames attributeName : AttributesNames.values()) {
            attributeName.updateSwivelAttribute(this, properties);
        }
        
        return save();
    }

}
