/*
 * Shows a single-choice list of dictionary entries stored locally under key "JMYJ" and returns the
 * chosen entry's id and name to the caller. initializData turns each entry into a JSON row with
 * status "0". Tapping a row in GzjmyjAdapter rebuilds all rows so only that row has status "1",
 * and stores the result in lst. The confirm button reads lst: before any tap it posts
 * MSG_NO_GZJMYJ to show a prompt dialog, otherwise it returns the selected row with RESULT_OK and
 * finishes.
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
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.widget.RegisterDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 过闸减免依据界面
 * 
 */
public class GzjmyjActivity extends AppBaseListActivity {

	private static final int MSG_NO_GZJMYJ = 100; // 没有选过闸减免依据界面

	private SjfwDatabase database;

	/**
	 * Set by the confirm button from the row whose status is "1", then sent back as the "gzjmyjId"
	 * extra.
	 */
	private String gzjmyjId;

	private String gzjmyjMc;

	/**
	 * Null until the first row tap. After a tap it is the same list object the adapter uses as
	 * dataList, holding exactly one row with status "1".
	 */
	private List<JSONObject> lst;

	private GzjmyjAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.gzjmyj;
	}

	@Override
	protected void setupView() {

		getListView().setDivider(null);
		Button hz_ok_btn = (Button) findViewById(R.id.gzjmyj_ok_btn);
		hz_ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// lst is only assigned by a row tap, so null here means nothing has been picked
				// yet.
				if (lst == null) {
					sendMessage(MSG_NO_GZJMYJ, null);
				} else {

					// Each row is re-parsed from its string form. A tap leaves a single row with
					// status "1", so this loop finds just that one.
					for (int i = 0; i < lst.size(); i++) {
						JSONObject hzInfo = JSON.parseObject(lst.get(i)
								.toString());

						if (hzInfo.getString("status").equals("1")) {

							gzjmyjId = JSON.parseObject(lst.get(i).toString())
									.getString("gzjmyjId");
							gzjmyjMc = JSON.parseObject(lst.get(i).toString())
									.getString("gzjmyjMc");
						}
					}
					Intent intent = new Intent();
					intent.putExtra("gzjmyjId", gzjmyjId);
					intent.putExtra("gzjmyjMc", gzjmyjMc);
					// The caller receives RESULT_OK with extras "gzjmyjId" and "gzjmyjMc". The
					// screen is then closed through ActivityManager by class name.
					setResult(RESULT_OK, intent);
					ActivityManager
							.finishActivityByName(GzjmyjActivity.class
									.getName());
				}
			}
		});

	}

	@Override
	protected void initializData() {

		database = SjfwDatabase.getDatabase(GzjmyjActivity.this);
		mAdapter = new GzjmyjAdapter(GzjmyjActivity.this);
		setListAdapter(mAdapter);
		List<TXtzd> xtzdList = database.getXtzdSByKey("JMYJ");

		// Each dictionary entry becomes {gzjmyjMc, gzjmyjId, status "0"}, so the list opens with
		// nothing selected.
		for (int k = 0; k < xtzdList.size(); k++) {
			JSONObject obj0 = new JSONObject();
			obj0.put("gzjmyjMc", xtzdList.get(k).getXtzdMc());
			obj0.put("gzjmyjId", xtzdList.get(k).getXtzdId());
			obj0.put("status", "0");
			mAdapter.add(obj0);

		}
	}

	@Override
	protected void handleMyMessage(Message msg) {
		switch (msg.what) {
		// Opens RegisterDialog with a prompt asking the user to choose. Other message codes still
		// reach the base handler below.
		case MSG_NO_GZJMYJ:
			Intent intent = new Intent(GzjmyjActivity.this,
					RegisterDialog.class);
			intent.putExtra("content", "请选择过闸减免依据!");
			startActivity(intent);
			break;
		}

		super.handleMyMessage(msg);
	}

	/**
	 * Rows are JSON objects keyed gzjmyjMc, gzjmyjId and status. Status "1" marks the selected
	 * row.
	 */
	class GzjmyjAdapter extends BaseAdapter {

		private Context context; // 上下文对象
		private LayoutInflater inflater;
		private List<JSONObject> dataList; // 存放数据的List容器
		/**
		 * Scratch reference to the row currently being bound in getView.
		 */
		private JSONObject data;

		public GzjmyjAdapter(Context context) {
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
			// Recycled row views carry their ViewHolder as the tag, so findViewById runs only when
			// a view is first inflated.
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

			// Status "0" shows the unselected icon and anything else the selected one. The
			// background is cleared first so the new resource replaces it.
			if (data.getString("status").equals("0")) {
				holder.hz_img_select.setBackgroundDrawable(null);
				holder.hz_img_select.setBackgroundResource(R.mipmap.sbcz_no_select);
			} else {
				holder.hz_img_select.setBackgroundDrawable(null);
				holder.hz_img_select.setBackgroundResource(R.mipmap.sbcz_select);
			}
			holder.hz_txt.setText(data.getString("gzjmyjMc"));

			holder.hz_item_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Builds fresh copies of every row instead of editing them in place. For three
					// rows and a tap on position 1, the statuses become "0", "1", "0". The new
					// list becomes both the activity's lst and this adapter's dataList, so the
					// confirm button reads the same selection that is drawn.
					lst = new ArrayList<JSONObject>();

					for (int i = 0; i < dataList.size(); i++) {
						JSONObject objStatus = new JSONObject();

						objStatus.put("gzjmyjMc",
								dataList.get(i).getString("gzjmyjMc"));
						objStatus.put("gzjmyjId",
								dataList.get(i).getString("gzjmyjId"));

						if (i == position) {
							objStatus.put("status", "1");
						} else {

							objStatus.put("status", "0");
						}

						lst.add(objStatus);
					}
					dataList = lst;
					// Redraws so every row's icon reflects the new single selection.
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
