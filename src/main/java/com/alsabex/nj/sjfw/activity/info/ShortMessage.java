/*
 * Shows two swipeable pages: a paged list of navigation notices and a list of channel depth
 * entries, both loaded from the server. Every network step runs through the base activity's
 * message loop. setupView wires the tabs, pager and list listeners, and initializData starts the
 * first notice request. handleMyMessage turns each message code either into a request on
 * mDefaultThreadPool or into a UI update after a callback posts back. Notice pages and the depth
 * list are also written to SjfwDatabase as cache entries, and the two adapters hold the data that
 * the handler and listeners read and replace.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.widget.RefreshListView;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.widget.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通航公告与航道水位
 *
 */
public class ShortMessage extends AppBaseActivity {
	/**
	 * Posted once the depth list is stored in madapter; its handler attaches the adapter and
	 * closes the progress dialog.
	 */
	private static final int MSG_hdswSUCCESS = 1021;
	/**
	 * Requests the depth list; the failure callback also reposts it to retry.
	 */
	private static final int NETWORK_REQUEST_hdswQUERY = 1020;
	private ViewPager zmPageVp;
	private TextView zmTabjbxxTv;
	private TextView zmTabjbcbtTv;
	private ImageView zmTabLineIv;
	private ImageView zmTabLineIva;
	private LinearLayout   linearLayouta,  linearLayoutb;
	/**
	 * Page the pager last settled on; onPageScrolled uses it to tell which way the indicator is
	 * moving.
	 */
	private int currentIndex = 0;// 导航栏选中的位置
	private SjfwDatabase database;
	/**
	 * Filled by initTabLineWidtha/b and used for the half-width indicator offsets.
	 */
	private int screenWidth;// 屏幕宽度
	/**
	 * MSG_THGG asks for one notice's detail by ggId; MSG_THGG_SUCCESS carries the returned text to
	 * the detail screen.
	 */
	private int MSG_THGG = 99;
	private int MSG_THGG_SUCCESS = 100;
	private RefreshListView listView;
	private RefreshListView mlistview;
	private ViewpageAdapter viewpageAdapter;
	private MessageAdapter mAdapter;
	private HdssListAdapter madapter;
	ArrayList<View> views;
    View  view;
    String flag="0";
	/**
	 * Counts failed depth-list attempts: at zero the progress dialog is shown, and success resets
	 * it to 0.
	 */
	private int index=0;
	@Override
	protected int getLayoutId() {
		return R.layout.info_short_thggmessage;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void setupView() {
		//这个设置导航栏的标题
		NavigationBar nb=(NavigationBar)findViewById(R.id.setting_navbar);
		// Page 0 is selected first, so the bar starts with the notice title.
		nb.setTitle("通航公告");
		
		// 初始化TextView
		zmTabjbxxTv = (TextView) findViewById(R.id.info_thggmessage_hdsw);
		zmTabjbcbtTv = (TextView) findViewById(R.id.info_thggmessage_thgg);
		//初始化LinearLayout
		linearLayouta=(LinearLayout)findViewById(R.id.id_tab_chat_hdsw);
		linearLayoutb=(LinearLayout)findViewById(R.id.id_tab_look_hdsw);

		// Each tab only moves the pager; onPageSelected does the highlighting and loading.
		linearLayouta.setOnClickListener( new TabListener(0));
		linearLayoutb.setOnClickListener( new TabListener(1));
		view=findViewById(R.id.id_ztab_line_thggview);
		// 初始化导航radio图片
		zmTabLineIv =(ImageView)findViewById(R.id. id_ztab_line_thgg);
		zmTabLineIva =(ImageView)findViewById(R.id. id_ztab_line_thgga);
		// 初始化ViewPager
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent because ViewpageAdapter places these pages into the pager
		// itself.
		View view1 = inflater.inflate(R.layout.info_short_thggaa, null);
		listView = (RefreshListView) view1.findViewById(R.id.info_thggmessage_lva);
		View view2 = inflater.inflate(R.layout.info_short_thggbb, null);
		mlistview = (RefreshListView) view2.findViewById(R.id.info_thggmessage_lvb);
		zmPageVp = (ViewPager) findViewById(R.id.id_zpage_thgg);
		zmPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				NavigationBar nb=(NavigationBar)findViewById(R.id.setting_navbar);
				resetTextView();
				switch (position) {
				case 0:
					nb.setTitle("通航公告");
					zmTabjbxxTv.setTextColor(Color.parseColor("#4297e0"));
					zmTabLineIva.setVisibility(View.GONE);
					zmTabLineIv.setVisibility(View.VISIBLE);
					flag="0";
					initializData();
					break;
				case 1:
					nb.setTitle("航道水位");
					zmTabjbcbtTv.setTextColor(Color.parseColor("#4297e0"));
					zmTabLineIv.setVisibility(View.GONE);
					zmTabLineIva.setVisibility(View.VISIBLE);
					flag="1";
					madapter=new HdssListAdapter();
					sendMessage(NETWORK_REQUEST_hdswQUERY, null);
					break;
					
				}
				// Updated after the switch so the scroll math compares against the settled page.
				currentIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) zmTabLineIv
						.getLayoutParams();
				LinearLayout.LayoutParams lpa = (LinearLayout.LayoutParams) zmTabLineIva
						.getLayoutParams();
				if (currentIndex == 0 && position == 0) {// 0->1
					lp.leftMargin =(int) (offset * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));
				} else if (currentIndex == 1 && position == 0) {// 1->0
					lpa.leftMargin =(int) (-(1 - offset) * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));
					initTabLineWidthb();
				}
				zmTabLineIv.setLayoutParams(lp);
				zmTabLineIva.setLayoutParams(lpa);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		viewpageAdapter = new ViewpageAdapter();
		viewpageAdapter.setViews(views);
		zmPageVp.setAdapter(viewpageAdapter);

		zmPageVp.setCurrentItem(0);
		
		// Both indicators are sized to half the screen before any scroll offset is applied.
		initTabLineWidtha();
		initTabLineWidthb();
		// Both lists drop dividers and header views before any data is attached.
		mlistview.setDivider(null);
		mlistview.removeHeaderView();
		listView.setDivider(null);
		listView.removeHeaderView();

		listView.setOnRefreshListener(new com.alsabex.nj.androidFramework.widget.RefreshListView.RefreshListener() {

			@Override
			public Object refreshing() {
				return null;
			}

			@Override
			public void refreshed(Object obj) {

			}

			@Override
			public void more() {
				Bundle bundle = new Bundle();
				bundle.putString("pageNo", String.valueOf(mAdapter.currPage + 1));
				sendMessage(1001, bundle);

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				JSONObject dataObj = mAdapter.dataList.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("ggId", dataObj.getString("ggId"));
				sendMessage(MSG_THGG, bundle);
			}
		});

	}

	@Override
	protected void initializData() {
		database = SjfwDatabase.getDatabase(this);
		mAdapter = new MessageAdapter(this);
		Bundle bundle = new Bundle();
		bundle.putString("pageNo", "1");
		sendMessage(1001, bundle);
	}

	@Override
	protected void handleMyMessage(Message msg) {
		// Builds the notice list query at 8 per page and posts it. The callback maps a "-1" reply
		// to -99 and zero total pages to 1003; otherwise it caches the page and merges it through
		// setAdapterData.
		if (msg.what == 1001) {
			String pageNo = msg.getData().getString("pageNo");
			// 向服务器请求通航公告列表
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("ggbt", "");
			jsonObj.put("pageNo", pageNo);
			jsonObj.put("pageSize", "8");
			// Only the first page shows the dialog; later pages rely on the list footer.
			if ("1".equals(pageNo))
				// 首页加载时显示进度框
				showProgressDialog(ShortMessage.this);
		     String baseUrl="/xxController!getThggListByCondition.a";
			 Map<String, String> post2=new HashMap<String, String>();
			 post2.put("mapInfo", jsonObj.toString());
			 GetServerPostByHttpService get2 = new GetServerPostByHttpService(baseUrl, post2,
					null, new ResultCallback() {

						@Override
						public void onSuccess(Object obj) throws JSONException {
							String result = (String) obj;
							if ("-1".equals(result)) {
								sendMessage(-99, null);
							} else {
								JSONObject delegationObj = JSON.parseObject(result);
								if (delegationObj.getInteger("totalpages") == 0) {
								    sendMessage(1003, null);
								} else {
									// 写入缓存
									TCache t = database.getCacheByType(getCacheTypeName(delegationObj
											.getString("currpage")));
									if (t == null) {// 缓存中没有数据
										t = new TCache();
										t.setContent(result);
										t.setType(getCacheTypeName(delegationObj.getString("currpage")));
										database.saveCache(t);
									} else {
										t.setContent(result);
										database.updateCache(t);
									}
									setAdapterData(delegationObj);
								}
							}
						}

						@Override
						public void onFail(int errorCode) {
							dismissProgressDialog();
						}
					});
			mDefaultThreadPool.execute(get2);
		}

		// Sent by setAdapterData after totalPage and currPage are set. On the first page the
		// adapter is attached and the dialog closed; later pages only refresh. When currPage
		// equals totalPage (e.g. 3 of 3) the footer is removed; otherwise it is reset for the next
		// "more".
		if (msg.what == 1000) {
			if (mAdapter.currPage <= 1) {
				dismissProgressDialog();
				listView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			if (mAdapter.totalPage == mAdapter.currPage)
				listView.removeFootView();
			else
				listView.moreDone();
		}
		if (msg.what == -99) {
			dismissProgressDialog();
			this.show(R.string.INVALID_TERMINAL, Toast.LENGTH_LONG);
		}
		if (msg.what == 1002) {
			listView.moreDone();
			listView.removeFootView();
		}
		// No notices: the empty adapter is attached so the list shows nothing, and the footer is
		// dropped.
		if (msg.what == 1003) {
			listView.setAdapter(mAdapter);
			listView.removeFootView();
		}

		// 通航公告详情
		if (msg.what == MSG_THGG_SUCCESS) {
			Bundle bundle = msg.getData();
			Intent intent = new Intent(this, MsgTongHangGongGao.class);
			intent.putExtra("DETAIL", bundle.getString("thgg"));
			startActivity(intent);
		}
		if (msg.what == MSG_THGG) {
			String ggId = msg.getData().getString("ggId");
			String baseUrl="/xxController!getThggById.a";
			 Map<String, String> post3=new HashMap<String, String>();
			 post3.put("ggId", ggId);
			 GetServerPostByHttpService get3 = new GetServerPostByHttpService(baseUrl, post3,
						null, new ResultCallback() {

							@Override
							public void onSuccess(Object obj) throws JSONException {
								String result = (String) obj;
								Bundle bundle = new Bundle();
								bundle.putString("thgg", result);
								sendMessage(MSG_THGG_SUCCESS, bundle);
							}

							@Override
							public void onFail(int errorCode) {
								dismissProgressDialog();
							}
						});
				mDefaultThreadPool.execute(get3);
		}
		// Depth list request; the dialog appears only on the first attempt (index 0), not on
		// retries.
		if (msg.what == NETWORK_REQUEST_hdswQUERY) {
			if(index<1){
			   showProgressDialog(ShortMessage.this);
			}
			String baseUrl="/tjController!getSsList.a";
			 Map<String, String> post3=new HashMap<String, String>();
			 post3.put("", "");
			 GetServerPostByHttpService get3 = new GetServerPostByHttpService(baseUrl, post3,
						null, new ResultCallback() {

							@Override
							public void onSuccess(Object obj) throws JSONException {
								index=0;
								String result = (String) obj;
								// The reply is parsed as a list of objects and becomes madapter's
								// data before being cached under "HDSS".
								List<JSONObject> queryList = JSON.parseObject(result, List.class);
								madapter.setDataList(queryList);
								// 添加到缓存当中
								TCache t1 = database.getCacheByType("HDSS");
								if (t1 == null) {// 缓存中没有数据
									t1 = new TCache();
									t1.setContent(result);
									t1.setType("HDSS");
									database.saveCache(t1);
								} else {
									t1.setContent(result);
									database.updateCache(t1);
								}
								Bundle bundle = new Bundle();
								bundle.putInt("MSG_HDSS", 0);
								sendMessage(MSG_hdswSUCCESS, null);
							}

							@Override
							public void onFail(int errorCode) {
								dismissProgressDialog();
								// 失败后重试
								if(index<=2){
									index++;
									zmTabjbcbtTv.setTextColor(Color.parseColor("#4297e0"));
									zmTabLineIv.setVisibility(View.GONE);
									zmTabLineIva.setVisibility(View.VISIBLE);
									flag="1";
									madapter=new HdssListAdapter();
									sendMessage(NETWORK_REQUEST_hdswQUERY, null);
								}
							}
						});
		 mDefaultThreadPool.execute(get3);
		}
		if (msg.what == MSG_hdswSUCCESS) {
			// Bundle.getInt returns 0 for a missing MSG_HDSS key, so the adapter is attached here
			// in that case too.
			int msgid =  msg.getData().getInt("MSG_HDSS");
			if (msgid == 0) {
				mlistview.setAdapter(madapter);
			}
			mlistview.moreDoneb();
			dismissProgressDialog();

		}
		// Passes every message on so the base activity can handle codes not handled here.
		super.handleMyMessage(msg);
	}

	private void setAdapterData(JSONObject delegationObj) {
		// "result" holds the page's rows as a JSON string. Each row is re-parsed into its own
		// JSONObject and appended after the rows already in mAdapter.
		JSONArray array = JSON.parseArray(delegationObj.getString("result"));
		JSONArray jsonarray = new JSONArray();
		// Set before posting 1000, whose handler reads both values.
		mAdapter.totalPage = delegationObj.getInteger("totalpages");
		mAdapter.currPage = delegationObj.getInteger("currpage");
		for (int j = 0; j < array.size(); j++) {
			JSONObject jsonobject = JSON.parseObject(array.getJSONObject(j).toString());
			jsonarray.add(jsonobject);
		}
		for (int i = 0; i < jsonarray.size(); i++) {
			mAdapter.add(jsonarray.getJSONObject(i));
		}
		sendMessage(1000, null);
	}

	/**
	 * Example: pageNo "2" gives "SMS_" + CBID + "_2".
	 */
	private String getCacheTypeName(String pageNo) {
		return "SMS_" + SjfwConstant.CBID + "_" + pageNo;
	}

	/**
	 * Reads the current display width in pixels and makes the page-0 indicator half of it, e.g.
	 * 1080 → 540.
	 */
	private void initTabLineWidtha() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) zmTabLineIv.getLayoutParams();
		lp.width = screenWidth / 2;
		zmTabLineIv.setLayoutParams(lp);
	}
	/**
	 * Same sizing for the page-1 indicator; also called while scrolling back from page 1, so its
	 * width follows the display.
	 */
	private void initTabLineWidthb() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) zmTabLineIva.getLayoutParams();
		lp.width = screenWidth / 2;
		zmTabLineIva.setLayoutParams(lp);
	}
	/**
	 * Sets both tab labels back to the idle grey before onPageSelected highlights one.
	 */
	private void resetTextView() {		
		zmTabjbxxTv.setTextColor(Color.parseColor("#333333"));
		zmTabjbcbtTv.setTextColor(Color.parseColor("#333333"));
	}

	/**
	 * Click handler bound to a fixed page index; its index field shadows the activity's retry
	 * counter.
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
	/**
	 * 航道水位适配器
	 */
	private class HdssListAdapter extends BaseAdapter{
		private LayoutInflater inflater = getLayoutInflater();
		/**
		 * setDataList replaces this reference, so the adapter shows whatever list it was last
		 * given.
		 */
		private List<JSONObject> dataList = new ArrayList<JSONObject>();
		public HdssListAdapter(){
			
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

		public void setDataList(List<JSONObject> dataList) {
			this.dataList = dataList;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.thgg_message_item, null);
				holder.messageTitle = (TextView) convertView.findViewById(R.id.message_title);
				holder.messageTime = (TextView) convertView.findViewById(R.id.message_time);
				holder.messageTime.setTextColor(getResources().getColor(R.color.org));
				holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.short_message_rel);
				holder.relativeLayout.setBackgroundResource(R.color.white);
				holder.pos = position;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject dataObj = dataList.get(position);
			holder.messageTitle.setTextSize(16);
			holder.messageTitle.setText(dataObj.getString("hdQsd")+"—"+dataObj.getString("hdJsd"));
			holder.messageTime.setTextSize(16);
			holder.messageTime.setText("航道水深小于等于   "+dataObj.getString("hdsw"));
			return convertView;
		}
		public final class ViewHolder {
			TextView messageTitle;
			TextView messageTime;
			RelativeLayout relativeLayout;
			int pos;
		}
	}
	/**
	 * Accumulates notice rows across pages. totalPage and currPage mirror the server's latest
	 * page, so the list code knows whether more pages remain.
	 */
	private class MessageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		protected List<JSONObject> dataList;
		protected int totalPage;
		protected int currPage;

		public MessageAdapter(Context context) {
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

		public void add(JSONObject data) {
			dataList.add(data);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.thgg_message_item, null);
				holder.messageTitle = (TextView) convertView.findViewById(R.id.message_title);
				holder.messageTime = (TextView) convertView.findViewById(R.id.message_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject dataObj = dataList.get(position);
			// 标题超过9个字符时截断
			if (dataObj.getString("ggbt").length() > 9) {
				String messagetitle = dataObj.getString("ggbt").substring(0, 9) + "...";
				holder.messageTitle.setText(messagetitle);
			} else {
				holder.messageTitle.setText(dataObj.getString("ggbt"));
			}

			holder.messageTime.setText(dataObj.getString("ggsj"));
			return convertView;
		}

		public final class ViewHolder {
			TextView messageTitle;
			TextView messageTime;
		}
	}
}
