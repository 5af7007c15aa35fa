/*
 * On servlet context shutdown, this shuts down the embedded Derby engine and then deregisters
 * every JDBC driver that DriverManager reports, while startup only logs a message. A failure at
 * either step is logged, and the rest of the shutdown still runs.
 */
package com.cylalor.swivelremotesyncclient;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SrscContextListener implements ServletContextListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(SrscContextListener.class);

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        LOGGER.info("[MTD] contextInitialized [MSG] Context Initialised");
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {

        try {
            // close the database
            DriverManager.getConnection("jdbc:derby:;shutdown=true");
        } catch (SQLException ex) {
            LOGGER.info("[MTD] contextDestroyed [MSG] database did not shut down correctly: {}", ex.getMessage());
        }

        // deregister jdbc driver
        Enumeration<Driver> drivers = DriverManager.getDrivers();
        while (drivers.hasMoreElements()) {
            Driver driver = drivers.nextElement();
            // Each driver has its own try, so a driver that fails to deregister is logged and the
            // loop goes on to the next one.
            try {
                LOGGER.info("[MTD] contextDestroyed [MSG] deregistering jdbc driver: {}", driver);
                DriverManager.deregisterDriver(driver);
            } catch (SQLException e) {
                LOGGER.error("[MTD] contextDestroyed [MSG] Error deregistering driver {}", driver, e);
            }

        }
    }

}
