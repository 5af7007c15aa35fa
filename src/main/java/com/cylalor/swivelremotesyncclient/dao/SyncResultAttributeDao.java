/*
 * DAO for the last synchronisation result values, keyed by the value's name.
 */
package com.cylalor.swivelremotesyncclient.dao;

import com.cylalor.swivelremotesyncclient.domain.SyncResultAttribute;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class SyncResultAttributeDao extends AbstractDao<SyncResultAttribute, String> {

    public SyncResultAttributeDao() {
        super(SyncResultAttribute.class);
    }
}
