/*
 * Shows records for SjfwConstant.CBID in pages of eight and appends each new page to the list.
 * Message 1001 requests a page on mDefaultThreadPool, MSG_SHOW_LIST checks the reply, and
 * setAdapterData appends the rows and sends 1000. Message 1000 binds or refreshes the list and
 * decides whether the footer stays. mAdapter holds the rows together with currPage and totalPage,
 * and those two counters set the next page number and the end of paging.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.widget.RefreshListView;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 船型级别登记
 */
public class InfoCxjbdj extends AppBaseListActivity {
	private CxdfmxAdapter mAdapter;
	private RefreshListView mlistview;
	/**
	 * Counts failed loads for the retry in onFail; any successful reply resets it to 0.
	 */
	private int index = 0;
	private static final int MSG_SHOW_LIST = 604;
	JSONObject object;

	@Override
	protected int getLayoutId() {
		return R.layout.info_cxjbdj;
	}


	@Override
	protected void setupView() {
		mlistview = (RefreshListView) this.getListView();// 隐藏上下的蓝色分隔条
		mlistview.setDivider(null);
		mlistview.removeHeaderView();
		// Only more() does anything: the header is removed and refreshing() returns null, so
		// loading the next page is the one action wired up.
		mlistview.setOnRefreshListener(new RefreshListView.RefreshListener() {
			@Override
			public Object refreshing() {
				return null;
			}

			@Override
			public void refreshed(Object o) {

			}

			@Override
			public void more() {
				Bundle bundle = new Bundle();
				// 发送加载下一页数据消息
				bundle.putString("pageNo",
						String.valueOf(mAdapter.currPage + 1));
				sendMessage(1001, bundle);
			}
		});
	}

	@Override
	protected void initializData() {
		// The adapter must exist before the first 1001 is sent, because more() and message 1000
		// read its counters.
		mAdapter = new CxdfmxAdapter();
		Bundle bundle = new Bundle();
		bundle.putString("pageNo", "1");
		sendMessage(1001, bundle);
	}

