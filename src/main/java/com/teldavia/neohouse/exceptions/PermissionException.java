/*
 * Unchecked exception that only passes a message string to RuntimeException.
 */
package com.teldavia.neohouse.exceptions;

public class PermissionException extends RuntimeException {
    public PermissionException(String message) {
        super(message);
    }
}
