/*
 * Lets the user pick one group of barges from the ship record in SjfwConstant.SHIP_INFO and adjust
 * per-barge settings before dispatch. initializData parses the cdbzS groups into the expandable
 * list adapter. It also seeds newBcArray with a copy of the first group's cdbzmx barges. The
 * adapter's radio buttons, checkboxes and toggle buttons then edit newBcArray through the shared
 * selectedRadioPosition and bcBzObject fields. The OK button hands newBcArray as JSON to
 * SelectBargeDialog and closes this screen, while the add button opens newAddBarge with the typed
 * first barge, and both pass on the sfypt and strDgczsList extras received from the caller.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseExpandableListActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.widget.SelectBargeDialog;

import java.util.List;

/**
 * 挂靠驳信息
 * 
 */
public class BargeSelection extends AppBaseExpandableListActivity {
	private ExpandableListView listView;
	private bargeListAdapter mAdapter;
	/**
	 * Barges that will be sent to SelectBargeDialog; seeded in initializData, replaced when
	 * another group's radio is clicked, and edited by the child row handlers, which match entries
	 * by cbId.
	 */
	private JSONArray newBcArray;
	/**
	 * Last child row object taken by a handler; it is shared across all rows, so it only holds
	 * meaning inside the handler that just set it.
	 */
	private JSONObject bcBzObject;
	private SjfwDatabase database;
	/**
	 * Extras received from the caller and forwarded unchanged to newAddBarge and
	 * SelectBargeDialog.
	 */
	private String sfypt;
	private String strDgczsList;

	@Override
	protected int getLayoutId() {
		return R.layout.ship_barge_choose;
	}

