/*
 * Callback interface through which progress is reported as a single text string.
 */
package com.miribex.business.listener;

public interface InvoiceProgressListener {
    void onProgressChanage(String progress);
}
