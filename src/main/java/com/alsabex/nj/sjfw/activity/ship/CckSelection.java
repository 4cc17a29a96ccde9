/*
 * Shows the TXtzd records stored under key "CCK" as a single-choice radio list with a fixed title.
 * On OK it returns the chosen record's id as the "xtzdId" extra with RESULT_OK. Instead of calling
 * finish(), it passes its own class name to ActivityManager.finishActivityByName.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.app.Activity;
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

public class CckSelection extends AppBaseListActivity {
    
    private RadioListAdapter mAdapter;
    private SjfwDatabase database;
    
    @Override
    protected int getLayoutId() {
        return R.layout.ship_common_list;
    }

    @Override
    protected void setupView() {
        NavigationBar navbar = (NavigationBar) findViewById(R.id.common_list_navbar);
        navbar.setTitle(R.string.cck_title);
        
        getListView().setDivider(null);
        
        Button mImageButton = (Button) findViewById(R.id.common_list_ok);
        mImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The adapter's selected radio position indexes the list set in initializData;
                // only the id is returned, not the name.
                TXtzd cck = (TXtzd) mAdapter.getDataList().get(mAdapter.getSelectedRadioPosition());
                Intent intent = new Intent();
                intent.putExtra("xtzdId", cck.getXtzdId());
                setResult(Activity.RESULT_OK, intent);
                // setResult is called first so the result is already attached when this screen is
                // closed through ActivityManager by class name.
                ActivityManager.finishActivityByName(CckSelection.class.getName());
            }
        });
    }

    @Override
    protected void initializData() {
        database = SjfwDatabase.getDatabase(this);
        List<TXtzd> xtzdList = database.getXtzdSByKey("CCK");
        mAdapter = new RadioListAdapter(this);
        mAdapter.setDataList(xtzdList);
        setListAdapter(mAdapter);
    }
}
