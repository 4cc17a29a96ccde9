/*
 * Presents the TXtzd records stored under key "EJQQD" as a radio list titled as a region picker.
 * On OK it takes the extras this activity was started with and adds the chosen record's id and
 * name as "ejqqdId" and "ejqqdmc". It returns the whole bundle with RESULT_OK, then closes itself
 * by class name through ActivityManager.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.adapter.RadioListAdapter;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.widget.NavigationBar;

import java.util.List;

public class CzsSelection extends AppBaseListActivity {
    
    private RadioListAdapter mAdapter;
    private SjfwDatabase database;

    @Override
    protected int getLayoutId() {
        return R.layout.ship_common_list;
    }

    @Override
    protected void setupView() {
        NavigationBar navbar = (NavigationBar) findViewById(R.id.common_list_navbar);
        navbar.setTitle(R.string.region_title);
        
        getListView().setDivider(null);
        
        Button mImageButton = (Button) findViewById(R.id.common_list_ok);
        mImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TXtzd qqd = (TXtzd) mAdapter.getDataList().get(mAdapter.getSelectedRadioPosition());
                // Reusing the launch extras means whatever the caller passed in comes back with
                // the result alongside the two new keys; an incoming value under either key is
                // overwritten.
                Bundle bundle = getIntent().getExtras();
                bundle.putString("ejqqdId", qqd.getXtzdId());
                bundle.putString("ejqqdmc", qqd.getXtzdMc());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                ActivityManager.finishActivityByName(CzsSelection.class.getName());
            }
        });
    }

    @Override
    protected void initializData() {
        // The list order from getXtzdSByKey is the order that radio positions refer to in the OK
        // handler.
        database = SjfwDatabase.getDatabase(this);
        List<TXtzd> xtzdList = database.getXtzdSByKey("EJQQD");
        mAdapter = new RadioListAdapter(this);
        mAdapter.setDataList(xtzdList);
        setListAdapter(mAdapter);
    }
}
