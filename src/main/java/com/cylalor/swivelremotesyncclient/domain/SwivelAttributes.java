package com.cylalor.swivelremotesyncclient.domain;

import com.cylalor.swivelremotesyncclient.encryption.EncryptionUtility;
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
 * Represents all the properties from SwivelAttributes.properties file.
 * 
 */
@SuppressWarnings("serial")
@Component
public class SwivelAttributes implements PropertyFileAttributes {

	/**
	 * Enum which represents all the attributes which should be filled from the file.
	 * 
	 * For that, need to specify the attribute name as is displayed in the file,
	 * e.g.:
	 * URL_SRSC_SERVER_NAME("urlsrscserver"),
	 * 
	 * And the method for updating the swivel attribute: 
	 * {@link #updateSwivelAttribute(SwivelAttributes, Properties)} . 
	 * Note that a new entry should be added to this enum to be able to
	 * use for updating the Elumini Component attributes from web component.  
	 */
	public enum AttributesNames {

		XML_ENCRYPTED_KEY_NAME("xmlencryptedkey") {
			public void updateSwivelAttribute(SwivelAttributes swivelAttributes, Properties prop) {
				// Values read from the file are stored as they are, without encrypting again,
				// because the file already holds the encrypted form.
				swivelAttributes.setXmlEncryptedKeyEncrypted(prop.getProperty(getFileAttributeName()));	
			}
			
			public Map<String, String> getMapAttribute(SwivelAttributes swivelAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				// The field always holds the encrypted form, so the saved file never gets the
				// plain key.
				mapAttribute.put(this.getFileAttributeName(), swivelAttributes.xmlEncryptedKey);
				return mapAttribute;
			}

		},
		URL_SRSC_SERVER_NAME("urlsrscserver") {
			public void updateSwivelAttribute(SwivelAttributes swivelAttributes, Properties prop) {
				swivelAttributes.setUrlSrscServer(prop.getProperty(getFileAttributeName()));	
			}
			
			public Map<String, String> getMapAttribute(SwivelAttributes swivelAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				mapAttribute.put(this.getFileAttributeName(), swivelAttributes.urlSrscServer);
				return mapAttribute;
			}

		};

		/**
		 * Name of the property in the properties file.
		 */
		private String fileAttributeName;

		AttributesNames(String fileAttributeName) {
			this.fileAttributeName = fileAttributeName;
		}

		public abstract void updateSwivelAttribute(SwivelAttributes swivelAttributes, Properties prop);
		
		public abstract Map<String, String> getMapAttribute(SwivelAttributes swivelAttributes);

		public String getFileAttributeName() {
			return fileAttributeName;
		}
	}

	/**
	 * Slf4j Logger.
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(SwivelAttributes.class);

	/**
	 * 17 is a prime number to use as initial value on
	 * hashCode methods.
	 */
	private static final int HASHCODE_ODD_NUMBER1 = 17;
	
	/**
	 * 31 is a prime number to use as multiplier on
	 * hashCode methods.
	 */
	private static final int HASHCODE_ODD_NUMBER2 = 31;

	/**
	 * Version of xml version to send to SRSC servlet.
	 */
    public static final String XML_REQUEST_VERSION = "3.97";
	
	private final EncryptionUtility encryptionUtility = new EncryptionUtility();

	@Autowired
	private PropertiesUtil propertiesUtil;

	@Value("${xmlencryptedkey:zl272HL7Itaz3QDBVRSBIE}")
	private String xmlEncryptedKey; 

	@Value("${urlsrscserver:http://localhost:8080/srsc/adminxml}")
	private String urlSrscServer;

	/**
	 * 
	 * @return the get of the encrypted key decrypted.
	 */
    public String getXmlEncryptedKeyDecrypted() {
        // Decrypts on every call; nothing caches the plain key.
        return encryptionUtility.decrypt(xmlEncryptedKey);
    }	

	public String getXmlEncryptedKey() {
		return this.xmlEncryptedKey;
	}

	/**
	 * It encrypts the attribute given by parameter, which is supposed to be a
	 * plain text.
	 * 
	 * @param xmlKey plain text key.
	 */
	public void setXmlEncryptedKey(final String xmlKey) {
		
		// Compares the plain input with the stored encrypted value; encryption runs unless they
		// match, so a plain key equal to the stored ciphertext would be kept as is.
		if ( this.xmlEncryptedKey == null 
				|| ! this.xmlEncryptedKey.equals(xmlKey) ) {
		    xmlEncryptedKey = encryptionUtility.encrypt(xmlKey);
		}
	}	
	
