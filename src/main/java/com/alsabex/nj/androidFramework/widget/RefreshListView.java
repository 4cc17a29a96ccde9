package com.alsabex.nj.androidFramework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a RefreshingHeader on top and a "load more" footer below the rows.
 * Tapping the header runs RefreshListener.refreshing() on a worker thread and hands its result to
 * refreshed() on the main thread. Reaching the footer (scrolling to the end, or tapping it) calls
 * more() once on the main thread; the caller ends that load with moreDone() (more pages follow) or
 * removeFootView() (last page).
 */
public class RefreshListView extends ListView {

    public interface RefreshListener {

        /** Runs on a worker thread; the result goes to refreshed. */
        Object refreshing();

        /** Runs on the main thread after refreshing. */
        void refreshed(Object obj);

        /** Runs on the main thread when the footer is reached. */
        void more();
    }

    private RefreshingHeader header;
    private TextView footer;
    private boolean hasHeader;
    private boolean hasFooter;
    private boolean loading;
    private RefreshListener refreshListener;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        header = new RefreshingHeader(context);
        header.setOnRefreshingListener(new RefreshingHeader.OnRefreshingListener() {
            @Override
            public void onRefreshing() {
                refresh();
            }
        });
        addHeaderView(header, null, false);
        hasHeader = true;

        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setText("点击加载更多");
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // Not selectable, so item clicks only ever report data rows.
        addFooterView(footer, null, false);
        hasFooter = true;

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only once rows are shown, so an empty list does not ask for a page before the
                // first one has arrived.
                boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
                if (hasRows && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Posted, since this runs during layout.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    });
                }
            }
        });
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    private void loadMore() {
        if (loading || !hasFooter || refreshListener == null) {
            return;
        }
        loading = true;
        footer.setText("正在加载...");
        refreshListener.more();
    }

    private void refresh() {
        final RefreshListener listener = refreshListener;
        if (listener == null) {
            header.refreshed();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = listener.refreshing();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            header.refreshed();
                            listener.refreshed(result);
                        }
                    });
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            header.refreshFailed();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Removes the refresh header, for lists that only page at the bottom.
     */
    public void removeHeaderView() {
        if (hasHeader) {
            removeHeaderView(header);
            hasHeader = false;
        }
    }

    /**
     * The last page is shown: the footer goes, so more() is not called again.
     */
    public void removeFootView() {
        loading = false;
        if (hasFooter) {
            removeFooterView(footer);
            hasFooter = false;
        }
    }

    /**
     * The requested page is shown and more follow: the footer is (again) at the end of the list.
     */
    public void moreDone() {
        loading = false;
        footer.setText("点击加载更多");
        if (!hasFooter) {
            addFooterView(footer, null, false);
            hasFooter = true;
        }
    }

    /**
     * For a list that gets all its rows at once: loading is over and the footer goes.
     */
    public void moreDoneb() {
        removeFootView();
    }
}
