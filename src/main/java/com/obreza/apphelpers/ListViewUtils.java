/*
 * Measures every row the adapter produces and sets the list view's fixed height to the sum of
 * those heights plus the dividers between them; a list with no adapter is left unchanged.
 */
package com.obreza.apphelpers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List helpers.
 */
public class ListViewUtils {

    /**
     * Makes a list view as tall as all its rows, so that a list inside a scrolling page shows
     * every row without scrolling itself.
     */
    public static void resizeListView(ListView listView, Activity activity) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before the first layout the list's width is 0, so the screen width is used instead as
        // the upper bound for each row's width.
        int width = listView.getWidth() > 0 ? listView.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            if (row.getLayoutParams() == null) {
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The height spec is unconstrained, so each row reports its natural height for that
            // width.
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: four rows of 50 px with 2 px dividers give 200 + 2 * 3 =
        // 206 px, and an empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
