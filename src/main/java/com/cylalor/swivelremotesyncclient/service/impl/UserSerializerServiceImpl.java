/*
 * Writes a user's stored sync state to a stream with the inherited string and date helpers and
 * reads it back in the same order, counting each user in the shared SerializationResult. Only
 * these three fields travel, so a deserialized user has no groups, attributes or flags beyond what
 * a new User holds.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.domain.SerializationResult;
import com.cylalor.swivelremotesyncclient.domain.User;
import com.cylalor.swivelremotesyncclient.service.UserSerializerService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.stereotype.Service;

/**
 * UserSerializerService implementation: username, last synced date, then the synced groups.
 */
@Service
public class UserSerializerServiceImpl extends AbstractDataSerializer implements UserSerializerService {

    @Override
    public void serialize(OutputStream dest, SerializationResult result, User data) throws IOException {
        writeString(dest, data.getUsername());
        writeDate(dest, data.getLastSynced());
        writeString(dest, data.getGroupsSynced());
        result.incUserCount();
    }

    @Override
    public User deserialize(InputStream source, SerializationResult result) throws IOException {
        User user = new User();
        user.setUsername(readString(source));
        user.setLastSynced(readDate(source));
        user.setGroupsSynced(readString(source));
        // The count rises only after all three fields were read.
        result.incUserCount();
        return user;
    }
}
