/*
 * Offers the TXtzd records stored under key "JMYJ" as a single-choice list titled for the discount
 * reason. On OK, the record at the adapter's selected radio position is sent back as "jmyjId" and
 * "jmyjmc" with RESULT_OK. The activity then passes its class name to
 * ActivityManager.finishActivityByName.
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

public class DiscountReason extends AppBaseListActivity {
    
    private RadioListAdapter mAdapter;
    private SjfwDatabase database;

    @Override
    protected int getLayoutId() {
        return R.layout.ship_common_list;
    }

    @Override
    protected void setupView() {
        NavigationBar navbar = (NavigationBar) findViewById(R.id.common_list_navbar);
        navbar.setTitle(R.string.discount_reason_title);
        
        getListView().setDivider(null);
        
        Button mImageButton = (Button) findViewById(R.id.common_list_ok);
        mImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected position indexes the same list handed to the adapter in
                // initializData, so that list must not be replaced between display and OK.
                TXtzd jmyj = (TXtzd) mAdapter.getDataList().get(mAdapter.getSelectedRadioPosition());
                Intent intent = new Intent();
                intent.putExtra("jmyjId", jmyj.getXtzdId());
                intent.putExtra("jmyjmc", jmyj.getXtzdMc());
                setResult(Activity.RESULT_OK, intent);
                ActivityManager.finishActivityByName(DiscountReason.class.getName());
            }
        });
    }

    @Override
    protected void initializData() {
        database = SjfwDatabase.getDatabase(this);
        // Only the key sets this screen apart from the other selection screens: "JMYJ" picks which
        // records fill the list.
        List<TXtzd> xtzdList = database.getXtzdSByKey("JMYJ");
        mAdapter = new RadioListAdapter(this);
        mAdapter.setDataList(xtzdList);
        setListAdapter(mAdapter);
    }
}
