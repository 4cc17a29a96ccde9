/*
 * Shows the TYxgzyy records found under key CODE with value YXGZLY as a single-choice list. It
 * returns the chosen record's id and name as "yxgzlyId" and "yxgzlymc". Unlike LockageToPass,
 * NgczActivity and OverloadSelection, it closes with finish() directly.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.adapter.YxgzListAdapter;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TYxgzyy;
import com.alsabex.nj.sjfw.widget.NavigationBar;

import java.util.List;

public class PriorReason extends AppBaseListActivity {

    private YxgzListAdapter mAdapter;
    private SjfwDatabase database;

    @Override
    protected int getLayoutId() {
        return R.layout.ship_common_list;
    }

    @Override
    protected void setupView() {
        NavigationBar navBar = (NavigationBar) findViewById(R.id.common_list_navbar);
        navBar.setTitle(R.string.prior_reason_title);

        getListView().setDivider(null);

        //完成按钮
        Button mImageButton = (Button) findViewById(R.id.common_list_ok);
        mImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The row is cast to TYxgzyy, which matches the records loaded in initializData.
                TYxgzyy yxgzly = (TYxgzyy) mAdapter.getDataList().get(mAdapter.getSelectedRadioPosition());
                Intent intent = new Intent();
                intent.putExtra("yxgzlyId", yxgzly.getXtzdId());
                intent.putExtra("yxgzlymc", yxgzly.getXtzdMc());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initializData() {
        database = SjfwDatabase.getDatabase(this);
        // Records are requested by the key CODE with the value YXGZLY.
        List<TYxgzyy> dataList = database.getInfoByKey(TYxgzyy.class, "CODE", "YXGZLY");
        mAdapter = new YxgzListAdapter(this);
        mAdapter.setDataList(dataList);
        setListAdapter(mAdapter);
    }

}
