/*
 * Fetches a list of notices from getGzxzList, shows each notice's bt title and fbsj time, and
 * opens GuozhaXzXX for the row tapped. initializData posts QUERY_SHIPTRACK_MESSAGE, which starts
 * the request on mDefaultThreadPool. The callback fills a new GzxzAdapter and posts
 * QUERY_CBGJ_SUCCESS, and that message binds the adapter and closes the dialog. getView also
 * refreshes the shared array field, which the click handler reads to find the tapped row's gzxzId.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 过闸信息
 */
public class GuozhaXz extends AppBaseListActivity {
	private static final int QUERY_SHIPTRACK_MESSAGE = 100;
	private static final int QUERY_CBGJ_SUCCESS = 101;
	private GzxzAdapter mAdapter;
	private ListView mlistview;
	/**
	 * Filled by GzxzAdapter.getView from the whole data list and indexed by the click handler, so
	 * it stays null until a row has been drawn.
	 */
	JSONArray array;
	JSONArray jsonArray;
	JSONObject message;

	@Override
	protected int getLayoutId() {
		return R.layout.info_gzxz;
	}

	@Override
	protected void setupView() {
		mlistview = this.getListView();// 隐藏上下的蓝色分隔条
		mlistview.setDivider(null);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The row comes from array, a copy of dataList made in getView, so position
				// matches the adapter's order.
				message = JSON.parseObject(array.get(position).toString());
				String gzxzId = message.getString("gzxzId");
				Intent intent = new Intent(getApplicationContext(),
						GuozhaXzXX.class);
				// GuozhaXzXX reads this value back from the "gzxz" extra and sends it to the
				// server as gzxzId.
				intent.putExtra("gzxz", gzxzId);
				startActivity(intent);

			}
		});
	}

	@Override
	protected void initializData() {
		sendMessage(QUERY_SHIPTRACK_MESSAGE, null);

	}

	@Override
	protected void handleMyMessage(Message msg) {

		if (msg.what == QUERY_SHIPTRACK_MESSAGE) {

			this.showProgressDialog(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("", "");

			String url = "/xxController!getGzxzList.a";

			// The request runs on mDefaultThreadPool, so onSuccess only builds the adapter and
			// posts a message; the list is bound in the QUERY_CBGJ_SUCCESS branch.
			GetServerPostByHttpService task = new GetServerPostByHttpService(
					url, map, null, new ResultCallback() {
						@Override
						public void onSuccess(Object obj) throws JSONException {

							String result = (String) obj;
							// The response must be a JSON array; each of its elements becomes one
							// row.
							List<JSONObject> list = JSON.parseObject(result,
									List.class);
							mAdapter = new GzxzAdapter();
							mAdapter.setDataList(list);
							sendMessage(QUERY_CBGJ_SUCCESS, null);

						}

						@Override
						public void onFail(int errorCode) {
							// On failure the dialog closes and only the code is logged; no adapter
							// is set, so the list stays empty.
							dismissProgressDialog();
							String a = String.valueOf(errorCode);
							Log.e("error", a);
						}

					});
			this.mDefaultThreadPool.execute(task);
		}

		if (msg.what == QUERY_CBGJ_SUCCESS) {
			mlistview.setAdapter(mAdapter);
			dismissProgressDialog();

		}

		super.handleMyMessage(msg);

	}

	public class GzxzAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<JSONObject> dataList;

		public GzxzAdapter() {
			inflater = getLayoutInflater();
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

		public void setDataList(List<JSONObject> dataList) {
			this.dataList = dataList;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.info_gzxz_item, null);
				holder.relativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.info_gzxz_itemrel);
				holder.messageTitle = (TextView) convertView
						.findViewById(R.id.info_gzxz_title);
				holder.messageTime= (TextView) convertView
						.findViewById(R.id.info_gzxz_time);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// The whole list is re-serialised and parsed for every row, and the result replaces
			// the outer array field that clicks use.
			array = JSON.parseArray(dataList.toString());

			
			message = JSON.parseObject(array.get(position).toString());
			holder.messageTitle.setText(message.getString("bt"));
			// Cuts fbsj at its last dot, so "10:15:30.0" becomes "10:15:30"; a value with no dot
			// makes lastIndexOf return -1 and substring throw.
			String time = message.getString("fbsj")
					.substring(0, message.getString("fbsj").lastIndexOf("."));
			holder.messageTime.setText("["+ time + "]");

			return convertView;
		}

		public final class ViewHolder {
			RelativeLayout relativeLayout;
			TextView messageTitle;
			TextView messageTime;

		}
	}
}
