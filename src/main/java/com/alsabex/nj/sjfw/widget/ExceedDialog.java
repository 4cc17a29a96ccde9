/*
 * A dialog-style activity that reports the user's choice to its caller. Both buttons build the
 * same result intent with a different cssfmz value, set it as the result, and then close this
 * activity through ActivityManager.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;

/**
 * The over-900-tonnes sibling of NoExceedDialog at 泗阳: confirm returns "cssfmz" "1" and cancel
 * returns "0", both with RESULT_OK.
 */
public class ExceedDialog extends AppBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.exceed_siyang_dialog;
    }

    @Override
    protected void setupView() {
        // A BitmapDrawable without a bitmap draws nothing, so only the layout's own background
        // shows around the dialog.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith("0");
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith("1");
            }
        });
    }

    private void finishWith(String cssfmz) {
        Intent intent = new Intent();
        intent.putExtra("cssfmz", cssfmz);
        // setResult must come before the activity finishes, or the caller gets no data. The code
        // is always RESULT_OK, so the caller can tell the choice only by the extra.
        setResult(RESULT_OK, intent);
        ActivityManager.finishActivityByName(ExceedDialog.class.getName());
    }

    @Override
    protected void initializData() {

    }
}
