/*
 * DAO for users, plus one bulk update of the last synchronisation date.
 */
package com.cylalor.swivelremotesyncclient.dao;

import com.cylalor.swivelremotesyncclient.domain.User;

import java.util.Date;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class UserDao extends AbstractDao<User, String> {

    public UserDao() {
        super(User.class);
    }

    public void updateLastSyncDateAllUsers(Date lastSyncDate) {
        // The update has no where clause, so it stamps the same date on every user row at once,
        // bypassing entities already loaded in the session.
        getSession().createQuery("update User set lastSynced = :lastSynced")
                .setParameter("lastSynced", lastSyncDate).executeUpdate();
    }
}
