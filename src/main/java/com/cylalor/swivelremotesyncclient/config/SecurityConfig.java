package com.cylalor.swivelremotesyncclient.config;

import com.cylalor.swivelremotesyncclient.security.IpCheckService;

import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;

/**
 * The core's /adminxml requests need only a source inside core.iprange; every other page needs an
 * administrator logged in through the core (user, password and one-time code, checked by the
 * AuthenticationManagerAuthenticationProvider bean) from a source inside admin.iprange. A source
 * outside admin.iprange gets 403 for every page, the login page included.
 */
@Configuration
@EnableWebSecurity
public class SecurityConfig {

    /**
     * The login page and every other page share this check, so a source outside admin.iprange is
     * refused both before and after login.
     */
    private static final String ADMIN_ACCESS = "@ipCheckService.isAdminAuthorised()";

    /**
     * Order 1 lets this chain claim /adminxml before the catch-all chain in adminPages can match
     * it.
     */
    @Bean
    @Order(1)
    public SecurityFilterChain coreRequests(HttpSecurity http) throws Exception {
        // CSRF is off because the core posts its XML without a session or a CSRF token.
        http.antMatcher("/adminxml")
                .authorizeRequests().anyRequest().access("@ipCheckService.isCoreAuthorised()")
                .and().csrf().disable();
        return http.build();
    }

    @Bean
    @Order(2)
    public SecurityFilterChain adminPages(HttpSecurity http, IpCheckService ipCheckService) throws Exception {
        AuthenticationEntryPoint loginPage = new LoginUrlAuthenticationEntryPoint("/login");
        // Every page except /login needs both the ADMIN_USER role and an allowed source address.
        http.authorizeRequests()
                .antMatchers("/login").access(ADMIN_ACCESS)
                .anyRequest().access("hasRole('ADMIN_USER') and " + ADMIN_ACCESS)
                .and().formLogin().loginPage("/login").defaultSuccessUrl("/sync/edit", true)
                .failureUrl("/login?error")
                .and().logout().logoutSuccessUrl("/login?logout")
                .and().exceptionHandling().authenticationEntryPoint((request, response, e) -> {
                    // This runs when an unauthenticated request is refused. Only an allowed source
                    // is sent to the login page; any other source gets a bare 403.
                    if (ipCheckService.isAdminAuthorised()) {
                        loginPage.commence(request, response, e);
                    } else {
                        response.sendError(HttpServletResponse.SC_FORBIDDEN);
                    }
                });
        return http.build();
    }
}
