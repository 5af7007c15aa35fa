package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.domain.SerializationResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface exposing methods to serialize and de-serialize objects.
 *
 * @param <T> refers to the type of object managed by the serialization
 * methods. No super type is defined, than it is left open to be used in
 * different ways.
 */
public interface DataSerializer<T> {

    /**
     * Serialize the given object into an output stream, and accumulate the
     * operation result in the serialization result.
     *
     * @param os is the output stream
     * @param result is the serialization result
     * @param data is the object to be written into the output stream
     * @throws IOException is generated in case of IO error
     */
    void serialize(OutputStream os, SerializationResult result, T data) throws IOException;

    /**
     * De-serialize an object from the given input stream, and accumulate the
     * operation result in the serialization result.
     *
     * @param is is the input stream to read the data from
     * @param result is the serialization result
     * @return the object built from the data in the input stream
     * @throws IOException is generated in case of IO error
     */
    T deserialize(InputStream is, SerializationResult result) throws IOException;
}
