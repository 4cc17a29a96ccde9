/*
 * Shows one voyage's details from JSON text passed in the starting Intent under "result": a
 * header, a fee list and a schedule of lock passages. initializData sends SHOW_MESSAGE. Its
 * handler fills the header from hcInfo and dqInfo, then sends MSG_SHOW_DATA, whose handler fills
 * the fee list from jfInfo and the schedule from gzInfo. The schedule shares state through gzArray
 * and indexDqcz. updateQqd writes the entries at indexDqcz-1 and indexDqcz, or 0 and 1, into a
 * fixed detail block, and the horizontal list marks that same pair. Tapping a list item calls
 * updateView, which moves the current flag, refreshes the block and redraws the list.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 航次信息页
 *
 */
public class HcxxActivity  extends AppBaseListActivity{
	/**
	 * 消息常量
	 */
	private final static int MSG_SHOW_DATA =100;
	/**
	 * SHOW_MESSAGE drives the header stage and MSG_SHOW_DATA drives the list stage. In the code
	 * shown, MSG_SHOW_DATA is sent only from the header stage, so the lists are built after the
	 * header is filled.
	 */
	private final static int SHOW_MESSAGE = 101;
	/**
	 * Raw JSON from the Intent extra. Each section parses it again with JSON.parseObject when it
	 * needs it, rather than keeping a parsed object.
	 */
	private  String result;	
	/**
	 * Voyage state read from result. Only "1" takes the under-way branch in handleMyMessage. The
	 * schedule adapter separately checks for "0", which forces every status dot to yuan_blue.
	 */
	private String hczt;
	/**
	 * Created only when gzInfo has three or more entries, and stays null otherwise.
	 */
	private  HorizontalListViewAdapter   hListViewAdapter; 
	/**
	 * Bound in setupView. The branches for one or two gzInfo entries hide the list through local
	 * variables of the same name, not through this field.
	 */
	private HorizontalListView hlvLists;
	private JfmxAdapter mAdapter;
	/**
	 * Starts at 0 and is only ever set to an array index or a row position, so it is never
	 * negative. updateQqd, the schedule adapter's getView and updateView all read it.
	 */
	private int indexDqcz=0;    //当前过闸的索引
	/**
	 * The gzInfo array, kept only when it has at least two entries. updateView replaces its
	 * elements in place, and updateQqd reads them.
	 */
	private JSONArray gzArray;
	
