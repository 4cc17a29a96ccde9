/*
 * A confirmation dialog that shows the current navigable water depth at lock No. 1, taken from the
 * "waterDeep" extra. It asks whether the ship's draught allows that lock. Both buttons finish with
 * RESULT_OK: cancel sets "cssfmz" to "0" and confirm sets it to "1", so the caller must read the
 * extra rather than the result code.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;

public class NoExceedDialog extends AppBaseActivity {

    private TextView tv_content, tv_cancel, tv_confirm;
    private String waterDeep;

    @Override
    protected int getLayoutId() {
        return R.layout.noexceed_siyang_dialog;
    }

    @Override
    protected void setupView() {
        waterDeep = getIntent().getStringExtra("waterDeep");
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        // If the extra is absent, string concatenation prints "null" in place of the depth.
        tv_content.setText("泗阳船闸一号闸当前通航水位为" + waterDeep + "m，\n请确定您的船舶吃水加拖犁深度是否\n满足走一号闸条件！");

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("cssfmz", "0");
                setResult(RESULT_OK, intent);
                ActivityManager.finishActivityByName(NoExceedDialog.class.getName());
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("cssfmz", "1");
                setResult(RESULT_OK, intent);
                ActivityManager.finishActivityByName(NoExceedDialog.class.getName());
            }
        });

    }

    /**
     * Nothing is loaded here; all state comes from the Intent in setupView.
     */
    @Override
    protected void initializData() {


    }
}
