/*
 * Reads all sync result attributes and saves or updates a whole list of them.
 */
package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.domain.SyncResultAttribute;

import java.util.List;

public interface SyncResultAttributeService {

    List<SyncResultAttribute> getAll();

    void saveOrUpdateListSyncResultAttributes(List<SyncResultAttribute> syncResultAttributes);

}
