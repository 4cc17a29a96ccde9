/*
 * Pull-to-refresh on a vertical LinearLayout that keeps a zero-height TextView header at index 0
 * and the scrolling content at index 1. onInterceptTouchEvent records where a touch went down and
 * takes over the gesture once the finger moves down past the touch slop while the content is at
 * its top. onTouchEvent then sizes the header to half the drag and, on release, either starts a
 * refresh or closes the header. The status field blocks both handlers while a refresh runs, until
 * finishRefreshing resets it. LAST_REFRESH is static, so every instance with the same id shows the
 * same last time.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull-to-refresh container. Its content is the first child given in the layout; pulling down
 * while that content is at its top opens a header above it, and releasing it far enough calls
 * PullToRefreshListener.onRefresh() on the main thread. finishRefreshing() closes the header.
 */
public class RefreshableView extends LinearLayout {

    /**
     * onRefresh runs inside onTouchEvent's release handling; the view then ignores pulls until
     * finishRefreshing is called.
     */
    public interface PullToRefreshListener {
        void onRefresh();
    }

    /**
     * Status goes from IDLE to PULLING on the first handled move, to REFRESHING on a release past
     * refreshHeight, and back to IDLE on a short release or finishRefreshing.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PULLING = 1;
    private static final int STATUS_REFRESHING = 2;

    /** Last refresh time per listener id, kept while the app runs. */
    private static final SparseArray<Long> LAST_REFRESH = new SparseArray<Long>();

    private final TextView header;
    private final int touchSlop;
    /**
     * The header height in pixels that a pull must reach to refresh.
     */
    private final int refreshHeight;
    private PullToRefreshListener listener;
    private int listenerId;
    private int status = STATUS_IDLE;
    /**
     * Both handlers record the down position, because an ACTION_DOWN that no child takes reaches
     * onTouchEvent too.
     */
    private float downY;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // With a density of 2.0 this is 120 px, so the finger must travel 240 px, since the header
        // grows by half the drag.
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // Added before the layout's own children, so it stays the top child.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * @param id tells apart the lists whose last refresh time the header shows
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        this.listener = listener;
        this.listenerId = id;
    }

    /**
     * Closes the header; may be called from any thread.
     */
    public void finishRefreshing() {
        // The reset is queued on the main thread, so a worker thread never changes the header
        // directly.
        post(new Runnable() {
            @Override
            public void run() {
                status = STATUS_IDLE;
                setHeaderHeight(0);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a listener, or during a refresh, children keep every touch.
        if (listener == null || status == STATUS_REFRESHING) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Only a downward move larger than touchSlop is taken. With a slop of 16, a 20 px drag
            // down with the content at its top is intercepted, while upward or smaller moves stay
            // with the child.
            return ev.getY() - downY > touchSlop && !contentCanScrollUp();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener == null || status == STATUS_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                status = STATUS_PULLING;
                // The header is half the drag and never negative: a 150 px drag gives 75 px, and
                // dragging above the start point gives 0.
                int height = (int) Math.max(0, (ev.getY() - downY) / 2);
                setHeaderHeight(height);
                String text = height >= refreshHeight ? "释放立即刷新" : "下拉刷新";
                // The time may come from another instance, since the map is static and keyed only
                // by id.
                Long last = LAST_REFRESH.get(listenerId);
                if (last != null) {
                    text += "\n上次更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(last));
                }
                header.setText(text);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The height checked is the one the last move set; a release with no move leaves
                // status IDLE and closes the header.
                if (status == STATUS_PULLING && header.getLayoutParams().height >= refreshHeight) {
                    status = STATUS_REFRESHING;
                    setHeaderHeight(refreshHeight);
                    header.setText("正在刷新...");
                    // The time is stored before onRefresh, so later pulls show when this refresh
                    // began.
                    LAST_REFRESH.put(listenerId, System.currentTimeMillis());
                    listener.onRefresh();
                } else {
                    status = STATUS_IDLE;
                    setHeaderHeight(0);
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    private boolean contentCanScrollUp() {
        // Child 1 is the content because the header holds index 0; with no content, the view
        // counts as being at its top.
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        return content != null && content.canScrollVertically(-1);
    }

    private void setHeaderHeight(int height) {
        // The cast holds because the constructor added the header with LinearLayout params.
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }
}
