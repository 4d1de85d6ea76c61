/*
 * Extends ListAdapter with a query for whether a view type is pinned.
 */
package com.cysavel.blue.views.PinnedSectionList.adapter;

import android.widget.ListAdapter;

public interface PinnedSectionListAdapter extends ListAdapter {

    boolean isItemViewTypePinned(int viewType);
}
