/*
 * Spring component that checks that a SwivelAttributes form has a non-blank urlSrscServer value
 * and records a required.srscUrl error if it does not.
 */
package com.cylalor.swivelremotesyncclient.domain.validator;

import com.cylalor.swivelremotesyncclient.domain.SwivelAttributes;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

@Component
public class SwivelAttributesValidator implements Validator {

    public boolean supports(Class<?> clazz) {
        return clazz.equals(SwivelAttributes.class);
    }

    public void validate(Object target, Errors errors) {
        validateMandatories(errors);
    }

    /**
     * Null, empty or whitespace-only values fail. The value comes from errors, which must be bound
     * to the form, because the target is not read.
     */
    private void validateMandatories(Errors errors) {
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "urlSrscServer", "required.srscUrl",
                                                  "SRSC URL is required");
    }
}
