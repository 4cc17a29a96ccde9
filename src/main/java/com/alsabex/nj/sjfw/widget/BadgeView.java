package com.alsabex.nj.sjfw.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A small red count badge over the top right corner of a target view: inside the target when it
 * is a RelativeLayout or FrameLayout, else in a frame that takes the target's place. The badge
 * starts hidden.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        setPadding((int) (6 * density), 0, (int) (6 * density), 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(10 * density);
        setBackground(background);
        setVisibility(View.GONE);

        if (target instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((ViewGroup) target).addView(this, params);
        } else {
            FrameLayout host;
            if (target instanceof FrameLayout) {
                host = (FrameLayout) target;
            } else {
                // The frame takes the target's place; it keeps no id, so lookups still find the
                // target itself.
                ViewGroup parent = (ViewGroup) target.getParent();
                int index = parent.indexOfChild(target);
                ViewGroup.LayoutParams params = target.getLayoutParams();
                parent.removeView(target);
                host = new FrameLayout(context);
                parent.addView(host, index, params);
                host.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            host.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
    }

    /**
     * Moves the badge in from the top right corner by these pixels.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.rightMargin = horizontal;
        params.topMargin = vertical;
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Shows a hidden badge or hides a shown one, fading when animate is true.
     */
    public void toggle(boolean animate) {
        setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (animate) {
            AlphaAnimation fade = getVisibility() == View.VISIBLE
                    ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(200);
            startAnimation(fade);
        }
    }
}
