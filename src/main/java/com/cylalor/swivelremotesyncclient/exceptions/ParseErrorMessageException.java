/*
 * Checked exception with no members beyond those inherited from Exception.
 */
package com.cylalor.swivelremotesyncclient.exceptions;

public class ParseErrorMessageException extends Exception {

}
