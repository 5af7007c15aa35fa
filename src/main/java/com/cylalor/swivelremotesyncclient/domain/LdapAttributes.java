/*
 * Holds the LDAP connection and directory settings as a Spring bean, starting from @Value property
 * defaults, and writes them back through PropertiesUtil. The nested enum ties each properties key
 * to one field: updateSwivelAttribute reads the key into the field, getMapAttribute exports the
 * field under that key, and save merges the exports of every constant into one map.
 * setValuesAndSave copies another instance into this one, after first recording in
 * valuesOfConnectionModified whether any connection setting differs. updateAttributesAndSave loads
 * from a Properties object instead. The password is kept in encrypted form in memory and when
 * written, and is decrypted only on request.
 */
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

@Component
public class LdapAttributes implements PropertyFileAttributes {

	/**
	 * Each constant pairs one properties key with one field; save and updateAttributesAndSave
	 * iterate values() and nothing else, so a field without a constant is neither loaded nor
	 * saved. Loading goes through the setters, while exporting reads the private fields directly,
	 * which the nested enum is allowed to do.
	 */
	public static enum AttributesNames {
		
		LDAP_SERVER_NAME("ldapserver"){
	
			@Override
			public void updateSwivelAttribute(LdapAttributes ldapAttributes, Properties properties) {
				ldapAttributes.setServer(properties.getProperty(getFileAttributeName()));
			}

			@Override
			public Map<String, String> getMapAttribute(LdapAttributes ldapAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				// The returned map always holds exactly one entry, keyed by this constant's
				// properties key.
				mapAttribute.put(getFileAttributeName(), ldapAttributes.server);
				return mapAttribute;
			}
			
		},
		LDAP_USERNAME_NAME("ldapusername"){
	
			@Override
			public void updateSwivelAttribute(LdapAttributes ldapAttributes, Properties properties) {
				ldapAttributes.setUsername(properties.getProperty(getFileAttributeName()));
			}

			@Override
			public Map<String, String> getMapAttribute(LdapAttributes ldapAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				mapAttribute.put(getFileAttributeName(), ldapAttributes.username);
				return mapAttribute;
			}
			
		},
		LDAP_PASSWORD_NAME("ldappassword"){
	
			@Override
			public void updateSwivelAttribute(LdapAttributes ldapAttributes, Properties properties) {
				// Stores the file value as already encrypted, bypassing setPassword, so it is not
				// encrypted a second time.
				ldapAttributes.setPasswordEncrypted(properties.getProperty(getFileAttributeName()));
			}

			@Override
			public Map<String, String> getMapAttribute(LdapAttributes ldapAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				// Exports the stored encrypted form, which is what setPasswordEncrypted expects
				// when the key is read back.
				mapAttribute.put(getFileAttributeName(), ldapAttributes.password);
				return mapAttribute;
			}
			
		},
		LDAP_SELFSIGNED_NAME("ldapselfsigned"){

			@Override
			public void updateSwivelAttribute(LdapAttributes ldapAttributes, Properties properties) {
				// Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives true
				// while "yes" or "1" give false.
				ldapAttributes.setSelfSigned(Boolean.valueOf(properties.getProperty(getFileAttributeName(), "false")));
			}

			@Override
			public Map<String, String> getMapAttribute(LdapAttributes ldapAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				// String.valueOf writes "true" or "false", which Boolean.valueOf reads back to the
				// same flag.
				mapAttribute.put(getFileAttributeName(), String.valueOf(ldapAttributes.selfSigned));
				return mapAttribute;
			}
			
		},
		LDAP_PORT_NAME("ldapport"){

			@Override
			public void updateSwivelAttribute(LdapAttributes ldapAttributes, Properties properties) {
				ldapAttributes.setPort(properties.getProperty(getFileAttributeName()));
			}

			@Override
			public Map<String, String> getMapAttribute(LdapAttributes ldapAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				mapAttribute.put(getFileAttributeName(), ldapAttributes.port);
				return mapAttribute;
			}
			
		},
		LDAP_USERNAME_ATTRIBUTE_NAME("ldapusernameattribute"){
	
			@Override
			public void updateSwivelAttribute(LdapAttributes ldapAttributes, Properties properties) {
				ldapAttributes.setUsernameAttribute(properties.getProperty(getFileAttributeName()));
			}

			@Override
			public Map<String, String> getMapAttribute(LdapAttributes ldapAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				mapAttribute.put(getFileAttributeName(), ldapAttributes.usernameAttribute);
				return mapAttribute;
			}
			
		},
		LDAP_BASE_DN_NAME("ldapbasedn"){
	
			@Override
			public void updateSwivelAttribute(LdapAttributes ldapAttributes, Properties properties) {
				ldapAttributes.setBaseDN(properties.getProperty(getFileAttributeName()));
			}

			@Override
			public Map<String, String> getMapAttribute(LdapAttributes ldapAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				mapAttribute.put(getFileAttributeName(), ldapAttributes.baseDN);
				return mapAttribute;
			}
			
		},
		LDAP_GROUP_OBJCLASS_NAME("ldapgroupobjclassname"){
	
			@Override
			public void updateSwivelAttribute(LdapAttributes ldapAttributes, Properties properties) {
				ldapAttributes.setGroupObjClassName(properties.getProperty(getFileAttributeName()));
			}

			@Override
			public Map<String, String> getMapAttribute(LdapAttributes ldapAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				mapAttribute.put(getFileAttributeName(), ldapAttributes.groupObjClassName);
				return mapAttribute;
			}
			
		},
		LDAP_USER_OBJCLASS_NAME("ldapuserobjclassname"){
	
			@Override
			public void updateSwivelAttribute(LdapAttributes ldapAttributes, Properties properties) {
				ldapAttributes.setUserObjClassName(properties.getProperty(getFileAttributeName()));
			}

			@Override
			public Map<String, String> getMapAttribute(LdapAttributes ldapAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				mapAttribute.put(getFileAttributeName(), ldapAttributes.userObjClassName);
				return mapAttribute;
			}
			
		},
		LDAP_MEMBER_ATTRIBUTE_NAME("ldapmemberattributename"){
	
			@Override
			public void updateSwivelAttribute(LdapAttributes ldapAttributes, Properties properties) {
				ldapAttributes.setMemberAttributeName(properties.getProperty(getFileAttributeName()));
			}

			@Override
			public Map<String, String> getMapAttribute(LdapAttributes ldapAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				mapAttribute.put(getFileAttributeName(), ldapAttributes.memberAttributeName);
				return mapAttribute;
			}
			
		},
		LDAP_LAST_MODIFIED_ATTRIBUTE_NAME("ldaplastmodifiedattributename"){
	
			@Override
			public void updateSwivelAttribute(LdapAttributes ldapAttributes, Properties properties) {
				ldapAttributes.setLastModifiedAttributeName(properties.getProperty(getFileAttributeName()));
			}

			@Override
			public Map<String, String> getMapAttribute(LdapAttributes ldapAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				mapAttribute.put(getFileAttributeName(), ldapAttributes.lastModifiedAttributeName);
				return mapAttribute;
			}
			
		},
		LDAP_SSL_NAME("ldapssl"){
	
			@Override
			public void updateSwivelAttribute(LdapAttributes ldapAttributes, Properties properties) {
				ldapAttributes.setSsl(Boolean.valueOf(properties.getProperty(getFileAttributeName(), "false")));
			}

			@Override
			public Map<String, String> getMapAttribute(LdapAttributes ldapAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				mapAttribute.put(getFileAttributeName(), String.valueOf(ldapAttributes.ssl));
				return mapAttribute;
			}
			
		};
		
