/*
 * Contract for loading settings from Properties and saving them; the boolean reports the outcome.
 */
package com.cylalor.swivelremotesyncclient.domain;

import java.util.Properties;

public interface PropertyFileAttributes {
	
	boolean updateAttributesAndSave(Properties properties);
	
}
