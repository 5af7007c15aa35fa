/*
 * Spring component that checks that a SyncAttributes form has a non-blank maxUsersPerMessage
 * value. It does not check that the value is a number or that it falls in any range.
 */
package com.cylalor.swivelremotesyncclient.domain.validator;

import com.cylalor.swivelremotesyncclient.domain.SyncAttributes;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

@Component
public class SyncAttributesValidator implements Validator {

    /**
     * Matches the exact class only, so a subclass of SyncAttributes returns false.
     */
    public boolean supports(Class<?> clazz) {
        return clazz.equals(SyncAttributes.class);
    }

    public void validate(Object target, Errors errors) {
        validateMandatories(errors);
    }

    private void validateMandatories(Errors errors) {
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "maxUsersPerMessage", "required.maxUsersPerMessage",
                                                  "Maximun number of users is required.");
    }
}
