/*
 * Stores and pages the info message log through InfoMessageDao. createNewInfoMessageByData builds
 * an entry stamped with the current time whose type text is looked up from a message key in the
 * current locale, so the stored type is translated text rather than the key itself. The other
 * methods hand their arguments straight to the DAO and add only debug logging.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.dao.InfoMessageDao;
import com.cylalor.swivelremotesyncclient.domain.InfoMessage;
import com.cylalor.swivelremotesyncclient.service.InfoMessageService;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.hibernate.criterion.Order;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * 
 * InfoMessageService implementation
 * 
 */
@Service
public class InfoMessageServiceImpl implements InfoMessageService
{
    private static final Logger LOGGER = LoggerFactory.getLogger( InfoMessageServiceImpl.class );

    @Autowired
    private InfoMessageDao infoMessageDao;

    /**
     * Resolves message keys to localized text for createNewInfoMessageByData.
     */
    @Autowired
    private MessageSource messageSource;

    public InfoMessageServiceImpl()
    {

    }

    @Override
    public List<InfoMessage> getAllByNumberPageAndOrderByDateDesc( int pageNumber )
    {
        LOGGER.debug( "[MTD] getAllByNumberPageAndOrderByDateDesc [MSG] Retrieving all InfoMessages started" );
        // Newest messages come first, since the DAO is given a descending order on messageDate;
        // how many rows make a page is left to the DAO.
        List<InfoMessage> infoMessages = infoMessageDao.getAllByNumberPageAndOrder( pageNumber, Order.desc( "messageDate" ) );
        LOGGER.debug( "[MTD] getAllByNumberPageAndOrderByDateDesc [MSG] Retrieving all InfoMessages finished" );
        return infoMessages;
    }

    @Override
    public int countAll()
    {
        LOGGER.debug( "[MTD] countAll [MSG] Started" );
        int numRecords = infoMessageDao.countAll();
        LOGGER.debug( "[MTD] countAll [MSG]  Finished" );
        return numRecords;
    }

    @Override
    public void deleteOlderThan( int numberOfDays )
    {
        LOGGER.debug( "[MTD] delete [MSG] Deleting InfoMessages older than: {} Started", numberOfDays );
        // How days are counted against each message's date is decided by the DAO.
        infoMessageDao.deleteOlderThan( numberOfDays );
        LOGGER.debug( "[MTD] delete [MSG]  Deleting InfoMessages older than: {} Finished", numberOfDays );
    }

    @Override
    public void saveOrUpdate( InfoMessage infoMessage )
    {
        LOGGER.debug( "[MTD] saveOrUpdate [MSG] Saving configuration: {} Started", infoMessage );
        infoMessageDao.saveOrUpdate( infoMessage );
        LOGGER.debug( "[MTD] saveOrUpdate [MSG] Saving configuration {} Finished", infoMessage );
    }

    @Override
    public void createNewInfoMessageByData( String typeMessageKey, String description )
    {
        LOGGER.debug(
                "[MTD] createNewInfoMessageByData [MSG] Creating new InfoMessage, type message: {}, description: description: {} Started",
                typeMessageKey, description );
        // The locale comes from Spring's per-thread LocaleContextHolder, so the same key may be
        // stored as different text depending on the caller's locale.
        Locale locale = LocaleContextHolder.getLocale();
        LOGGER.debug( new StringBuilder( "[MTD] createNewInfoMessageByData [MSG] Locale: " )
                .append( locale ).toString() );
        InfoMessage infoMessage = new InfoMessage();
        infoMessage.setDescription( description );
        infoMessage.setMessageDate( new Date() );
        // An unknown key makes MessageSource throw here, before the try block, so that failure
        // reaches the caller and nothing is saved.
        infoMessage.setTypeMessage( messageSource.getMessage(typeMessageKey, null, locale) );
        // Only a save failure is caught; it is logged and the message is dropped without the
        // caller being told.
        try
        {
            infoMessageDao.saveOrUpdate( infoMessage );
        }
        catch ( Exception e )
        {
            LOGGER.error( "[MTD] createNewInfoMessageByData [MSG] Error:", e );
        }
        LOGGER.debug( "[MTD] createNewInfoMessageByData [MSG] Finished" );
    }
}
