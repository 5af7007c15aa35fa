/*
 * Converts each sync result attribute between its string form and the matching field of SyncInfo,
 * with one enum constant per attribute. Each constant implements setAttributeValueInSyncInfo,
 * which parses an incoming string and stores it in SyncInfo, and
 * getSyncResultAttributeFromSyncInfo, which reads that field back and pairs it with the constant's
 * own name in a new SyncResultAttribute. No state is shared between calls besides the logger, and
 * the date constant uses the same pattern in both directions.
 */
package com.cylalor.swivelremotesyncclient.domain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enum defining sync result attributes names and its conversors
 */
public enum SyncResultAttrNamesConversor {

	LAST_SYNC {
		@Override
		public void setAttributeValueInSyncInfo(final SyncInfo syncInfo, final String value) {
			LOGGER.debug("[MTD] setAttributeValueInSyncInfo [MSG] Setting last sync {}", value);
			
			// A null value leaves the stored date untouched, but an unparseable one is logged and
			// then overwrites the stored date with null.
			if (value != null) {
				// A fresh formatter per call avoids sharing one across threads, since
				// SimpleDateFormat keeps mutable state; being lenient by default, it rolls
				// out-of-range day or month fields over rather than rejecting them.
				final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				Date lastSyncDate = null;
				try {
					lastSyncDate = dateFormat.parse(value);
				} catch (ParseException e) {
					LOGGER.error("[MTD] setAttributeValueInSyncInfo [MSG] Error parsing date {}: ", value, e);
				}
			
				syncInfo.setLastSync(lastSyncDate);
			}
		}
		
		@Override
		public SyncResultAttribute getSyncResultAttributeFromSyncInfo(final SyncInfo syncInfo) {
			LOGGER.debug("[MTD] getSyncResultAttributeFromSyncInfo [MSG] getting last sync syncresultattribute");
			
			final SyncResultAttribute syncResultAttribute = new SyncResultAttribute();

			syncResultAttribute.setName(this.name());
			
			// Only minutes are kept, so seconds in the stored date are lost on a round trip.
			// getLastSync must not be null here, because it goes straight to format.
			final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			final String lastSyncStr = dateFormat.format(syncInfo.getLastSync());
			
			syncResultAttribute.setValue(lastSyncStr);
			
			return syncResultAttribute;
		}
	},
	
	TYPE_SYNC {
		@Override
		public void setAttributeValueInSyncInfo(final SyncInfo syncInfo, final String value) {
			LOGGER.debug("[MTD] setAttributeValueInSyncInfo [MSG] Setting type sync {}", value);
			
			// The value must match a constant name exactly, such as "MANUAL" or "SCHEDULED". Any
			// other text, or null, throws from valueOf, and the exception is not caught here.
			final SyncType syncType = SyncType.valueOf(value);
			
			syncInfo.setSyncType(syncType);
		}
		
		@Override
		public SyncResultAttribute getSyncResultAttributeFromSyncInfo(final SyncInfo syncInfo) {
			LOGGER.debug("[MTD] getSyncResultAttributeFromSyncInfo [MSG] getting type sync syncresultattribute");
			
			final SyncResultAttribute syncResultAttribute = new SyncResultAttribute();

			syncResultAttribute.setName(this.name());
			// SyncType does not override toString, so this writes the constant name, which valueOf
			// in the setter accepts back.
			syncResultAttribute.setValue(syncInfo.getSyncType().toString());
			
			return syncResultAttribute;
		}
	},
	
	ERROR_GROUPS {
		@Override
		public void setAttributeValueInSyncInfo(final SyncInfo syncInfo, final String value) {
			LOGGER.debug("[MTD] setAttributeValueInSyncInfo [MSG] Setting error groups {}", value);
			
			// Stored as given, so null or empty text passes straight through.
			syncInfo.setErrorGroups(value);
		}
		
		@Override
		public SyncResultAttribute getSyncResultAttributeFromSyncInfo(final SyncInfo syncInfo) {
			LOGGER.debug("[MTD] getSyncResultAttributeFromSyncInfo [MSG] getting error groups syncresultattribute");
			
			final SyncResultAttribute syncResultAttribute = new SyncResultAttribute();

			syncResultAttribute.setName(this.name());
			syncResultAttribute.setValue(syncInfo.getErrorGroups());
			
			return syncResultAttribute;
		}
	},
	
