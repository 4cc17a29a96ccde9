package com.alsabex.nj.sjfw.common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps a full-screen layout above the soft keyboard: when the visible part of the window
 * changes, the content's first child takes the visible height.
 */
public class AndroidBug {

	private final ViewGroup content;
	private int usableHeightPrevious;

	private AndroidBug(View contentView) {
		content = (ViewGroup) contentView;
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeChild();
			}
		});
	}

	public static void assistActivity(View contentView) {
		new AndroidBug(contentView);
	}

	private void resizeChild() {
		View child = content.getChildAt(0);
		if (child == null) {
			return;
		}
		Rect visible = new Rect();
		child.getWindowVisibleDisplayFrame(visible);
		int usableHeight = visible.bottom - visible.top;
		if (usableHeight > 0 && usableHeight != usableHeightPrevious) {
			ViewGroup.LayoutParams params = child.getLayoutParams();
			params.height = usableHeight;
			child.requestLayout();
			usableHeightPrevious = usableHeight;
		}
	}
}
