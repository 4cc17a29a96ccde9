/*
 * Shows a vessel's lock passage records in two ViewPager tabs, each holding its own ListView, plus
 * a button that fetches voyage information. Selecting a tab sets the static flagDate and posts
 * QUERY_SHIPTRACK_MESSAGE. handleMyMessage then runs an HTTP request on mDefaultThreadPool. The
 * request callbacks do not touch views; they forward the result or failure through sendMessage
 * back to handleMyMessage, which parses the "gjResult" array and sets one ShipTrackAdapter on both
 * lists. The voyage button follows the same pattern: a "-1" reply means no voyage, and any other
 * reply is handed to HcxxActivity. Two underline images follow the pager while it scrolls.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuozhaTrack extends AppBaseActivity {
	/**
	 * Window width in pixels, set by the initTabLineWidth methods. Each tab and underline is half
	 * of it. It is 0 until the end of setupView.
	 */
	private int screenWidth;
	private ImageView zmTabLineIv;
	private ImageView zmTabLineIva;
	private TextView zmTabjbxxTv;
	private TextView zmTabjbcbtTv;
	/**
	 * Last selected page, 0 or 1. onPageScrolled uses it to decide which underline to move.
	 */
	private int currentIndex;// 当前页卡编号
	private ViewpageAdapter viewpageAdapter;
	private ShipTrackAdapter mAdapter;
	ArrayList<View> views; // Tab页面列表
	ViewPager zmPageVp;// 页卡内容
	private ListView listViewa;
	private ListView listViewb;
	private LinearLayout linearLayouta;
	private LinearLayout linearLayoutb;
	/**
	 * Handler "what" codes from 100 to 105, each handled by its own branch in handleMyMessage.
	 */
	private static final int QUERY_SHIPTRACK_MESSAGE=100;
	private static final int QUERY_CBGJ_SUCCESS=101;
	private static final int QUERY_CBGJ_FAIL=102;
	private static final int GET_HCXX = 103;//获取航次信息
	private static final int MSG_NO_HCXX = 104;//没有航次信息
	
	/**
	 * Sent as dateFlag with each track query: "0" limits the result to the last three months, and
	 * "1" is set for the second tab. Being static, the value is shared by all instances; setupView
	 * resets it to "0" and a page selection changes it.
	 */
	private static String flagDate = "0";//日期标志，0只查三个月内数据
	private static final int MSG_HCXX_FAIL = 105;//获取航次信息失败
	@Override
	protected int getLayoutId() {
		return R.layout.info_gz_track;
	}
	@SuppressLint("InflateParams")
	@Override
	protected void setupView() {
		// flagDate is static and could still hold "1" from an earlier instance, so it is reset to
		// match the first tab.
		flagDate = "0";
		Button hcxx_main_btn = (Button) findViewById(R.id.hcxx_main_btn);
        hcxx_main_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The voyage request goes through the handler like the track query. No progress
				// dialog is shown for it.
				sendMessage(GET_HCXX, null);
			}
		});
		zmTabjbxxTv = (TextView) findViewById(R.id.track_three_month);
		zmTabjbcbtTv = (TextView) findViewById(R.id.track_all_month);
		
		linearLayouta = (LinearLayout) findViewById(R.id.id_tab_chat_ll);
		linearLayoutb = (LinearLayout) findViewById(R.id.id_tab_look_ll);
		
		// A tab click only moves the pager. The resulting page selection recolours the tabs and
		// re-queries.
		linearLayouta.setOnClickListener(new TabListener(0));
		linearLayoutb.setOnClickListener(new TabListener(1));
		
		zmTabLineIv = (ImageView) findViewById(R.id.id_ztab_line_iv);
		zmTabLineIva = (ImageView) findViewById(R.id.id_ztab_line_iva);
		
		LayoutInflater lf1 = LayoutInflater.from(GuozhaTrack.this);
		View view1 = lf1.inflate(R.layout.info_gz_aa, null);
		listViewa = (ListView) view1.findViewById(R.id.gzgj_titlelista);
		LayoutInflater lf2 = LayoutInflater.from(GuozhaTrack.this);
		View view2 = lf2.inflate(R.layout.info_gz_bb, null);
		listViewb = (ListView) view2.findViewById(R.id.gzgj_titlelistb);
		
		
		zmPageVp = (ViewPager) findViewById(R.id.id_zpage_vp);
		// Page selection and scrolling drive both the tab styling and the data reload.
		zmPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				resetTextView();
				switch (position) {
				case 0:
					zmTabjbxxTv.setTextColor(Color.parseColor("#4297e0"));
					zmTabLineIva.setVisibility(View.GONE);
					zmTabLineIv.setVisibility(View.VISIBLE);
					// Each selection issues a new query with its own flag. Both lists then share
					// the returned data.
					flagDate = "0";//三个月内数据
					sendMessage(QUERY_SHIPTRACK_MESSAGE, null);
					break;
				case 1:
					zmTabjbcbtTv.setTextColor(Color.parseColor("#4297e0"));
					zmTabLineIv.setVisibility(View.GONE);
					zmTabLineIva.setVisibility(View.VISIBLE);
					flagDate = "1";
					sendMessage(QUERY_SHIPTRACK_MESSAGE, null);
					break;
				default:
					break;
				}
				currentIndex = position;
			}

			// Moves one underline by half the width times the scroll offset. With screenWidth
			// 1080, leaving page 0 (currentIndex 0) at offset 0.5 gives a left margin of 0.5*540 +
			// 0 = 270. Returning from page 1 (currentIndex 1, position 0) at offset 0.5 gives
			// -(0.5)*540 + 540 = 270.
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) zmTabLineIv.getLayoutParams();
				LinearLayout.LayoutParams lpa = (LinearLayout.LayoutParams) zmTabLineIva.getLayoutParams();
				if (currentIndex == 0 && position == 0) {
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 2.0) + currentIndex* (screenWidth / 2));
				} else if (currentIndex == 1 && position == 0) {
					lpa.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 2.0) + currentIndex* (screenWidth / 2));
					// Re-reads the display width and resets the second underline's width on every
					// scroll step while returning from page 1.
					initTabLineWidthb();
				}
				zmTabLineIv.setLayoutParams(lp);
				zmTabLineIva.setLayoutParams(lpa);
			}

			public void onPageScrollStateChanged(int state) {

			}
		});
		views = new ArrayList<View>();
		
		
		views.add(view1);
		views.add(view2);
		viewpageAdapter = new ViewpageAdapter();
		viewpageAdapter.setViews(views);
		zmPageVp.setAdapter(viewpageAdapter);
		// The underline widths are set last, and this also gives screenWidth its first value.
		zmPageVp.setCurrentItem(0);
		initTabLineWidtha();
		initTabLineWidthb();
		
	}
	/**
	 * 初始化滚动条线宽
	 */
	private void initTabLineWidtha() {
		// Reads the current display width and makes the first underline half of it.
		// initTabLineWidthb does the same for the second underline.
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) zmTabLineIv.getLayoutParams();
		lp.width = screenWidth / 2;
		zmTabLineIv.setLayoutParams(lp);
	}
	private void initTabLineWidthb() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lpa = (LinearLayout.LayoutParams) zmTabLineIva.getLayoutParams();
		lpa.width = screenWidth / 2;
		zmTabLineIva.setLayoutParams(lpa);
	}
	private void resetTextView() {
		zmTabjbxxTv.setTextColor(Color.parseColor("#333333"));
		zmTabjbcbtTv.setTextColor(Color.parseColor("#333333"));
	}
	
	/**
	 * 初始化数据
	 */
	@Override
	protected void initializData() {
		// The first load uses flagDate as reset in setupView, which is "0", the three-month range.
		sendMessage(QUERY_SHIPTRACK_MESSAGE, null);
	}
	@Override
	protected void handleMyMessage(Message msg) {
		// A progress dialog opens here. The success branch closes it after filling the lists, and
		// onFail closes it before posting the failure.
		if(msg.what == QUERY_SHIPTRACK_MESSAGE){
			
			showProgressDialog(this);//显示进度条
			
			Map<String,String> map= new HashMap<String, String>();
			map.put("cbId", SjfwConstant.CBID);//船舶ID
			map.put("dateFlag", flagDate);
			String url="/tjController!getCbgjByCbId.a";
			GetServerPostByHttpService parameter=new GetServerPostByHttpService(url,
					map,null,
					new ResultCallback() {

						@Override
						public void onSuccess(Object content)
								throws JSONException {
							
							// The raw reply is passed on inside a Bundle under "result", so the
							// parsing and list updates run in handleMyMessage.
							String result=(String)content;
							Bundle data=new Bundle();
							data.putString("result", result);
							sendMessage(QUERY_CBGJ_SUCCESS, data);
						}

						@Override
						public void onFail(int errorcode) {
							dismissProgressDialog();
							sendMessage(QUERY_CBGJ_FAIL, null);
						}

					});
			mDefaultThreadPool.execute(parameter);//线程池开启
		}else if(msg.what == QUERY_CBGJ_SUCCESS){
			String result=msg.getData().getString("result").toString();
			
			List<JSONObject> dataList=new ArrayList<JSONObject>();
			 
			// The reply must be a JSON object whose "gjResult" field holds an array. Each element
			// is parsed into its own JSONObject for the adapter.
			JSONObject data=JSON.parseObject(result);
			
			JSONArray array=JSON.parseArray(data.getString("gjResult").toString());//解析数据
			for(int i=0;i<array.size();i++){
				dataList.add(JSON.parseObject(array.get(i).toString()));
			}
			if(array.size()!=0){
				// One adapter serves both tab lists, so after any query both tabs show the same
				// rows.
				mAdapter=new ShipTrackAdapter(getApplicationContext(), dataList);
				listViewa.setAdapter(mAdapter);
				listViewb.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
			else{
				// An empty result removes the adapters, so neither tab keeps rows from an earlier
				// query.
				listViewa.setAdapter(null);
				listViewb.setAdapter(null);
			}
			dismissProgressDialog();//关闭进度条
			
		}else if(msg.what == QUERY_CBGJ_FAIL){
			listViewa.setAdapter(null);
			listViewb.setAdapter(null);
			// The failure notice is a string resource. The dialog was already closed in onFail.
			show(R.string.NETWORK_REQUEST_IOEXCEPTION, 0);
		}else if (msg.what == GET_HCXX) {
			String url = "/tjController!getCbHcsj.a";
			Map<String,String> map = new HashMap<String, String>();
			map.put("cbId", SjfwConstant.CBID);
			GetServerPostByHttpService post=new GetServerPostByHttpService(url, map, null, new ResultCallback() {

				@Override
				public void onSuccess(Object t) throws JSONException {
					String result = (String) t;
					// The server replies with the string "-1" when the vessel has no voyage. Any
					// other reply is passed unparsed to HcxxActivity as "result".
					if("-1".equals(result)){//没有航次信息
						sendMessage(MSG_NO_HCXX, null);
					}else{
						Intent intent = new Intent(getApplicationContext(), HcxxActivity.class);
						intent.putExtra("result", result);
						startActivity(intent);
					}
				}

				@Override
				public void onFail(int errorcode) {
					dismissProgressDialog();
					sendMessage(MSG_HCXX_FAIL, null);
				}
			});
			mDefaultThreadPool.execute(post);
		}else if (msg.what == MSG_NO_HCXX) {
			show("尚无航次信息!", 0);
		}else if (msg.what == MSG_HCXX_FAIL) {
			show(R.string.NETWORK_REQUEST_IOEXCEPTION, 0);
		}
		// Every message, handled here or not, is also passed to the base class handler.
		super.handleMyMessage(msg);
	}
	
	/**
	 * Click listener that switches the pager to the fixed page index it was created with.
	 */
	public class TabListener implements View.OnClickListener {
		private int index = 0;

		public TabListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			zmPageVp.setCurrentItem(index);
		}
	}

	/******************* gzgjListView Adapter ********************/
	public class ShipTrackAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private List<JSONObject> dataList;

		public ShipTrackAdapter(Context c, List<JSONObject> lst) {
			this.context = c;
			this.dataList = lst;
			this.inflater = LayoutInflater.from(c);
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.info_gz_track_item,null);
				holder.djczs = (TextView) convertView.findViewById(R.id.track_item_czs_txt);// 操作员
				holder.track_item_hx_img=(ImageView) convertView.findViewById(R.id.track_item_hx_img);//航行标志
				holder.djh = (TextView) convertView.findViewById(R.id.track_item_djh);// 登记号
				holder.gzf = (TextView) convertView.findViewById(R.id.track_item_gzf);// 过闸费
				holder.dj = (TextView) convertView.findViewById(R.id.track_item_dj);// 等级
				holder.djsj = (TextView) convertView.findViewById(R.id.track_item_djsj);// 登记时间
				holder.gz = (TextView) convertView.findViewById(R.id.track_item_gz);// 入闸单位
				holder.gzsj = (TextView) convertView.findViewById(R.id.track_item_gzsj);// 过闸时间
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each bind serialises the whole list and parses it back, then takes the element at
			// position. The row gets a fresh copy of that record.
			JSONArray arr = JSONArray.parseArray(dataList.toString());
			JSONObject object = JSON.parseObject(arr.get(position).toString());
			holder.djczs.setText(object.getString("djczs"));
			// An empty fyzj leaves the fee blank. Any other value is shown after a "¥ " prefix.
			if("".equals(object.getString("fyzj"))){
			holder.gzf.setText("");
			}
			else{
				holder.gzf.setText("¥ "+object.getString("fyzj"));
			}
			holder.djh.setText(object.getString("djh"));
			holder.djsj.setText(object.getString("djczsj"));
			holder.gzsj.setText(object.getString("gzqrsj"));
			// hx "1" selects the track_hx_sx_new icon. Every other value selects track_hx_xx_new.
			if(object.getString("hx").equals("1")){
				holder.track_item_hx_img.setBackgroundResource(R.mipmap.track_hx_sx_new);
			}else{
				holder.track_item_hx_img.setBackgroundResource(R.mipmap.track_hx_xx_new);
			}
			return convertView;
		}

		public final class ViewHolder {
			TextView djh;
			TextView djczs;
			TextView gzf;
			TextView dj;
			TextView djsj;
			TextView gz;
			TextView gzsj;
			ImageView track_item_hx_img;
		}

	}

}
