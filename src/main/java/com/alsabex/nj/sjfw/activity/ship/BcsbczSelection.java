/*
 * Shows a numbered list of names passed in as the JSON extra newCzs and returns the chosen id and
 * name to the caller. initializData turns each id/name entry into a TXtzd with a sequence number
 * px, preselects the first list item and shows its name on the activity's ej_qqd_select_zhengfang
 * button. Tapping a row's name button updates sbCzsId, sbCzsName and that button, and the select
 * button sends both back with RESULT_OK.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.entity.TXtzd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BcsbczSelection extends AppBaseListActivity {
	private EjQqdListAdapter mAdapter;
	/**
	 * Current choice; set to the first list item in initializData and replaced by row taps.
	 */
	private String sbCzsId;
	private String sbCzsName;

	@Override
	protected int getLayoutId() {
		return R.layout.bcsbcz_select;
	}

	@Override
	protected void setupView() {
		getListView().setDivider(null); // 去掉listView的横线

		Button bcsbcz_select_btn = (Button) findViewById(R.id.bcsbcz_select_btn);
		bcsbcz_select_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putString("sbCzsId", sbCzsId);
				extras.putString("sbCzsName", sbCzsName);
				Intent intent = new Intent();
				intent.putExtras(extras);
				// The caller receives sbCzsId and sbCzsName as string extras; if no row was tapped
				// these are the first item's values.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

	}

	@Override
	protected void initializData() {
		mAdapter = new EjQqdListAdapter(this);
		JSONArray array = JSON.parseArray(getIntent().getStringExtra("newCzs"));
		List<TXtzd> lstXtzd = new ArrayList<TXtzd>();
		// With hx equal to "1", px runs 1..n in input order; otherwise px is assigned n..1 and the
		// list is reversed, so the last input entry comes first. Example: input A, B, C gives
		// C(1), B(2), A(3).
		if ("1".equals(getIntent().getStringExtra("hx"))) {
			for (int i = 0; i < array.size(); i++) {
				TXtzd xtzd = new TXtzd();
				xtzd.setPx(i + 1);
				xtzd.setXtzdId(JSON.parseObject(array.get(i).toString())
						.getString("id"));
				xtzd.setXtzdMc(JSON.parseObject(array.get(i).toString())
						.getString("name"));
				xtzd.setXtzdKey("NGCZS");
				lstXtzd.add(xtzd);
			}
		} else {
			for (int i = 0; i < array.size(); i++) {
				TXtzd xtzd = new TXtzd();
				xtzd.setPx(array.size() - i);
				xtzd.setXtzdId(JSON.parseObject(array.get(i).toString())
						.getString("id"));
				xtzd.setXtzdMc(JSON.parseObject(array.get(i).toString())
						.getString("name"));
				xtzd.setXtzdKey("NGCZS");
				lstXtzd.add(xtzd);
			}
			Collections.reverse(lstXtzd);
		}
		Button ej_qqd_select_zhengfang = (Button) findViewById(R.id.ej_qqd_select_zhengfang);
		// Needs at least one entry in newCzs; an empty array makes get(0) throw.
		ej_qqd_select_zhengfang.setText(lstXtzd.get(0).getXtzdMc());
		sbCzsId = lstXtzd.get(0).getXtzdId();
		sbCzsName = lstXtzd.get(0).getXtzdMc();
		mAdapter.setDataList(lstXtzd);
		setListAdapter(mAdapter);
	}

	class EjQqdListAdapter extends BaseAdapter {
		// 元素列表
		private List<TXtzd> dataList;
		private LayoutInflater inflater;

		/**
		 * 构造方法
		 * 
		 * @param context
		 */
		public EjQqdListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			dataList = new ArrayList<TXtzd>();
		}

		/** 添加一条数据 */
		public void add(TXtzd obj) {
			dataList.add(obj);
		}

		public void setDataList(List<TXtzd> dataList) {
			this.dataList = dataList;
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ej_qqd_select_item,
						null);
				holder.ej_qqd_select_yuan = (TextView) convertView
						.findViewById(R.id.ej_qqd_select_yuan);
				holder.ej_qqd_select_zhengfang = (Button) convertView
						.findViewById(R.id.ej_qqd_select_zhengfang);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The number column shows px, not the list index.
			holder.ej_qqd_select_yuan.setText(String.valueOf(dataList.get(
					position).getPx()));

			holder.ej_qqd_select_zhengfang.setText(dataList.get(position)
					.getXtzdMc().toString());

			holder.ej_qqd_select_zhengfang
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is the final parameter of this bind, so the listener set on
							// a recycled button reads the row that button now shows.
							sbCzsId = dataList.get(position).getXtzdId();
							sbCzsName = dataList.get(position).getXtzdMc()
									.toString();
							// This is the activity's findViewById, not the row's, so it updates
							// the selection button outside the list rows.
							Button ej_qqd_select_zhengfang = (Button) findViewById(R.id.ej_qqd_select_zhengfang);
							ej_qqd_select_zhengfang.setText(sbCzsName);

						}
					});
			return convertView;
		}

		public final class ViewHolder {
			TextView ej_qqd_select_yuan;// 序号
			Button ej_qqd_select_zhengfang;// 名称
		}
	}
}
