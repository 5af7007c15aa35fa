/*
 * Starts and stops the RADIUS server with the web application: Spring calls setServletContext
 * after injecting the fields, which hands the connector to RadiusFactory and asks RadiusManager to
 * start the server if needed. On shutdown, destroy stops the server.
 */
package com.cylalor.swivelremotesyncclient.domain;

import com.cylalor.swivelremotesyncclient.domain.radius.RadiusFactory;
import com.cylalor.swivelremotesyncclient.domain.radius.RadiusManager;
import com.cylalor.swivelremotesyncclient.utils.SwivelCoreConnector;
import com.theorem.radserver3.RADIUSServerException;

import javax.annotation.PreDestroy;
import javax.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.ServletContextAware;

@Component("Startup")
public final class Startup implements ServletContextAware {

	@SuppressWarnings("unused")
	private ServletContext servletContext; 
	
	@Autowired
	private RadiusManager radiusManager;
	
	@Autowired
	private SwivelCoreConnector swivelCoreConnector;

	public void setServletContext(final ServletContext servletContext) {
		
		this.servletContext = servletContext;
		
		// The connector is given to RadiusFactory before any server start.
		RadiusFactory.setConnector(this.swivelCoreConnector);
		
		this.radiusManager.startServerIfRequired();
		
	}	

	@PreDestroy
	public void destroy() {
		try {
			this.radiusManager.stopServer();	
		} catch (RADIUSServerException ex) {
			// Ignored.
		}
		
	}
}