	@Override
	protected void handleMyMessage(Message msg) {

		if (msg.what == 1001) {
			// 根据页码动态加载集合数据
			Bundle bundle = msg.getData();
			String pageNo = bundle.getString("pageNo");
			JSONObject objectc = new JSONObject();
			objectc.put("pageNo", pageNo);
			// mapInfo sends the paging as a JSON string holding pageNo and a fixed pageSize of 8.
			objectc.put("pageSize", "8");

			// Only the first page shows the progress dialog; later pages load without it.
			if ("1".equals(pageNo)) {
				this.showProgressDialog(this);
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put("cbId", SjfwConstant.CBID);
			map.put("mapInfo", objectc.toString());
			String url = "/cbController!getCxdaxxInfoByCbId.a";
			GetServerPostByHttpService task = new GetServerPostByHttpService(
					url, map, null, new ResultCallback() {

						@Override
						public void onSuccess(Object obj) throws JSONException {

							index = 0;
							String result = (String) obj;
							Bundle bundle = new Bundle();
							bundle.putString("result", result);
							sendMessage(MSG_SHOW_LIST, bundle);

						}
						@Override
						public void onFail(int errorCode) {
							dismissProgressDialog();
							// 失败后重新加载第一页，最多重试三次
							if (index <= 2) {
								index++;
								mAdapter = new CxdfmxAdapter();
								Bundle bundle = new Bundle();
								bundle.putString("pageNo", "1");
								sendMessage(1001, bundle);
							}
						}
					});
			mDefaultThreadPool.execute(task);
		}

		if (msg.what == MSG_SHOW_LIST) {
			String result = msg.getData().getString("result");
			// A body of "-1" goes to the -99 branch, which closes the dialog and shows
			// INVALID_TERMINAL.
			if ("-1".equals(result)) {
				// 发送系统错误消息
				sendMessage(-99, null);
			} else {
				JSONObject resultObj = JSON.parseObject(result);
				// Zero pages means no records, so setAdapterData is skipped and 1003 binds the
				// still-empty adapter and removes the footer.
				if (resultObj.getInteger("totalpages") == 0) {
					sendMessage(1003, null);
					return;
				}
				setAdapterData(resultObj);
			}
		}

		if (msg.what == 1000) {
			// 如果是第一页调用setListAdapter，否则适配器自己刷新页面
			if (mAdapter.currPage <= 1) {
				dismissProgressDialog();
				setListAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}

			// When currpage equals totalpages, for example page 3 of 3, the footer is removed;
			// otherwise moreDone is called and paging goes on.
			if (mAdapter.totalPage == mAdapter.currPage) {
				mlistview.removeFootView();
			} else {
				mlistview.moreDone();
			}
		}

		if (msg.what == -99) {
			dismissProgressDialog();
			show(R.string.INVALID_TERMINAL, 1);
		}
		if (msg.what == 1002) {
			mlistview.moreDone();
			mlistview.removeFootView();
		}
		if (msg.what == 1003) {
			setListAdapter(mAdapter);
			mlistview.removeFootView();
		}

		super.handleMyMessage(msg);

	}


	/**
	 * Rows are appended after those of earlier pages, never replacing them, while both counters
	 * are overwritten with the reply's totalpages and currpage.
	 */
	private void setAdapterData(JSONObject object) {
		JSONArray array = JSON.parseArray(object.getString("result"));
		mAdapter.totalPage = object.getInteger("totalpages");
		mAdapter.currPage = object.getInteger("currpage");
		for (int i = 0; i < array.size(); i++) {
			mAdapter.add(array.getJSONObject(i));
		}

		sendMessage(1000, null);

	}

	private String getCacheTypeName(String pageNo) {
		return "SMS_" + SjfwConstant.CBID + "_" + pageNo;
	}

	public class CxdfmxAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<JSONObject> dataList;
		protected int totalPage;
		protected int currPage;

		public CxdfmxAdapter() {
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

		public void add(JSONObject data) {
			dataList.add(data);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.info_cxjbdj_item, null);
				holder.textviewjf = (TextView) convertView.findViewById(R.id.cxjbdj_jf);
				holder.textviewjf_txt = (TextView)convertView.findViewById(R.id.cxjbdj_jf_txt);
				holder.textviewtime = (TextView) convertView.findViewById(R.id.cxjbdj_time);
				holder.textviewyy = (TextView) convertView.findViewById(R.id.cxjbdj_yy);
				holder.textviewyy_txt = (TextView)convertView.findViewById(R.id.cxjbdj_yy_txt);
				holder.textviewljjf = (TextView)convertView.findViewById(R.id.cxjbdj_ljjf);
				holder.textviewljjf_txt = (TextView)convertView.findViewById(R.id.cxjbdj_ljjf_txt);
				holder.textviewljjf_fen = (TextView)convertView.findViewById(R.id.cxjbdj_ljjf_fen);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// For each row the whole list is re-serialised and parsed only to read the item at
			// position.
			JSONArray array = JSON.parseArray(dataList.toString());
			JSONObject message = JSON.parseObject(array.get(position).toString());
			holder.textviewjf_txt.setText(message.getString("jffz"));
			holder.textviewtime.setText(message.getString("jfsj"));
			holder.textviewljjf_txt.setText(message.getString("ljjf"));
			String jfzt = message.getString("jfzt");
			// A jfzt of "1" gives the jffz text the img_tipo background; any other value, null
			// included, gives img_tipb.
			if ("1".equals(jfzt)) {
				holder.textviewjf_txt.setBackgroundResource(R.mipmap.img_tipo);
			}else {
				holder.textviewjf_txt.setBackgroundResource(R.mipmap.img_tipb);
			}
			
			// Drops the first three and last five characters of fsjg, so an 11-character value
			// keeps characters 3 to 5. A value shorter than eight characters makes substring
			// throw.
			String fsjg = message.getString("fsjg").substring(3,message.getString("fsjg").length() - 5);
			if ("河苏北".equals(fsjg)) {
				fsjg = "苏北处";
			}
			
			// The trimmed fsjg is shown in 【】 brackets ahead of the yy text.
			holder.textviewyy_txt.setText("【"+fsjg+"】" + message.getString("yy"));
			
			return convertView;
		}

		public final class ViewHolder {
			TextView textviewjf;
			TextView textviewjf_txt;
			TextView textviewtime;
			TextView textviewyy;
			TextView textviewyy_fsjg;
			TextView textviewyy_txt;
			TextView textviewljjf;
			TextView textviewljjf_fen;
			TextView textviewljjf_txt;

		}
	}
}
