/*
 * Checked exception whose only state is the message passed to its constructor.
 */
package com.miribex.business.exception;

public class InvoiceWaitException extends Exception {
    public InvoiceWaitException(String message) {
        super(message);
    }
}
