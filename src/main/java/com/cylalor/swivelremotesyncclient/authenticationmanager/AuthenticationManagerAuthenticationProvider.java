/*
 * Authenticates administrators for Spring Security by checking the username, password and an "otc"
 * request parameter with SwivelCoreConnector.isLogged, granting only the admin role on success.
 * Spring first calls supports to pick this provider for username/password tokens, then calls
 * authenticate. Both setters must have run before authenticate, which reads the injected request
 * and connector.
 */
package com.cylalor.swivelremotesyncclient.authenticationmanager;

import com.cylalor.swivelremotesyncclient.utils.SwivelCoreConnector;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.stereotype.Service;

@Service
public class AuthenticationManagerAuthenticationProvider implements
        AuthenticationProvider {
    static final String ROLE_ADMIN_USER = "ROLE_ADMIN_USER";
    private static final Logger LOGGER = LoggerFactory
            .getLogger(AuthenticationManagerAuthenticationProvider.class);
    private HttpServletRequest request;
    private SwivelCoreConnector swivelCoreConnector;

    /**
     * Sets the request.
     *
     * @param request
     *            the request to set
     */
    @Autowired
    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    /**
     * Set the SwivelCoreConnector.
     *
     * @param swivelCoreConnector
     *            swivelCoreConnector to set
     */
    @Autowired
    public void setSwivelCoreConnector(SwivelCoreConnector swivelCoreConnector) {
        this.swivelCoreConnector = swivelCoreConnector;
    }

    @Override
    public Authentication authenticate(Authentication authentication)
            throws AuthenticationException {
        LOGGER.debug("[MTD] authenticate [MSG] Start");
        String username = authentication.getName();
        String password = authentication.getCredentials().toString();
        // getParameter returns null when the form has no otc field, and that null is passed to
        // isLogged unchanged.
        String otc = request.getParameter("otc");
        
        LOGGER.info(
                "[MTD] authenticate [MSG] Attempted administration logon by username: {}",
                username);
        // A single call decides the outcome, so password and one-time code are never checked
        // separately here.
        if (swivelCoreConnector.isLogged(username, password, otc)) {
            List<GrantedAuthority> grantedAuths = new ArrayList<GrantedAuthority>();
            grantedAuths.add(new SimpleGrantedAuthority(ROLE_ADMIN_USER));
            // The three-argument constructor marks the token as authenticated, unlike the incoming
            // two-argument token.
            UsernamePasswordAuthenticationToken auth = new UsernamePasswordAuthenticationToken(
                    username, password, grantedAuths);
            // Copies the incoming token's details so they stay on the authenticated token.
            auth.setDetails(authentication.getDetails());
            LOGGER.info("[MTD] authenticate [MSG] Successful login");
            return auth;
        } else {
            LOGGER.info("[MTD] authenticate [MSG] Failed login");
            // Returning null rather than throwing tells Spring's ProviderManager this provider
            // made no decision, so it may try other providers.
            return null;
        }
    }

    @Override
    public boolean supports(Class<?> authentication) {
        // isAssignableFrom also accepts subclasses of UsernamePasswordAuthenticationToken.
        return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
    }
}