	/**
	 * Chooses between main_hcxx and main_hcxx_small from the default display's metrics. Both
	 * adapters below repeat the same test for their row layouts.
	 */
	@Override
	protected int getLayoutId() {
		//当前分辨率
		DisplayMetrics dm = new DisplayMetrics();   
  	    getWindowManager().getDefaultDisplay().getMetrics(dm);   
  	    int   width   =   dm.widthPixels;   //宽度 
  	    int   height   =   dm.heightPixels;  //高度
  	    int  pmcc=dm.densityDpi;
  	  	// The pixel product must equal 2073600 exactly and the density must be at least 420 dpi.
  	  	// Any other product falls to the small layout, even at 480 dpi, and so does the matching
  	  	// product at 320 dpi. Because multiplication commutes, rotating the screen does not change
  	  	// the choice.
  	  	if(width*height==2073600&&pmcc>=420){
  	    return R.layout.main_hcxx;
  	  	}else{
  	  		 return R.layout.main_hcxx_small;
  	  	}
	}
	/**
	 * Reads the "result" extra and caches hczt from it. result must be JSON object text, because
	 * every later stage parses it again. The button leaves this page for GuozhaTrack.
	 */
	@Override
	protected void setupView() {
		getListView().setDivider(null);
		result=getIntent().getStringExtra("result");	
		hczt=JSON.parseObject(result).getString("hczt");
		//初始化HorizontalListView
	    hlvLists = (HorizontalListView) findViewById(R.id.hlvLists);	
		Button hcxx_gzgl = (Button) findViewById(R.id.hcxx_gzgl);
		hcxx_gzgl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HcxxActivity.this,GuozhaTrack.class);
				startActivity(intent);
				// Runs after startActivity, so GuozhaTrack has already been requested by the time
				// this class's name is passed to ActivityManager.finishActivityByName.
				ActivityManager.finishActivityByName(HcxxActivity.class.getName());
			}
		});
	}
	/**
	 * Starts the two-stage fill. The header stage sends the follow-up message itself.
	 */
	@Override
	protected void initializData() {
		sendMessage(SHOW_MESSAGE,null);
	}
	/**
	 * The two what checks are separate ifs, one per stage. Every message, including any other
	 * kind, is passed on to super.handleMyMessage afterwards.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	protected void handleMyMessage(Message msg) {
		if(msg.what==SHOW_MESSAGE){
			TextView hcxx_sfzh=(TextView)findViewById(R.id.hcxx_sfzh);
			// hcInfo supplies qdmc, zdmc, time and eTime in both branches, and also sTime when the
			// voyage has ended.
			JSONObject hcInfoObject= JSON.parseObject(JSON.parseObject
					(result).getString("hcInfo").toString()); //航次信息
			TextView hcxx_qd_edt=findViewById(R.id.hcxx_qd_edt);
			hcxx_qd_edt.setText(hcInfoObject.getString("qdmc"));
			TextView hcxx_zd_edt=findViewById(R.id.hcxx_zd_edt);
			hcxx_zd_edt.setText(hcInfoObject.getString("zdmc"));
			// Only the exact string "1" counts as under way. Any other hczt, including a missing
			// one, since the constant is on the left of equals, shows the ended layout.
			if("1".equals(hczt)){//航次已经开始
				hcxx_sfzh.setText("在航");
				TextView hcxx_hxsj_txt=findViewById(R.id.hcxx_hxsj_txt);
				hcxx_hxsj_txt.setText("已航行:");
				TextView hcxx_hxsj_edt=findViewById(R.id.hcxx_hxsj_edt);
				hcxx_hxsj_edt.setText(hcInfoObject.getString("time"));	
				TextView hcxx_wcsj_edt=findViewById(R.id.hcxx_wcsj_edt);
				hcxx_wcsj_edt.setText(hcInfoObject.getString("eTime"));
				//过闸信息
				JSONObject gzInfoObject= JSON.parseObject(JSON.parseObject
						(result).getString("dqInfo").toString()); //当前过闸信息
				// dqInfo is read only for a voyage under way. jgczs fills the count text, and djzt
				// picks which pair of times fills the two label/value rows below.
				TextView hcxx_dqcz_czs=findViewById(R.id.hcxx_dqcz_czs);
				hcxx_dqcz_czs.setText(gzInfoObject.getString("jgczs"));
				// djzt chooses the fields. State 1 shows yjdzsj and yjgzsj, 2 shows sjdzsj and
				// yjgzsj, 3 shows yjddsj and yjgzsj, 4 shows sjddsj and yjgzsj, and 5 shows sjdzsj
				// and sjgzsj. A djzt outside 1 to 5 matches no branch here and leaves the layout's
				// own text. updateQqd and the list adapter instead fall back to the state-5
				// fields.
				if("1".equals(gzInfoObject.getString("djzt"))){
					TextView hcxx_ddsj_txt=findViewById(R.id.hcxx_ddsj_txt);
					hcxx_ddsj_txt.setText("预计到达");
					TextView hcxx_yjdd_sj=findViewById(R.id.hcxx_yjdd_sj);
					hcxx_yjdd_sj.setText(gzInfoObject.getString("yjdzsj"));
					TextView hcxx_gzsj_txt=findViewById(R.id.hcxx_gzsj_txt);
					hcxx_gzsj_txt.setText("预计过闸");
					TextView hcxx_yjgz_sj=findViewById(R.id.hcxx_yjgz_sj);
					hcxx_yjgz_sj.setText(gzInfoObject.getString("yjgzsj"));
					// Only state 1 colors the first label hcxx_kafei. States 2, 4 and 5 use
					// hcxx_first and state 3 uses hcxx_zise. The second label is hcxx_mid in
					// states 1 to 4 and hcxx_first only in state 5.
					hcxx_ddsj_txt.setTextColor(getResources().getColor(R.color.hcxx_kafei));
					hcxx_gzsj_txt.setTextColor(getResources().getColor(R.color.hcxx_mid));
				}else if("2".equals(gzInfoObject.getString("djzt"))){
					TextView hcxx_ddsj_txt=findViewById(R.id.hcxx_ddsj_txt);
					hcxx_ddsj_txt.setText("实际到达");
					TextView hcxx_yjdd_sj=findViewById(R.id.hcxx_yjdd_sj);
					hcxx_yjdd_sj.setText(gzInfoObject.getString("sjdzsj"));
					TextView hcxx_gzsj_txt=findViewById(R.id.hcxx_gzsj_txt);
					hcxx_gzsj_txt.setText("预计过闸");
					TextView hcxx_yjgz_sj=findViewById(R.id.hcxx_yjgz_sj);
					hcxx_yjgz_sj.setText(gzInfoObject.getString("yjgzsj"));
					hcxx_ddsj_txt.setTextColor(getResources().getColor(R.color.hcxx_first));
					hcxx_gzsj_txt.setTextColor(getResources().getColor(R.color.hcxx_mid));		
				}else if("3".equals(gzInfoObject.getString("djzt"))){
					TextView hcxx_ddsj_txt=findViewById(R.id.hcxx_ddsj_txt);
					hcxx_ddsj_txt.setText("预计调度");
					TextView hcxx_yjdd_sj=findViewById(R.id.hcxx_yjdd_sj);
					hcxx_yjdd_sj.setText(gzInfoObject.getString("yjddsj"));
					TextView hcxx_gzsj_txt=findViewById(R.id.hcxx_gzsj_txt);
					hcxx_gzsj_txt.setText("预计过闸");
					TextView hcxx_yjgz_sj=findViewById(R.id.hcxx_yjgz_sj);
					hcxx_yjgz_sj.setText(gzInfoObject.getString("yjgzsj"));
					hcxx_ddsj_txt.setTextColor(getResources().getColor(R.color.hcxx_zise));
					hcxx_gzsj_txt.setTextColor(getResources().getColor(R.color.hcxx_mid));		
				}else if("4".equals(gzInfoObject.getString("djzt"))){
					TextView hcxx_ddsj_txt=findViewById(R.id.hcxx_ddsj_txt);
					hcxx_ddsj_txt.setText("实际调度");
					TextView hcxx_yjdd_sj=findViewById(R.id.hcxx_yjdd_sj);
					hcxx_yjdd_sj.setText(gzInfoObject.getString("sjddsj"));
					TextView hcxx_gzsj_txt=findViewById(R.id.hcxx_gzsj_txt);
					hcxx_gzsj_txt.setText("预计过闸");
					TextView hcxx_yjgz_sj=findViewById(R.id.hcxx_yjgz_sj);
					hcxx_yjgz_sj.setText(gzInfoObject.getString("yjgzsj"));
					hcxx_ddsj_txt.setTextColor(getResources().getColor(R.color.hcxx_first));
					hcxx_gzsj_txt.setTextColor(getResources().getColor(R.color.hcxx_mid));		
				}else if("5".equals(gzInfoObject.getString("djzt"))){
					TextView hcxx_ddsj_txt=findViewById(R.id.hcxx_ddsj_txt);
					hcxx_ddsj_txt.setText("实际到达");
					TextView hcxx_yjdd_sj=findViewById(R.id.hcxx_yjdd_sj);
					hcxx_yjdd_sj.setText(gzInfoObject.getString("sjdzsj"));
					TextView hcxx_gzsj_txt=findViewById(R.id.hcxx_gzsj_txt);
					hcxx_gzsj_txt.setText("实际过闸");
					TextView hcxx_yjgz_sj=findViewById(R.id.hcxx_yjgz_sj);
					hcxx_yjgz_sj.setText(gzInfoObject.getString("sjgzsj"));
					hcxx_ddsj_txt.setTextColor(getResources().getColor(R.color.hcxx_first));
					hcxx_gzsj_txt.setTextColor(getResources().getColor(R.color.hcxx_first));		
				}
			}else{
				//航次已经完成
				hcxx_sfzh.setText("已结束");
				// Only the ended branch recolors the status badge. The under-way branch changes
				// its text but keeps the layout's background and color.
				hcxx_sfzh.setBackgroundResource(R.color.hcxx_tinghang);
				hcxx_sfzh.setTextColor(getResources().getColor(R.color.hcxx_last));
				TextView hcxx_hxsj_txt=findViewById(R.id.hcxx_hxsj_txt);
				hcxx_hxsj_txt.setText("共航行:");
				TextView hcxx_hxsj_edt=findViewById(R.id.hcxx_hxsj_edt);
				hcxx_hxsj_edt.setText(hcInfoObject.getString("time"));
				hcxx_hxsj_edt.setTextColor(getResources().getColor(R.color.hcxx_last));					
				TextView hcxx_yjwc_txt=findViewById(R.id.hcxx_yjwc_txt);
				// Joins sTime and eTime with "至" into one line. For example, sTime "08:00" and
				// eTime "17:30" give "08:00至17:30".
				hcxx_yjwc_txt.setText(hcInfoObject.getString("sTime")+"至"+hcInfoObject.getString("eTime"));
				TextView hcxx_wcsj_edt1 = (TextView) findViewById(R.id.hcxx_wcsj_edt);
				// The completion value and the whole current-passage block are hidden, because
				// this branch never reads dqInfo to fill them.
				hcxx_wcsj_edt1.setVisibility(View.GONE);
				RelativeLayout dqcz_xx_layout=(RelativeLayout)findViewById(R.id.dqcz_xx_layout);
				dqcz_xx_layout.setVisibility(View.GONE);
			}
			// Sent at the end of the header stage, so the fee list and schedule are built after
			// the header.
			sendMessage(MSG_SHOW_DATA, null);
		}
		// jfInfo is text holding a JSON object. Its "arr" is the array of fee rows, each carrying
		// jflx and money. Its "zfy" is the total, shown with "元" appended, so "120" becomes
		// "120元".
		if(msg.what==MSG_SHOW_DATA){
			JSONObject object=JSON.parseObject(result);
			JSONArray jfInfo = JSON.parseArray(JSON.parseObject(object.getString("jfInfo").toString()).getString("arr"));
			//应缴闸费文本
			TextView yfsgzf_txt = (TextView) findViewById(R.id.yfsgzf_txt);
			yfsgzf_txt.setText(JSON.parseObject(object.getString("jfInfo").toString()).getString("zfy")+"元");
			// A new JfmxAdapter is made each time this stage runs, and each fee row is parsed into
			// its own JSONObject before it is added.
			mAdapter = new JfmxAdapter(this);
			// setListAdapter attaches it to the activity's ListView, the one whose divider
			// setupView removed.
			setListAdapter(mAdapter);		
			for( int i=0; i<jfInfo.size(); i++){
				mAdapter.add(JSON.parseObject(jfInfo.get(i).toString()));
			}
			 //取航次调度信息
		    JSONArray gzInfo= JSON.parseArray(object.getString("gzInfo"));
		    // With one lock entry, or none, there is nothing to compare. The detail block, the
		    // horizontal list and its divider are all hidden, and updateQqd is not called.
		    if(gzInfo.size()<=1){//过闸数为1时，航次调度信息不显示
		    	RelativeLayout layout_1 = (RelativeLayout) findViewById(R.id.layout_1);
		    	layout_1.setVisibility(View.GONE);
		    	RelativeLayout layout_2 = (RelativeLayout)findViewById(R.id.layout_2);
		    	layout_2.setVisibility(View.GONE);
		    	RelativeLayout layout_5 = (RelativeLayout)findViewById(R.id.layout_5);
		    	layout_5.setVisibility(View.GONE);
		    	// A local that hides the hlvLists field. It looks up the same view by id.
		    	HorizontalListView hlvLists  = (HorizontalListView) findViewById(R.id.hlvLists);	
		    	hlvLists.setVisibility(View.GONE);
		    	View view3  = findViewById(R.id.view3);
		    	view3.setVisibility(View.GONE);
		    }else if(gzInfo.size()==2){
				HorizontalListView hlvLists  = (HorizontalListView) findViewById(R.id.hlvLists);	
				hlvLists.setVisibility(View.GONE);
		    	View view3  = findViewById(R.id.view3);
		    	view3.setVisibility(View.GONE);
				// gzArray must be set before updateQqd runs, because updateQqd reads entries from
				// it.
				gzArray=gzInfo;
				updateQqd();
		    }else{
		    	// Three or more entries land here. updateQqd reads the entry after index 0 when no
		    	// entry is current, so gzInfo needs at least two entries.
		    	hListViewAdapter= new HorizontalListViewAdapter(this);
		    	hlvLists.setAdapter(hListViewAdapter); 
		    	for(int i=0;i<gzInfo.size();i++){
		    		hListViewAdapter.add(JSON.parseObject(gzInfo.get(i).toString()));    		
		    	}
		    	// Same order as the two-entry branch: store gzArray first, then fill the detail
		    	// block.
		    	gzArray=gzInfo;
		    	updateQqd();   
		    }        
		}
		super.handleMyMessage(msg);
	}
	
	/**
	 * 调度信息中当前过闸前后船闸数据的更新
	 */
	private void updateQqd(){
		// Fills the fixed detail block with two neighbouring entries of gzArray. The left column
		// (czs_txt_1 and select_1, 2, 5, 6) gets the earlier entry. The right column (czs_txt_2
		// and select_4, 3, 8, 7) gets the later one, with label and value slots mirrored.
		TextView czs_txt_1 = (TextView) findViewById(R.id.czs_txt_1);	
		TextView czs_txt_2 = (TextView) findViewById(R.id.czs_txt_2);	
		// Takes the last entry whose sfdq is "1", because the loop does not stop at the first
		// match. If no entry is flagged, indexDqcz keeps the value it already had, which is 0 on
		// first use.
		for(int i=0;i<gzArray.size();i++){
			if(JSON.parseObject(gzArray.get(i).toString()).getString("sfdq").equals("1")){
				indexDqcz=i;
			}
		}
		JSONObject object1 = null;
		JSONObject object2 = null;
		// Example with four entries: current index 0 shows entries 0 and 1, and current index 3
		// shows entries 2 and 3. Both cases need at least two entries, which the size checks in
		// handleMyMessage ensure before any call.
		if(indexDqcz==0){  //第一船次需要取第一和第二船次的预计信息
			czs_txt_1.setText(JSON.parseObject(gzArray.get(0).toString()).getString("jgczs"));
			czs_txt_2.setText(JSON.parseObject(gzArray.get(indexDqcz+1).toString()).getString("jgczs"));
			object1 =JSON.parseObject(gzArray.get(0).toString());
			object2 =JSON.parseObject(gzArray.get(indexDqcz+1).toString());	
		}else{  //其它需要取前一船次和当前船次的信息
			czs_txt_1.setText(JSON.parseObject(gzArray.get(indexDqcz-1).toString()).getString("jgczs"));
			czs_txt_2.setText(JSON.parseObject(gzArray.get(indexDqcz).toString()).getString("jgczs"));
			object1 = JSON.parseObject(gzArray.get(indexDqcz-1).toString());
			object2 = JSON.parseObject(gzArray.get(indexDqcz).toString());				
		}
		TextView hcxx_select_1=(TextView)findViewById(R.id.hcxx_select_1);
		TextView hcxx_select_2=(TextView)findViewById(R.id.hcxx_select_2);
		TextView hcxx_select_3=(TextView)findViewById(R.id.hcxx_select_3);
		TextView hcxx_select_4=(TextView)findViewById(R.id.hcxx_select_4);
		TextView hcxx_select_5=(TextView)findViewById(R.id.hcxx_select_5);
		TextView hcxx_select_6=(TextView)findViewById(R.id.hcxx_select_6);
		TextView hcxx_select_7=(TextView)findViewById(R.id.hcxx_select_7);
		TextView hcxx_select_8=(TextView)findViewById(R.id.hcxx_select_8);
		// Same djzt-to-field mapping as the header. Here a djzt outside 1 to 5, or a missing one,
		// falls to the else branch and shows sjdzsj and sjgzsj as in state 5. The value texts
		// select_2 and select_6 take hcxx_last in every branch.
		if("1".equals(object1.getString("djzt"))){
			hcxx_select_1.setText("预计到达");
			hcxx_select_2.setText(object1.getString("yjdzsj"));
			hcxx_select_5.setText("预计过闸");
			hcxx_select_6.setText(object1.getString("yjgzsj"));
			hcxx_select_1.setTextColor(getResources().getColor(R.color.hcxx_kafei));
			hcxx_select_2.setTextColor(getResources().getColor(R.color.hcxx_last));
			hcxx_select_5.setTextColor(getResources().getColor(R.color.hcxx_mid));
			hcxx_select_6.setTextColor(getResources().getColor(R.color.hcxx_last));	
		}else if("2".equals(object1.getString("djzt"))){
			hcxx_select_1.setText("实际到达");
			hcxx_select_2.setText(object1.getString("sjdzsj"));
			hcxx_select_5.setText("预计过闸");
			hcxx_select_6.setText(object1.getString("yjgzsj"));	
			hcxx_select_1.setTextColor( getResources().getColor(R.color.hcxx_first));
			hcxx_select_2.setTextColor(getResources().getColor(R.color.hcxx_last));
			hcxx_select_5.setTextColor(getResources().getColor(R.color.hcxx_mid));
			hcxx_select_6.setTextColor(getResources().getColor(R.color.hcxx_last));			
		}else if("3".equals(object1.getString("djzt"))){
			hcxx_select_1.setText("预计调度");
			hcxx_select_2.setText(object1.getString("yjddsj"));	
			hcxx_select_5.setText("预计过闸");
			hcxx_select_6.setText(object1.getString("yjgzsj"));	
			hcxx_select_1.setTextColor( getResources().getColor(R.color.hcxx_zise));
			hcxx_select_2.setTextColor(getResources().getColor(R.color.hcxx_last));
			hcxx_select_5.setTextColor(getResources().getColor(R.color.hcxx_mid));
			hcxx_select_6.setTextColor(getResources().getColor(R.color.hcxx_last));		
		}else if("4".equals(object1.getString("djzt"))){
			hcxx_select_1.setText("实际调度");
			hcxx_select_2.setText(object1.getString("sjddsj"));
			hcxx_select_5.setText("预计过闸");
			hcxx_select_6.setText(object1.getString("yjgzsj"));
			hcxx_select_1.setTextColor( getResources().getColor(R.color.hcxx_first));
			hcxx_select_2.setTextColor(getResources().getColor(R.color.hcxx_last));
			hcxx_select_5.setTextColor(getResources().getColor(R.color.hcxx_mid));
			hcxx_select_6.setTextColor(getResources().getColor(R.color.hcxx_last));	
		}else if("5".equals(object1.getString("djzt"))){
			hcxx_select_1.setText("实际到达");
			hcxx_select_2.setText(object1.getString("sjdzsj"));
			hcxx_select_5.setText("实际过闸");
			hcxx_select_6.setText(object1.getString("sjgzsj"));	
			hcxx_select_1.setTextColor( getResources().getColor(R.color.hcxx_first));
			hcxx_select_2.setTextColor(getResources().getColor(R.color.hcxx_last));
			hcxx_select_5.setTextColor(getResources().getColor(R.color.hcxx_first));
			hcxx_select_6.setTextColor(getResources().getColor(R.color.hcxx_last));			
		}else{
			//默认实际到达和实际过闸
			hcxx_select_1.setText("实际到达");
			hcxx_select_2.setText(object1.getString("sjdzsj"));
			hcxx_select_5.setText("实际过闸");
			hcxx_select_6.setText(object1.getString("sjgzsj"));	
			hcxx_select_1.setTextColor( getResources().getColor(R.color.hcxx_first));
			hcxx_select_2.setTextColor(getResources().getColor(R.color.hcxx_last));
			hcxx_select_5.setTextColor(getResources().getColor(R.color.hcxx_first));
			hcxx_select_6.setTextColor(getResources().getColor(R.color.hcxx_last));			
		}	
		// Repeats the mapping for the later entry, but writes the labels to select_4 and select_8
		// and the times to select_3 and select_7. Those times also take hcxx_last in every branch.
		if("1".equals(object2.getString("djzt"))){
			hcxx_select_4.setText("预计到达");
			hcxx_select_3.setText(object2.getString("yjdzsj"));	
			hcxx_select_8.setText("预计过闸");
			hcxx_select_7.setText(object2.getString("yjgzsj"));	
			hcxx_select_4.setTextColor( getResources().getColor(R.color.hcxx_kafei));
			hcxx_select_3.setTextColor(getResources().getColor(R.color.hcxx_last));
			hcxx_select_8.setTextColor(getResources().getColor(R.color.hcxx_mid));
			hcxx_select_7.setTextColor(getResources().getColor(R.color.hcxx_last));	
		}else if("2".equals(object2.getString("djzt"))){
			hcxx_select_4.setText("实际到达");
			hcxx_select_3.setText(object2.getString("sjdzsj"));	
			hcxx_select_8.setText("预计过闸");
			hcxx_select_7.setText(object2.getString("yjgzsj"));	
			hcxx_select_4.setTextColor( getResources().getColor(R.color.hcxx_first));
			hcxx_select_3.setTextColor(getResources().getColor(R.color.hcxx_last));
			hcxx_select_8.setTextColor(getResources().getColor(R.color.hcxx_mid));
			hcxx_select_7.setTextColor(getResources().getColor(R.color.hcxx_last));			
		}else if("3".equals(object2.getString("djzt"))){
			hcxx_select_4.setText("预计调度");
			hcxx_select_3.setText(object2.getString("yjddsj"));	
			hcxx_select_8.setText("预计过闸");
			hcxx_select_7.setText(object2.getString("yjgzsj"));
			hcxx_select_4.setTextColor( getResources().getColor(R.color.hcxx_zise));
			hcxx_select_3.setTextColor(getResources().getColor(R.color.hcxx_last));
			hcxx_select_8.setTextColor(getResources().getColor(R.color.hcxx_mid));
			hcxx_select_7.setTextColor(getResources().getColor(R.color.hcxx_last));			
		}else if("4".equals(object2.getString("djzt"))){
			hcxx_select_4.setText("实际调度");
			hcxx_select_3.setText(object2.getString("sjddsj"));	
			hcxx_select_8.setText("预计过闸");
			hcxx_select_7.setText(object2.getString("yjgzsj"));	
			hcxx_select_4.setTextColor( getResources().getColor(R.color.hcxx_first));
			hcxx_select_3.setTextColor(getResources().getColor(R.color.hcxx_last));
			hcxx_select_8.setTextColor(getResources().getColor(R.color.hcxx_mid));
			hcxx_select_7.setTextColor(getResources().getColor(R.color.hcxx_last));			
		}else if("5".equals(object2.getString("djzt"))){
			hcxx_select_4.setText("实际到达");
			hcxx_select_3.setText(object2.getString("sjdzsj"));	
			hcxx_select_8.setText("实际过闸");
			hcxx_select_7.setText(object2.getString("sjgzsj"));	
			hcxx_select_4.setTextColor( getResources().getColor(R.color.hcxx_first));
			hcxx_select_3.setTextColor(getResources().getColor(R.color.hcxx_last));
			hcxx_select_8.setTextColor(getResources().getColor(R.color.hcxx_first));
			hcxx_select_7.setTextColor(getResources().getColor(R.color.hcxx_last));			
		}else{
			hcxx_select_4.setText("实际到达");
			hcxx_select_3.setText(object2.getString("sjdzsj"));	
			hcxx_select_8.setText("实际过闸");
			hcxx_select_7.setText(object2.getString("sjgzsj"));	
			hcxx_select_4.setTextColor( getResources().getColor(R.color.hcxx_first));
			hcxx_select_3.setTextColor(getResources().getColor(R.color.hcxx_last));
			hcxx_select_8.setTextColor(getResources().getColor(R.color.hcxx_first));
			hcxx_select_7.setTextColor(getResources().getColor(R.color.hcxx_last));			
		}
	}
	
