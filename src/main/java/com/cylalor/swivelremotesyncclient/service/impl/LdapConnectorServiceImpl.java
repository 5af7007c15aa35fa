/*
 * Builds a Spring LDAP template from the settings in LdapAttributes and uses it for the base DN
 * lookup, paged searches, parent DN and password checks. The context source, the template and the
 * cached root DN are shared by all calls. init runs once after injection.
 * getAndInitIfNeededLdapTemplate then rebuilds the connection whenever the settings are flagged as
 * modified or the last build failed, and it clears the cached root DN so that the next lookup
 * reads it again. Every public operation reaches the server through that method, so new settings
 * take effect on the next call.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.domain.LdapAttributes;
import com.cylalor.swivelremotesyncclient.service.LdapConnectorService;
import com.cylalor.swivelremotesyncclient.utils.ssl.DummySSLSocketFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ldap.control.PagedResultsDirContextProcessor;
import org.springframework.ldap.core.AttributesMapper;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.DefaultDirObjectFactory;
import org.springframework.ldap.core.support.LdapContextSource;
import org.springframework.ldap.core.support.SingleContextSource;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.stereotype.Service;

@Service
public class LdapConnectorServiceImpl<T> implements LdapConnectorService<T> {

	/**
	 * getServerUrl chooses between these two prefixes from the SSL flag.
	 */
	private static final String LDAP_PROTOCOL = "ldap://";
	private static final String LDAP_SSL_PROTOCOL = "ldaps://";
	private static final Logger LOGGER = LoggerFactory

	.getLogger(LdapConnectorServiceImpl.class);

	@Autowired
	private LdapAttributes ldapAttributes;

	/**
	 * Cache for the naming context read from the server, so the root entry is looked up only once
	 * per connection build.
	 */
	private String rootDN;

	/**
	 * A template passed to setLdapTemplate still gets this class's context source, because
	 * getAndInitIfNeededLdapTemplate sets it again on every call.
	 */
	private LdapTemplate ldapTemplate = new LdapTemplate();

	private LdapContextSource contextSource;

	@Override
	public void setLdapTemplate(LdapTemplate ldapTemplate) {
		this.ldapTemplate = ldapTemplate;
	}

	/**
	 * Runs after injection, so ldapAttributes is already available when the URL and credentials
	 * are read.
	 */
	@PostConstruct
	private void init() {
		initLdapTemplate();
	}

	private void initLdapTemplate() {
		final String serverUrl = getServerUrl();

		DefaultDirObjectFactory factory = new DefaultDirObjectFactory();
		contextSource = new LdapContextSource();
		contextSource.setUrl(serverUrl);

		// Set if anonymous login or not
		contextSource.setUserDn(ldapAttributes.getUsername());
		contextSource.setPassword(ldapAttributes.getPasswordDecrypted());
		contextSource.setDirObjectFactory(factory.getClass());
		// The environment has to be set before afterPropertiesSet, because that call validates the
		// source and builds its environment.
		includePropertiesInContext();
		try {
			contextSource.afterPropertiesSet();
			ldapTemplate.setContextSource(contextSource);
			ldapTemplate.setIgnorePartialResultException(true);
		} catch (Exception e) {
			LOGGER.error(
					"[MTD] initLdapTemplate [MSG] Error connecting to LDAP: ",
					e);
			// A null source makes the next getAndInitIfNeededLdapTemplate call try the connection
			// setup again.
			contextSource = null;
		}
	}

	/**
	 * Gets the LDAP url
	 *
	 * @return LDAP url
	 */
	private String getServerUrl() {
		String protocol;
		if (ldapAttributes.isSsl()) {
			protocol = LDAP_SSL_PROTOCOL;
		} else {
			protocol = LDAP_PROTOCOL;
		}
		String url = protocol + ldapAttributes.getServer() + ":"
				+ ldapAttributes.getPort();
		LOGGER.debug("[MTD] getServerUrl [MSG] url: " + url);
		return url;
	}

	/**
	 * Includes the properties into the context
	 */
	private void includePropertiesInContext() {

		// Enable the connection pooling in LDAP.
		Map<String, Object> environmentProps = new HashMap<String, Object>();
		// JNDI reads these pool and version settings only as strings, so the numbers are given as
		// text.
		environmentProps.put("com.sun.jndi.ldap.connect.pool", "true");

		// Timeout pooling. 1 minute.
		environmentProps.put("com.sun.jndi.ldap.connect.pool.timeout", "60000");

		// Use LDAP version 3
		environmentProps.put("java.naming.ldap.version", "3");

		// The socket factory is replaced only when SSL and self-signed are both enabled; plain
		// LDAP is left as it is.
		if (ldapAttributes.isSsl() && ldapAttributes.isSelfSigned()) {
			insertSelfSignedTrust(environmentProps);
		}
		contextSource.setBaseEnvironmentProperties(environmentProps);
	}

	/**
	 * Inserts a SocketFactory for the connections
	 *
	 * @param environmentProps
	 *            Properties to set in the context
	 */
	private void insertSelfSignedTrust(
			Map<String, Object> environmentProps) {
		environmentProps.put("java.naming.ldap.factory.socket",
				DummySSLSocketFactory.class.getName());
	}

	@Override
	public String getBaseDN() throws NamingException {

		// A configured base DN takes precedence; a null or empty value falls back to reading it
		// from the server.
		if (ldapAttributes.getBaseDN() != null && !ldapAttributes.getBaseDN().equals("")) {
			return ldapAttributes.getBaseDN();
		}
		return getRootDNFromAD();
	}

	private String getRootDNFromAD() throws NamingException {

		// Read the naming context from the root entry of the server
		if (rootDN == null || ldapAttributes.isValuesOfConnectionModified()) {
			// A lookup of the empty name reads the server's root entry. The modified flag is
			// checked before getAndInitIfNeededLdapTemplate clears it, so changed settings always
			// trigger a fresh read.
			rootDN = (String) getAndInitIfNeededLdapTemplate().lookup("",

			new AttributesMapper<String>() {

				@Override
				public String mapFromAttributes(Attributes atts)
						throws NamingException {
					Attribute attribute;
					// Attributes are tried in order: rootDomainNamingContext, then
					// defaultNamingContext, then namingcontexts. Only the first value of the first
					// one present is used, and the result is null if none is present.
					attribute = atts.get("rootDomainNamingContext");
					if (attribute == null) {
						attribute = atts.get("defaultNamingContext");
						if (attribute == null) {
							attribute = atts.get("namingcontexts");
						}
					}
					return attribute == null ? null : attribute.get()
							.toString();
				}

			});
		}
		LOGGER.debug("[MTD] getRootDNFromAD [MSG] rootDN: " + rootDN);

		return rootDN;
	}

	public LdapTemplate getAndInitIfNeededLdapTemplate() {
		// Clearing the flag here stops the next call from rebuilding again. Resetting rootDN makes
		// getRootDNFromAD read the root entry again on the new connection.
		if (ldapAttributes.isValuesOfConnectionModified() || contextSource == null) {
			LOGGER.debug("[MTD] getAndInitIfNeededLdapTemplate [MSG] Init LDAPTemplate");
			initLdapTemplate();
			ldapAttributes.setValuesOfConnectionModified(false);
			rootDN = null;
		}
		ldapTemplate.setContextSource(contextSource);
		return ldapTemplate;
	}

	@Override
	public String getParentDN(String dnChild) {
		try {
			// The comparison ignores case. At the base DN the method returns null, so callers
			// cannot climb above it. A NamingException from getBaseDN is caught below and also
			// yields null.
			if(dnChild.equalsIgnoreCase(getBaseDN())){
				return null;
			}
			LdapName parentDN = new LdapName(dnChild);
			// LdapName keeps the rightmost RDN at index 0, so this drops the leftmost one. For
			// example, "CN=Sales,OU=Groups,DC=corp" becomes "OU=Groups,DC=corp".
			parentDN.remove(parentDN.size() - 1);

			LOGGER.debug("[MTD] getAndInitIfNeededLdapTemplate [MSG] ParentDN: "
					+ parentDN);
			return parentDN.toString();
		} catch (NamingException e) {
			LOGGER.error("[MTD] getParentDN [MSG] Error: ", e);
			return null;
		}

	}

	@Override
	public SearchControls createAndGetSearchControls() {
		SearchControls searchControls = new SearchControls();
		// Returning the objects lets the search hand DirContextAdapter instances to the mappers.
		// Limits of 0 mean no count or time limit.
		searchControls.setReturningObjFlag(true);
		searchControls.setCountLimit(0);
		searchControls.setTimeLimit(0);
		return searchControls;

	}

	@Override
	public List<T> search(String path, String filter,
			SearchControls searchControls, ContextMapper<T> contextMapper) throws NamingException {

		// Results are fetched in pages of 500 entries over a single connection, through a template
		// of this search's own, so that other callers meanwhile keep the shared one
		PagedResultsDirContextProcessor
				processor = new PagedResultsDirContextProcessor(PAGE_SIZE, null);
		// The paging cookie only stays valid on the connection that issued it. Closing that
		// context in the finally block releases it even when a page fails.
		SingleContextSource singleContextSource = new SingleContextSource(
				getAndInitIfNeededLdapTemplate().getContextSource().getReadOnlyContext());
		LdapTemplate pagedTemplate = new LdapTemplate(singleContextSource);
		pagedTemplate.setIgnorePartialResultException(true);
		
		List<T> results = new ArrayList<T>();
		try {
			do {
				List<T> partialResult = pagedTemplate.search(path, filter, searchControls,
						contextMapper, processor);
				results.addAll(partialResult);
	
				// Update the processor, as next time we don't want it to start over at
				// the beginning. There is no need to see a page twice, in order to
				// return the list.
				processor = new PagedResultsDirContextProcessor(PAGE_SIZE, processor.getCookie());
	
			} while (processor.getCookie() != null
					&& processor.getCookie().getCookie() != null);
			
		} finally{
			singleContextSource.destroy();
		}

		return results;
	}

	@Override
	public boolean verifyPassword(String username, String password)
			throws NamingException {

		// Builds (&(objectclass=<user class>)(<username attribute>=<username>)). authenticate
		// searches under the base DN and reports success only when it finds the entry and a bind
		// with that entry's DN and the given password succeeds.
		AndFilter filter = new AndFilter();
		filter.and(new EqualsFilter("objectclass",
				ldapAttributes.getUserObjClassName())).and(new EqualsFilter(
				ldapAttributes.getUsernameAttribute(), username));

		return getAndInitIfNeededLdapTemplate().authenticate(getBaseDN(),

		filter.toString(), password);
	}

}
