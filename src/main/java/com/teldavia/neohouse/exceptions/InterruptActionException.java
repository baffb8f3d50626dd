/*
 * Unchecked exception that ActionFactory throws when an action is not allowed in its current
 * place.
 */
package com.teldavia.neohouse.exceptions;

public class InterruptActionException extends RuntimeException {
    public InterruptActionException(String message) {
        super(message);
    }

    public InterruptActionException(String message, Throwable cause) {
        super(message, cause);
    }
}
