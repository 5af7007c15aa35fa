/*
 * Checks bound RadiusAttributes: the authentication and accounting ports must be non-blank and
 * must parse to integers from 1 to 65535. The blank checks run first, then each port is parsed in
 * its own try block, so one pass can report errors on both fields. A blank port gets both the
 * required error and the numeric error.
 */
package com.cylalor.swivelremotesyncclient.domain.validator;

import com.cylalor.swivelremotesyncclient.domain.RadiusAttributes;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

@Component
public class RadiusAttributesValidator implements Validator {

    @Override
    public boolean supports(Class<?> clazz) {
        // The exact RadiusAttributes class is required; subclasses are refused.
        return clazz.equals(RadiusAttributes.class);
    }

    @Override
    public void validate(Object target, Errors errors) {

        validateMandatories(errors);
        // The blank checks read fields through Errors, so they run before this cast; a wrong
        // target type still fails here with ClassCastException.
        RadiusAttributes radiusAttributes = (RadiusAttributes) target;
        validateNumbers(radiusAttributes, errors);

    }

    private void validateMandatories(Errors errors) {
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "authport", "required.authport", "Authentication port is required.");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "acctport", "required.acctport", "Accounting port is required.");
    }

    /**
     * Check that ports are numeric and in the range of ports, 1 to 65535
     */
    private void validateNumbers(RadiusAttributes radiusAttributes, Errors errors) {
        try{
            // Integer.valueOf does not trim, so "8080" passes, " 80", "80a", null and "" go to the
            // catch, and "0" or "70000" parse but fail the range test.
            int authPortNumber = Integer.valueOf(radiusAttributes.getAuthport());
            if (authPortNumber < 1 || authPortNumber > 65535){
                errors.rejectValue("authport","numeric.authport", "Authentication Port must be postive integer");
            }
        } catch (NumberFormatException nfe){
            errors.rejectValue("authport","numeric.authport", "Authentication Port must be postive integer");
        }

        try{
            // This block is separate so that a bad authentication port does not skip the
            // accounting port check.
            int acctPortNumber = Integer.valueOf(radiusAttributes.getAcctport());
            if (acctPortNumber < 1 || acctPortNumber > 65535){
                errors.rejectValue("acctport","numeric.acctport", "Accounting Port must be postive integer");
            }
        } catch (NumberFormatException nfe){
            errors.rejectValue("acctport","numeric.acctport", "Accounting Port must be positive integer");
        }
    }
}
