/*
 * Lists dictionary entries read from the local database under the key "CZS", lets the user pick
 * one by tapping its button, and returns that pick to the caller along with the ids and names it
 * was launched with. The pick is kept as a 1-based position in selectIndex. Each tap stores the
 * position and redraws the list. Redrawing the chosen row is what copies that entry's id and name
 * into ejqqdId and ejqqdMc, so the confirm button depends on a redraw having run after the tap.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TXtzd;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级起迄点选择
 */
public class EjQqdSelection extends AppBaseListActivity {
	private SjfwDatabase database;
	/**
	 * 1-based position of the chosen row, with 0 meaning nothing chosen yet; tapping the third row
	 * stores 3.
	 */
	private int selectIndex = 0;
	private int total = 0;

	private Intent intent;
	private String yjqqdId;
	private String yjqqdMc;
	private String ejqqdId;
	private String ejqqdMc;
	private EjQqdListAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.ej_qqd_select;
	}

	@Override
	protected void setupView() {
		getListView().setDivider(null);

		Button ej_qqd_select_btn = (Button) findViewById(R.id.ej_qqd_select_btn);
		ej_qqd_select_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A value of 0 means no row has been tapped yet.
				if (selectIndex == 0) {
					show("请选择起讫点船闸!", 0);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("yjqqdId", yjqqdId);
					bundle.putString("yjqqdmc", yjqqdMc);
					bundle.putString("ejqqdId", ejqqdId);
					bundle.putString("ejqqdmc", ejqqdMc);
					// Sent as a string and still 1-based, so the first entry arrives as "1".
					bundle.putString("qqdCzsIndex", String.valueOf(selectIndex));
					Intent data = new Intent();
					data.putExtras(bundle);
					// Uses result code 1 rather than RESULT_OK (-1), so the caller has to match on
					// 1.
					setResult(1, data);
					finish();
				}
			}
		});

	}

	@Override
	protected void initializData() {
		intent = getIntent();
		// The launching intent has to carry extras; getExtras() is dereferenced directly.
		yjqqdId = intent.getExtras().getString("yjqqdId");
		yjqqdMc = intent.getExtras().getString("yjqqdmc");

		database = SjfwDatabase.getDatabase(this);

		mAdapter = new EjQqdListAdapter(this);
		// Replaces the empty list made in the constructor with the rows the database returns.
		mAdapter.setDataList(database.getXtzdSByKey("CZS"));
		setListAdapter(mAdapter);
	}

	class EjQqdListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<TXtzd> dataList;

		public EjQqdListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			dataList = new ArrayList<TXtzd>();
		}

		public void add(TXtzd obj) {
			dataList.add(obj);
		}

		/**
		 * Keeps the given list itself, so later changes to it show on the next redraw.
		 */
		public void setDataList(List<TXtzd> dataList) {
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int i) {
			return dataList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();

				view = inflater.inflate(R.layout.ej_qqd_select_item, null);

				holder.ej_qqd_select_yuan = (TextView) view.findViewById(R.id.ej_qqd_select_yuan);
				holder.ej_qqd_select_zhengfang = (Button) view.findViewById(R.id.ej_qqd_select_zhengfang);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.ej_qqd_select_yuan.setText(String.valueOf(dataList.get(i).getPx()));
			holder.ej_qqd_select_zhengfang.setText(dataList.get(i).getXtzdMc().toString());

			// Row i is chosen when selectIndex is i + 1; only here are the returned id and name
			// updated, so they follow the last redraw.
			if (selectIndex == i + 1) {
				holder.ej_qqd_select_zhengfang.setBackgroundColor(getResources().getColor(R.color.red));
				ejqqdId = dataList.get(i).getXtzdId();
				ejqqdMc = dataList.get(i).getXtzdMc();
			} else {
				holder.ej_qqd_select_zhengfang.setBackgroundColor(getResources().getColor(R.color.blue));
			}

			holder.ej_qqd_select_zhengfang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Converts the 0-based row position into the 1-based form that selectIndex
					// uses.
					updateViewMap(i + 1);
				}
			});

			return view;
		}

		/**
		 * @param index
		 *            选中项的position+1
		 */
		public void updateViewMap(int index) {
			// notifyDataSetChanged below makes every visible row redraw, which recolours the
			// buttons and records the chosen entry.
			selectIndex = index;

			if (total == 0) {
				total += 1;
			} else {
				total -= 1;
			}
			notifyDataSetChanged();
		}

		public final class ViewHolder {
			TextView ej_qqd_select_yuan;
			Button ej_qqd_select_zhengfang;
		}
	}
}
