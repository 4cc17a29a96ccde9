/*
 * Hosts two tabs, each showing a fragment that is already placed in the layout, and on each tab
 * change it updates the navigation bar title and reloads a fragment. The intent extra "result"
 * gates switching: only when it equals SjfwConstant.Str_ONE does a change go through; otherwise a
 * toast appears and the first tab is selected again. The activity joins ActivityManager in
 * onCreate and leaves it in onDestroy.
 */
package com.alsabex.nj.sjfw.activity.logistics;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.widget.NavigationBar;

public class InfoWlzx extends FragmentActivity{
	private TabHost mTabHost;
	private LayoutInflater inflater;
	private NavigationBar navigationBar;
	private InfoWlzxCy infoWlzxCy;
	private InfoWlzxHy infoWlzxHy;
	private FragmentManager mFragmentManager;	
	/**
	 * Set to true on the first allowed tab change, so only that first change can load the Hy
	 * fragment.
	 */
	private boolean wlzxHy = false;//货源是否加载过标志
	private String isWlzxHy;
     @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.info_wlzx_tab);
	        ActivityManager.addActivity(this);
	        isWlzxHy=this.getIntent().getStringExtra("result");
	        mFragmentManager = getSupportFragmentManager();

	        // These ids double as tab content below, so each tab displays an existing fragment
	        // rather than creating one.
	        infoWlzxHy=(InfoWlzxHy) mFragmentManager.findFragmentById(R.id.tab_hy); 
	        infoWlzxCy=(InfoWlzxCy) mFragmentManager.findFragmentById(R.id.tab_cy);   

	        navigationBar = (NavigationBar) findViewById(R.id.wlzx_nav);
	        mTabHost = (TabHost) findViewById(R.id.tabhost); 
	        

		    mTabHost.setup(); 
		    
		    String[] title = new String[]{getString(R.string.info_wlzx_cyxx), getString(R.string.info_wlzx_hyxx)};
		    final int[] tabIds = new int[]{R.id.tab_cy, R.id.tab_hy}; 
		    final int[] imgIds = new int[]{ R.drawable.tab_cyxx, R.drawable.tab_hyxx};
		    
		    inflater = getLayoutInflater();
			for (int i = 0; i < title.length; i++) {
				ViewGroup mViewGroup = (ViewGroup) inflater.inflate(R.layout.info_wlzx_tab_item, null);
				TextView mImageView = (TextView) mViewGroup.findViewById(R.id.wlzx_image);
				mImageView.setBackgroundResource(imgIds[i]);
				mImageView.setText(title[i]);
				// Each tab's tag is its title, so tabId in the listener equals the title text;
				// that is what the bar shows and what is compared with info_wlzx_hyxx.
				mTabHost.addTab(mTabHost.newTabSpec(title[i]).setIndicator(mViewGroup).setContent(tabIds[i]));
			}
			
		    mTabHost.setCurrentTab(0);  
		    
		    // Registered after the first tab is selected, so the opening tab never passes through
		    // here; the Cy fragment loads itself in onStart.
		    mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				public void onTabChanged(String tabId) {
					if(SjfwConstant.Str_ONE.equals(isWlzxHy)){
						navigationBar.setTitle(tabId);
						if(!wlzxHy && tabId.equals(getString(R.string.info_wlzx_hyxx))){
	            			wlzxHy = true;
	            			infoWlzxHy.showFragment();
	            		}else{
	            			wlzxHy = true;
	        	        	infoWlzxCy.showFragment();
	            		}	
						
					}else{
						Toast.makeText(getApplicationContext(), "暂未开启", 0).show();
						mTabHost.setCurrentTab(0);
					}		
				}
			});	 
	    } 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.removeActivity(this);
	}
}
