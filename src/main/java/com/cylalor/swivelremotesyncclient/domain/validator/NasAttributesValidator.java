/*
 * Checks a bound SrscNas: name, host name and secret must not be blank, and the host name must
 * resolve through InetAddress. validate runs the blank checks first and then the resolution check,
 * and both add their errors to the same Errors.
 */
package com.cylalor.swivelremotesyncclient.domain.validator;

import com.cylalor.swivelremotesyncclient.domain.radius.SrscNas;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

@Component
public class NasAttributesValidator implements Validator {

    @Override
    public boolean supports(Class<?> clazz) {
        // Only the exact SrscNas class is accepted, because equals is used rather than
        // isAssignableFrom, so subclasses are refused.
        return clazz.equals(SrscNas.class);
    }

    @Override
    public void validate(Object target, Errors errors) {

        // The cast throws ClassCastException for any other type, so callers must check supports
        // first.
        SrscNas newNas = (SrscNas) target;

        validateMandatories(errors);
        validateHostname(newNas, errors);

    }

    private void validateMandatories(Errors errors) {
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "nasName", "required.nasName", "Name is required.");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "hostName", "required.hostName", "HostName required.");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "secret", "required.secret", "Secret required.");
    }

    /**
     * Check that Hostname of Nas is correct(must be resolvable by Network)
     */
    private void validateHostname(SrscNas newNas, Errors errors) {
        try {
            // The returned address is discarded; only the exception matters. A blank or null host
            // name resolves to the loopback address instead of throwing, so it gets only the
            // required error. A name that is not an IP literal triggers a lookup, which can block
            // validation.
            InetAddress.getByName(newNas.getHostName());
        } catch (UnknownHostException e) {
            errors.rejectValue("hostName", "validhost.hostname", "Hostname not valid");
        }
    }

}
