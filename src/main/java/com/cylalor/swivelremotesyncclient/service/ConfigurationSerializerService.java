package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.domain.Configuration;

/**
 * Interface to serialize and de-serialize {@link Configuration} objects.
 */
public interface ConfigurationSerializerService extends DataSerializer<Configuration> {

}
