/*
 * Pairs a RelativeLayout with a TextView so code can pass one object around and reach both views;
 * the getters and setters only store and return the references.
 */
package com.alsabex.nj.sjfw.entity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;

public class DTZCView implements Serializable {
    private RelativeLayout mRelativeLayout;
    private TextView mTextView;

    public RelativeLayout getmRelativeLayout() {
        return mRelativeLayout;
    }

    public void setmRelativeLayout(RelativeLayout mRelativeLayout) {
        this.mRelativeLayout = mRelativeLayout;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    public void setmTextView(TextView mTextView) {
        this.mTextView = mTextView;
    }
}
