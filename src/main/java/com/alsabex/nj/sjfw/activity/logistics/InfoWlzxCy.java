/*
 * Shows a searchable, paged list of Cy records fetched from the server, plus a button that checks
 * whether the signed-in user already has an entry. Every step goes through mHandler: code 1001
 * builds and sends a page request, the reply fills mAdapter in setAdapterData, and that method
 * posts 1000 to bind or refresh the list and its footer. The own-entry button runs a second chain
 * of 1010 (request), 1015 (reply) and 1020 (open that entry). A fresh search or onStart replaces
 * mAdapter, which resets paging and makes late replies to the old adapter be dropped.
 */
package com.alsabex.nj.sjfw.activity.logistics;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.net.DefaultThreadPool;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.androidFramework.widget.RefreshListView;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InfoWlzxCy extends Fragment {
	private TextView totalrecords;
	private DefaultThreadPool mDefaultThreadPool;
	private WlzxCy mAdapter;
	private RefreshListView mlistview;
	private ProgressDialog progressDialog;
	/**
	 * Codes for the own-entry chain; list loading uses the literal codes 1001 (send request) and
	 * 1000 (show result).
	 */
	public static final int NETWORK_WYYH = 1010;//我要用货
	public static final int NETWORK_WYYH_SUCCESS = 1015;//我要用货	
	public static final int NETWORK_SFQX = 1020;//是否权限	
	public static final int NETWORK_SFQX_SUCCESS = 1025;//是否权限	
	/**
	 * Kept so the handler can read the search box when it builds a request.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.info_wlzx_cy, container, false);
		totalrecords=(TextView)view.findViewById(R.id.totalrecords);
		mDefaultThreadPool = DefaultThreadPool.getInstance();

		mlistview = (RefreshListView) view.findViewById(R.id.cyxx_list);
		mlistview.setDivider(null);
		mlistview.removeHeaderView();
		// setOverScrollMode exists from API level 9, so older releases skip it.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 9){
			mlistview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// Only more() does anything: the list calls it when the footer is reached, and it asks for
		// the page after mAdapter.currPage, for example "3" once page 2 is shown.
		mlistview.setOnRefreshListener(new RefreshListView.RefreshListener() {

			@Override
			public Object refreshing() {
				return null;
			}

			@Override
			public void refreshed(Object object) {
				
			}			
			
			public void more() {
				Bundle pageNo = new Bundle();
				pageNo.putString("pageNo", String.valueOf(mAdapter.currPage+1));
				sendMyMessage(1001, pageNo);
			}			
		});
		
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),InfoWlzxCyxx.class);
				
				// The item is a row object from WlzxCy; its text is parsed back to read cyxxId and
				// the ISMINE flag that setAdapterData added ("0" for the user's own row, "1" for
				// others).
				String object = parent.getAdapter().getItem(position).toString();
				
				JSONObject resultObj = JSON.parseObject(object);
						
				intent.putExtra("CYXXID", resultObj.getString("cyxxId"));
				intent.putExtra("ISMINE", resultObj.getString("ISMINE"));				
				startActivity(intent);

			}
		});
		
		ImageButton imageButton = (ImageButton)view.findViewById(R.id.cyxx_search);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			    // A new adapter starts paging over and makes any reply still pending for the old
			    // one be ignored.
			    mAdapter = new WlzxCy();
			    Bundle pageNo = new Bundle();
			    pageNo.putString("pageNo", SjfwConstant.Str_ONE);
			    sendMyMessage(1001, pageNo);
			}
		});
		
		Button btn_myyh = (Button)view.findViewById(R.id.cyxx_wyyh);
		// The button is hidden unless mapGn holds the key CXTGN_CYXXFB; its click listener is
		// attached either way.
		if(!SjfwConstant.mapGn.containsKey("CXTGN_CYXXFB")){
			btn_myyh.setVisibility(View.GONE);
		}
		btn_myyh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {				
				
				//查询本人已发布的信息
				sendMyMessage(1010, null);
			}
		});	
		
		return view;
	}
	

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

   @Override
   public void onStart(){

    	Log.d("PAGER", "onStart:22222222222222222 ");
    	
    	// Runs each time the fragment starts, so coming back from a detail or publish screen
    	// reloads page one with a fresh adapter.
    	mAdapter = new WlzxCy();
	    Bundle pageNo = new Bundle();
	    pageNo.putString("pageNo", SjfwConstant.Str_ONE);
	    sendMyMessage(1001, pageNo);
    	
    	super.onStart();
    }
   
   public void showFragment(){
	     Log.d("PAGER", "showFragment: aaaaaaaaaaaaaaa  22222222222222222 ");
	     // Same reload as onStart; InfoWlzx calls it on tab changes.
	     mAdapter = new WlzxCy();
	     Bundle pageNo = new Bundle();
	     pageNo.putString("pageNo", SjfwConstant.Str_ONE);
	     sendMyMessage(1001, pageNo);			   
   }	
	
	//网络查询
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Message codes are checked one after another with separate ifs; since they differ, each
		// message runs exactly one block.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1001) {//请求网络
				String pageNo= msg.getData().getString("pageNo");
				
				EditText txt_xx = (EditText)view.findViewById(R.id.cyxx_txt_xx);
				String strBt = txt_xx.getText().toString();
				
				JSONObject cxjbdj = new JSONObject();
				
				// Search text that matches, such as "500", is sent as zhdw, and any other text,
				// such as a name, as appParam; an empty box fails the match (at least one digit is
				// required) and goes as an empty appParam.
				Pattern pattern = Pattern.compile("^[0-9]+[\\.[0-9]+|[0-9]+]{0,1}$");
				Matcher isNum = pattern.matcher(strBt);
				if(!isNum.matches()){				
					cxjbdj.put("appParam", strBt);
				}else{
					cxjbdj.put("zhdw", strBt);
				}				
				cxjbdj.put("currPage", pageNo);
				// Asks for 8 rows per page.
				cxjbdj.put("lineNum", "8");
    			
				// The blocking dialog is shown only for page one; later pages rely on the list
				// footer.
				if(SjfwConstant.Str_ONE.equals(pageNo)){
					showProgressDialog();
				}								
								
				Map<String, String> map = new HashMap<String, String>();
				map.put("mapInfo",cxjbdj.toString());
				String url = "/wlController!getCyxxListByCondition.a";
				// Captures the adapter the request belongs to; if a newer search has replaced
				// mAdapter by the time the reply arrives, the check below drops it so old rows
				// cannot mix into the new list.
				final WlzxCy requestAdapter = mAdapter;
				GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, 
						new ResultCallback() {

							@Override
							public void onSuccess(Object obj) throws JSONException {
								if (requestAdapter != mAdapter) {
									return;
								}
								//返回Json对象
								String result = (String) obj;
								JSONObject resultObj = JSON.parseObject(result);
								setAdapterData(resultObj);
								
							}

							@Override
							public void onFail(int statusCode) {
								dismissProgressDialog();
							}
				});
				mDefaultThreadPool.execute(parameter);
			}
			
			// Result step posted by setAdapterData after mAdapter has been filled.
			if(1000 == msg.what){
				totalrecords.setText("共为您搜索到"+mAdapter.totalrecords+"条信息");
				// Page one binds the new adapter to the list and closes the dialog; later pages
				// only notify the already bound adapter.
				if(mAdapter.currPage <= 1){
					mlistview.setAdapter(mAdapter);
					dismissProgressDialog();
				}else{
					mAdapter.notifyDataSetChanged();
				}
				// When the server's current page equals its page total, for example 3 of 3, the
				// footer is removed and more() is no longer triggered; a reply of 0 of 0 also
				// removes it.
				if(mAdapter.totalPage==mAdapter.currPage){
					mlistview.removeFootView();//移除尾部
				}else{
					mlistview.moreDone();//尾部增加一个
				}
			}
			
			// Looks up the user's own entry by SjfwConstant.CBID; the raw reply is passed on as a
			// string under code 1015.
			if (msg.what == NETWORK_WYYH) {//请求网络
				
				showProgressDialog();
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("cbId", SjfwConstant.CBID);				
				String url = "/wlController!getCyxxxxBycbId.a";
				GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, 
						new ResultCallback() {
							@Override
							public void onSuccess(Object obj) throws JSONException {
								//返回String对象
								String result = (String) obj;
								
								Bundle bundle = new Bundle();
								bundle.putString("RESULT", result);
				    			sendMyMessage(NETWORK_WYYH_SUCCESS, bundle);			
							}
							@Override
							public void onFail(int statusCode) {
								dismissProgressDialog();
							}
				});
				mDefaultThreadPool.execute(parameter);
			}			
			
			if (msg.what == NETWORK_WYYH_SUCCESS) {//网络请求成功
				dismissProgressDialog();
				String qxsbflag = msg.getData().getString("RESULT");
				// The server answers with the literal text "null" when the user has no entry,
				// which opens the publish page. Any other reply is treated as the JSON of the
				// user's own entry. Once the user has left the screen, neither page opens.
				if("null".equals(qxsbflag)){
					//尚未发布，进入发布页面
					if (getActivity() != null) {
						Intent intent = new Intent(getActivity(),InfoWlzxCyfb.class);
						startActivity(intent);
					}
				}else{
	    			Bundle bundle = new Bundle();
					bundle.putString("SFQX", qxsbflag);
					// The reply text is forwarded unchanged, so the next step can parse it as the
					// entry's JSON.
					sendMyMessage(NETWORK_SFQX, bundle);
				}
			}
			
			
			if (msg.what == NETWORK_SFQX && getActivity() != null) {//显示本人已发布的信息
				String qxsbflag = msg.getData().getString("SFQX");

				// Opens the detail screen with ISMINE set to "0", the same flag that marks the
				// user's own rows in the list.
				JSONObject resultObj = JSON.parseObject(qxsbflag);
				Intent it = new Intent(getActivity(), InfoWlzxCyxx.class);
				
				it.putExtra("CYXXID", resultObj.getString("cyxxId"));
				it.putExtra("ISMINE", "0");								
				startActivity(it);				
				
			}	
			super.handleMessage(msg);
		};
	};
				
	/**
	 * Stores the reply's page numbers and total on mAdapter, appends each row, then posts 1000 so
	 * the list updates through the handler.
	 */
	private void setAdapterData(JSONObject object){
		JSONArray array = JSON.parseArray(object.getString("result"));
		mAdapter.totalPage = object.getInteger("totalpages");
		mAdapter.currPage = object.getInteger("currpage");
		mAdapter.totalrecords = object.getInteger("totalrecords");
		if(array != null){
			for(int i=0; i < array.size(); i++){
				JSONObject jsonObject = array.getJSONObject(i);
				// Rows whose cb.cbId equals the user's CBID are flagged "0" and left as they are;
				// all other rows are flagged "1" and have cmch masked.
				if(SjfwConstant.CBID.equals(jsonObject.get("cb.cbId"))){//判断是否本人
					jsonObject.put("ISMINE", "0");					
				}else{
					jsonObject.put("ISMINE", "1");
					String cmch = jsonObject.get("cmch").toString();
					// Names longer than 3 characters keep the first two and the last: "ABCDE"
					// becomes "AB**E"; shorter ones keep the first and last: "ABC" becomes "A**C".
					if(cmch.length()>3){
						jsonObject.put("cmch",cmch.substring(0, 2)+"**"+cmch.substring(cmch.length()-1));
					}else{
						jsonObject.put("cmch",cmch.substring(0, 1)+"**"+cmch.substring(cmch.length()-1));
					}
					
				}		
				mAdapter.add(jsonObject);
			}	
		}
		sendMyMessage(1000, null);
	}

	/**
	 * Holds the accumulated rows and the paging state that setAdapterData writes and the handler
	 * reads; each new search starts from a new instance.
	 */
	public class WlzxCy extends BaseAdapter {		
		protected int currPage;
		protected int totalPage;
		protected int totalrecords;
		/**
		 * Read when the adapter is built, so a WlzxCy can only be created while the fragment is
		 * attached to an activity.
		 */
		private Context mContext = getActivity().getApplicationContext();
		private List<JSONObject> dataList = new ArrayList<JSONObject>();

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

		public void add(JSONObject data) {
			this.dataList.add(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {

			ViewHolder holder;
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(R.layout.info_wlzx_cy_item, null);
				holder.textviewCmch = (TextView) convertView.findViewById(R.id.cyxx_cmch);// 船名船号
				holder.textviewKyhz = (TextView) convertView.findViewById(R.id.cyxx_kyhz);// 可用货载
				
				holder.textviewDqszd = (TextView) convertView.findViewById(R.id.cyxx_dqszd);// 当前所在地
				holder.textviewCfd = (TextView) convertView.findViewById(R.id.cyxx_cfd);// 出发地
				holder.textviewMdd = (TextView) convertView.findViewById(R.id.cyxx_mdd);// 目的地
				holder.textviewFbsj = (TextView) convertView.findViewById(R.id.cyxx_fbsj);// 发布时间
				holder.textviewZhdw = (TextView) convertView.findViewById(R.id.cyxx_zhdw);// 载货单位
				
				holder.textviewLxr = (TextView) convertView.findViewById(R.id.cyxx_down_lxr);// 联系人
				holder.textviewLxdh = (TextView) convertView.findViewById(R.id.cyxx_down_lxrdh);// 联系人电话
				
				holder.textviewYxq = (TextView) convertView.findViewById(R.id.cyxx_down_yxq);// 有效期至
				
				holder.textviewKyhztext = (TextView) convertView.findViewById(R.id.cyxx_kyhz_text);// 可用货载
				holder.textviewDqszdtext = (TextView) convertView.findViewById(R.id.cyxx_dqszd_text);// 当前所在地
				holder.textviewCfdtext = (TextView) convertView.findViewById(R.id.cyxx_cfd_text);// 出发地
				holder.textviewMddtext = (TextView) convertView.findViewById(R.id.cyxx_mdd_text);// 目的地
				holder.textviewZhdwtext = (TextView) convertView.findViewById(R.id.cyxx_zhdw_text);// 载货单位
				
				holder.linearLayoutLxdh = (LinearLayout)convertView.findViewById(R.id.line_lxrdh);				
				
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			
			// The row is taken by serializing the whole list and parsing it again, so message is a
			// separate copy of the object at position.
			JSONArray arraya = JSON.parseArray(dataList.toString());
			
			JSONObject message =  JSON.parseObject(arraya.get(position).toString());
					
			// The user's own rows get a highlighted, bold name and different background colours;
			// others get the plain style.
			if("0".equals(message.get("ISMINE"))){
				holder.textviewCmch.setTextColor(getResources().getColor(R.color.cb_info_t));
				holder.textviewCmch.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));				
				convertView.findViewById(R.id.bottom_view).setBackgroundColor(getResources().getColor(R.color.cb_info_t));
				convertView.findViewById(R.id.cyxx_down).setBackgroundColor(getResources().getColor(R.color.cb_info_bottom));
			}else{
				holder.textviewCmch.setTextColor(getResources().getColor(R.color.black));
				holder.textviewCmch.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				convertView.findViewById(R.id.bottom_view).setBackgroundColor(getResources().getColor(R.color.wbk1));
				convertView.findViewById(R.id.cyxx_down).setBackgroundColor(getResources().getColor(R.color.wbkzj1));
			}			
			holder.textviewCmch.setText(message.getString("cmch"));
			
			//可用货载
			if(message.getString("hz").length()>15){
				holder.textviewKyhztext.setText(getString(R.string.info_cyfb_kyhz));
				holder.textviewKyhz.setText(message.getString("hz").substring(0, 15)+"...");
			}else{
				holder.textviewKyhztext.setText(getString(R.string.info_cyfb_kyhz));
				holder.textviewKyhz.setText(message.getString("hz"));
			}			
			
			holder.textviewDqszdtext.setText(getString(R.string.info_cyfb_dqszd));
			holder.textviewDqszd.setText(message.getString("dqwz.qqdmc"));
			
			holder.textviewCfdtext.setText(getString(R.string.info_cyfb_cfd));
			holder.textviewCfd.setText(message.getString("cfd.qqdmc"));
			
			holder.textviewMddtext.setText(getString(R.string.info_cyfb_mdd));
			holder.textviewMdd.setText(message.getString("mdd.qqdmc"));
			
			//发布时间
			if(!CommonUtil.isNull(message.getString("fbrq"))){
				// A non-empty publish time is shortened to its first 16 characters.
				holder.textviewFbsj.setText(getString(R.string.info_cyfb_fbsj)+message.getString("fbrq").substring(0, 16));
			}else{
				holder.textviewFbsj.setText(getString(R.string.info_cyfb_fbsj)+message.getString("fbrq"));
			}

			// When hz equals the info_cyfb_jzx string, the unit line shows jzxsl with its own
			// labels; otherwise it shows zhdw.
			if(getString(R.string.info_cyfb_jzx).equals(message.getString("hz"))){
				holder.textviewZhdwtext.setText(getString(R.string.info_cyfb_jzxa));
				holder.textviewZhdw.setText(message.getString("jzxsl")+getString(R.string.info_cyfb_jzxb));
			}else{
				holder.textviewZhdwtext.setText(getString(R.string.info_cyfb_zhdwa));
				holder.textviewZhdw.setText(message.getString("zhdw")+getString(R.string.info_cyfb_zhdwb));
			}
			//联系人
			if(!CommonUtil.isNull(message.getString("lxr"))){
				// lxrxb equal to SjfwConstant.Str_ONE picks the first honorific suffix; any other
				// value picks the second.
				if(message.getString("lxrxb").equals(SjfwConstant.Str_ONE)){
					holder.textviewLxr.setText(message.getString("lxr")+"先生");
				}else{
					holder.textviewLxr.setText(message.getString("lxr")+"女士");
				}				
			}
			
			holder.textviewLxdh.setText(message.getString("lxdh"));
			
			//拨打电话
			holder.linearLayoutLxdh.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The number is read from the layout's second child, which is expected to be
					// the phone TextView; ACTION_CALL starts the call directly instead of opening
					// the dialer.
					LinearLayout layout = (LinearLayout) v;
					TextView textView = (TextView) layout.getChildAt(1);
					String phoneNum = textView.getText().toString();
					if (null != phoneNum && phoneNum.trim().length() > 0) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phoneNum.trim()));
							startActivity(intent);
					}
				}});
			
			//有效期至
			holder.textviewYxq.setText(message.getString("yxqz").substring(0, 10));

			return convertView;
		}
		/**
		 * Caches a row's child views on the recycled row view through setTag, so getView avoids
		 * repeated findViewById calls.
		 */
		public final class ViewHolder {
			TextView textviewCmch;// 船名船号
			TextView textviewKyhz;// 可用货载			
			
			TextView textviewDqszd;// 当前所在地
			TextView textviewCfd;// 出发地
			TextView textviewMdd;// 目的地
			TextView textviewFbsj;// 发布时间
			TextView textviewZhdw;// 载货单位
			
			TextView textviewLxr;// 联系人
			TextView textviewLxdh;// 联系人电话
			
			TextView textviewYxq;// 有效期至	
			
			TextView textviewKyhztext;// 可用货载
			TextView textviewDqszdtext;// 当前所在地
			TextView textviewCfdtext;// 出发地
			TextView textviewMddtext;// 目的地
			TextView textviewZhdwtext;// 载货单位
			
			LinearLayout linearLayoutLxdh;// 联系人电话
		}
	}
	
	/**
	 * 动态设置listview的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Sizes the list to show at most three rows, the last at half height, hinting that more
		// rows can be scrolled to.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;

		int num = listAdapter.getCount();
		
		if (listAdapter.getCount() >= 3) {
			// 最多统计3个子项
			num = 3;
		}

		// With three rows of 100 px this adds 100 + 100 + 50 = 250.
		for (int i = 0; i < num; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			if (i == num - 1) {
				totalHeight += listItem.getMeasuredHeight() / 2;

			} else {
				totalHeight += listItem.getMeasuredHeight();

			}

		}
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers are counted for every item, not only the measured ones: 5 items with a 2 px
		// divider give 250 + 2 × 4 = 258; with no items the loop is skipped and the height becomes
		// minus one divider height.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		/*
		 * listView.getDividerHeight()获取子项间分隔符占用的高度
		 * params.height最后得到整个ListView完整显示需要的高度
		 */
		listView.setLayoutParams(params);
	}
	
	/*
	 * Dialog加载
	 */
	private void showProgressDialog() {
		// Created indeterminate and not cancelable, so only dismissProgressDialog closes it.
		progressDialog = ProgressDialog.show(getActivity(), getString(R.string.app_ts),getString(R.string.app_sjjz),true, false);
		progressDialog.show();
	}

	/*
	 * Dialog取消
	 */
	private void dismissProgressDialog() {
		// Guards against a failure or dismissal that comes before any dialog has been created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/*
	 * handler消息发送包装方法
	 */
	private boolean sendMyMessage(int what, Bundle bundle) {
		// Every step is queued on mHandler instead of being run inline, so, for example, the 1000
		// update posted by setAdapterData runs on the handler's thread; a null bundle is allowed,
		// and the steps that pass null never read the data.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.setData(bundle);
		return mHandler.sendMessage(msg);
	}
	
	protected void show(String text,int length) {
		Toast.makeText(getActivity(), text, length).show();
	}

	protected void show(int resid,int length) {
		Toast.makeText(getActivity(), resid, length).show();
	}
}
