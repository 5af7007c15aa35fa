package com.cylalor.swivelremotesyncclient.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.web.SecurityFilterChain;

/**
 * The core's /adminxml requests need only a source inside core.iprange; every other page needs an
 * administrator logged in through the core (user, password and one-time code, checked by the
 * AuthenticationManagerAuthenticationProvider bean) from a source inside admin.iprange.
 */
@Configuration
@EnableWebSecurity
public class SecurityConfig {

    private static final String ADMIN_ACCESS = "@ipCheckService.isAdminAuthorised()";

    @Bean
    @Order(1)
    public SecurityFilterChain coreRequests(HttpSecurity http) throws Exception {
        http.antMatcher("/adminxml")
                .authorizeRequests().anyRequest().access("@ipCheckService.isCoreAuthorised()")
                .and().csrf().disable();
        return http.build();
    }

    @Bean
    @Order(2)
    public SecurityFilterChain adminPages(HttpSecurity http) throws Exception {
        http.authorizeRequests()
                .antMatchers("/login").access(ADMIN_ACCESS)
                .anyRequest().access("hasRole('ADMIN_USER') and " + ADMIN_ACCESS)
                .and().formLogin().loginPage("/login").defaultSuccessUrl("/sync/edit", true)
                .failureUrl("/login?error")
                .and().logout().logoutSuccessUrl("/login?logout");
        return http.build();
    }
}
