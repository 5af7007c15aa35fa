package com.cylalor.swivelremotesyncclient.domain;

import com.cylalor.swivelremotesyncclient.utils.properties.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * <p>
 * This Class handle the info console attributes
 * </p>
 * 
 */

@Component
public class InfoConsoleAttributes implements PropertyFileAttributes {
	private static final int HASHCODE_ODD_NUMBER1 = 17;
	private static final int HASHCODE_ODD_NUMBER2 = 31;
	private static final String NUMBER_OF_DAYS_OLDER_TO_DELETE_NAME = "infoconsolenumdays";

	public static enum AttributesNames {

		NUMBER_OF_DAYS_OLDER_TO_DELETE_NAME(InfoConsoleAttributes.NUMBER_OF_DAYS_OLDER_TO_DELETE_NAME) {
			@Override
			public void updateSwivelAttribute(InfoConsoleAttributes attributes, Properties properties) {
				// A missing property falls back to 30, the default used for the injected field.
				attributes.setNumDaysOlderThanToDelete(
						Integer.valueOf(properties.getProperty(getFileAttributeName(), "30")));
			}

			@Override
			public Map<String, String> getMapAttribute(InfoConsoleAttributes attributes) {
				Map<String, String> mapAttribute = new HashMap<>();
				// A null day count is not written, so the saved count stays a number.
				if (attributes.numDaysOlderThanToDelete != null) {
					mapAttribute.put(getFileAttributeName(), String.valueOf(attributes.numDaysOlderThanToDelete));
				}

				return mapAttribute;
			}

		};

		private String fileAttributeName;

		
		AttributesNames(String fileAttributeName) {
			this.fileAttributeName = fileAttributeName;
		}

		public abstract void updateSwivelAttribute(InfoConsoleAttributes attributes, Properties properties);

		public abstract Map<String, String> getMapAttribute(InfoConsoleAttributes attributes);

		public String getFileAttributeName() {
			return this.fileAttributeName;
		}
	}

	private static final Logger LOGGER = LoggerFactory.getLogger(InfoConsoleAttributes.class);

	/**
	 * Uses 30 when the property is not configured.
	 */
	@Value("${infoconsolenumdays:30}")
	private Integer numDaysOlderThanToDelete;

	@Autowired
	private PropertiesUtil propertiesUtil;

	/**
	 * 
	 * <p>
	 * Method that get the numDaysOlderThanToDelete
	 * </p>
	 * 
	 * @return numDaysOlderThanToDelete numDaysOlderThanToDelete
	 */
	public Integer getNumDaysOlderThanToDelete() {
		return numDaysOlderThanToDelete;
	}

	/**
	 * <p>
	 * Method that set the numDaysOlderThanToDelete
	 * </p>
	 * 
	 * @param numDaysOlderThanToDelete numDaysOlderThanToDelete value
	 */
	public void setNumDaysOlderThanToDelete(Integer numDaysOlderThanToDelete) {
		this.numDaysOlderThanToDelete = numDaysOlderThanToDelete;
	}

	/**
	 * <p>
	 * Method that sets and saves the numDaysOlderThanToDelete
	 * </p>
	 * 
	 * @param infoConsoleAttributesModified infoConsoleAttributes to modify
	 * @return boolean true if success, otherwise false
	 */
	public boolean setValuesAndSave(InfoConsoleAttributes infoConsoleAttributesModified) {
		LOGGER.debug("[MTD] setValuesAndSave [MSG] Started");
		setValues(infoConsoleAttributesModified);
		boolean result = save();
		LOGGER.debug("[MTD] setValuesAndSave [MSG] Finished");
		return result;
	}

	private void setValues(InfoConsoleAttributes infoConsoleAttributesModified) {
		setNumDaysOlderThanToDelete(infoConsoleAttributesModified.getNumDaysOlderThanToDelete());
	}

	private boolean save() {
		LOGGER.debug("[MTD] save [MSG] Started");
		Map<String, String> propMap = new HashMap<>();
		// Every enum constant adds its own key, so a new attribute is saved once it gets a
		// constant in AttributesNames.
		for (AttributesNames attributeName : AttributesNames.values()) {
			propMap.putAll(attributeName.getMapAttribute(this));
		}
		boolean result = propertiesUtil.saveProperties(propMap);
		LOGGER.debug("[MTD] save [MSG] Finished");
		return result;

	}

	/**
	 * <p>
	 * Get string representation of the class
	 * </p>
	 */
	@Override
	public String toString() {
		return new StringBuilder(this.getClass().getSimpleName()).append(" [")
				.append(NUMBER_OF_DAYS_OLDER_TO_DELETE_NAME).append(": ").append(numDaysOlderThanToDelete).append(" ]")
				.toString();
	}

	/**
	 * <p>
	 * Check the equality of the class
	 * </p>
	 */
	@Override
	public final boolean equals(Object obj) {

		if (obj == null) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		if (!(obj instanceof InfoConsoleAttributes)) {
			return false;
		}

		InfoConsoleAttributes infoConsoleAttributesToCompare = (InfoConsoleAttributes) obj;

		// Only the day count decides equality, and hashCode uses the same field so the two stay
		// consistent.
		return new EqualsBuilder().append(numDaysOlderThanToDelete, infoConsoleAttributesToCompare.getNumDaysOlderThanToDelete())
				.isEquals();
	}

	/**
	 * <p>
	 * Get the hashcode
	 * </p>
	 */
	@Override
	public final int hashCode() {
		return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2).append(numDaysOlderThanToDelete)
				.toHashCode();
	}

	@Override
	public boolean updateAttributesAndSave(Properties properties) {
		// Each constant reads its own key from the given properties before everything is written
		// back in one save.
		for (AttributesNames attributeName : AttributesNames.values()) {
			attributeName.updateSwivelAttribute(this, properties);
		}
		return save();
	}

}
