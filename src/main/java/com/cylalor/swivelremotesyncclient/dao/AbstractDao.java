/*
 * Generic Hibernate access for one entity class: the class is passed in by each subclass
 * constructor and is used both to build HQL text and for lookups by id. Every method takes the
 * current session, so it needs the transaction that the class-level annotation opens.
 */
package com.cylalor.swivelremotesyncclient.dao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Hibernate access shared by the DAOs. Each method joins the caller's transaction or opens its own,
 * since some services call the DAOs without one.
 */
@Transactional
public abstract class AbstractDao<T, K extends Serializable> {

    @Autowired
    private SessionFactory sessionFactory;

    /**
     * Its fully qualified name is put into the HQL, for example "from
     * com.cylalor.swivelremotesyncclient.domain.User".
     */
    private final Class<T> entityClass;

    protected AbstractDao(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    protected Session getSession() {
        return sessionFactory.getCurrentSession();
    }

    public List<T> getAll() {
        return getSession().createQuery("from " + entityClass.getName(), entityClass).list();
    }

    public T findById(K id) {
        // Session.get returns null when no row has this id.
        return getSession().get(entityClass, id);
    }

    /**
     * A missing id is ignored, so deleting twice does nothing the second time.
     */
    public void deleteById(K id) {
        T entity = findById(id);
        if (entity != null) {
            getSession().delete(entity);
        }
    }

    public void saveOrUpdate(T entity) {
        getSession().saveOrUpdate(entity);
    }

    public void deleteAll() {
        // A bulk HQL delete runs straight in the database and skips cascades and entities already
        // loaded in the session.
        getSession().createQuery("delete from " + entityClass.getName()).executeUpdate();
    }
}
