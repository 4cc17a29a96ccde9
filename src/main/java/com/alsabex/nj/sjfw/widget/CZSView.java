/*
 * A compound view that inflates its own layout into itself, then lets callers set a name label, a
 * background color, one shared arrow image and the inner layout's height. Both constructors store
 * the context before calling init, and every setter depends on the child views that init looks up.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsabex.nj.sjfw.R;

/**
 * 城资所页面组件
 */

public class CZSView extends LinearLayout {

    private LinearLayout layout;
    private TextView tv_name;
    private ImageView img_up, img_down;
    private Context context;

    public CZSView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CZSView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 导入布局，实例化组件
     */
    private void init() {
        // Passing this with attachToRoot true makes the inflated views children of this view, so
        // the lookups below can find them and must run after it.
        LayoutInflater.from(context).inflate(R.layout.czs_view, this, true);

        layout = findViewById(R.id.csz_backgound);
        tv_name = findViewById(R.id.czs_name);
        img_up = findViewById(R.id.img_up);
        img_down = findViewById(R.id.img_down);
    }

    /**
     * 设置城资所显示名称
     *
     * @param str 要显示的城资所名称
     */
    public void setTextName(String str) {
        tv_name.setText(str);
    }

    /**
     * 设置城资所组件背景颜色
     *
     * @param id 背景颜色
     */
    public void changeBackgroundColor(int id) {
        // The value goes straight to setBackgroundColor, so it must be a color value, not a color
        // resource id.
        layout.setBackgroundColor(id);
    }

    /**
     * 设置图片资源（箭头）
     *
     * @param id 图片id
     */
    public void changeImageResource(int id) {
        // Both arrows always get the same drawable.
        img_down.setImageResource(id);
        img_up.setImageResource(id);
    }

    /**
     * 重新设置组件大小, 宽度自适应, 仅使用传入的高度
     *
     * @param width  城资所组件宽度
     * @param height 城资所组件高度
     */
    public void setPamars(int width, int height) {
        // LayoutParams here is LinearLayout.LayoutParams, inherited from the superclass; the new
        // object replaces any margins or weight the inner layout had in XML.
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, height);
        layout.setLayoutParams(layoutParams);

    }


}
