/*
 * A plain LinearLayoutManager with vertical orientation and no added behaviour.
 */
package com.miribex.business.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class LinLayoutManager extends LinearLayoutManager {

    public LinLayoutManager(Context context) {
        super(context);
    }
}