	@Override
	protected void setupView() {
		listView = getExpandableListView();
		listView.setDivider(null);
		// The stock arrow is hidden because getGroupView draws its own up/down expand button.
		listView.setGroupIndicator(null);
		Intent intent = getIntent();
		sfypt = intent.getStringExtra("sfypt");
		strDgczsList = intent.getStringExtra("strDgczsList");
		ImageButton newBargeButton = (ImageButton) findViewById(R.id.ship_btn_bo_tianjia);
		newBargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addBarge();
			}
		});
		ImageButton OkButton = (ImageButton) findViewById(R.id.ship_barge_btn_ok);
		OkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectBarge();

			}
		});
	}

	/** 添加驳 */
	public void addBarge() {
		Intent intent = new Intent(BargeSelection.this, newAddBarge.class);
		String firstBarge = ((EditText) findViewById(R.id.ship_txt_bo_xx))
				.getText().toString().trim();
		// An empty or whitespace-only entry only shows a toast and does not open newAddBarge.
		if (firstBarge.equals("")) {
			show(R.string.barge_add_null_input, Toast.LENGTH_SHORT);
		} else {
			intent.putExtra("firstBarge", firstBarge);
			intent.putExtra("sfypt", sfypt);
			intent.putExtra("strDgczsList", strDgczsList);
			startActivity(intent);
		}
	}

	/** 选择驳进行调度 */
	public void selectBarge() {
		// dataList stays null when SHIP_INFO has no cdbzS groups, so the button does nothing then;
		// otherwise newBcArray was set in initializData or by a radio click.
		if (mAdapter.getDataList() != null) {
			Intent data = new Intent(BargeSelection.this,
					SelectBargeDialog.class);
			data.putExtra("content", newBcArray.toString());
			data.putExtra("flag_select", "1");
			data.putExtra("sfypt", sfypt);
			data.putExtra("strDgczsList", strDgczsList);
			startActivity(data);
			// Closes this screen through the framework's activity registry once the dialog has
			// been started.
			ActivityManager
					.finishActivityByName(BargeSelection.class.getName());
		}
	}

	@Override
	protected void initializData() {
		// database must be assigned before the adapter is built, since the adapter constructor
		// reads it to load the CZJB and CCK lists.
		database = SjfwDatabase.getDatabase(this);
		mAdapter = new bargeListAdapter(this);
		// The list is bound only when cdbzS has at least one group; otherwise no adapter is set
		// and dataList and newBcArray stay null.
		if (SjfwConstant.SHIP_INFO.getJSONArray("cdbzS").size() > 0) {

			List<JSONObject> cdbzList = JSON.parseObject(
					SjfwConstant.SHIP_INFO.getString("cdbzS"), List.class);
			mAdapter.setDataList(cdbzList);
			// 解析JSon
			if (cdbzList.size() > 0) {
				// Parsing the toString output gives newBcArray a separate copy of group 0's
				// barges, matching the default selectedRadioPosition of 0; toggle handlers later
				// swap edited row objects into this copy by cbId.
				newBcArray = JSON.parseArray(cdbzList.get(0).get("cdbzmx")
						.toString());
			} else {
				newBcArray = mAdapter.getDataList().get(
						mAdapter.getSelectedRadioPosition()).getJSONArray(
						"cdbzmx");
			}

			setListAdapter(mAdapter);
		}
	}

	/**
	 * Groups are the cdbzS entries, shown with a radio button and a name; children are each
	 * group's cdbzmx barges with size fields, two toggle buttons and a checkbox.
	 * selectedRadioPosition marks the one group whose barges show as checked and feed newBcArray.
	 */
	private class bargeListAdapter extends BaseExpandableListAdapter {
		/**
		 * 单选，保存点击单选按钮的值
		 */
		private int selectedRadioPosition = 0;
		private List<JSONObject> dataList;
		private List<TXtzd> czjbList;
		private List<TXtzd> cckList;
		private LayoutInflater inflater;

		public bargeListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			// Entries 0 and 1 of each list are the off and on values of the matching toggle
			// button, so each list needs at least two entries.
			czjbList = database.getXtzdSByKey("CZJB"); // 获取船装级别集合
			cckList = database.getXtzdSByKey("CCK");// 获取首串靠反集合
		}

		public void setDataList(List<JSONObject> dataList) {
			this.dataList = dataList;
		}

		public List<JSONObject> getDataList() {
			return this.dataList;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return dataList.get(groupPosition).getJSONArray("cdbzmx")
					.get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Binds one barge row and installs fresh listeners on every bind, because a recycled view
		 * would otherwise keep handlers tied to the position it showed before.
		 */
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Held in a local for this row, so the click handlers below use this row's group.
			final JSONArray bcBzArray = mAdapter.getDataList().get(groupPosition)
					.getJSONArray("cdbzmx");
			final ChildViewHolder capturedHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.barge_bc_child, null);
				ChildViewHolder holder = new ChildViewHolder();
				holder.cmchText = (TextView) convertView
						.findViewById(R.id.barge_child_item_cmch);
				holder.bcCdText = (TextView) convertView
						.findViewById(R.id.barge_child_info_cbcd);
				holder.bcKdText = (TextView) convertView
						.findViewById(R.id.barge_child_info_cbkd);
				holder.bcXsText = (TextView) convertView
						.findViewById(R.id.barge_child_info_cbxs);
				holder.bcZzdwText = (TextView) convertView
						.findViewById(R.id.barge_child_info_zzdw);
				holder.bcJfjsText = (TextView) convertView
						.findViewById(R.id.barge_child_info_jfjs);
				holder.czjbButton = (ToggleButton) convertView
						.findViewById(R.id.register_toggle_btn_czjb);
				holder.cckButton = (ToggleButton) convertView
						.findViewById(R.id.register_toggle_btn_cck);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.barge_list_chkbox);
				convertView.setTag(holder);
				capturedHolder = holder;
			} else {
				capturedHolder = (ChildViewHolder) convertView.getTag();
			}
			// Cleared before setChecked so that the listener left on a recycled view is not fired
			// by this programmatic change.
			capturedHolder.checkBox.setOnCheckedChangeListener(null);
			// Every barge of the selected group shows checked and all others unchecked; with
			// selectedRadioPosition 1, all rows of group 1 are checked.
			if (groupPosition == selectedRadioPosition) {// 设置默认选中第一条item
				capturedHolder.checkBox.setChecked(true); // 单选钮默认 选中
			} else {
				capturedHolder.checkBox.setChecked(false); // 单选钮默认 放弃选中
			}
			capturedHolder.czjbButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The ToggleButton has already flipped when onClick runs, so isChecked
							// is the new state. cz takes czjbList[1] when on and czjbList[0] when
							// off, and a missing cck is filled with the off value so the object
							// carries both fields.
							bcBzObject = (JSONObject) bcBzArray.get(childPosition);
							if (capturedHolder.czjbButton.isChecked()) {
								bcBzObject.put("cz", czjbList.get(1)
										.getXtzdId()); // 依次设置船装级别为 高级船
							} else {
								bcBzObject.put("cz", czjbList.get(0)
										.getXtzdId());// 依次设置船装级别为 普通船
							}
							if (bcBzObject != null
									&& bcBzObject.get("cck") == null) {
								bcBzObject.put("cck", cckList.get(0).getXtzdId());
							}
							// Any newBcArray entry with the same cbId is removed and the edited
							// object appended, so the edit reaches what selectBarge sends; a barge
							// not already in newBcArray stays out.
							for (int i = 0; i < newBcArray.size(); i++) {
								String cbId = JSON.parseObject(
										newBcArray.get(i).toString()).get("cbId")
										.toString();
								String strCbId = bcBzObject.get("cbId")
										.toString();
								if (cbId.equals(strCbId)) {
									newBcArray
											.remove(JSON.parseObject(newBcArray
													.get(i).toString()));
									newBcArray.add(bcBzObject);
								}
							}

						}
					});

			capturedHolder.cckButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same steps as the cz handler: sets cck from cckList[1] or cckList[0] and
					// defaults a missing cz to czjbList[0].
					bcBzObject = (JSONObject) bcBzArray.get(childPosition);
					if (capturedHolder.cckButton.isChecked()) {
						bcBzObject.put("cck", cckList.get(1).getXtzdId());

					} else {
						bcBzObject.put("cck", cckList.get(0).getXtzdId());
					}
					if (bcBzObject != null && bcBzObject.get("cz") == null) {
						bcBzObject.put("cz", czjbList.get(0).getXtzdId());// 普通船
					}
					for (int i = 0; i < newBcArray.size(); i++) {
						String cbId = JSON.parseObject(
								newBcArray.get(i).toString()).get("cbId")
								.toString();
						String strCbId = bcBzObject.get("cbId").toString();
						if (cbId.equals(strCbId)) {
							newBcArray.remove(JSON.parseObject(newBcArray.get(i)
									.toString()));
							newBcArray.add(bcBzObject);
						}
					}
				}
			});
			// Only the final child of the final group gets the bottom-rounded background.
			if (groupPosition == getGroupCount() - 1
					&& childPosition == getChildrenCount(groupPosition) - 1) {
				convertView.setBackgroundResource(R.drawable.item_last_gray);
			} else {
				convertView.setBackgroundResource(R.drawable.item_normal_gray);
			}

			capturedHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							// Reloads the adapter's groups from a fresh parse of cdbzS; bcBzArray
							// below still refers to the list captured when this row was bound.
							List<JSONObject> cdbzList = JSON
									.parseObject(SjfwConstant.SHIP_INFO.getString("cdbzS"),
											List.class);
							mAdapter.setDataList(cdbzList); // 更新数据
							bcBzObject = (JSONObject) bcBzArray.get(childPosition);
							if (isChecked) { // 选中时加入newBcArray
								// Checking adds the barge unless an entry with the same cbId is
								// already present, so one barge is never added twice.
								if (newBcArray.size() == 0) {
									newBcArray.add(bcBzObject);
								} else {
									boolean found = false;
									for (int i = 0; i < newBcArray.size(); i++) {
										if (JSON
												.parseObject(
														newBcArray.get(i)
																.toString())
												.get("cbId")
												.equals(bcBzObject.get("cbId"))) {
											found = true;
										}
									}
									if (!found) {
										newBcArray.add(bcBzObject);
									}
								}
							} else {// 复选框设置没有选中后从newBcArry里面移除掉当前舟船
								// Unchecking removes every entry with this cbId; walking backwards
								// keeps the remaining indexes valid after each remove.
								for (int i = newBcArray.size() - 1; i >= 0; i--) {
									if (JSON.parseObject(newBcArray.get(i)
											.toString()).get("cbId").equals(
											bcBzObject.get("cbId"))) {
										newBcArray.remove(i);
									}
								}
							}
						}
					});
			JSONObject bc = dataList.get(groupPosition)
					.getJSONArray("cdbzmx").getJSONObject(childPosition);
			capturedHolder.cmchText.setText(bc.getString("cmch"));
			capturedHolder.bcCdText.setText(bc.getString("cbzc"));// 长度
			capturedHolder.bcKdText.setText(bc.getString("zdck"));// 宽度
			capturedHolder.bcXsText.setText(bc.getString("zdxs"));// 吃水
			capturedHolder.bcZzdwText.setText(bc.getString("zzdw"));
			capturedHolder.bcJfjsText.setText(bc.getString("jfjs"));
			// A toggle shows on only when cz or cck equals the string form of the index-1 id; a
			// missing field leaves it off.
			capturedHolder.czjbButton.setChecked(String.valueOf(czjbList.get(1).getXtzdId()).equals(bc.getString("cz")));
			capturedHolder.cckButton.setChecked(String.valueOf(cckList.get(1).getXtzdId()).equals(bc.getString("cck")));
			return convertView;
		}

		private final class ChildViewHolder {
			TextView cmchText;
			TextView bcCdText;// 舟船长
			TextView bcKdText;// 舟船宽
			TextView bcXsText;// 舟船吃水
			TextView bcZzdwText;
			TextView bcJfjsText;
			ToggleButton czjbButton;// 船装级别
			ToggleButton cckButton;// 首串靠反
			CheckBox checkBox;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return dataList.get(groupPosition).getJSONArray("cdbzmx").size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return dataList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return dataList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Binds one group header with a position-based background, the expand icon, the radio
		 * button and a touch handler; as with child rows, listeners are reinstalled on each bind.
		 */
		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded,
				View convertView, final ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.barge_list_group, null);
				holder.mRadioButton = (RadioButton) convertView
						.findViewById(R.id.fleet_radio);
				holder.expandableBtn = (ImageButton) convertView
						.findViewById(R.id.fleet_group_expandle);
				holder.bzmc = (TextView) convertView
						.findViewById(R.id.fleet_item_bzmc);
				holder.mViewGroup = parent;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// With several groups the first and last get rounded backgrounds, the last staying
			// square while expanded with children below; a lone group is rounded on top only while
			// expanded. Example: with 3 groups, collapsed group 2 gets item_last.
			if (dataList.size() > 1) {// 多组舟船时按位置设置背景
				if (groupPosition == 0) {// 第一个舟船背景圆角
					convertView.setBackgroundResource(R.drawable.item_first);
				} else if (groupPosition == dataList.size() - 1) {// 最后一组舟船 背景圆角
					if (isExpanded && getChildrenCount(groupPosition) > 0) {
						convertView.setBackgroundResource(R.drawable.item);
					} else {
						convertView.setBackgroundResource(R.drawable.item_last);
					}
				} else {
					convertView.setBackgroundResource(R.drawable.item);
				}
			} else {
				if (isExpanded) {
					convertView.setBackgroundResource(R.drawable.item_first);
				} else {
					convertView.setBackgroundResource(R.drawable.item_single);
				}
			}

			// 舟船点击展开收起按钮
			if (isExpanded) {
				holder.expandableBtn.setBackgroundResource(R.mipmap.group_up);
			} else {
				holder.expandableBtn.setBackgroundResource(R.mipmap.group_down);
			}

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.expandableBtn
					.getLayoutParams();
			// The tag carries this bind's position so a recycled radio reports its current group
			// when clicked.
			holder.mRadioButton.setTag(groupPosition);
			holder.mRadioButton.setVisibility(View.VISIBLE);
			holder.mRadioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (parent == null) {
						return;
					}
					if (parent.getChildCount() < 1) {
						return;
					} else {
						// Unchecks the radios in the rows currently laid out in the list, treating
						// the radio as the first child of each row layout.
						for (int i = 0; i < parent.getChildCount(); i++) {
							View itemView = parent.getChildAt(i); // 放ListView的Item的layout
							View view = ((ViewGroup) itemView).getChildAt(0);
							if (view instanceof RadioButton) {
								RadioButton button = (RadioButton) view;
								button.setChecked(false);
							}
						}
						((RadioButton) v).toggle();
						selectedRadioPosition = (Integer) v.getTag();
						JSONObject jsonObject = dataList
								.get(selectedRadioPosition);
						// newBcArray now refers to the clicked group's own cdbzmx array instead of
						// a parsed copy, so child handlers edit that group's data directly.
						newBcArray = (JSONArray) jsonObject.get("cdbzmx");
					}
				}
			});
			if (groupPosition == selectedRadioPosition) {// 设置默认选中第一条item
				holder.mRadioButton.setChecked(true); // 单选钮默认 选中
			} else {// 第一条之后的单选钮都设置为 不选中
				holder.mRadioButton.setChecked(false); // 单选钮默认 放弃选中
			}
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			holder.expandableBtn.setLayoutParams(layoutParams);
			// Only the selected group consumes touches. On ACTION_UP it collapses itself if
			// expanded, or expands itself and collapses every other group; other groups return
			// false so the list handles the tap as usual.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent arg1) {
					boolean flag = true; // 此类事件不再向下传递
					ImageButton btn = ((ImageButton) v
							.findViewById(R.id.fleet_group_expandle));
					int iAction = arg1.getAction();
					// 判断选中舟船信息条目
					if (groupPosition == selectedRadioPosition) {// 点击的是当前选中舟船信息条目
						// ACTION_DOWN and ACTION_CANCEL only set the icon matching the current
						// expanded state.
						if (iAction == MotionEvent.ACTION_DOWN && isExpanded) {// 点击展开-
																				// -按钮按下时候Ui效果
							btn.setBackgroundResource(R.mipmap.group_up);
						} else if (iAction == MotionEvent.ACTION_DOWN
								&& !isExpanded) {// 点击收起-- 按钮按下时候ui效果
							btn.setBackgroundResource(R.mipmap.group_down);
						} else if (iAction == MotionEvent.ACTION_UP
								&& isExpanded) {// 展开-- --完成收起onTouch动作
							btn.setBackgroundResource(R.mipmap.group_down);
							listView.collapseGroup(groupPosition);
						} else if (iAction == MotionEvent.ACTION_UP
								&& !isExpanded) {// 收起-- --完成展开onTouch动作
							btn.setBackgroundResource(R.mipmap.group_up);
							for (int i = 0; i < dataList.size(); i++) {// 收起所有舟船
																		// 除了当前组内舟船
								if (groupPosition == i) {
									listView.expandGroup(groupPosition);
								} else {
									listView.collapseGroup(i);
								}
							}
						} else if (iAction == MotionEvent.ACTION_CANCEL
								&& isExpanded) {// 按钮按下时候--取消按下动作
																			// 按钮复原回UI效果
							btn.setBackgroundResource(R.mipmap.group_up);
						} else if (iAction == MotionEvent.ACTION_CANCEL
								&& !isExpanded) {// 按钮按下时候--取消按下动作
																			// 按钮复原回UI效果
							btn.setBackgroundResource(R.mipmap.group_down);
						}
					} else { // 点击的是其他非当前舟船信息条目 就正常响应点击动作
						flag = false;
					}
					return flag;
				}
			});

			JSONObject cdbz = dataList.get(groupPosition);
			holder.bzmc.setText(cdbz.getString("cdbzmc"));
			return convertView;
		}

		private final class ViewHolder {
			RadioButton mRadioButton;
			ImageButton expandableBtn;
			TextView bzmc;
			ViewGroup mViewGroup;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, which shift when the data list is replaced, so they are
			// reported as not stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			// Child rows are not selectable; interaction goes through their toggles and checkbox.
			return false;
		}

		/**
		 * Read by initializData when the parsed group list is empty.
		 */
		public int getSelectedRadioPosition() {
			return selectedRadioPosition;
		}

	}
}
