/*
 * Shows a two-tab screen: a plan tab backed by InfoZCJHFragment and a second tab backed by
 * WebViewFragment, both declared in the layout and found by id. Each tab is tagged with its
 * localized title. The tab-change listener uses that tag as the navigation bar title and to decide
 * which fragment's showFragment to call. The activity registers itself with ActivityManager on
 * create and unregisters on destroy.
 */
package com.alsabex.nj.sjfw.activity.status;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.status.fragment.InfoZCJHFragment;
import com.alsabex.nj.sjfw.activity.status.fragment.WebViewFragment;
import com.alsabex.nj.sjfw.widget.NavigationBar;

public class InfoZcStatusPage extends FragmentActivity {
    private TabHost mTabHost;
    private LayoutInflater inflater;
    private FragmentManager mFragmentManager;
    private WebViewFragment mWebViewFragment;
    private InfoZCJHFragment mInfoZCJHFragment;
    private NavigationBar navigationBar;
    private static final int UPLOAD_DATA = 1;
    private static final String TAG = InfoZcStatusPage.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_zc_staus_tab);
        ActivityManager.addActivity(this);
        mFragmentManager = getSupportFragmentManager();

        navigationBar = (NavigationBar) findViewById(R.id.info_nav);
        mTabHost = (TabHost) findViewById(R.id.tabhost);
        // setup() must run before addTab on a TabHost obtained with findViewById.
        mTabHost.setup();
        // The fragments are looked up by the same ids that serve as tab content, so the layout
        // must declare them.
        mInfoZCJHFragment = (InfoZCJHFragment)
                mFragmentManager.findFragmentById(R.id.tab_jh);
        mWebViewFragment = (WebViewFragment)
                mFragmentManager.findFragmentById(R.id.tab_dt);

        // title, tabIds and imgIds are parallel by index, so entry 0 of each describes the plan
        // tab.
        String[] title = {
                getString(R.string.info_zc_jh),
                getString(R.string.info_zc_dt),
        };

        int[] tabIds =
                {
                        R.id.tab_jh,
                        R.id.tab_dt,
                };

        int[] imgIds =
                {
                        R.drawable.tab_cyxx,
                        R.drawable.tab_hyxx,
                };

        inflater = getLayoutInflater();
        for (int i = 0; i < title.length; i++) {
            ViewGroup mViewGroup = (ViewGroup) inflater.inflate(R.layout.info_wlzx_tab_item,
                    null);
            TextView mImageView = (TextView) mViewGroup.findViewById(R.id.wlzx_image);
            mImageView.setBackgroundResource(imgIds[i]);
            mImageView.setText(title[i]);
            // The title doubles as the tab tag, which onTabChanged later compares against.
            mTabHost.addTab(mTabHost.newTabSpec(title[i]).setIndicator(mViewGroup).setContent(tabIds[i]));
        }
        // Selecting tab 0 happens before the listener is attached, so it neither calls
        // showFragment nor changes the title.
        mTabHost.setCurrentTab(0);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                navigationBar.setTitle(tabId);
                Log.d("pager", "onTabChanged: tabId=" + tabId);
                // Any tag other than the plan title falls through to the web view fragment.
                if (tabId.equals(getString(R.string.info_zc_jh))) { //计划
                    Log.d("pager", "onTabChanged: 111111111");
                    mInfoZCJHFragment.showFragment();
                } else {
                    Log.d("pager", "onTabChanged: 22222222222");
                    mWebViewFragment.showFragment();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the activity after the base teardown, matching the addActivity call in
        // onCreate.
        ActivityManager.removeActivity(this);
    }
}
