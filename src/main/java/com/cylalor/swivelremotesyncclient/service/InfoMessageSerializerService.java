package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.domain.InfoMessage;

/**
 * Interface to serialize and de-serialize {@link InfoMessage} objects.
 */
public interface InfoMessageSerializerService extends DataSerializer<InfoMessage> {

}
