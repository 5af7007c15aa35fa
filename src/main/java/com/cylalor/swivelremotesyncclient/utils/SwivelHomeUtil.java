/*
 * Resolves the Swivel home directory, trying a JNDI entry named swivelHome under java:comp/env
 * first, then the SWIVEL_HOME environment variable, then a .swivel folder under user.home. The
 * result always ends with the platform file separator, and the srsc and backups paths are built by
 * appending a folder name to it. Every call resolves the home again from scratch.
 */
package com.cylalor.swivelremotesyncclient.utils;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwivelHomeUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(SwivelHomeUtil.class);
	private static final String FILESEPARATOR = System.getProperty("file.separator");
	private static final String SRSC_NAME_FOLDER = "srsc";
	private static final String BACKUP_FOLDER = "backups";

	public static String getSrscHomePath() {
		String swivelHome = getSwivelHome();
		return new StringBuilder(swivelHome).append(SRSC_NAME_FOLDER).append(FILESEPARATOR).toString();
	}

	public static String getBackupsPath() {
		String swivelHome = getSwivelHome();
		return new StringBuilder(swivelHome).append(BACKUP_FOLDER).append(FILESEPARATOR).toString();
	}

	/**
	 * 
	 * @return path to Swivel home
	 */

	public static String getSwivelHome() {
		String swivelHome = returnSwivelHomeFromWebXml();
		// An empty string is treated the same as a missing value, so lookup falls through to the
		// next source.
		if (isEmpty(swivelHome)) {
			swivelHome = returnSwivelHomeEnvVariable();
		}
		if (isEmpty(swivelHome)) {
			swivelHome = returnSwivelHomeUserHome();
		}

		// Appending the separator lets callers add folder names directly, so /opt/swivel becomes
		// /opt/swivel/ and srsc then gives /opt/swivel/srsc/.
		if (!swivelHome.endsWith(FILESEPARATOR)) {
			swivelHome = new StringBuilder(swivelHome).append(FILESEPARATOR).toString();
		}

		return swivelHome;
	}

	private static boolean isEmpty(String value) {
		if (value == null || value.isEmpty()) {
			return true;
		}
		return false;
	}

	private static String returnSwivelHomeFromWebXml() {
		String swivelHome = null;
		try {
			// Outside a naming context this throws NamingException, which is logged so the
			// environment variable is tried next.
			Context env = (Context) new InitialContext().lookup("java:comp/env");
			swivelHome = (String) env.lookup("swivelHome");
		} catch (NamingException e) {
			LOGGER.info("[MTD] returnSwivelHomeFromWebXml [MSG] swivelHome not found in Web.xml");
		}
		return swivelHome;

	}

	private static String returnSwivelHomeEnvVariable() {
		String envPath = System.getenv("SWIVEL_HOME");
		if (envPath == null) {
			LOGGER.info("[MTD] returnSwivelHomeEnvVariable [MSG] SWIVEL_HOME does not exist in properties");
		}
		return envPath;
	}

	/**
	 * 
	 * @return userhome.swivel
	 */
	private static String returnSwivelHomeUserHome() {
		String userHome = System.getProperty("user.home");
		// String.valueOf turns a missing user.home into the text "null", so this method always
		// returns a non-null path.
		String returnUserHomePath = new StringBuilder(String.valueOf(userHome)).append(FILESEPARATOR).append(".swivel").append(FILESEPARATOR)
				.toString();
		LOGGER.info("[MTD] returnSwivelHomeUserHome [MSG] utilising user.home");
		return returnUserHomePath;
	}

}
