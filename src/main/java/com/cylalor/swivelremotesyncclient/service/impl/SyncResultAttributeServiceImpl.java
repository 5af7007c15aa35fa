/*
 * Gives read and write access to the stored sync result attributes through their DAO. Each public
 * method runs in a transaction from the class-level annotation, so a list passed to
 * saveOrUpdateListSyncResultAttributes is written in one transaction: if a saveOrUpdate throws a
 * runtime exception, the earlier saves of that call are rolled back.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.dao.SyncResultAttributeDao;
import com.cylalor.swivelremotesyncclient.domain.SyncResultAttribute;
import com.cylalor.swivelremotesyncclient.service.SyncResultAttributeService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SyncResultAttributeServiceImpl implements SyncResultAttributeService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncResultAttributeServiceImpl.class);

    @Autowired
    private SyncResultAttributeDao syncResultAttributeDao;

    @Override
    public List<SyncResultAttribute> getAll() {
        return syncResultAttributeDao.getAll();
    }

    @Override
    public void saveOrUpdateListSyncResultAttributes(List<SyncResultAttribute> syncResultAttributes) {
        LOGGER.debug("[MTD] saveOrUpdateListSyncResultAttributes [MSG] {}", syncResultAttributes);
        // A null list throws here; an empty one saves nothing.
        for (SyncResultAttribute syncResultAttribute : syncResultAttributes) {
            syncResultAttributeDao.saveOrUpdate(syncResultAttribute);
        }
    }
}
