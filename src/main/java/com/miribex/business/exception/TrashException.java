/*
 * Checked exception built from a message alone, with no wrapped cause.
 */
package com.miribex.business.exception;

public class TrashException extends Exception {
    public TrashException(String message) {
        super(message);
    }
}