		/**
		 * Key used both to read from Properties and to name the entry that save writes.
		 */
		private String fileAttributeName;
		
		private AttributesNames(String fileAttributeName){
			this.fileAttributeName = fileAttributeName;
		}

		/**
		 * Sets this constant's field on the given instance from the value under its key in
		 * properties.
		 */
		public abstract void updateSwivelAttribute(LdapAttributes ldapAttributes, Properties properties);
		/**
		 * Returns a new single-entry map from this constant's key to the field's current value as
		 * text.
		 */
		public abstract Map<String, String> getMapAttribute(LdapAttributes ldapAttributes);
		
		public String getFileAttributeName() {
			return fileAttributeName;
		}
		
	}
	
	private static final Logger LOGGER = LoggerFactory.getLogger(LdapAttributes.class);
	
	/**
	 * HashCodeBuilder requires an odd initial value and an odd multiplier and throws
	 * IllegalArgumentException for even ones.
	 */
	private static final int HASHCODE_ODD_NUMBER1 = 17;
	private static final int HASHCODE_ODD_NUMBER2 = 31;
	
	/**
	 * Created per instance in the constructor rather than injected; setPassword and
	 * getPasswordDecrypted both use it.
	 */
	private EncryptionUtility encryptionUtility;
	
	/**
	 * Set only by Spring injection, with no setter; save depends on it, so saving has to go
	 * through an injected instance.
	 */
	@Autowired
	private PropertiesUtil propertiesUtil;

