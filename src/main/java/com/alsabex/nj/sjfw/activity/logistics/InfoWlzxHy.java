/*
 * Shows a paged list of freight rows fetched from the server, with a text search box, a drop-down
 * filter and load-more paging. Every action goes through sendMyMessage to mHandler: message 1001
 * posts a query for one page, and setAdapterData then stores the reply in the adapter and posts
 * 1000, which draws it. Message NETWORK_GKXX fetches the drop-down entries. A new search replaces
 * mAdapter, and replies that were made for an older adapter are dropped, so pages from two
 * different searches never mix.
 */
package com.alsabex.nj.sjfw.activity.logistics;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.alsabex.nj.sjfw.widget.XCDropDownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows are held by the current HlzxCy in mAdapter. The list and the drop-down are only touched
 * from mHandler's message handling.
 */
public class InfoWlzxHy extends Fragment {
	private View view;
	private ProgressDialog progressDialog;
	private RefreshListView mlistview;
	private HlzxCy mAdapter;
	private DefaultThreadPool mDefaultThreadPool;
	/**
	 * Message code for loading the drop-down entries, alongside the plain codes 1001 (page
	 * request) and 1000 (page ready).
	 */
	public static final int NETWORK_GKXX = 3099;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.info_wlzx_hy, container, false);
		
		mDefaultThreadPool = DefaultThreadPool.getInstance();

		// Its editTextId text is read as the gkId filter each time a page is requested.
		dropDownListView = (XCDropDownListView) view
				.findViewById(R.id.drop_down_list_view);

		dropDownListView
				.setOnItemClickListener(new XCDropDownListView.OnDialogItenClickListener() {

					@Override
					public void onItemClick() {
						// A fresh adapter starts from an empty list, and it makes replies from any
						// earlier request fail the identity check in onSuccess.
						mAdapter = new HlzxCy();
						Bundle bundle = new Bundle();
						bundle.putString("pageNo", SjfwConstant.Str_ONE);
						bundle.putString("gkId",  dropDownListView.editTextId.getText().toString());
						sendMyMessage(1001, bundle);
					}

					@Override
					public void onShowWindow() {
						// A "click" value makes the reply path call setItemsList instead of
						// setItemsData.
						Bundle bundle = new Bundle();
						bundle.putString("click", SjfwConstant.Str_ONE);
						sendMyMessage(NETWORK_GKXX, bundle);
					}

				});
		mlistview = (RefreshListView) view.findViewById(R.id.hyxx_list);
		mlistview.setDivider(null);
		mlistview.removeHeaderView();
		mlistview.setOnRefreshListener(new RefreshListListener());
		mlistview.setOnItemClickListener(new OnItemClickListenerListener());
		ImageButton imageButton =  (ImageButton)view.findViewById(R.id.hyxx_search);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Same reset as picking a drop-down item: a new adapter and page one of the
					// current search text and filter.
					mAdapter = new HlzxCy();
					Bundle bundle = new Bundle();
					bundle.putString("pageNo", SjfwConstant.Str_ONE);
					sendMyMessage(1001, bundle);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d("PAGER","onActivityCreated: 1111111111111111");
		// First load: page one of the list, then the drop-down entries. The null bundle leaves
		// "click" unset, so the reply goes to setItemsData.
		mAdapter = new HlzxCy();//货运
		Bundle bundle = new Bundle();
		bundle.putString("pageNo", SjfwConstant.Str_ONE);
		sendMyMessage(1001, bundle);
		sendMyMessage(NETWORK_GKXX, null);
		
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Reloads the drop-down entries only; the shown rows stay.
	 */
	public void showList(){
		sendMyMessage(NETWORK_GKXX, null);
	}
	
	/**
	 * Throws away the shown rows and reloads page one with the current search text and filter.
	 */
	public void showFragment(){
		Log.d("PAGER","showFragment: bbbbbbbbbbbbbbbbb");
		mAdapter = new HlzxCy();
		Bundle bundle = new Bundle();
		bundle.putString("pageNo", SjfwConstant.Str_ONE);
		sendMyMessage(1001, bundle);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				final String pageNo = msg.getData().getString("pageNo");
				EditText editText = (EditText) view
						.findViewById(R.id.hyxx_txt_xx);
				String strBt = editText.getText().toString();
				JSONObject cxjbdj = new JSONObject();
				// Text matching this pattern, such as "30", is sent as "hwdw"; anything else,
				// including empty text, goes as "appParam".
				Pattern pattern = Pattern.compile("^[0-9]+[\\.[0-9]+|[0-9]+]{0,1}$");
				Matcher isNum = pattern.matcher(strBt);
				if (!isNum.matches()) {
					cxjbdj.put("appParam", strBt);
				} else {
					cxjbdj.put("hwdw", strBt);
				}
				
				cxjbdj.put("listFlag", SjfwConstant.Str_ONE);
				cxjbdj.put("gkId", InfoWlzxHy.this.dropDownListView.editTextId.getText().toString());
				cxjbdj.put("currPage", pageNo);
				cxjbdj.put("lineNum", "8");

				// Only the first page shows the blocking dialog; later pages load behind the list
				// footer.
				if (SjfwConstant.Str_ONE.equals(pageNo)) {
					showProgressDialog();
				}

				// The adapter in use when the request is sent. If a new search has replaced
				// mAdapter before the reply arrives, the reply is ignored, so it cannot append to
				// the newer list.
				final HlzxCy requestAdapter = mAdapter;
				Map<String, String> map = new HashMap<String, String>();
				map.put("mapInfo", cxjbdj.toString());
				String url = "/wlController!getHyxxListByCondition.a";
				GetServerPostByHttpService service = new GetServerPostByHttpService(
						url, map, null, new ResultCallback() {
							@Override
							public void onSuccess(Object obj) throws JSONException {
								if (requestAdapter != mAdapter) {
									return;
								}
								String result = (String)obj;
								JSONObject resultObj = JSON.parseObject(result);
								setAdapterData(resultObj);
							}

							@Override
							public void onFail(int errorCode) {
								dismissProgressDialog();
							}
						});
				mDefaultThreadPool.execute(service);
			}

			// The first page attaches the new adapter to the list, and the footer then shows
			// progress for further pages. For example, with totalpages 3, pages 1 and 2 call
			// moreDone and page 3 removes the footer.
			if (msg.what == 1000) {
				TextView textView = (TextView) view.findViewById(R.id.totalrecords);
				textView.setText("共为您搜索到" + mAdapter.totalrecords + "条信息");
				if (mAdapter.currPage <= 1) {
					mlistview.setAdapter(mAdapter);
					dismissProgressDialog();
				} else {
					mAdapter.notifyDataSetChanged();
				}

				// Uses an exact equality check, so the footer is only removed once the server's
				// currpage equals totalpages.
				if (mAdapter.totalPage == mAdapter.currPage) {
					mlistview.removeFootView();
				} else {
					mlistview.moreDone();
				}
			}
			if (msg.what == NETWORK_GKXX) {
				final String click = msg.getData().getString("click");
				String url = "/wlController!getGkHyxx.a";
				Map<String, String> map = new HashMap<String, String>();
				// Sends an empty parameter map, so the reply does not depend on the search text or
				// filter.
				GetServerPostByHttpService service = new GetServerPostByHttpService(
						url, map, null, new ResultCallback() {
							@Override
							public void onSuccess(Object obj)
									throws JSONException {
								String result = (String)obj;
								List<JSONObject> list = JSON.parseObject(result,List.class);//获得list。
								listDown = new ArrayList<Map<String, String>>();
								// Leading "全部" entry with an empty id; its count is the sum of all
								// hysl values. For example, counts 3 and 5 give 8.
								Map<String, String> mapAll = new HashMap<String, String>();
								mapAll.put("name", "全部");
								mapAll.put("id", "");
								int num = 0;
								for (int i = 0; i < list.size(); i++){
									Map<String, String> map = new HashMap<String, String>();
									map.put("name", list.get(i).getString("gkmc"));
									map.put("num", list.get(i).getString("hysl"));
									num = num + list.get(i).getInteger("hysl");
									map.put("id", list.get(i).getString("gkId"));
									listDown.add(map);
								}
								mapAll.put("num", num+"");
								// Inserted at index 0 after the loop so that the running total is
								// complete.
								listDown.add(0, mapAll);
								if (!CommonUtil.isNull(click)) {
									dropDownListView.setItemsList(listDown);
								} else {
									dropDownListView.setItemsData(listDown);
								}
							}

							@Override
							public void onFail(int errorCode) {
								dismissProgressDialog();
							}

						});
				mDefaultThreadPool.execute(service);
			}
			super.handleMessage(msg);
		}
	};

	private XCDropDownListView dropDownListView;// 通用下拉单选列表（可代替spinner）
	/**
	 * Rebuilt from scratch on each drop-down reply and handed to dropDownListView.
	 */
	private ArrayList<Map<String, String>> listDown;

	/**
	 * Reads the paging totals from the reply and appends the "result" rows to mAdapter, so each
	 * loaded page extends the same list. Posting 1000 moves the drawing into mHandler.
	 */
	private void setAdapterData(JSONObject result) {
		JSONArray list = JSON.parseArray(result.getString("result"));
		mAdapter.totalPage = result.getInteger("totalpages");
		mAdapter.currPage = result.getInteger("currpage");
		mAdapter.totalrecords = result.getInteger("totalrecords");

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				mAdapter.add(list.getJSONObject(i));
			}
		}
		sendMyMessage(1000, null);
	}

	/**
	 * Adapter that holds the rows loaded so far, plus the paging state last reported by the
	 * server: currPage, totalPage and totalrecords.
	 */
	public class HlzxCy extends BaseAdapter {
		protected int currPage;
		protected int totalPage;
		protected int totalrecords;

		/**
		 * Read when the adapter is created, so the fragment must be attached to an activity at
		 * that time.
		 */
		private Context mContext = InfoWlzxHy.this.getActivity()
				.getApplicationContext();
		private List<JSONObject> dataList = new ArrayList<JSONObject>();

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Replaces the list outright, unlike add, which appends.
		 */
		public void setDataList(List<JSONObject> dataList) {
			this.dataList = dataList;
		}

		public void add(JSONObject data) {
			dataList.add(data);
		}

		/**
		 * Inflates the row layout and looks up its views once per new row, keeping them in a
		 * ViewHolder tag. Recycled rows reuse those views and are only filled with data.
		 */
		public View getView(int position, View convertview, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertview == null) {
				holder = new ViewHolder();
				convertview = LayoutInflater.from(mContext).inflate(
						R.layout.info_wlzx_hy_item, null);

				holder.textviewHwmc = (TextView) convertview
						.findViewById(R.id.hyxx_hwmc);
				holder.textviewHwdw = (TextView) convertview
						.findViewById(R.id.hyxx_hwdw);
				holder.textviewZhdd = (TextView) convertview
						.findViewById(R.id.hyxx_zhdd);
				holder.textviewXhdd = (TextView) convertview
						.findViewById(R.id.hyxx_xhdd);
				holder.textviewFbsj = (TextView) convertview
						.findViewById(R.id.hyxx_fbsj);
				holder.textviewLxr = (TextView) convertview
						.findViewById(R.id.hyxx_lxr);
				holder.textviewLxdh = (TextView) convertview
						.findViewById(R.id.hyxx_lxrdh);
				holder.textviewYxq = (TextView) convertview
						.findViewById(R.id.hyxx_down_yxq);

				holder.textviewHwdwText = (TextView) convertview
						.findViewById(R.id.hyxx_hwdw_text);
				holder.textviewZhddText = (TextView) convertview
						.findViewById(R.id.hyxx_zhdd_text);
				holder.textviewXhddText = (TextView) convertview
						.findViewById(R.id.hyxx_xhdd_text);

				holder.linearLayoutLxdh = (LinearLayout) convertview
						.findViewById(R.id.line_lxrdh);

				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}

			/**
			 * 数据请在这里填写
			 */
			JSONArray listJson = JSON.parseArray(dataList.toString());
			JSONObject map = JSON.parseObject(listJson.get(position).toString());

			// The "hz.zdnr" value is read as one flat key. When it equals hyxx_hz_qt, hwmc is
			// appended. A 12-character result shows its first 10 characters plus "...".
			if (map.getString("hz.zdnr").equals(
					getString(R.string.hyxx_hz_qt))) {
				String str = map.getString("hz.zdnr") + "-"
						+ map.getString("hwmc");
				if (str.length() > 10) {
					holder.textviewHwmc.setText(str.substring(0, 10) + "...");
				} else {
					holder.textviewHwmc.setText(str);
				}
			} else {
				holder.textviewHwmc.setText(map.getString("hz.zdnr"));
			}

			// Rows of the info_cyfb_jzx kind show jzxsl with its label and unit; all other rows
			// show hwdw with the tonnage label.
			if (getString(R.string.info_cyfb_jzx).equals(
					map.getString("hz.zdnr"))) {
				holder.textviewHwdwText.setText("集装箱数量：");
				holder.textviewHwdw.setText(map.getString("jzxsl")
						+ "箱");
			} else {
				holder.textviewHwdwText.setText("货物吨位：");
				holder.textviewHwdw.setText(map.getString("hwdw") + "吨");
			}

			holder.textviewZhddText.setText("装货地点：");
			holder.textviewZhdd.setText(map.getString("zhdd.qqdmc"));

			holder.textviewXhddText.setText("卸货地点：");
			holder.textviewXhdd.setText(map.getString("xhdd.qqdmc"));

			// A non-empty fbrq is cut to its first 16 characters.
			if (!CommonUtil.isNull(map.getString("fbrq"))) {
				holder.textviewFbsj.setText("发布时间 ："
						+ map.getString("fbrq").substring(0, 16));
			} else {
				holder.textviewFbsj.setText("发布时间  ： " + map.getString("fbrq"));
			}

			holder.textviewLxr.setText(map.getString("lxr"));
			holder.textviewLxdh.setText(map.getString("lxdh"));

			// Takes the number from child index 1 of the tapped layout, so the phone TextView must
			// stay second in that layout. A blank number starts no call.
			holder.linearLayoutLxdh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TextView View = (TextView) ((LinearLayout) v).getChildAt(1);
                    String strTel = View.getText().toString();
                    if (strTel != null && strTel.trim().length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + strTel.trim()));
                        startActivity(intent);
                    }
                }
            });

			// Values shorter than 16 characters are shown whole, and longer ones are cut to 16.
			if (map.getString("yxqz").length() < 16) {
				holder.textviewYxq.setText(map.getString("yxqz"));
			} else {
				holder.textviewYxq.setText(map.getString("yxqz").substring(0,
						16));
			}

			convertview.setTag(holder);
			return convertview;
		}

		/**
		 * 缓存对象，用于提高性能。view一些固有属性，是不需要程序员去设置的。如果每一次都去setId将会降低性能！
		 */
		public final class ViewHolder {

			/**
			 * Views looked up once when a row is inflated and reused when the row is recycled.
			 */
			TextView textviewHwmc;
			TextView textviewHwdw;
			TextView textviewZhdd;
			TextView textviewXhdd;
			TextView textviewFbsj;
			TextView textviewLxr;
			TextView textviewLxdh;
			TextView textviewYxq;

			/**
			 * Label views, set on every bind because the tonnage label changes by row kind.
			 */
			TextView textviewHwdwText;
			TextView textviewZhddText;
			TextView textviewXhddText;

			LinearLayout linearLayoutLxdh;

		}
	}

	/**
	 * Only load-more does any work. refreshing returns null and refreshed does nothing.
	 */
	class RefreshListListener implements RefreshListView.RefreshListener {

		public Object refreshing() {

			return null;
		}

		public void refreshed(Object obj) {
		}

		// 加载更多要做的工作
		public void more() {

			// Asks for the page after the last one reported. The adapter is kept, so the new rows
			// are appended below the old ones.
			Bundle bundle = new Bundle();
			bundle.putString("pageNo",
					String.valueOf(mAdapter.currPage + 1));
			sendMyMessage(1001, bundle);
		}
	}

	private void showProgressDialog() {
		// ProgressDialog.show already displays the dialog; it is indeterminate and cannot be
		// cancelled by the user. The field keeps the latest dialog for dismissProgressDialog.
		progressDialog = ProgressDialog.show(getActivity(), "提示", "数据加载中...",
				true, false);
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		// The dialog may never have been created, for example when a request fails before the
		// first page is shown.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	class OnItemClickListenerListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens InfoWlzxHyxx with the tapped row's hyxxId, read by parsing the row's string
			// form.
			Intent intent = new Intent(getActivity(), InfoWlzxHyxx.class);
			String str = parent.getAdapter().getItem(position).toString();
			intent.putExtra("HYXXID", JSON.parseObject(str).getString("hyxxId"));
			startActivity(intent);
		}
	}

	/**
	 * Every request and redraw goes through mHandler this way. The return value is whether the
	 * message was queued.
	 */
	private boolean sendMyMessage(int id, Bundle bundle) {
		Message message = mHandler.obtainMessage();
		message.what = id;
		message.setData(bundle);
		return mHandler.sendMessage(message);
	}

	/**
	 * Toast helpers that take the message as text or as a string resource.
	 */
	protected void show(String msg, int length) {
		Toast.makeText(getActivity(), msg, length).show();
	}

	protected void show(int resId, int duration) {
		Toast.makeText(getActivity(), resId, duration).show();
	}
}
