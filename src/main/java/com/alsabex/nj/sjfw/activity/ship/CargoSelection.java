/*
 * Lets the user pick one cargo entry from a radio list of TXtzd records and returns its id and
 * name to the caller. initializData reads an optional "yjhzId" extra. Without it, the list holds
 * the first-level entries stored under key "YJHZ"; with it, the list holds the children of that
 * entry, and the title changes to match. The OK button reads the adapter's selected position and
 * hands back "hwId" and "hwmc" with RESULT_OK.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.adapter.RadioListAdapter;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.widget.NavigationBar;

import java.util.List;

public class CargoSelection extends AppBaseListActivity {
    
    private RadioListAdapter mAdapter;
    private SjfwDatabase database;
    /**
     * Kept as a field because setupView finds it and initializData later sets its title, so
     * setupView must run before initializData.
     */
    private NavigationBar navbar;
    
    @Override
    protected int getLayoutId() {
        return R.layout.ship_common_list;
    }

    @Override
    protected void setupView() {
        navbar = (NavigationBar) findViewById(R.id.common_list_navbar);
        
        getListView().setDivider(null);
        
        Button mImageButton = (Button) findViewById(R.id.common_list_ok);
        mImageButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The index comes from the adapter's selected radio position and is applied to the
                // same list given to setDataList in initializData.
                TXtzd hw = (TXtzd) mAdapter.getDataList().get(mAdapter.getSelectedRadioPosition());
                Intent intent = new Intent();
                intent.putExtra("hwId", hw.getXtzdId());
                intent.putExtra("hwmc", hw.getXtzdMc());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initializData() {
        database = SjfwDatabase.getDatabase(this);
        mAdapter = new RadioListAdapter(this);
        List<TXtzd> xtzdList = null;
        
        String yjhzId = getIntent().getStringExtra("yjhzId");

        // no first-level cargo id given: list first-level cargo, otherwise its children
        if(CommonUtil.isNull(yjhzId)) {
            navbar.setTitle(R.string.cargo_title_yj);
            xtzdList = database.getXtzdSByKey("YJHZ");
        } else {
            navbar.setTitle(R.string.cargo_title_ej);
            xtzdList = database.getXtzdSByParentId(yjhzId);
        }
        mAdapter.setDataList(xtzdList);
        setListAdapter(mAdapter);
    }
}
