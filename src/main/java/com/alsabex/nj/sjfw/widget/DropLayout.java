package com.alsabex.nj.sjfw.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container driven by a RefreshCallBack: a pull runs doInBackground() on a worker
 * thread, then complete() on the main thread, and closes the header.
 */
public class DropLayout extends RefreshableView {

    public interface RefreshCallBack {
        void doInBackground();

        void complete();
    }

    public DropLayout(Context context) {
        super(context);
    }

    public DropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshCallBack(final RefreshCallBack callBack) {
        setOnRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.doInBackground();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.complete();
                                onRefreshComplete();
                            }
                        });
                    }
                }).start();
            }
        }, 0);
    }

    /**
     * Closes the header.
     */
    public void onRefreshComplete() {
        finishRefreshing();
    }
}
