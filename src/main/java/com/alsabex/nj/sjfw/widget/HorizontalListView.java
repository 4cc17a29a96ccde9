/*
 * Lays out every adapter item at once in a horizontal LinearLayout inside a HorizontalScrollView,
 * without view recycling. setAdapter moves the data observer to the new adapter and schedules a
 * rebuild. fill() clears the row and asks the adapter for a fresh view at each position.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's item views that scrolls sideways. The row is built after the current
 * message (so items added right after setAdapter are shown) and again on each data change.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * HorizontalScrollView accepts only one direct child, so all item views go into this row.
     */
    private final LinearLayout row;
    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    private final Runnable fillRunnable = new Runnable() {
        @Override
        public void run() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Once the old adapter is unregistered, its later changes no longer trigger rebuilds
            // of this row.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        post(fillRunnable);
    }

    private void fill() {
        row.removeAllViews();
        // With no adapter, the row is just left empty.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so every rebuild creates each item view anew.
            row.addView(adapter.getView(i, null, row));
        }
    }
}
