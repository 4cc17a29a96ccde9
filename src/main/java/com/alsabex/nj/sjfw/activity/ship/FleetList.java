/*
 * Shows the barge groupings of the current ship as an expandable list. Each group is an object
 * from the "cdbzS" array of the shared SjfwConstant.SHIP_INFO, and its children come from that
 * object's "cdbzmx" array. Deleting a group posts to the server, and the callback sends message
 * 1000. On success, handleMyMessage fetches the ship again by SjfwConstant.CBID and replaces
 * SHIP_INFO; message UPDATE_SHIP then rebinds the adapter from the new record. Adding a group
 * opens BargeArrangement, and a result code of 1 rebuilds the adapter from SHIP_INFO. SHIP_INFO
 * must therefore be loaded before this screen opens and be current whenever the list is rebuilt.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseExpandableListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编组列表
 */
public class FleetList extends AppBaseExpandableListActivity {
	/**
	 * Sent once the refreshed ship record is in SHIP_INFO, so the list can be rebuilt from it.
	 */
	private static final int UPDATE_SHIP = 10; // 删除编组后刷新船舶信息
	private FleetListAdapter mAdapter;
	private ExpandableListView listView;
	private String flag;

	@Override
	protected int getLayoutId() {
		return R.layout.ship_fleet_list;
	}