	/**
	 * Sets the value for the xmlEncryptedKey.
	 *  
	 * It assumes that the String passed as parameters is in encrypted format, so it assigns it directly.
	 * @param xmlEncryptedKeyEncrypted key already in encrypted format.
	 */
	public void setXmlEncryptedKeyEncrypted(final String xmlEncryptedKeyEncrypted) {
	    xmlEncryptedKey = xmlEncryptedKeyEncrypted;	
	}

	public String getUrlSrscServer() {
		return this.urlSrscServer;
	}

	public void setUrlSrscServer(final String urlSrscServer) {
		this.urlSrscServer = urlSrscServer;
	}	

	public boolean setValuesAndSave(SwivelAttributes swivelAttributesModified) {
		LOGGER.debug("[MTD] setValuesAndSave [MSG] Started");

		this.setValues(swivelAttributesModified);
		
		boolean result = this.save();
		
		LOGGER.debug("[MTD] setValuesAndSave [MSG] Finished");
		
		return result;
	}

	private void setValues(final SwivelAttributes swivelAttributesModified) {
		// Goes through the decrypted key so setXmlEncryptedKey encrypts it again; passing the
		// encrypted string here would encrypt it a second time.
		this.setXmlEncryptedKey(swivelAttributesModified.getXmlEncryptedKeyDecrypted());
		this.setUrlSrscServer(swivelAttributesModified.getUrlSrscServer());
	}
	
	private boolean save() {
		LOGGER.debug("[MTD] save [MSG] Started");
		
		Map<String,String> propMap = new HashMap<String,String>();
		// Adding an enum constant makes it part of the saved file; a field without one is never
		// written.
		for (AttributesNames attributeName : AttributesNames.values()) {
			propMap.putAll(attributeName.getMapAttribute(this));
		}
		
		boolean result = this.propertiesUtil.saveProperties(propMap);
		
		LOGGER.debug("[MTD] save [MSG] Finished");
		
		return result;
	}
	
	@Override
	public String toString() {
		// Prints the encrypted key only, never the decrypted one.
		return this.getClass().getSimpleName() 
				+ " [ enckey: " + this.getXmlEncryptedKey()
				+ ", " + AttributesNames.URL_SRSC_SERVER_NAME.getFileAttributeName() + ": " + this.urlSrscServer		
				+ "]";
	}
	
	
	@Override
	public final boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof SwivelAttributes)) {
			return false;
		}
		SwivelAttributes swivelAttributesToCompare = (SwivelAttributes) obj;
		// Compares the stored encrypted text, so two keys that decrypt to the same value but are
		// stored differently count as unequal.
		return new EqualsBuilder().
			append(this.getXmlEncryptedKey(), swivelAttributesToCompare.getXmlEncryptedKey()).
			append(this.getUrlSrscServer(), swivelAttributesToCompare.getUrlSrscServer()).
			isEquals();		
	}
		
	@Override
	public final int hashCode() {
		return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2).
			append(this.xmlEncryptedKey).
			append(this.urlSrscServer).
			toHashCode();
	}

	/**
	 * It tells whether the xmlEncryptedKey field is in use. (enabled)
	 * @return true if the decrypted key is not blank.
	 */
    public boolean isEncryptionDecryptionRequired() {
        String encryptionKey = getXmlEncryptedKeyDecrypted();
        // A decrypted key of null, empty or only whitespace means no encryption or decryption is
        // done.
        if ( encryptionKey != null 
                && ! encryptionKey.trim().equals("") ) {
            return true;
        }
        return false;
    }

	/**
	 * Updates the attributes to have the new values read from properties file.
	 * @param prop properties read from the file.
	 */
	@Override
	public boolean updateAttributesAndSave(Properties prop) {
		
		// Every attribute is replaced from prop, and a missing key clears its field to null before
		// saving.
		for (AttributesNames attributeName : AttributesNames.values()) {
			attributeName.updateSwivelAttribute(this, prop);
		}
		
		return this.save();
	}	
	
}
