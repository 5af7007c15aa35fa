/*
 * Holds the RADIUS client (NAS) entries in an insertion-ordered map and moves them to and from a
 * flat property store, where each entry is three keys, "nasname", "nashost" and "nassecret",
 * followed by a shared suffix. Loading runs once after injection through init and loadFromFile,
 * which pass the stored properties to updateAttributes and decrypt secrets along the way. Saving
 * goes the other way through getNasMapAsStringMapWithEncryptedSecrets, which encrypts the secrets,
 * and then PropertiesUtil.saveProperties. Callers read entries as radserver3 NAS objects, and
 * replace the whole set from an edited NasManager with setValuesAndSaveIfDifferent.
 */
package com.cylalor.swivelremotesyncclient.domain.radius;

import com.cylalor.swivelremotesyncclient.domain.PropertyFileAttributes;
import com.cylalor.swivelremotesyncclient.encryption.EncryptionUtility;
import com.cylalor.swivelremotesyncclient.utils.SaveState;
import com.cylalor.swivelremotesyncclient.utils.properties.PropertiesUtil;
import com.theorem.radserver3.NAS;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NasManager implements PropertyFileAttributes {
	
	@Autowired
	private PropertiesUtil propertiesUtil;

	/**
	 * Returns the live map, so changes made by the caller act on this manager directly.
	 */
	public LinkedHashMap<String, SrscNas> getNasMap() {
		return nasMap;
	}

	/**
	 * Keyed by the property-key suffix after loading, or by the display name after
	 * setValuesAndSave. LinkedHashMap keeps the order in which entries were first inserted.
	 */
	private LinkedHashMap<String, SrscNas> nasMap = new LinkedHashMap<>();
	
	public static final String NAS_NAME_PREFIX = "nasname";
	public static final String NAS_HOST_PREFIX = "nashost";
	public static final String NAS_SECRET_PREFIX = "nassecret";
	
	private final EncryptionUtility encryptionUtility = new EncryptionUtility();
	
	/**
	 * Runs after Spring has injected propertiesUtil, which loadFromFile needs.
	 */
	@PostConstruct
	public void init() {
		loadFromFile();
	}

	public void setNasMap(LinkedHashMap<String, SrscNas> nasMap) {
		this.nasMap = nasMap;
	}
	
	/**
	 * Builds a new NAS on each call, which resolves the host name and may throw
	 * UnknownHostException. An unknown name returns null.
	 */
	public NAS getNasFromMap(String nasName) throws UnknownHostException {
		final SrscNas srscNas = nasMap.get(nasName);
		if (srscNas != null) {
			final NAS nas = srscNas.getNAS();
			nas.secret = srscNas.getSecret();
			return nas;
		}
		return null;
	}
	
	/**
	 * Walks the map in key order. The first host that cannot be resolved aborts the whole list
	 * with an exception.
	 */
	public ArrayList<NAS> getNASArrayFromMap() throws UnknownHostException {
		if (nasMap == null) {
			return null;
		}
		final int numberOfEntries = nasMap.size();
		final ArrayList<NAS> nasList = new ArrayList<>(numberOfEntries);
		final Iterator<String> i = getNasList().iterator();
		while (i.hasNext()) {
			nasList.add(getNasFromMap(i.next()));
		}
		return nasList;
	}
	
	public SrscNas getSrscNasFromMap(String name) {
		return nasMap.get(name);
	}
	
	public SrscNas get(String name) {
		return nasMap.get(name);
	}
	
	public Set<String> getNasList() {
		return nasMap.keySet();
	}
	
	/**
	 * An unknown name gives false. updateAttributes never sets this flag, so entries loaded from
	 * properties keep the default false.
	 */
	public boolean isTwoStage(String nasName) {
		final SrscNas srscNas = nasMap.get(nasName);
		if (srscNas != null) {
			return srscNas.isTwoStage();
		}
		return false;
	}
	
	public void addSrscNas(String name, SrscNas srscNas) {
		nasMap.put(name, srscNas);
	}
	
	public void deleteSrscNas(String name) {
		nasMap.remove(name);
	}
	
	@Override
	public boolean updateAttributesAndSave(Properties properties) {
		updateAttributes(properties);
		return propertiesUtil.saveProperties(getNasMapAsStringMapWithEncryptedSecrets());
	}
	
	public void updateAttributes(Properties properties) {
		final Iterator<Object> nasEntryIterator = properties.keySet().iterator();
		nasMap.clear();
		while (nasEntryIterator.hasNext()) {
			final String entryName = (String) nasEntryIterator.next();
			final String entryValue = (String) properties.get(entryName);
			if (entryName.startsWith(NAS_NAME_PREFIX)) {
				final String nasName = entryName.substring(NAS_NAME_PREFIX.length());
				final SrscNas nas;
				if (nasMap.containsKey(nasName)) {
					nas = nasMap.get(nasName);
				} else {
					nas = new SrscNas();
				}
				nas.setNasName(entryValue);
				nasMap.put(nasName, nas);
			} else if (entryName.startsWith(NAS_HOST_PREFIX)) {
				final String nasName = entryName.substring(NAS_HOST_PREFIX.length());
				final SrscNas nas;
				if (nasMap.containsKey(nasName)) {
					nas = nasMap.get(nasName);
				} else {
					nas = new SrscNas();
				}
				nas.setHostName(entryValue);
				nasMap.put(nasName, nas);
			} else if (entryName.startsWith(NAS_SECRET_PREFIX)) {
				final String nasName = entryName.substring(NAS_SECRET_PREFIX.length());
				final SrscNas nas;
				if (nasMap.containsKey(nasName)) {
					nas = nasMap.get(nasName);
				} else {
					nas = new SrscNas();
				}
				// The stored secret is decrypted here, and it is encrypted again on every save.
				nas.setSecret(encryptionUtility.decrypt(entryValue));
				nasMap.put(nasName, nas);
			}
		}
	}
	
	/**
	 * Unlike the string-map variant below, this one keeps entries whose name is empty.
	 */
	public Properties getNasMapAsProperties() {
		final Iterator<String> nasIterator = nasMap.keySet().iterator();
		final Properties props = new Properties();
		while (nasIterator.hasNext()) {
			final String nasName = nasIterator.next();
			final SrscNas srscNas = nasMap.get(nasName);
			props.put(NAS_NAME_PREFIX.concat(nasName), srscNas.getNasName());
			props.put(NAS_HOST_PREFIX.concat(nasName), srscNas.getHostName());
			props.put(NAS_SECRET_PREFIX.concat(nasName), encryptionUtility.encrypt(srscNas.getSecret()));
		}
		return props;
	}
	
	public Map<String, String> getNasMapAsStringMapWithEncryptedSecrets() {
		final Iterator<String> nasIterator = nasMap.keySet().iterator();
		final LinkedHashMap<String, String> nasMapAsStringMap = new LinkedHashMap<>();
		while (nasIterator.hasNext()) {
			final String nasName = nasIterator.next();
			final SrscNas srscNas = nasMap.get(nasName);
			// Entries with a null or empty display name are left out of the saved output.
			if (srscNas.getNasName() != null && !srscNas.getNasName().isEmpty()) {
				nasMapAsStringMap.put(NAS_NAME_PREFIX.concat(nasName), srscNas.getNasName());
				nasMapAsStringMap.put(NAS_HOST_PREFIX.concat(nasName), srscNas.getHostName());
				nasMapAsStringMap.put(NAS_SECRET_PREFIX.concat(nasName), encryptionUtility.encrypt(srscNas.getSecret()));
			}
		}
		return nasMapAsStringMap;
	}
	
	/**
	 * Compares the toString forms, so any difference in key, name, host, secret or twoStage flag,
	 * or in the order of entries, counts as a change.
	 */
	public boolean changesMade(NasManager nasConfigAttr) {
		return !nasConfigAttr.toString().equals(this.toString());
	}
	
	public SaveState setValuesAndSaveIfDifferent(NasManager nasConfigAttr) {
		if (!changesMade(nasConfigAttr)) {
			return SaveState.NotChanged;
		}
		return setValuesAndSave(nasConfigAttr) ? SaveState.Saved : SaveState.Failed;
	}
	
	/**
	 * Re-keys the new map by display name. For example, suffix "1" with name "vpn" is saved as
	 * "nasnamevpn", "nashostvpn" and "nassecretvpn". Unnamed entries have their old suffixed keys
	 * queued for deletion.
	 */
	public boolean setValuesAndSave(NasManager nasConfigAttr) {
		final LinkedHashMap<String, SrscNas> newNasMap = new LinkedHashMap<>();
		final ArrayList<String> nasEntriesToDelete = new ArrayList<>();
		final Iterator<String> nasIterator = nasConfigAttr.getNasList().iterator();
		while (nasIterator.hasNext()) {
			final String nasName = nasIterator.next();
			final SrscNas nas = nasConfigAttr.get(nasName);
			if (nas.getNasName() != null && !nas.getNasName().isEmpty()) {
				nas.setSecret(nas.getSecret());
				newNasMap.put(nas.getNasName(), nas);
			} else {
				nasEntriesToDelete.add(NAS_NAME_PREFIX.concat(nasName));
				nasEntriesToDelete.add(NAS_HOST_PREFIX.concat(nasName));
				nasEntriesToDelete.add(NAS_SECRET_PREFIX.concat(nasName));
			}
		}
		
		// The map is replaced before saving, so a failed save still leaves the new entries in
		// memory.
		nasMap = newNasMap;
		if (!propertiesUtil.saveProperties(getNasMapAsStringMapWithEncryptedSecrets())) {
			return false;
		}
		// Deletion runs only after a successful save.
		if (nasEntriesToDelete.size() > 0) {
			propertiesUtil.deleteProperties(nasEntriesToDelete);
		}
		
		return true;
	}
	
	/**
	 * Returns false and leaves the map unchanged when no properties could be loaded.
	 */
	public boolean loadFromFile() {
		final Properties props = propertiesUtil.loadCurrentProperties();
		if (props == null) {
			return false;
		}
		updateAttributes(props);
		return true;
	}
	
	@Override
	public String toString() {
		final Iterator<String> nasIterator = nasMap.keySet().iterator();
		String nasManagerAsString = "";
		while (nasIterator.hasNext()) {
			final String nasName = nasIterator.next();
			nasManagerAsString = nasManagerAsString.concat(nasName).concat(":").concat(nasMap.get(nasName).toString()); 
		}
		return nasManagerAsString;
	}
}
