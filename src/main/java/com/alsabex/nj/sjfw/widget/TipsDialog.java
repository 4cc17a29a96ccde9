/*
 * Activity shown as a prompt whose text and buttons depend on SjfwConstant.SHIP_INFO. setupView
 * reads the "zd" value: above 800 only cancel remains, otherwise the user is asked to confirm.
 * Both buttons return RESULT_OK with a "flag" extra of "confirm" or "cancel", so callers must
 * check the flag.
 */
package com.alsabex.nj.sjfw.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;

public class TipsDialog extends AppBaseActivity {
    private TextView tv_cancel;
    private TextView tv_confirm;
    private TextView tv_content;
    private View view_line;

    private String content;

    @Override
    protected int getLayoutId() {
        return R.layout.tips_dialog;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setupView() {
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_content = findViewById(R.id.tv_content);
        view_line = findViewById(R.id.view_line);

        // With null SHIP_INFO no text is set and both buttons stay visible.
        if (SjfwConstant.SHIP_INFO != null) {
            // A non-numeric value makes parseDouble throw during setup.
            Double total_tonnage = Double.parseDouble(SjfwConstant.SHIP_INFO.getString("zd"));
            if (total_tonnage > 800) {//吨位大于800，只能返回并提示不能选择
                content = "您船总吨大于800吨，请返回选择可过闸室。";
                tv_content.setText(content + "");
                // Hiding the divider and confirm leaves cancel as the sole bottom button, restyled
                // below.
                view_line.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.GONE);
                tv_cancel.setTextColor(getResources().getColor(R.color.blue));
                tv_cancel.setBackgroundResource(R.drawable.ripple_bottom_dialog);
            } else {
                // Reached for 800 or less, including exactly 800.
                content = "本次申报未选择可过闸室，请确认吃水是否满足任意闸室调度，是否确定？";
                tv_content.setText(content + "");
            }
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag", "confirm");
                setResult(RESULT_OK, intent);
                // Closes through ActivityManager by class name; the caller receives the result set
                // above.
                ActivityManager.finishActivityByName(TipsDialog.class.getName());
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag", "cancel");
                setResult(RESULT_OK, intent);
                ActivityManager.finishActivityByName(TipsDialog.class.getName());
            }
        });
    }

    /**
     * Nothing to load; all setup happens in setupView.
     */
    @Override
    protected void initializData() {

    }
}
