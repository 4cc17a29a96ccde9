/*
 * Shows a paged, searchable list of records fetched from the server, and opens a record's detail
 * screen when a row is tapped. The view setup queues message 1001 for page one; the handler turns
 * the search box text into a query, runs the HTTP post on the shared thread pool, and the callback
 * hands the parsed reply to setAdapterData. That method appends rows to the current WlzxCy
 * adapter, stores its page counters and queues message 1000, which attaches or refreshes the list
 * and decides whether more pages can load. The search button and the load-more callback re-enter
 * the same path with a page number.
 */
package com.alsabex.nj.sjfw.activity.logistics;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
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

/**
 * 物流信息中心-历史发布
 */
public class InfoWlzxCyfbLs extends Fragment {
	/** view */
	private View view;
	/** refreshList */
	private RefreshListView mlistview;
	/** progressbar */
	private ProgressDialog progressDialog;
	/** WlzxCy */
	private WlzxCy mAdapter;

	/**
	 * Shared pool from DefaultThreadPool.getInstance(); every list request runs on it rather than
	 * on the handler's thread.
	 */
	private DefaultThreadPool mDefaultThreadPool;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 关联xml
		view = inflater.inflate(R.layout.info_wlzx_cy_fb_ls_xx, null);
		// 获取线程池
		mDefaultThreadPool = DefaultThreadPool.getInstance();
		// 关联list
		mlistview = (RefreshListView) view.findViewById(R.id.cyxx_list);
		// 取消分割线
		mlistview.setDivider(null);
		//取消headView
		mlistview.removeHeaderView();
		// Build.VERSION.SDK is a string, so it is parsed before comparing; the over-scroll setting
		// is only applied from API level 9 up.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			mlistview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// 添加刷新监听
		mlistview.setOnRefreshListener(new RefreshListView.RefreshListener() {
			// Pull-to-refresh does no work here because the header was removed above; only more()
			// loads data.
			@Override
			public Object refreshing() {
				return null;
			}

			// 完成刷新
			@Override
			public void refreshed(Object obj) {

			}

			@Override
			public void more() {
				// Asks for the page after the last one received, e.g. currPage 2 gives pageNo "3";
				// the reply rows are appended to the same adapter.
				Bundle bundle = new Bundle();
				bundle.putString("pageNo", String.valueOf(mAdapter.currPage + 1));
				sendMyMessage(1001, bundle);
			}
		});
		// 条目监听
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's JSONObject is turned to text and parsed again to read cyxxId, which
				// goes to InfoWlzxCyxx with ISLS set to "0".
				Intent intent = new Intent(getActivity(), InfoWlzxCyxx.class);
				String str = parent.getAdapter().getItem(position).toString();
				intent.putExtra("CYXXID", JSON.parseObject(str).getString("cyxxId"));
				intent.putExtra("ISLS", "0");
				startActivity(intent);
			}
		});
		// 搜索监听
		ImageButton imageButton = (ImageButton) view.findViewById(R.id.cyxx_search);
		imageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new search starts a fresh, empty adapter so rows from the previous query are
				// not mixed in; replies still pending for the old adapter are dropped in
				// onSuccess.
				mAdapter = new WlzxCy();
				Bundle bundle = new Bundle();
				bundle.putString("pageNo", SjfwConstant.Str_ONE);
				sendMyMessage(1001, bundle);

			}
		});
		// ListAdaper
		mAdapter = new WlzxCy();
		// 数据请求
		Bundle bundle = new Bundle();
		// Page numbering starts at Str_ONE, which is also the value that makes the handler show
		// the loading dialog.
		bundle.putString("pageNo", SjfwConstant.Str_ONE);
		sendMyMessage(1001, bundle);
		return view;
	}

	/**
	 * 给adapter赋值
	 */
	private void setAdapterData(JSONObject object) {
		// 返回参数
		JSONArray array = JSON.parseArray(object.getString("result"));
		// Both counters are overwritten from each reply, so after page 3 of 5 arrives, currPage is
		// 3 and totalPage is 5.
		mAdapter.totalPage = (Integer) object.getInteger("totalpages");
		mAdapter.currPage = (Integer) object.getInteger("currpage");
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				mAdapter.add(array.getJSONObject(i));
				}
		}

		// The list is updated through the handler with message 1000 rather than touching the views
		// inside this callback.
		sendMyMessage(1000, null);
	}

	/**
	 * 消息处理：1001 请求数据，1000 刷新列表
	 * 
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Message 1001 carries a "pageNo" bundle and starts a request; message 1000 carries no
		// data and shows what the adapter now holds.
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				//第几页
				String pageNo = msg.getData().getString("pageNo");
				// 查询条件
				EditText editText = (EditText) view.findViewById(R.id.cyxx_txt_xx);
				String strBt = editText.getText().toString();
				JSONObject cxjbdj = new JSONObject();
				// Decides which server field the search text fills: text of digits such as "30" is
				// sent as zhdw, while text such as "abc" or an empty box is sent as appParam.
				Pattern pattern = Pattern.compile("^[0-9]+[\\.[0-9]+|[0-9]+]{0,1}$");  
				Matcher isNum = pattern.matcher(strBt);
				if (!isNum.matches()) {
					cxjbdj.put("appParam", strBt);
				} else {
					cxjbdj.put("zhdw", strBt);
				}
				cxjbdj.put("cbId", SjfwConstant.CBID);
				cxjbdj.put("currPage", pageNo);
				// Each page asks for 8 rows.
				cxjbdj.put("lineNum", "8");
				// Only the first page shows the blocking dialog; later pages rely on the list's
				// footer.
				if(SjfwConstant.Str_ONE.equals(pageNo)){
					// 数据提示
					showProgressDialog();
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("mapInfo", cxjbdj.toString());
				String url = "/wlController!getCyxxListByCondition.a";
				// Captures the adapter that was current when the request was sent, so the reply
				// can be matched to it.
				final WlzxCy requestAdapter = mAdapter;
				GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
					@Override
					public void onSuccess(Object obj) throws JSONException {
						// If a search replaced the adapter meanwhile, this reply belongs to an
						// older query and is ignored.
						if (requestAdapter != mAdapter) {
							return;
						}
						String result = (String) obj;
						JSONObject resultObj = JSON.parseObject(result);
						setAdapterData(resultObj);
					}

					@Override
					public void onFail(int errorCode) {
						// On failure only the dialog is closed; the list keeps the rows it already
						// has.
						dismissProgressDialog();
					}
				});
				mDefaultThreadPool.execute(parameter);
			}
			if (msg.what == 1000) {
				// The first page, or any reply whose currpage is not above 1, attaches the adapter
				// and resizes the list; later pages only notify the attached adapter.
				if (mAdapter.currPage <= 1) {
					//adapter
					mlistview.setAdapter(mAdapter);
					//隐藏进度条
					dismissProgressDialog();
					//判断ListView的高度
					setListViewHeightBasedOnChildren(mlistview);
				} else {
					//原adapter中添加数据
					mAdapter.notifyDataSetChanged();
				}
				// When the last page has arrived, e.g. totalPage 3 and currPage 3, the footer is
				// removed so no more loads are offered; otherwise the footer is reset for the next
				// load.
				if(mAdapter.totalPage==mAdapter.currPage){
					mlistview.removeFootView();
				}else{
					mlistview.moreDone();
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 自定义适配器
	 * 
	 */
	public class WlzxCy extends BaseAdapter {
		private List<JSONObject> dataList = new ArrayList<JSONObject>();
		/**
		 * Taken from getActivity() when the adapter is built, so a WlzxCy can only be created
		 * while the fragment is attached.
		 */
		private Context mContext = getActivity().getApplicationContext();
		protected int totalPage;
		protected int currPage;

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
		 * Replaces the list reference itself; the caller's list then receives later add() calls.
		 */
		public void setDataList(List<JSONObject> dataList) {
			this.dataList = dataList;
		}

		public void add(JSONObject data) {
			dataList.add(data);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			// Rows are inflated once and reused; the found TextViews are kept in a ViewHolder
			// stored as the row's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.info_wlzx_cy_item, null);
				holder.textviewCmch = (TextView) convertView.findViewById(R.id.cyxx_cmch);
				holder.textviewKyhz = (TextView) convertView.findViewById(R.id.cyxx_kyhz);
				holder.textviewDqszd = (TextView) convertView.findViewById(R.id.cyxx_dqszd);
				holder.textviewCfd = (TextView) convertView.findViewById(R.id.cyxx_cfd);
				holder.textviewMdd = (TextView) convertView.findViewById(R.id.cyxx_mdd);
				holder.textviewFbsj = (TextView) convertView.findViewById(R.id.cyxx_fbsj);
				holder.textviewZhdw = (TextView) convertView.findViewById(R.id.cyxx_zhdw);
				holder.textviewLxr = (TextView) convertView.findViewById(R.id.cyxx_down_lxr);
				holder.textviewLxdh = (TextView) convertView.findViewById(R.id.cyxx_down_lxrdh);
				holder.textviewYxq = (TextView) convertView.findViewById(R.id.cyxx_down_yxq);
				holder.textviewKyhztext = (TextView) convertView.findViewById(R.id.cyxx_kyhz_text);
				holder.textviewDqszdtext = (TextView) convertView.findViewById(R.id.cyxx_dqszd_text);
				holder.textviewCfdtext = (TextView) convertView.findViewById(R.id.cyxx_cfd_text);
				holder.textviewMddtext = (TextView) convertView.findViewById(R.id.cyxx_mdd_text);
				holder.textviewZhdwtext = (TextView) convertView.findViewById(R.id.cyxx_zhdw_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The whole row list is turned to JSON text and parsed again to read the row at
			// position as a separate object.
			JSONArray arraya=JSON.parseArray(dataList.toString());
			JSONObject message = JSON.parseObject(arraya.get(position).toString());
			holder.textviewCmch.setText(message.getString("cmch"));
			// Values longer than 15 characters are cut, e.g. a 20-character value shows its first
			// 15 followed by "...".
			if (message.getString("hz").length() > 15) {
				holder.textviewKyhztext.setText(getString(R.string.info_cyfb_kyhz));
				holder.textviewKyhz.setText(message.getString("hz").substring(0, 15) + "...");
			} else {
				holder.textviewKyhztext.setText(getString(R.string.info_cyfb_kyhz));
				holder.textviewKyhz.setText(message.getString("hz"));
			}
			holder.textviewDqszdtext.setText(getString(R.string.info_cyfb_dqszd));
			// Keys like "dqwz.qqdmc" are looked up as one flat key that contains the dot, not as a
			// nested path.
			holder.textviewDqszd.setText(message.getString("dqwz.qqdmc"));
			holder.textviewCfdtext.setText(getString(R.string.info_cyfb_cfd));
			holder.textviewCfd.setText(message.getString("cfd.qqdmc"));
			holder.textviewMddtext.setText(getString(R.string.info_cyfb_mdd));
			holder.textviewMdd.setText(message.getString("mdd.qqdmc"));
			// A non-empty fbrq keeps only its first 16 characters; an empty one is appended as it
			// is.
			if (!CommonUtil.isNull(message.getString("fbrq"))) {
				holder.textviewFbsj.setText(getString(R.string.info_cyfb_fbsj) + message.getString("fbrq").substring(0, 16));
			} else {
				holder.textviewFbsj.setText(getString(R.string.info_cyfb_fbsj) + message.getString("fbrq"));
			}
			// When hz equals the info_cyfb_jzx text, the row shows the jzxsl count with those
			// labels; any other hz shows zhdw with the zhdw labels.
			if (getString(R.string.info_cyfb_jzx).equals(message.getString("hz"))) {
				holder.textviewZhdwtext.setText(getString(R.string.info_cyfb_jzxa));
				holder.textviewZhdw.setText(message.getString("jzxsl") + getString(R.string.info_cyfb_jzxb));
			} else {
				holder.textviewZhdwtext.setText(getString(R.string.info_cyfb_zhdwa));
				holder.textviewZhdw.setText(message.getString("zhdw") + getString(R.string.info_cyfb_zhdwb));
			}
			if(!CommonUtil.isNull(message.getString("lxr"))){
				// lxrxb equal to Str_ONE adds "先生" to the name, and any other value adds "女士"; an
				// empty lxr leaves the view as it was.
				if (message.getString("lxrxb").equals(SjfwConstant.Str_ONE)) {
					holder.textviewLxr.setText(message.getString("lxr") + "先生");
				} else {
					holder.textviewLxr.setText(message.getString("lxr") + "女士");
				}
			}
			holder.textviewLxdh.setText(message.getString("lxdh"));
			// Tapping the number reads it back from the TextView, trims it and starts a CALL
			// intent; blank text does nothing.
			holder.textviewLxdh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String phone = ((TextView) v).getText().toString();
					if (phone != null && phone.trim().length() > 0) {
						Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone.trim()));
						startActivity(intent);
					}

				}
			});
			// Shows the first 10 characters of yxqz.
			holder.textviewYxq.setText(message.getString("yxqz").substring(0, 10));
			return convertView;
		}

		public final class ViewHolder {
			TextView textviewCmch;
			TextView textviewKyhz;
			TextView textviewDqszd;
			TextView textviewCfd;
			TextView textviewMdd;
			TextView textviewFbsj;
			TextView textviewZhdw;
			TextView textviewLxr;
			TextView textviewLxdh;
			TextView textviewYxq;
			TextView textviewKyhztext;
			TextView textviewDqszdtext;
			TextView textviewCfdtext;
			TextView textviewMddtext;
			TextView textviewZhdwtext;
		}
	}

	/**
	 * @Description: 动态设置listview的高度
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// 最多计算前3项的高度
		int totalHeight = 0;
		int num = listAdapter.getCount();
		// Only the first three rows are measured, e.g. 5 rows of 100 px give a totalHeight of 300.
		if (listAdapter.getCount() >= 3) {
			num = 3;
		}
		// 循环累加列高
		for (int i = 0; i < num; i++) {
			// 获取listview的每一个item
			View listItem = listAdapter.getView(i, null, listView);
			// 测量item
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// 获取item的高度总和
			totalHeight += listItem.getMeasuredHeight();
		}
		// 获取listview的布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 设置高度
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// 设置参数
		listView.setLayoutParams(params);
	}

	private void showProgressDialog() {
		// ProgressDialog.show already displays an indeterminate dialog that cannot be cancelled;
		// the reference is kept so dismissProgressDialog can close it.
		progressDialog = ProgressDialog.show(getActivity(), getString(R.string.app_ts), getString(R.string.app_sjjz), true, false);
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 传递message
	 * 
	 * @param what
	 * @param data
	 * @return
	 */
	private boolean sendMyMessage(int what, Bundle data) {
		// Messages come from the handler's pool; data may be null, as with message 1000.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.setData(data);
		return mHandler.sendMessage(msg);
	}

	/**
	 * Short toast helpers taking text or a string resource.
	 */
	protected void show(String message, int duration) {
		Toast.makeText(getActivity(), message, duration).show();
	}

	protected void show(int resId, int duration) {
		Toast.makeText(getActivity(), resId, duration).show();
	}
}
