package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.domain.Attribute;
import com.cylalor.swivelremotesyncclient.domain.Configuration;
import com.cylalor.swivelremotesyncclient.domain.Group;
import com.cylalor.swivelremotesyncclient.domain.InitialValue;
import com.cylalor.swivelremotesyncclient.domain.SerializationResult;
import com.cylalor.swivelremotesyncclient.service.ConfigurationSerializerService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * It implements the method to serialise and deserialise an object of a
 * {@link Configuration} class.
 *
 */
@Service
@Transactional
public class ConfigurationSerializerServiceImpl extends AbstractDataSerializer implements ConfigurationSerializerService {

    /**
     * It writes the data of the configuration {@link Configuration} sent into
     * the stream. It writes all the fields of the configuration and then
     * increases the counter for a specific type of configuration. This method
     * checks the field typeConfigParam to perform specific steps.
     *
     * @param os the stream where the data will be written.
     * @param result it contains the data serialised.
     * @param conf it contains the data to be serialised.
     * @throws IOException when there is a problem with the stream.
     */
    @Override
    public void serialize(OutputStream os, SerializationResult result, Configuration conf) throws IOException {
        // write the type of configuration and then switch to select the proper serializern
        final String configType = conf.getTypeConfigParam();
        // Without a type the entry could not be restored, so nothing is written and only an error
        // is recorded.
        if (StringUtils.isEmpty(configType)) {
            result.addError("serialize.configtype.empty");
            return;
        }
        // The counters are bumped before writing, so an IOException during writing still leaves
        // the entry counted.
        switch (configType) {
            // initial value serialisation
            case "INITIAL":
                result.incInitialCount();
                break;
            // attribute serialisation
            case "ATTRIBUTE":
                result.incAttributeCount();
                break;
            // group serialisation
            case "GROUP":
                result.incGroupCount();
                break;
            default:
                // Unknown types are skipped without writing anything, keeping the stream readable
                // by deserialize.
                result.addError("serialize.configtype.unexpected", configType);
                return;
        }
        // writes type, name and value
        writeString(os, configType);
        writeString(os, conf.getName());
        writeString(os, conf.getValue());
    }

    /**
     * It reads the data written in the stream and builds an object of
     * {@link Configuration}. The reading done is dependent on the type of
     * configuration written in the steam.
     *
     * @param in the stream where the data will be read.
     * @param result it contains the data de-serialised.
     * @return the new object of {@link Configuration} {@link Group},
     * {@link Attribute} or {@link InitialValue} class
     */
    @Override
    public Configuration deserialize(InputStream in, SerializationResult result) throws IOException {
        // we read type of configuration, name and value
        final String configType = readString(in);
        // All three fields are read before any check, so a rejected entry still consumes its bytes
        // and the next entry starts aligned.
        final String name = readString(in);
        final String value = readString(in);

        if (StringUtils.isEmpty(configType)) {
            result.addError("restore.configtype.empty");
            return null;
        }

        // A value may be null, but a name is required.
        if (StringUtils.isEmpty(name)) {
            result.addError("restore.configtype.name.empty", configType);
            return null;
        }
        // using the type we select the specific de-serialiser
        Configuration conf;
        switch (configType) {
            // initial
            case "INITIAL":
                conf = new InitialValue();
                result.incInitialCount();
                break;
            // attribute
            case "ATTRIBUTE":
                conf = new Attribute();
                result.incAttributeCount();
                break;
            // group
            case "GROUP":
                conf = new Group();
                result.incGroupCount();
                break;
            // The returned null must be handled by the caller; the error records the offending
            // type.
            default:
                result.addError("restore.configtype.unexpected", configType);
                return null;
        }
        // we set the remaining fields
        conf.setName(name);
        conf.setValue(value);
        return conf;
    }
}
