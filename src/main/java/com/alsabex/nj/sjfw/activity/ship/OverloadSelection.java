/*
 * Shows the CZJB dictionary entries as a single-choice list and returns the chosen entry's xtzdId
 * as result extra "xtzdId". initializData fills the RadioListAdapter that the done button reads,
 * so it must run before any click.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Intent;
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

public class OverloadSelection extends AppBaseListActivity {

    private RadioListAdapter mAdapter;
    private SjfwDatabase database;

    @Override
    protected int getLayoutId() {
        return R.layout.ship_common_list;
    }

    @Override
    protected void setupView() {
        NavigationBar navBar = (NavigationBar) findViewById(R.id.common_list_navbar);
        navBar.setTitle(R.string.cz_title);

        getListView().setDivider(null);

        //完成按钮
        Button mImageButton = (Button) findViewById(R.id.common_list_ok);
        mImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The chosen row is looked up by the adapter's selected position and cast to
                // TXtzd, which is the type initializData loaded.
                TXtzd cck = (TXtzd) mAdapter.getDataList().get(mAdapter.getSelectedRadioPosition());
                Intent intent = new Intent();
                intent.putExtra("xtzdId", cck.getXtzdId());
                setResult(RESULT_OK, intent);
                // The result is set before the activity is finished, so the caller receives it.
                ActivityManager.finishActivityByName(OverloadSelection.class.getName());
            }
        });
    }

    @Override
    protected void initializData() {
        database = SjfwDatabase.getDatabase(this);
        List<TXtzd> dataList = database.getXtzdSByKey("CZJB");
        mAdapter = new RadioListAdapter(this);
        mAdapter.setDataList(dataList);
        setListAdapter(mAdapter);
    }

}
