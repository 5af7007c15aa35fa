package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.domain.User;

/**
 * Interface to serialize and de-serialize {@link User} objects.
 */
public interface UserSerializerService extends DataSerializer<User> {

}
