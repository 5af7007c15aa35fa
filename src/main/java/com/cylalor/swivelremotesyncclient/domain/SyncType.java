/*
 * Sync types, each of which maps to a dotted message key string through getMessageValue rather
 * than to display text.
 */
package com.cylalor.swivelremotesyncclient.domain;

/**
 * Enum for sync type
 */
public enum SyncType {

	MANUAL {
		@Override
		public String getMessageValue() {
			return SYNC_MANUALTYPE_TEXT;
		}
	},
	SCHEDULED {
		@Override
		public String getMessageValue() {
			return SYNC_SCHEDULEDTYPE_TEXT;
		}
	};
	
	/**
	 * Each key is returned by its constant's getMessageValue.
	 */
	private static final String SYNC_SCHEDULEDTYPE_TEXT = "sync.scheduledtype.text";
	private static final String SYNC_MANUALTYPE_TEXT = "sync.manualtype.text";
	
	public abstract String getMessageValue();
	
}
