/*
 * Spring component that checks that an LdapAttributes form has non-blank server, username,
 * password, port and groupObjClassName values. Each missing value adds one field error to the
 * supplied Errors.
 */
package com.cylalor.swivelremotesyncclient.domain.validator;

import com.cylalor.swivelremotesyncclient.domain.LdapAttributes;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

@Component
public class LdapAttributesValidator implements Validator {

    /**
     * Only the exact LdapAttributes class is accepted.
     */
    public boolean supports(Class<?> clazz) {
        return clazz.equals(LdapAttributes.class);
    }

    public void validate(Object target, Errors errors) {
        validateMandatories(errors);
    }

    /**
     * Every check runs even after an earlier one fails, so a form missing all five values collects
     * five errors. Values are read through errors, which must be bound to the form, and the target
     * is ignored.
     */
    private void validateMandatories(Errors errors) {
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "server", "required.server", "Server is required.");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "username", "required.username",
                                                  "Username is required.");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "password", "required.password",
                                                  "Password is required.");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "port", "required.port", "Port is required.");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "groupObjClassName", "required.groupobjclassname",
                                                  "Group ObjectClass Name is required.");
    }
}
