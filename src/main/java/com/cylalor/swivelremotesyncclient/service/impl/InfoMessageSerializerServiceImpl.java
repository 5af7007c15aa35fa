/*
 * Writes and reads one InfoMessage as a date followed by two strings, type then description, using
 * the write and read helpers inherited from AbstractDataSerializer. Both directions bump the info
 * message count in the shared SerializationResult.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.domain.InfoMessage;
import com.cylalor.swivelremotesyncclient.domain.SerializationResult;
import com.cylalor.swivelremotesyncclient.service.InfoMessageSerializerService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * InfoMessageSerializerService implementation
 * 
 */
@Service
@Transactional
public class InfoMessageSerializerServiceImpl extends AbstractDataSerializer implements InfoMessageSerializerService
{

    public InfoMessageSerializerServiceImpl()
    {
    }

    @Override
    public void serialize( OutputStream dest, SerializationResult result, InfoMessage data ) throws IOException
    {
        // The field order here must match deserialize exactly, since the stream carries no field
        // names.
        writeDate( dest, data.getMessageDate() );
        writeString( dest, data.getTypeMessage() );
        writeString( dest, data.getDescription() );
        // Counted only after all three fields are written, so a write that throws leaves the count
        // unchanged.
        result.incInfoMessageCount();
    }

    @Override
    public InfoMessage deserialize( InputStream source, SerializationResult result ) throws IOException
    {
        InfoMessage infoMessage = new InfoMessage();
        infoMessage.setMessageDate( readDate( source ) );
        infoMessage.setTypeMessage( readString( source ) );
        infoMessage.setDescription( readString( source ) );
        // As in serialize, the count rises only once all three fields have been read.
        result.incInfoMessageCount();
        return infoMessage;
    }
    
}