/**
 * Backs the horizontal schedule list. As an inner class of the activity, it reads the activity's
 * hczt, indexDqcz and gzArray, and calls the activity's getWindowManager and getResources.
 */
class HorizontalListViewAdapter extends BaseAdapter {	 
	 private Context context;
	 /**
	  * Parsed copies of the gzInfo entries, in the order add was called. updateView replaces
	  * gzArray's elements, not these, so each copy keeps the sfdq it was created with.
	  */
	 private List<JSONObject> dataList;
	 private LayoutInflater inflater;
	 
	 public HorizontalListViewAdapter(Context context) {
		 this.context = context;
		 inflater = LayoutInflater.from(context);
		 dataList = new ArrayList<JSONObject>();
		 
	 }

	 @Override
	 public int getCount() {
	  return dataList.size();
	 }

	 @Override
	 public Object getItem(int position) {
	  return dataList.get(position);
	 }

	 @Override
	 public long getItemId(int position) {
		 return position;
	 }
	 
	 /**
	  * Appends one entry at the end, so the row position matches the entry's index in gzInfo.
	  */
	 public void add(JSONObject data){
		 this.dataList.add(data);
	 }

	 /**
	  * Binds one schedule entry in this order: connector visibility by position, then dot, texts
	  * and colors by djzt, then the override for hczt "0", then hidden texts and a highlighted
	  * connector for the pair in the detail block. Later steps overwrite earlier backgrounds, so
	  * reordering them changes what is shown.
	  */
	 @Override
	 public View getView(final int position, View convertView, ViewGroup parent) {
		  final ViewHolder holder;
		 // Rows are inflated once, using the same screen test as getLayoutId, and their views are
		 // cached in a ViewHolder tag. Each visibility and color below is set on every path, so a
		 // recycled row carries nothing over from its last entry.
		 if(convertView==null){
			 holder = new ViewHolder();
			//当前分辨率
				DisplayMetrics dm = new DisplayMetrics();   
		  	    getWindowManager().getDefaultDisplay().getMetrics(dm);   
		  	    int   width   =   dm.widthPixels;   //宽度 
		  	    int   height   =   dm.heightPixels;  //高度
		  	    int  pmcc=dm.densityDpi;
		  	  	if(width*height==2073600&&pmcc>=420){
			 convertView = inflater.inflate(R.layout.dgcz_item, null);
		  	  	}else{
		  	  		convertView = inflater.inflate(R.layout.dgcz_item_small, null);
		  	  	}
			//船闸数
			holder.qdczs = (TextView)convertView.findViewById(R.id.qdczs);
			//预计到达/实际到达
			holder.qd_txt1 = (TextView)convertView.findViewById(R.id.qd_txt1);
			//预计到达时间/实际到达时间
			holder.qd_edt1 = (TextView)convertView.findViewById(R.id.qd_edt1);
			//预计过闸
			holder.qd_txt2 = (TextView)convertView.findViewById(R.id.qd_txt2);
			//预计过闸时间
			holder.qd_edt2 = (TextView)convertView.findViewById(R.id.qd_edt2);
			// dotted_line1 joins a row to the previous one and dotted_line2 joins it to the next,
			// as the first-row and last-row handling below shows.
			holder.dotted_line1 = convertView.findViewById(R.id.dotted_line1);
			holder.dotted_line2 = convertView.findViewById(R.id.dotted_line2);
			holder.hcxx_yuan_blue = convertView.findViewById(R.id.hcxx_yuan_blue);
			holder.hcxx_yuan_lv = convertView.findViewById(R.id.hcxx_yuan_lv);
			holder.hcxx_yuan_hui = convertView.findViewById(R.id.hcxx_yuan_hui);
			holder.hcxx_relative = (RelativeLayout)convertView.findViewById(R.id.hcxx_relative);
			convertView.setTag(holder);
		 }else{
			 holder = (ViewHolder)convertView.getTag();
		 }
		 // The first row hides its left connector and the last row hides its right one, so the
		 // lines only link neighbours. A single-entry list takes the position-0 branch.
		 if(position==0){
		  holder.dotted_line1.setVisibility(View.GONE);
		  holder.dotted_line2.setVisibility(View.VISIBLE);
		 }else if(position==dataList.size()-1){
		  holder.dotted_line1.setVisibility(View.VISIBLE);
		  holder.dotted_line2.setVisibility(View.GONE);
		 }else{
		  holder.dotted_line1.setVisibility(View.VISIBLE);
		  holder.dotted_line2.setVisibility(View.VISIBLE);
		 }
		 JSONObject  object= dataList.get(position);
		 holder.qdczs.setText(object.getString("jgczs"));
		 // State 1 is the only one whose dot depends on sfdq: the flagged entry shows yuan_lv and
		 // the others show yuan_hui. States 2 to 4 show yuan_lv, and state 5 or any other value
		 // shows yuan_blue. sfdq here comes from this adapter's own copy.
		 if("1".equals(object.getString("djzt"))){
			 if("1".equals(object.getString("sfdq"))){
				 holder.hcxx_yuan_hui.setVisibility(View.GONE);
				 holder.hcxx_yuan_blue.setVisibility(View.GONE);
				 holder.hcxx_yuan_lv.setVisibility(View.VISIBLE);
				 holder.qdczs.setTextColor(getResources().getColor(R.color.hcxx_mid));
			 }else{
				 holder.hcxx_yuan_hui.setVisibility(View.VISIBLE);
				 holder.hcxx_yuan_blue.setVisibility(View.GONE);
				 holder.hcxx_yuan_lv.setVisibility(View.GONE);
				 holder.qdczs.setTextColor(getResources().getColor(R.color.hcxx_last));
			 }
			 holder.dotted_line1.setBackgroundResource(R.drawable.hcxx_xx_hui);
			 holder.dotted_line2.setBackgroundResource(R.drawable.hcxx_xx_hui);		
			 holder.qd_txt1.setText("预计到达");
			 holder.qd_edt1.setText(object.getString("yjdzsj"));
			 holder.qd_txt2.setText("预计过闸");
			 holder.qd_edt2.setText(object.getString("yjgzsj"));
			 holder.qd_txt1.setTextColor(getResources().getColor(R.color.hcxx_kafei));
			 holder.qd_edt1.setTextColor(getResources().getColor(R.color.hcxx_last));
			 holder.qd_txt2.setTextColor(getResources().getColor(R.color.hcxx_mid));
			 holder.qd_edt2.setTextColor(getResources().getColor(R.color.hcxx_last));		 
		 }else if("2".equals(object.getString("djzt"))){
			 holder.hcxx_yuan_hui.setVisibility(View.GONE);
			 holder.hcxx_yuan_blue.setVisibility(View.GONE);
			 holder.hcxx_yuan_lv.setVisibility(View.VISIBLE);
			 holder.dotted_line1.setBackgroundResource(R.drawable.hcxx_xx_hui);
			 holder.dotted_line2.setBackgroundResource(R.drawable.hcxx_xx_hui);	
			 holder.qd_txt1.setText("实际到达");
			 holder.qd_edt1.setText(object.getString("sjdzsj"));
			 holder.qd_txt2.setText("预计过闸");
			 holder.qd_edt2.setText(object.getString("yjgzsj"));
			 holder.qdczs.setTextColor(getResources().getColor(R.color.hcxx_mid));
			 holder.qd_txt1.setTextColor(getResources().getColor(R.color.hcxx_first));
			 holder.qd_edt1.setTextColor(getResources().getColor(R.color.hcxx_last));
			 holder.qd_txt2.setTextColor(getResources().getColor(R.color.hcxx_mid));
			 holder.qd_edt2.setTextColor(getResources().getColor(R.color.hcxx_last));		 
		 }else if("3".equals(object.getString("djzt"))){
			 holder.hcxx_yuan_hui.setVisibility(View.GONE);
			 holder.hcxx_yuan_blue.setVisibility(View.GONE);
			 holder.hcxx_yuan_lv.setVisibility(View.VISIBLE);
			 holder.dotted_line1.setBackgroundResource(R.drawable.hcxx_xx_hui);
			 holder.dotted_line2.setBackgroundResource(R.drawable.hcxx_xx_hui);	
			 holder.qd_txt1.setText("预计调度");
			 holder.qd_edt1.setText(object.getString("yjddsj"));
			 holder.qd_txt2.setText("预计过闸");
			 holder.qd_edt2.setText(object.getString("yjgzsj"));
			 holder.qdczs.setTextColor(getResources().getColor(R.color.hcxx_mid));
			 holder.qd_txt1.setTextColor(getResources().getColor(R.color.hcxx_zise));
			 holder.qd_edt1.setTextColor(getResources().getColor(R.color.hcxx_last));
			 holder.qd_txt2.setTextColor(getResources().getColor(R.color.hcxx_mid));
			 holder.qd_edt2.setTextColor(getResources().getColor(R.color.hcxx_last));		 
		 }else if("4".equals(object.getString("djzt"))){
			 holder.hcxx_yuan_hui.setVisibility(View.GONE);
			 holder.hcxx_yuan_blue.setVisibility(View.GONE);
			 holder.hcxx_yuan_lv.setVisibility(View.VISIBLE);
			 holder.dotted_line1.setBackgroundResource(R.drawable.hcxx_xx_hui);
			 holder.dotted_line2.setBackgroundResource(R.drawable.hcxx_xx_hui);	
			 holder.qd_txt1.setText("实际调度");
			 holder.qd_edt1.setText(object.getString("sjddsj"));
			 holder.qd_txt2.setText("预计过闸");
			 holder.qd_edt2.setText(object.getString("yjgzsj"));
			 holder.qdczs.setTextColor(getResources().getColor(R.color.hcxx_mid));
			 holder.qd_txt1.setTextColor(getResources().getColor(R.color.hcxx_first));
			 holder.qd_edt1.setTextColor(getResources().getColor(R.color.hcxx_last));
			 holder.qd_txt2.setTextColor(getResources().getColor(R.color.hcxx_mid));
			 holder.qd_edt2.setTextColor(getResources().getColor(R.color.hcxx_last));		 
		 }else if("5".equals(object.getString("djzt"))){
			 holder.hcxx_yuan_hui.setVisibility(View.GONE);
			 holder.hcxx_yuan_blue.setVisibility(View.VISIBLE);
			 holder.hcxx_yuan_lv.setVisibility(View.GONE);
			 holder.dotted_line1.setBackgroundResource(R.drawable.hcxx_xx_hui);
			 holder.dotted_line2.setBackgroundResource(R.drawable.hcxx_xx_hui);	
			 holder.qd_txt1.setText("实际到达");
			 holder.qd_edt1.setText(object.getString("sjdzsj"));
			 holder.qd_txt2.setText("实际过闸");
			 holder.qd_edt2.setText(object.getString("sjgzsj"));
			 holder.qdczs.setTextColor(getResources().getColor(R.color.hcxx_first));
			 holder.qd_txt1.setTextColor(getResources().getColor(R.color.hcxx_first));
			 holder.qd_edt1.setTextColor(getResources().getColor(R.color.hcxx_last));
			 holder.qd_txt2.setTextColor(getResources().getColor(R.color.hcxx_first));
			 holder.qd_edt2.setTextColor(getResources().getColor(R.color.hcxx_last));		 
		 }else{
			 holder.hcxx_yuan_hui.setVisibility(View.GONE);
			 holder.hcxx_yuan_blue.setVisibility(View.VISIBLE);
			 holder.hcxx_yuan_lv.setVisibility(View.GONE);
			 holder.dotted_line1.setBackgroundResource(R.drawable.hcxx_xx_hui);
			 holder.dotted_line2.setBackgroundResource(R.drawable.hcxx_xx_hui);	
			 holder.qd_txt1.setText("实际到达");
			 holder.qd_edt1.setText(object.getString("sjdzsj"));
			 holder.qd_txt2.setText("实际过闸");
			 holder.qd_edt2.setText(object.getString("sjgzsj"));
			 holder.qdczs.setTextColor(getResources().getColor(R.color.hcxx_first));
			 holder.qd_txt1.setTextColor(getResources().getColor(R.color.hcxx_first));
			 holder.qd_edt1.setTextColor(getResources().getColor(R.color.hcxx_last));
			 holder.qd_txt2.setTextColor(getResources().getColor(R.color.hcxx_first));
			 holder.qd_edt2.setTextColor(getResources().getColor(R.color.hcxx_last));		 
		 }
		 // For hczt "0", every row gets yuan_blue and hcxx_xx_hui connectors, replacing the djzt
		 // choice. The highlight step below can still turn one or two connectors to hcxx_xx_lv.
		 if(hczt.equals("0")){
			 holder.hcxx_yuan_hui.setVisibility(View.GONE);
			 holder.hcxx_yuan_blue.setVisibility(View.VISIBLE);
			 holder.hcxx_yuan_lv.setVisibility(View.GONE);
			 holder.dotted_line1.setBackgroundResource(R.drawable.hcxx_xx_hui);
			 holder.dotted_line2.setBackgroundResource(R.drawable.hcxx_xx_hui);	
		 }
	
		 // Hides the four time texts on the two rows already shown in the detail block, the same
		 // pair updateQqd picks. For example, indexDqcz 3 hides rows 2 and 3, and indexDqcz 0
		 // hides rows 0 and 1. indexDqcz is never negative, so these two branches cover every
		 // case.
		 if(indexDqcz>0){ //处理当前过闸后到下一过闸前各种状态的切换显示
			if(indexDqcz-1 != position && indexDqcz != position ){
			     holder.qd_txt1.setVisibility(View.VISIBLE);
				 holder.qd_txt2.setVisibility(View.VISIBLE);
				 holder.qd_edt1.setVisibility(View.VISIBLE);
				 holder.qd_edt2.setVisibility(View.VISIBLE);			
			}else{
			     holder.qd_txt1.setVisibility(View.GONE);
				 holder.qd_txt2.setVisibility(View.GONE);
				 holder.qd_edt1.setVisibility(View.GONE);
				 holder.qd_edt2.setVisibility(View.GONE);			
			}
		}else if(indexDqcz==0){ //处理第一过闸前各种状态的切换显示
			if(indexDqcz+1 != position && indexDqcz != position ){
			     holder.qd_txt1.setVisibility(View.VISIBLE);
				 holder.qd_txt2.setVisibility(View.VISIBLE);
				 holder.qd_edt1.setVisibility(View.VISIBLE);
				 holder.qd_edt2.setVisibility(View.VISIBLE);				 
			}else{
			     holder.qd_txt1.setVisibility(View.GONE);
				 holder.qd_txt2.setVisibility(View.GONE);
				 holder.qd_edt1.setVisibility(View.GONE);
				 holder.qd_edt2.setVisibility(View.GONE);						
			}
		}
		 // Highlights the connector between that pair: dotted_line2 of the earlier row and
		 // dotted_line1 of the later row become hcxx_xx_lv. For indexDqcz 0, that is row 0's right
		 // line and row 1's left line. Every other row's lines are reset to hcxx_xx_hui.
		 if(indexDqcz>0){    //处理当前过闸后到下一过闸前各种状态的切换显示
			if(indexDqcz==position)
			 {
				 holder.dotted_line1.setBackgroundResource(R.drawable.hcxx_xx_lv);
				 holder.dotted_line2.setBackgroundResource(R.drawable.hcxx_xx_hui);					
			 }else if(indexDqcz-1 == position)
			 {
				 holder.dotted_line1.setBackgroundResource(R.drawable.hcxx_xx_hui);
				 holder.dotted_line2.setBackgroundResource(R.drawable.hcxx_xx_lv);	
			 }else
			 {
				 holder.dotted_line1.setBackgroundResource(R.drawable.hcxx_xx_hui);
				 holder.dotted_line2.setBackgroundResource(R.drawable.hcxx_xx_hui);	
			 }
		 }else if(indexDqcz==0){ //处理第一过闸前各种状态的切换显示
			if(indexDqcz==position)
			 {
				 holder.dotted_line1.setBackgroundResource(R.drawable.hcxx_xx_hui);
				 holder.dotted_line2.setBackgroundResource(R.drawable.hcxx_xx_lv);					
			 }else if(indexDqcz+1 == position)
			 {
				 holder.dotted_line1.setBackgroundResource(R.drawable.hcxx_xx_lv);
				 holder.dotted_line2.setBackgroundResource(R.drawable.hcxx_xx_hui);	
			 }else
			 {
				 holder.dotted_line1.setBackgroundResource(R.drawable.hcxx_xx_hui);
				 holder.dotted_line2.setBackgroundResource(R.drawable.hcxx_xx_hui);	
			 }			
		}
		// Both the row container and the count text select this row. The listeners are set again
		// on every bind, so a recycled row reports its current position.
		holder.hcxx_relative.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				updateView(position);
			}
		});
		holder.qdczs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateView(position);
			}
		});
	  return convertView;
	 }
	 /**
	  * Views of one schedule row, cached in the row's tag so the lookups by id run only when the
	  * row is inflated.
	  */
	 public final class ViewHolder {
		 TextView qdczs;
		 TextView qd_txt1;
		 TextView qd_edt1;
		 TextView qd_txt2;
		 TextView qd_edt2;
		 View dotted_line1;
		 View dotted_line2;
		 View hcxx_yuan_blue;
		 View hcxx_yuan_lv;
		 View hcxx_yuan_hui;
		 RelativeLayout hcxx_relative;
	 }
	 
	 /*
	  * 切换底部界面显示数据
	  */
	 public void updateView(int index){
		    // Makes the tapped entry current. array is the same object as gzArray, so each set
		    // replaces a gzArray element with a freshly parsed copy whose sfdq is "1" only at
		    // index. updateQqd then finds exactly that index again, and notifyDataSetChanged
		    // rebinds every row with the new pair.
		    indexDqcz = index;
		    JSONArray array=gzArray;
			for(int i=0; i<gzArray.size(); i++){
				 JSONObject object=JSON.parseObject(gzArray.get(i).toString());
				 if(indexDqcz == i){
					 object.put("sfdq", "1");
				 }else{
					 object.put("sfdq", "0");
				 }
				 array.set(i, object);
			}
			updateQqd();
		 notifyDataSetChanged();
	 }
	}

