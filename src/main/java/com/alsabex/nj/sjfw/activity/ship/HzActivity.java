/*
 * Lets the user pick one entry from a two-level dictionary and returns its hzId and hzMc to the
 * caller. Without a "yjhzId" extra, the rows come from the local dictionary key "YJHZ". With that
 * extra, a server list is fetched on the thread pool, and only the "ejhz" children of the matching
 * entry are kept in xtzdS. A SAVE_EJHZ message then fills the adapter in handleMyMessage.
 * Selection and confirm work as a single choice: a tap stores rows with one status "1" in lst, and
 * confirm returns that row or shows a prompt while lst is still null.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.widget.NavigationBar;
import com.alsabex.nj.sjfw.widget.RegisterDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 货种选择界面
 * 
 */
public class HzActivity extends AppBaseListActivity {

	private static final int MSG_NO_HZ = 100; // 没有选择货种

	/**
	 * Posted by the server callback once xtzdS holds the second-level entries. Handling it adds
	 * them as rows.
	 */
	private static final int SAVE_EJHZ = 101;// 保存二级货种
	private NavigationBar navbar;

	private SjfwDatabase database;

	private String hzId;

	private String hzMc;

	/**
	 * Null until a row is tapped; afterwards it is shared with the adapter as its dataList.
	 */
	private List<JSONObject> lst;

	private HzAdapter mAdapter;

	/**
	 * Second-level entries parsed from the server reply. Written in onSuccess and read when
	 * SAVE_EJHZ is handled.
	 */
	private List<TXtzd> xtzdS;

	@Override
	protected int getLayoutId() {
		return R.layout.hz;
	}

