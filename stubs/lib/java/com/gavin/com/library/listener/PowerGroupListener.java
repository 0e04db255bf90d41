// Stand-in for StickyDecoration (com.gavin.com.library): supplies each row's group and the group's header view.
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener {
    /** The group of the row at position, or null when the row belongs to no group. */
    String getGroupName(int position);

    View getGroupView(int position);
}
