/*
 * Activity shell whose three base-class hooks are empty, with getLayoutId returning 0 instead of a
 * layout resource.
 */
package com.alsabex.nj.sjfw.activity.ship;

import com.alsabex.nj.androidFramework.activity.AppBaseActivity;

public class CdbzActivity extends AppBaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setupView() {
        
    }

    @Override
    protected void initializData() {
        
    }
}
