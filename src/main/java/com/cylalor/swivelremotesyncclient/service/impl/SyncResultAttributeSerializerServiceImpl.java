/*
 * Writes one sync result attribute to a stream as two strings with the inherited helpers and reads
 * it back the same way, counting each attribute in the shared SerializationResult. deserialize
 * must read the fields in exactly the order serialize writes them, or every later field in the
 * stream is misread.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.domain.SerializationResult;
import com.cylalor.swivelremotesyncclient.domain.SyncResultAttribute;
import com.cylalor.swivelremotesyncclient.service.SyncResultAttributeSerializerService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.stereotype.Service;

/**
 * SyncResultAttributeSerializerService implementation: name, then value.
 */
@Service
public class SyncResultAttributeSerializerServiceImpl extends AbstractDataSerializer
        implements SyncResultAttributeSerializerService {

    @Override
    public void serialize(OutputStream dest, SerializationResult result, SyncResultAttribute data) throws IOException {
        writeString(dest, data.getName());
        writeString(dest, data.getValue());
        // Counted only after both writes succeed, so an IOException midway leaves the count
        // unchanged; deserialize keeps the same rule.
        result.incSyncAttributeCount();
    }

    @Override
    public SyncResultAttribute deserialize(InputStream source, SerializationResult result) throws IOException {
        SyncResultAttribute syncResultAttribute = new SyncResultAttribute();
        syncResultAttribute.setName(readString(source));
        syncResultAttribute.setValue(readString(source));
        result.incSyncAttributeCount();
        return syncResultAttribute;
    }
}