	CREATED_OR_UPDATED_OK {
		@Override
		public void setAttributeValueInSyncInfo(final SyncInfo syncInfo, final String value) {
			LOGGER.debug("[MTD] setAttributeValueInSyncInfo [MSG] Setting last created or updated OK {}", value);
			
			// Null or non-numeric text leaves the counter unchanged: "abc" is skipped, while "12"
			// stores 12.
			if (value != null  && NumberUtils.isNumber(value)) {
				syncInfo.setCreatedOrUpdatedUsersOk(Integer.valueOf(value));
			}
		}
		
		@Override
		public SyncResultAttribute getSyncResultAttributeFromSyncInfo(final SyncInfo syncInfo) {
			LOGGER.debug("[MTD] getSyncResultAttributeFromSyncInfo [MSG] getting created or updated OK syncresultattribute");
			
			final SyncResultAttribute syncResultAttribute = new SyncResultAttribute();

			syncResultAttribute.setName(this.name());
			// The getter result is dereferenced, so the counter must already be set. A counter
			// never set by a valid value fails here.
			syncResultAttribute.setValue(syncInfo.getCreatedOrUpdatedUsersOk().toString());
			
			return syncResultAttribute;
		}
	},
	
	CREATED_OR_UPDATED_FAIL {
		@Override
		public void setAttributeValueInSyncInfo(final SyncInfo syncInfo, final String value) {
			LOGGER.debug("[MTD] setAttributeValueInSyncInfo [MSG] Setting created or updated FAIL {}", value);
			
			if (value != null  && NumberUtils.isNumber(value)) {
				syncInfo.setCreatedOrUpdatedUsersFail(Integer.valueOf(value));
			}
		}
		
		@Override
		public SyncResultAttribute getSyncResultAttributeFromSyncInfo(final SyncInfo syncInfo) {
			LOGGER.debug("[MTD] getSyncResultAttributeFromSyncInfo [MSG] getting created or updated FAIL syncresultattribute");
			
			final SyncResultAttribute syncResultAttribute = new SyncResultAttribute();

			syncResultAttribute.setName(this.name());
			syncResultAttribute.setValue(syncInfo.getCreatedOrUpdatedUsersFail().toString());
			
			return syncResultAttribute;
		}
	},
	
	DELETED_OK {
		@Override
		public void setAttributeValueInSyncInfo(final SyncInfo syncInfo, final String value) {
			LOGGER.debug("[MTD] setAttributeValueInSyncInfo [MSG] Setting deleted OK {}", value);
			
			if (value != null  && NumberUtils.isNumber(value)) {
				syncInfo.setDeletedUsersOk(Integer.valueOf(value));
			}
		}
		
		@Override
		public SyncResultAttribute getSyncResultAttributeFromSyncInfo(final SyncInfo syncInfo) {
			LOGGER.debug("[MTD] getSyncResultAttributeFromSyncInfo [MSG] getting deleted OK syncresultattribute");
			
			final SyncResultAttribute syncResultAttribute = new SyncResultAttribute();

			syncResultAttribute.setName(this.name());
			syncResultAttribute.setValue(syncInfo.getDeletedUsersOk().toString());
			
			return syncResultAttribute;
		}
	},
	
	DELETED_FAIL {	
		@Override
		public void setAttributeValueInSyncInfo(final SyncInfo syncInfo, final String value) {
			LOGGER.debug("[MTD] setAttributeValueInSyncInfo [MSG] Setting deleted FAIL {}", value);
			
			if (value != null  && NumberUtils.isNumber(value)) {
				syncInfo.setDeletedUsersFail(Integer.valueOf(value));
			}
		}
		
		@Override
		public SyncResultAttribute getSyncResultAttributeFromSyncInfo(final SyncInfo syncInfo) {
			LOGGER.debug("[MTD] getSyncResultAttributeFromSyncInfo [MSG] getting deleted FAIL syncresultattribute");
			
			final SyncResultAttribute syncResultAttribute = new SyncResultAttribute();

			syncResultAttribute.setName(this.name());
			syncResultAttribute.setValue(syncInfo.getDeletedUsersFail().toString());
			
			return syncResultAttribute;
		}
	};
	
	/**
	 * Initialized after the constants, but it is only read inside method bodies at call time, so
	 * it is set by then.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(SyncResultAttrNamesConversor.class);
 
	/**
	 * Each constant parses one attribute's string into its own SyncInfo field.
	 */
	public abstract void setAttributeValueInSyncInfo(final SyncInfo syncInfo, final String value);
	
	/**
	 * The returned attribute's name is always the constant's name(), for example "DELETED_OK".
	 */
	public abstract SyncResultAttribute getSyncResultAttributeFromSyncInfo(final SyncInfo syncInfo);
}