/**
 * Backs the fee list. Each entry's jflx fills fylx_txt and its money, with "元" appended, fills
 * fylx_edt. As an inner class, it calls the activity's getWindowManager for the screen test.
 */
class JfmxAdapter extends BaseAdapter {	 
	private Context context;
	private List<JSONObject> dataList;
	private LayoutInflater inflater;

public JfmxAdapter(Context context) {
	this.context = context;
	inflater = LayoutInflater.from(context);
	dataList = new ArrayList<JSONObject>();
}

@Override
public int getCount() {
 return dataList.size();
}

@Override
public Object getItem(int position) {
 return dataList.get(position);
}

@Override
public long getItemId(int position) {
	 return position;
}

public void add(JSONObject data){
	 this.dataList.add(data);
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	final ViewHolder holder;
	if(convertView==null){
		holder = new ViewHolder();
		 //当前分辨率
		DisplayMetrics dm = new DisplayMetrics();   
  	    getWindowManager().getDefaultDisplay().getMetrics(dm);   
  	    int   width   =   dm.widthPixels;   //宽度 
  	    int   height   =   dm.heightPixels;  //高度
  	    int  pmcc=dm.densityDpi;
  	  	// Same screen test as getLayoutId, here choosing between jfmx_item and jfmx_item_small.
  	  	if(width*height==2073600&&pmcc>=420){
		convertView = inflater.inflate(R.layout.jfmx_item, null);
  	  	}else{
  	  		convertView = inflater.inflate(R.layout.jfmx_item_small, null);
  	  	}
		holder.fylx_txt = (TextView)convertView.findViewById(R.id.fylx_txt);
		holder.fylx_edt = (TextView)convertView.findViewById(R.id.fylx_edt);
		holder.fymx_item_layout = (RelativeLayout)convertView.findViewById(R.id.fymx_item_layout);
		convertView.setTag(holder);
	}else{
		holder = (ViewHolder)convertView.getTag();
	}
	JSONObject  object= dataList.get(position);
	holder.fylx_txt.setText(object.getString("jflx"));
	holder.fylx_edt.setText(object.getString("money")+"元");
	// Set visible on every bind, so a recycled row is always shown whatever its earlier state.
	holder.fymx_item_layout.setVisibility(View.VISIBLE);
	return convertView;
}
public final class ViewHolder {
	 TextView fylx_txt;
	 TextView fylx_edt;
	 RelativeLayout fymx_item_layout;
}
}
}