	@Value("${ldapserver:localhost}")
	private String server;
	
	@Value("${ldapusername:}")
	private String username;
	
	@Value("${ldapport:389}")
	private String port;
	
	@Value("${ldapselfsigned:false}")
	private boolean selfSigned;
	
	@Value("${ldapssl:false}")
	private boolean ssl;
	
	/**
	 * Injected as is, so the property holds the encrypted form, the same form setPasswordEncrypted
	 * stores.
	 */
	@Value("${ldappassword:}")
	private String password;
	
	@Value("${ldapusernameattribute:uid}")
	private String usernameAttribute;
	
	@Value("${ldapbasedn:}")
	private String baseDN;
	
	@Value("${ldapgroupobjclassname:group}")
	private String groupObjClassName;
	
	@Value("${ldapuserobjclassname:inetOrgPerson}")
	private String userObjClassName;
	
	@Value("${ldapmemberattributename:member}")
	private String memberAttributeName;
	
	@Value("${ldaplastmodifiedattributename:whenchanged}")
	private String lastModifiedAttributeName;
	
	/**
	 * Raised when a connection setting changes; only the constructor and its setter set it to
	 * false.
	 */
	private boolean valuesOfConnectionModified;
	
	public LdapAttributes() {
		super();
		valuesOfConnectionModified = false;
		encryptionUtility = new EncryptionUtility();
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public boolean isSelfSigned() {
		return selfSigned;
	}

	public void setSelfSigned(boolean selfSigned) {
		this.selfSigned = selfSigned;
	}

	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		// Compares the stored encrypted value with the plain argument; when nothing is stored or
		// the two differ, the argument is encrypted and replaces the stored value.
		if((this.password == null) || (!this.password.equals(password))){
			this.password = encryptionUtility.encrypt(password);
		}
	}
	
	/**
	 * Stores the value unchanged, for input that is already encrypted, such as a value loaded from
	 * the file.
	 */
	public void setPasswordEncrypted(String passwordEncrypted){
		password = passwordEncrypted;
	}

	/**
	 * Reverses the encryption of the stored value for callers that need the plain password.
	 */
	public String getPasswordDecrypted() {
		return encryptionUtility.decrypt(password);
	}
	
	public String getUsernameAttribute() {
		return usernameAttribute;
	}

	public void setUsernameAttribute(String usernameAttribute) {
		this.usernameAttribute = usernameAttribute;
	}