	@Override
	protected void setupView() {

		getListView().setDivider(null);
		navbar = (NavigationBar) findViewById(R.id.title);
		Button hz_ok_btn = (Button) findViewById(R.id.hz_ok_btn);
		hz_ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lst == null) {
					// No tap has happened yet, so a dialog asks the user to choose first.
					sendMessage(MSG_NO_HZ, null);
				} else {

					for (int i = 0; i < lst.size(); i++) {
						JSONObject hzInfo = JSON.parseObject(lst.get(i)
								.toString());

						// Only the tapped row carries status "1", so hzId and hzMc come from that
						// row.
						if (hzInfo.getString("status").equals("1")) {

							hzId = JSON.parseObject(lst.get(i).toString())
									.getString("hzId");
							hzMc = JSON.parseObject(lst.get(i).toString())
									.getString("hzMc");
						}
					}
					Intent intent = new Intent();
					intent.putExtra("hzId", hzId);
					intent.putExtra("hzMc", hzMc);
					// The caller gets RESULT_OK with the "hzId" and "hzMc" extras.
					setResult(RESULT_OK, intent);
					ActivityManager.finishActivityByName(HzActivity.class
							.getName());
				}
			}
		});

	}

	@Override
	protected void initializData() {

		database = SjfwDatabase.getDatabase(HzActivity.this);
		mAdapter = new HzAdapter(HzActivity.this);
		setListAdapter(mAdapter);

		// A non-empty value switches the screen to the second-level list under that parent id.
		final String yjhzId = getIntent().getStringExtra("yjhzId");

		if (CommonUtil.isNull(yjhzId)) {
			// navbar is assigned in setupView and is used here for the title.
			navbar.setTitle("一级货物种类选择");
			List<TXtzd> xtzdList = database.getXtzdSByKey("YJHZ");

			for (int k = 0; k < xtzdList.size(); k++) {
				JSONObject obj0 = new JSONObject();
				obj0.put("hzMc", xtzdList.get(k).getXtzdMc());
				obj0.put("hzId", xtzdList.get(k).getXtzdId());
				obj0.put("status", "0");
				mAdapter.add(obj0);

			}
		} else {
			navbar.setTitle("二级货物种类选择");
			// Relative path handed to GetServerPostByHttpService with param0. The reply is handled
			// in the callback below.
			String url = "/xtzdController!getHwzlList.a";
			Map<String, String> param0 = new HashMap<String, String>();
			param0.put("", "");
			GetServerPostByHttpService xtzd = new GetServerPostByHttpService(
					url, param0, null, new ResultCallback() {
						@Override
						public void onSuccess(Object response)
								throws JSONException {

							com.alibaba.fastjson.JSONArray jsonarray0 = JSON
									.parseArray((String) response);

							xtzdS = new ArrayList<TXtzd>();

							for (int i = 0; i < jsonarray0.size(); i++) {
								JSONObject joQxgl = jsonarray0
										.getJSONObject(i);

								// Only the entry whose xtzdId equals yjhzId contributes children.
								// With no match, xtzdS stays empty and no rows are added.
								if (!joQxgl.getString("xtzdId").equals(yjhzId))
									continue;
								JSONArray ejhzId = joQxgl.getJSONArray("ejhz");

								// Each child's "xtzdId" and "zdnr" become the TXtzd id and name.
								// The entry is tagged with key "EJHZ" and the parent's id.
								for (int j = 0; j < ejhzId.size(); j++) {
									TXtzd xtzd = new TXtzd();
									xtzd.setXtzdId(ejhzId.getJSONObject(j)
											.getString("xtzdId"));
									xtzd.setXtzdMc(ejhzId.getJSONObject(j)
											.getString("zdnr"));
									xtzd.setXtzdKey("EJHZ");
									xtzd.setParentId(joQxgl.getString("xtzdId"));

									xtzdS.add(xtzd);
								}

							}

							// The rows are added in handleMyMessage rather than inside this
							// callback.
							sendMessage(SAVE_EJHZ, null);

						}

						// On failure no message is posted, so the list keeps whatever rows it
						// already has.
						@Override
						public void onFail(int paramInt) {
						}

					});

			// The request runs on the pool, so initializData returns before any second-level rows
			// exist.
			mDefaultThreadPool.execute(xtzd);

		}
	}

	@Override
	protected void handleMyMessage(Message msg) {
		switch (msg.what) {
		case MSG_NO_HZ:
			Intent intent = new Intent(HzActivity.this, RegisterDialog.class);
			intent.putExtra("content", "请先选择货种!");
			startActivity(intent);
			break;
		case SAVE_EJHZ:
			// Rows start with status "0". notifyDataSetChanged is needed because the adapter was
			// attached while its list was still empty.
			for (int k = 0; k < xtzdS.size(); k++) {
				JSONObject obj0 = new JSONObject();
				obj0.put("hzMc", xtzdS.get(k).getXtzdMc());
				obj0.put("hzId", xtzdS.get(k).getXtzdId());
				obj0.put("status", "0");
				mAdapter.add(obj0);

			}

			mAdapter.notifyDataSetChanged();
			break;
		}

		super.handleMyMessage(msg);
	}

	/**
	 * Same single-choice row model as the reduction list, keyed hzMc, hzId and status.
	 */
	class HzAdapter extends BaseAdapter {

		private Context context; // 上下文对象
		private LayoutInflater inflater;
		private List<JSONObject> dataList; // 存放数据的List容器
		private JSONObject data;

		public HzAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			dataList = new ArrayList();
		}

		@Override
		public int getCount() {
			return dataList.size(); // 返回数据项的数目
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position); // 返回与指定列表位置相关的数据
		}

		@Override
		public long getItemId(int position) {
			return position; // 以位置作为id
		}

		public void add(final JSONObject obj) {
			dataList.add(obj);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// A ViewHolder is stored as the tag so a reused view skips the lookups.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.hz_item, null);
				holder.hz_item_layout = (RelativeLayout) convertView
						.findViewById(R.id.hz_item_layout);

				holder.hz_txt = (TextView) convertView
						.findViewById(R.id.hz_txt);
				holder.hz_img_select = (ImageView) convertView
						.findViewById(R.id.hz_img_select);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			data = dataList.get(position);

			// The icon follows the status: "0" shows unselected, any other value shows selected.
			if (data.getString("status").equals("0")) {
				holder.hz_img_select.setBackgroundDrawable(null);
				holder.hz_img_select.setBackgroundResource(R.mipmap.sbcz_no_select);
			} else {
				holder.hz_img_select.setBackgroundDrawable(null);
				holder.hz_img_select.setBackgroundResource(R.mipmap.sbcz_select);
			}
			holder.hz_txt.setText(data.getString("hzMc"));

			holder.hz_item_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Replaces every row with a copy whose status is "1" only at the tapped
					// position. The same list is then shared by lst and dataList.
					lst = new ArrayList<JSONObject>();

					for (int i = 0; i < dataList.size(); i++) {
						JSONObject objStatus = new JSONObject();

						objStatus.put("hzMc",
								dataList.get(i).getString("hzMc"));
						objStatus.put("hzId",
								dataList.get(i).getString("hzId"));

						if (i == position) {
							objStatus.put("status", "1");
						} else {

							objStatus.put("status", "0");
						}

						lst.add(objStatus);
					}
					dataList = lst;
					notifyDataSetChanged();
				}

			});
			return convertView;

		}

		public final class ViewHolder {
			RelativeLayout hz_item_layout;
			TextView hz_txt;
			ImageView hz_img_select;

		}
	}
}
