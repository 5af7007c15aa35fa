/*
 * DAO for info console messages with paging, a row count and removal by age; the page size is
 * shared with callers.
 */
package com.cylalor.swivelremotesyncclient.dao;

import com.cylalor.swivelremotesyncclient.domain.InfoMessage;

import java.util.Calendar;
import java.util.List;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class InfoMessageDao extends AbstractDao<InfoMessage, Long> {

    public static final int PAGE_SIZE = 50;

    public InfoMessageDao() {
        super(InfoMessage.class);
    }

    /**
     * Pages of 50 counted from 1, in the given order.
     */
    @SuppressWarnings({ "deprecation", "unchecked" })
    public List<InfoMessage> getAllByNumberPageAndOrder(int pageNumber, Order order) {
        // A page number below 1 is treated as 1; page 3 skips (3 − 1) × 50 = 100 rows and returns
        // rows 101 to 150.
        return getSession().createCriteria(InfoMessage.class).addOrder(order)
                .setFirstResult((Math.max(pageNumber, 1) - 1) * PAGE_SIZE).setMaxResults(PAGE_SIZE).list();
    }

    @SuppressWarnings("deprecation")
    public int countAll() {
        // rowCount yields a Long, so the cast goes through Number to get an int.
        return ((Number) getSession().createCriteria(InfoMessage.class).setProjection(Projections.rowCount())
                .uniqueResult()).intValue();
    }

    public void deleteOlderThan(int numberOfDays) {
        Calendar limit = Calendar.getInstance();
        // The limit is the current time minus the given days: with 30, messages dated more than 30
        // days before now are deleted. A value of 0 deletes everything older than now.
        limit.add(Calendar.DAY_OF_MONTH, -numberOfDays);
        getSession().createQuery("delete from InfoMessage where messageDate < :limit")
                .setParameter("limit", limit.getTime()).executeUpdate();
    }
}
