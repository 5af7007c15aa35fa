/*
 * Spring component that checks that an InfoConsoleAttributes form has a non-blank
 * numDaysOlderThanToDelete value. A missing value is recorded in the supplied Errors instead of
 * being thrown.
 */
package com.cylalor.swivelremotesyncclient.domain.validator;

import com.cylalor.swivelremotesyncclient.domain.InfoConsoleAttributes;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

@Component
public class InfoConsoleAttributesValidator implements Validator {

    /**
     * Uses an exact class match, so subclasses of InfoConsoleAttributes return false.
     */
    public boolean supports(Class<?> clazz) {
        return clazz.equals(InfoConsoleAttributes.class);
    }

    /**
     * The target is never read, because rejectIfEmptyOrWhitespace takes the field value from
     * errors, so errors must be bound to the form being checked.
     */
    public void validate(Object target, Errors errors) {
        validateMandatories(errors);
    }

    private void validateMandatories(Errors errors) {
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "numDaysOlderThanToDelete",
                                                  "required.numdaystodelete", "Number of days is required.");
    }
}
