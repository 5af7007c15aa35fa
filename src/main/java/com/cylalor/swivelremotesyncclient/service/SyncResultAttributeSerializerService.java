package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.domain.SyncResultAttribute;

/**
 * Interface to serialize and de-serialize {@link SyncResultAttribute} objects.
 */
public interface SyncResultAttributeSerializerService extends DataSerializer<SyncResultAttribute> {
    
}
