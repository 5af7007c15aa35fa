/*
 * Stores, pages, counts and ages out info console messages, including creating one from a type and
 * data string.
 */
package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.domain.InfoMessage;

import java.util.List;

public interface InfoMessageService {

    void deleteOlderThan(int numDays);

    void saveOrUpdate(InfoMessage infoMessage);

    void createNewInfoMessageByData(String typeOfMessage, String data);

    /**
     * Pages of 50 are counted from 1, newest first.
     */
    List<InfoMessage> getAllByNumberPageAndOrderByDateDesc(int pageNumber);

    /**
     * Total message count, usable with the 50-per-page size to work out the number of pages.
     */
    int countAll();

}
