/*
 * Checked exception carrying only a detail message, with no cause attached.
 */
package com.miribex.business.exception;

public class InvoiceErrorException extends Exception {
    public InvoiceErrorException(String message) {
        super(message);
    }
}
