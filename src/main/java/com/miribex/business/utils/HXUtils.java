/*
 * Keeps one invoice progress listener in a static field, so each set call replaces it for every
 * reader.
 */
package com.miribex.business.utils;

import com.miribex.business.listener.InvoiceProgressListener;

/**
 * HX 开票的进度监听(静态, 实例用完即弃)
 */
public class HXUtils {

    static InvoiceProgressListener mProgressListener;

    public void setProgressListener(InvoiceProgressListener listener) {
        HXUtils.mProgressListener = listener;
    }
}