	@Override
	protected void setupView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back); // 返回按钮
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
			}
		});
		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home); // 菜单按钮
		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityManager.goMenu();
			}
		});
		listView = getExpandableListView();
		listView.setDivider(null); // 去掉下划线
		listView.setGroupIndicator(null); // 去掉left侧绿色三角形

		// Only the exact string "1" shows the confirm button; a missing extra gives null, and the
		// button is hidden.
		flag = getIntent().getStringExtra("flag");

		Button fleet_btn_ok = (Button) findViewById(R.id.fleet_btn_ok);
		if ("1".equals(flag)) {
			fleet_btn_ok.setVisibility(View.VISIBLE);
			fleet_btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent data = new Intent();
					setResult(RESULT_OK, data);
					finish();
				}
			});
		} else {
			fleet_btn_ok.setVisibility(View.GONE);
		}

		// 显示船舶名称
		TextView mTextView = (TextView) findViewById(R.id.fleet_info_lt);
		mTextView.setText(SjfwConstant.SHIP_INFO.getString("cmch"));

		ImageView mImageButton = (ImageView) findViewById(R.id.fleet_add_barge);
		mImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(FleetList.this, BargeArrangement.class);
				mIntent.putExtra("flag", "1");
				// Request code 0; onActivityResult looks only at the result code.
				startActivityForResult(mIntent, 0); // 添加编组
			}
		});
	}

	@Override
	protected void initializData() {
		mAdapter = new FleetListAdapter(this);
		JSONArray mJsonArray = SjfwConstant.SHIP_INFO.getJSONArray("cdbzS");
		// The adapter is attached only when at least one grouping exists; with an empty array the
		// list gets no adapter.
		if (mJsonArray.size() > 0) {
			// Parses the array's string form again into a List whose elements the adapter reads as
			// JSONObject.
			List<JSONObject> cdbzList = JSON.parseObject(SjfwConstant.SHIP_INFO.getString("cdbzS"), List.class);
			mAdapter.setDataList(cdbzList);
			setListAdapter(mAdapter);
		}

	}

	@Override
	protected void handleMyMessage(Message msg) {
		// Message 1000 comes from the delete callback. Its "result" is the server text run through
		// Boolean.valueOf, so only "true" (any case) counts as success.
		if (msg.what == 1000) { // 删除成功后，更新数据

			final Bundle data = msg.getData();
			if (data.getBoolean("result")) {
				// Fetches the whole ship record again, because the groupings shown are part of
				// that record.
				final String url = "/cbController!getCbByCbId.a";
				Map<String, String> map = new HashMap<String, String>();
				map.put("cbId", SjfwConstant.CBID);
				GetServerPostByHttpService mGetHttpService = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

					@Override
					public void onSuccess(Object result) throws JSONException {
						String mResult_s = (String) result;
						// A reply of "-1" posts -99 and leaves SHIP_INFO unchanged.
						if ("-1".equals(mResult_s)) {
							sendMessage(-99, null);
						} else {
							// Replaces the shared record; the UPDATE_SHIP handler below reads the
							// groupings from it.
							SjfwConstant.SHIP_INFO = JSON.parseObject(mResult_s);
							sendMessage(UPDATE_SHIP, null);
						}
					}

					@Override
					public void onFail(int paramInt) {
						Log.e("error getCbByZdId", String.valueOf(paramInt));
						sendMessage(paramInt, null);
					}
				});
				mDefaultThreadPool.execute(mGetHttpService);

			} else {
				// Closes the progress dialog opened when the delete was confirmed; on success it
				// is closed after the list is rebuilt.
				dismissProgressDialog();
				show(R.string.fleet_msg_delete_fail, 0);
			}
		}
		if (msg.what == UPDATE_SHIP) {
			// Reads the groupings from the refreshed SHIP_INFO and hands the new list to the
			// existing adapter before notifying it.
			List<JSONObject> cdbzList = JSON.parseObject(SjfwConstant.SHIP_INFO.getString("cdbzS"), List.class);
			mAdapter.setDataList(cdbzList);
			mAdapter.notifyDataSetChanged();
			dismissProgressDialog();
			show(R.string.fleet_msg_delete_success, 0);
		}

		// Every message, including 1000 and UPDATE_SHIP, is also passed to the base class.
		super.handleMyMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches on the result code alone, so any child screen returning 1 triggers the rebuild;
		// case 1 falls into default, which only breaks.
		switch (resultCode) {
		case 1:
			if (data != null) {
				JSONArray mJsonArray = SjfwConstant.SHIP_INFO.getJSONArray("cdbzS");
				if (mJsonArray.size() > 0) {
					// Builds and sets a fresh adapter rather than notifying the old one.
					mAdapter = new FleetListAdapter(this);
					List<JSONObject> cdbzList = JSON.parseObject(SjfwConstant.SHIP_INFO.getString("cdbzS"), List.class);
					mAdapter.setDataList(cdbzList);
					setListAdapter(mAdapter);
				}
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * List adapter
	 */
	private class FleetListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private List<JSONObject> dataList;

		public FleetListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setDataList(List<JSONObject> dataList) {
			this.dataList = dataList;
		}

		@Override
		public int getGroupCount() {
			return dataList.size();
		}

		@Override
		public int getChildrenCount(int i) {
			// The child count is the size of the group's "cdbzmx" array.
			return dataList.get(i).getJSONArray("cdbzmx").size();
		}

		@Override
		public Object getGroup(int i) {
			return dataList.get(i);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return dataList.get(groupPosition).getJSONArray("cdbzmx").get(childPosition);
		}

		@Override
		public long getGroupId(int i) {
			return i;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they are reported as not stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View view, final ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();

				view = inflater.inflate(R.layout.ship_fleet_list_group_item, null);

				holder.expandableBtn = (ImageButton) view.findViewById(R.id.fleet_group_expandle);
				holder.bzmc = (TextView) view.findViewById(R.id.fleet_item_bzmc);
				holder.delete = (ImageButton) view.findViewById(R.id.fleet_btn_delete);
				holder.mViewGroup = viewGroup;
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			if (isExpanded) {
				holder.expandableBtn.setBackgroundResource(R.mipmap.group_up);
			} else {
				holder.expandableBtn.setBackgroundResource(R.mipmap.group_down);
			}
			/**
			 * 删除编组
			 */
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the grouping id when the button is clicked, from whatever list the
					// adapter holds at that position.
					final String bzId = dataList.get(groupPosition).getString("cdbzId");
					AlertDialog.Builder ad = new AlertDialog.Builder(FleetList.this);
					ad.setTitle(R.string.fleet_dialog_delete_title);
					ad.setMessage(R.string.fleet_dialog_delete_msg);
					ad.setPositiveButton(R.string.login_btn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							// The dialog stays open until handleMyMessage dismisses it after the
							// server replies.
							showProgressDialogWithCustomMessage(FleetList.this, getString(R.string.SAVING));
							String url = "/sbController!deleteCdbzByBzId.a";
							Map<String, String> map = new HashMap<String, String>();
							map.put("bzId", bzId);
							GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
								@Override
								public void onSuccess(Object result) throws JSONException {
									Bundle data = new Bundle();
									data.putInt("pos", groupPosition);
									data.putString("bzId", bzId);
									// Boolean.valueOf gives true only for "true", ignoring case;
									// "1" or any other text gives false and follows the failure
									// path.
									data.putBoolean("result", Boolean.valueOf((String) result));
									sendMessage(1000, data);
								}

								@Override
								public void onFail(int paramInt) {
									Log.e("error deleteBz", String.valueOf(paramInt));
									sendMessage(paramInt, null);
								}
							});
							mDefaultThreadPool.execute(parameter);
						}
					});
					ad.setNegativeButton(R.string.login_btn_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
					ad.show();
				}
			});

			/**
			 * group点击展合事件
			 */
			view.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					ImageButton btn = (ImageButton) v.findViewById(R.id.fleet_group_expandle);
					int iAction = event.getAction();
					if (iAction == MotionEvent.ACTION_DOWN && isExpanded) {
						btn.setBackgroundResource(R.mipmap.group_up);
					} else if (iAction == MotionEvent.ACTION_DOWN && !isExpanded) {
						btn.setBackgroundResource(R.mipmap.group_down);
					} else if (iAction == MotionEvent.ACTION_UP && isExpanded) {
						btn.setBackgroundResource(R.mipmap.group_down);
						listView.collapseGroup(groupPosition);
					} else if (iAction == MotionEvent.ACTION_UP && !isExpanded) {
						btn.setBackgroundResource(R.mipmap.group_up);
						listView.expandGroup(groupPosition);
						// Adds 100 px of room below the row. With a bottom of 900 and a list
						// height of 960, 1000 > 960, so the group is scrolled to the top to keep
						// its new children in view.
						int bottom = v.getBottom() + 100; // 当前item底部y坐标
						if (bottom > listView.getHeight()) {
							listView.setSelectedGroup(groupPosition);
						}
					} else if (iAction == MotionEvent.ACTION_CANCEL && isExpanded) {
						btn.setBackgroundResource(R.mipmap.group_up);
					} else if (iAction == MotionEvent.ACTION_CANCEL && !isExpanded) {
						btn.setBackgroundResource(R.mipmap.group_down);
					}
					return true;
				}
			});

			JSONObject cdbz = dataList.get(groupPosition);

			holder.bzmc.setText(cdbz.getString("cdbzmc"));
			return view;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
			ChildViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.ship_fleet_list_child_item, null);

				holder = new ChildViewHolder();

				holder.fleet_child_bc = (TextView) view.findViewById(R.id.fleet_child_bc);
				holder.fleet_cbcd_edt = (TextView) view.findViewById(R.id.fleet_cbcd_edt);
				holder.fleet_cbkd_edt = (TextView) view.findViewById(R.id.fleet_cbkd_edt);
				holder.fleet_jfjs_edt = (TextView) view.findViewById(R.id.fleet_jfjs_edt);
				holder.fleet_xs_edt = (TextView) view.findViewById(R.id.fleet_xs_edt);
				view.setTag(holder);
			} else {
				holder = (ChildViewHolder) view.getTag();
			}

			// Each child is one barge object inside the group's "cdbzmx" array, and five of its
			// fields fill the row.
			JSONObject bc = dataList.get(groupPosition).getJSONArray("cdbzmx").getJSONObject(childPosition);
			// 编组列表项-驳船
			holder.fleet_child_bc.setText(bc.getString("cmch"));
			// 编组列表项-船舶长度
			holder.fleet_cbcd_edt.setText(bc.getString("cbzc"));
			// 编组列表项-船舶宽度
			holder.fleet_cbkd_edt.setText(bc.getString("zdck"));
			// Fills the last two fields straight from the barge object's "jfjs" and "zdxs" values.
			holder.fleet_jfjs_edt.setText(bc.getString("jfjs"));
			holder.fleet_xs_edt.setText(bc.getString("zdxs"));

			return view;
		}

		private final class ViewHolder {
			ImageButton expandableBtn;
			TextView bzmc;
			ViewGroup mViewGroup;
			ImageButton delete;
		}

		private final class ChildViewHolder {
			TextView fleet_child_bc;
			TextView fleet_cbcd_edt;
			TextView fleet_cbkd_edt;
			TextView fleet_jfjs_edt;
			TextView fleet_xs_edt;
		}
	}
}