	public String getBaseDN() {
		return baseDN;
	}

	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}

	public String getGroupObjClassName() {
		return groupObjClassName;
	}

	public void setGroupObjClassName(String groupObjClassName) {
		this.groupObjClassName = groupObjClassName;
	}

	public String getUserObjClassName() {
		return userObjClassName;
	}

	public void setUserObjClassName(String userObjClassName) {
		this.userObjClassName = userObjClassName;
	}

	public String getMemberAttributeName() {
		return memberAttributeName;
	}

	public void setMemberAttributeName(String memberAttributeName) {
		this.memberAttributeName = memberAttributeName;
	}

	public String getLastModifiedAttributeName() {
		return lastModifiedAttributeName;
	}

	public void setLastModifiedAttributeName(String lastModifiedAttributeName) {
		this.lastModifiedAttributeName = lastModifiedAttributeName;
	}

	public boolean isSsl() {
		return ssl;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}
	
	public boolean isValuesOfConnectionModified() {
		return valuesOfConnectionModified;
	}

	public void setValuesOfConnectionModified(boolean valuesOfConnectionModified) {
		this.valuesOfConnectionModified = valuesOfConnectionModified;
	}
	
	/**
	 * Returns the result of save, that is, whether propertiesUtil reported the write as
	 * successful.
	 */
	public boolean setValuesAndSave(LdapAttributes ldapAttributesModified) {
		LOGGER.debug("[MTD] setValuesAndSave [MSG] Started");
		
		// Must run before setValues: once the values are copied, both instances match and no
		// change could be detected.
		updateValueParamsConnectionModified(ldapAttributesModified);
		setValues(ldapAttributesModified);
		
		boolean result = save();
		
		LOGGER.debug("[MTD] setValuesAndSave [MSG] Finished");
		return result;
	}

	/**
	 * Checks seven connection settings in turn and stops at the first difference; for example a
	 * new port with the same server raises the flag and skips the rest. Settings such as the
	 * attribute and object class names never raise it, and when nothing differs the flag keeps its
	 * earlier value. The password is compared in its stored encrypted form.
	 */
	private void updateValueParamsConnectionModified(LdapAttributes ldapAttributesModified) {
		if(this.isSelfSigned() != ldapAttributesModified.isSelfSigned())
			valuesOfConnectionModified = true;
		else if(!this.getServer().equals(ldapAttributesModified.getServer()))
			valuesOfConnectionModified = true;
		else if(!this.getPort().equals(ldapAttributesModified.getPort()))
			valuesOfConnectionModified = true;
		else if(this.isSsl() != ldapAttributesModified.isSsl())
			valuesOfConnectionModified = true;
		else if(!this.getUsername().equals(ldapAttributesModified.getUsername())) 
			valuesOfConnectionModified = true;
		else if(!this.getPassword().equals(ldapAttributesModified.getPassword()))
			valuesOfConnectionModified = true;
		else if(!this.getBaseDN().equals(ldapAttributesModified.getBaseDN()))
			valuesOfConnectionModified = true;
	}
		
	/**
	 * Copies all twelve persisted fields from the other instance through the setters.
	 */
	private void setValues(LdapAttributes ldapAttributesModified) {
		setSelfSigned(ldapAttributesModified.isSelfSigned());
		setServer(ldapAttributesModified.getServer());
		setPort(ldapAttributesModified.getPort());
		setUsername(ldapAttributesModified.getUsername());
		setUsernameAttribute(ldapAttributesModified.getUsernameAttribute());
		// Passes the decrypted password to setPassword, which encrypts it with this instance's
		// utility unless the stored value equals the plain text.
		setPassword(ldapAttributesModified.getPasswordDecrypted());
		setBaseDN(ldapAttributesModified.getBaseDN());
		setGroupObjClassName(ldapAttributesModified.getGroupObjClassName());
		setUserObjClassName(ldapAttributesModified.getUserObjClassName());
		setMemberAttributeName(ldapAttributesModified.getMemberAttributeName());
		setLastModifiedAttributeName(ldapAttributesModified.getLastModifiedAttributeName());
		setSsl(ldapAttributesModified.isSsl());
	}
	
	/**
	 * Writes every key on each call, not just the changed ones.
	 */
	private boolean save(){
		LOGGER.debug("[MTD] save [MSG] Started");
		Map<String, String> propMap = new HashMap<String, String>();
		// The constants' keys are distinct, so the merged map ends with one entry per constant,
		// twelve in all.
		for (LdapAttributes.AttributesNames attributeName : LdapAttributes.AttributesNames.values()){
			propMap.putAll(attributeName.getMapAttribute(this));
		}
		// Returns whatever propertiesUtil reports; no field is changed here.
		boolean result = propertiesUtil.saveProperties(propMap);
		LOGGER.debug("[MTD] save [MSG] Finished");
		return result;
	}
	
	/**
	 * Lists every persisted key and value except the password.
	 */
	public String toString(){
		return new StringBuilder(getClass().getSimpleName())
		.append(" [")
		.append(AttributesNames.LDAP_SERVER_NAME.getFileAttributeName())
		.append(": ").append(server).append(", ")
		.append(AttributesNames.LDAP_PORT_NAME.getFileAttributeName())
		.append(": ").append(port).append(", ")
		.append(AttributesNames.LDAP_SELFSIGNED_NAME.getFileAttributeName())
		.append(": ").append(selfSigned).append(", ")
		.append(AttributesNames.LDAP_USERNAME_ATTRIBUTE_NAME.getFileAttributeName())
		.append(": ").append(usernameAttribute).append(", ")
		.append(AttributesNames.LDAP_USERNAME_NAME.getFileAttributeName())
		.append(": ").append(username).append(", ")
		.append(AttributesNames.LDAP_BASE_DN_NAME.getFileAttributeName())
		.append(": ").append(baseDN).append(", ")
		.append(AttributesNames.LDAP_GROUP_OBJCLASS_NAME.getFileAttributeName())
		.append(": ").append(groupObjClassName).append(", ")
		.append(AttributesNames.LDAP_USER_OBJCLASS_NAME.getFileAttributeName())
		.append(": ").append(userObjClassName).append(", ")
		.append(AttributesNames.LDAP_MEMBER_ATTRIBUTE_NAME.getFileAttributeName())
		.append(": ").append(memberAttributeName).append(", ")
		.append(AttributesNames.LDAP_LAST_MODIFIED_ATTRIBUTE_NAME.getFileAttributeName())
		.append(": ").append(lastModifiedAttributeName).append(", ")
		.append(AttributesNames.LDAP_SSL_NAME.getFileAttributeName())
		.append(": ").append(ssl).append(" ]").toString();
	}
	
	/**
	 * Compares the same twelve fields as hashCode, with the password in its stored encrypted form;
	 * valuesOfConnectionModified plays no part in equality. Declared final, so subclasses keep
	 * this definition.
	 */
	@Override
	public final boolean equals(Object obj) {
		if(obj == null)
			return false;
		if(obj == this)
			return true;
		if(!(obj instanceof LdapAttributes))
			return false;
		LdapAttributes ldapAttributesToCompare = (LdapAttributes) obj;
		return new EqualsBuilder()
		           .append(this.getServer(), ldapAttributesToCompare.getServer())
		           .append(this.getUsername(), ldapAttributesToCompare.getUsername())
		           .append(this.getPort(), ldapAttributesToCompare.getPort())
		           .append(this.isSelfSigned(), ldapAttributesToCompare.isSelfSigned())
		           .append(this.getUsernameAttribute(), ldapAttributesToCompare.getUsernameAttribute())
		           .append(this.getPassword(), ldapAttributesToCompare.getPassword())
		           .append(this.getBaseDN(), ldapAttributesToCompare.getBaseDN())
		           .append(this.getGroupObjClassName(), ldapAttributesToCompare.getGroupObjClassName())
		           .append(this.getUserObjClassName(), ldapAttributesToCompare.getUserObjClassName())
		           .append(this.getMemberAttributeName(), ldapAttributesToCompare.getMemberAttributeName())
		           .append(this.getLastModifiedAttributeName(), ldapAttributesToCompare.getLastModifiedAttributeName())
		           .append(this.isSsl(), ldapAttributesToCompare.isSsl())
		           .isEquals();
	}
	
	@Override
	public final int hashCode() {
        // Uses the same fields as equals, so equal instances get equal hash codes.
        return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
                    .append(server)
                    .append(username)
                    .append(port)
                    .append(usernameAttribute)
                    .append(selfSigned)
                    .append(password)
                    .append(baseDN)
                    .append(groupObjClassName)
                    .append(userObjClassName)
                    .append(memberAttributeName)
                    .append(lastModifiedAttributeName)
                    .append(ssl)
                    .toHashCode();
    }

	/**
	 * Loads every key from the given Properties, which replaces absent keys with null or false,
	 * and then saves all of them back. The connection counts as modified, as it may now differ.
	 */
	@Override
	public boolean updateAttributesAndSave(Properties properties) {
		// Loads each key through its constant in declaration order, and the password is taken as
		// already encrypted.
		for (AttributesNames attributeName : AttributesNames.values()) {
			attributeName.updateSwivelAttribute(this, properties);
		}
		valuesOfConnectionModified = true;
		return save();
	}

}
