/*
 * Checked exception holding just a message string, without cause or extra fields.
 */
package com.miribex.business.exception;

public class InvoiceTimeoutException extends Exception {
    public InvoiceTimeoutException(String message) {
        super(message);
    }
}
