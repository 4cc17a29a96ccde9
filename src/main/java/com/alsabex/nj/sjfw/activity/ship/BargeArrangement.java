/*
 * Builds a barge group in memory, then saves it. Each add looks up a barge by name and number on a
 * pool thread. The reply comes back through sendMessage to handleMyMessage on the main thread,
 * which appends the barge unless it is already in the group. Saving posts the name and barges,
 * reads the ship again by SjfwConstant.CBID, stores it in SHIP_INFO, and ends the screen with
 * result code 1.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加编组: a barge group is a name (cdbzmc) and its barges (cdbzmx), each found by its name and
 * number through "/cbController!getBcxxByCmch.a". FleetList and CybzActivity start it for a result
 * and, on result code 1 with an Intent, list the groups again from SjfwConstant.SHIP_INFO "cdbzS",
 * which is read again from the server once the group is saved, as FleetList does after a delete.
 */
public class BargeArrangement extends AppBaseActivity {

	/**
	 * These codes must not match any code networkError answers, because super.handleMyMessage also
	 * runs for them.
	 */
	private static final int MSG_BC_FOUND = 1000;
	private static final int MSG_SAVED = 1001;

	/** The group's barges, with the keys of SHIP_INFO's cdbzmx entries. */
	private JSONArray cdbzmx = new JSONArray();
	/**
	 * Row i shows the cmch of cdbzmx item i, so the two must always change together.
	 */
	private ArrayAdapter<String> mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.ship_barge_arrangement;
	}

	@Override
	protected void setupView() {
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.barge_arr_list);
		listView.setAdapter(mAdapter);
		// A tap on a barge takes it out of the group.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header, so position is the index in both. cmch values are
				// unique, so removing the first equal string takes the right row.
				cdbzmx.remove(position);
				mAdapter.remove(mAdapter.getItem(position));
			}
		});
		findViewById(R.id.barge_arr_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryBarge(((EditText) findViewById(R.id.barge_arr_cmch)).getText().toString().trim());
			}
		});
		findViewById(R.id.barge_arr_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveGroup(((EditText) findViewById(R.id.barge_arr_bzmc)).getText().toString().trim());
			}
		});
	}

	@Override
	protected void initializData() {

	}

	private void queryBarge(String cmch) {
		if (CommonUtil.isNull(cmch)) {
			show(R.string.barge_add_null_input, Toast.LENGTH_SHORT);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("cmch", cmch);
		mDefaultThreadPool.execute(new GetServerPostByHttpService("/cbController!getBcxxByCmch.a", map, null,
				new ResultCallback() {
					@Override
					public void onSuccess(Object data) throws JSONException {
						Bundle bundle = new Bundle();
						bundle.putString("bcxx", (String) data);
						sendMessage(MSG_BC_FOUND, bundle);
					}

					@Override
					public void onFail(int errorCode) {
						// The error code goes to super.handleMyMessage, which shows its toast.
						sendMessage(errorCode, null);
					}
				}));
	}

	@Override
	protected void handleMyMessage(Message msg) {
		if (msg.what == MSG_BC_FOUND) {
			// "-1" when no barge has that name and number.
			String bcxx = msg.getData().getString("bcxx");
			if ("-1".equals(bcxx)) {
				show(R.string.barge_msg_not_found, Toast.LENGTH_SHORT);
			} else {
				// If the group already holds cmch "A" and "A" is found again, listed becomes true
				// and a toast shows instead of a second row.
				JSONObject bc = JSON.parseObject(bcxx);
				String cmch = bc.getString("cmch");
				boolean listed = false;
				for (int i = 0; i < cdbzmx.size(); i++) {
					listed |= cmch.equals(cdbzmx.getJSONObject(i).getString("cmch"));
				}
				if (listed) {
					show("该船舶已添加!", Toast.LENGTH_SHORT);
				} else {
					// The lookup's cbcd/cbkd/cbxs are a group member's cbzc/zdck/zdxs.
					JSONObject item = new JSONObject();
					item.put("cbId", bc.getString("cbId"));
					item.put("cmch", cmch);
					item.put("cbzc", bc.getString("cbcd"));
					item.put("zdck", bc.getString("cbkd"));
					item.put("zdxs", bc.getString("cbxs"));
					item.put("jfjs", bc.getString("jfjs"));
					item.put("zzdw", bc.getString("zzdw"));
					cdbzmx.add(item);
					mAdapter.add(cmch);
				}
			}
		}
		if (msg.what == MSG_SAVED) {
			String ship = msg.getData().getString("ship");
			// A null Bundle was sent when the save did not answer "true". getData then gives an
			// empty Bundle, so ship is null.
			if (ship == null || "-1".equals(ship)) {
				show("编组保存失败!", Toast.LENGTH_SHORT);
			} else {
				SjfwConstant.SHIP_INFO = JSON.parseObject(ship);
				// Result code 1 with an Intent is what both callers read as "groups changed".
				setResult(1, new Intent());
				finish();
			}
		}
		// Runs for every code. It shows a toast only for the network error codes.
		super.handleMyMessage(msg);
	}

	private void saveGroup(String cdbzmc) {
		// A save needs a group name and at least one barge.
		if (CommonUtil.isNull(cdbzmc)) {
			show("请输入编组名称!", Toast.LENGTH_SHORT);
		} else if (cdbzmx.isEmpty()) {
			show(R.string.barge_add_null_input, Toast.LENGTH_SHORT);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("cbId", SjfwConstant.CBID);
			map.put("cdbzmc", cdbzmc);
			map.put("cdbzmx", cdbzmx.toJSONString());
			mDefaultThreadPool.execute(new GetServerPostByHttpService("/sbController!saveCdbz.a", map, null,
					new ResultCallback() {
						@Override
						public void onSuccess(Object data) throws JSONException {
							// Any answer but "true" counts as a failed save.
							if (!"true".equals(data)) {
								sendMessage(MSG_SAVED, null);
								return;
							}
							Map<String, String> ship = new HashMap<String, String>();
							ship.put("cbId", SjfwConstant.CBID);
							// run() is called directly, so the ship is read again on this same
							// worker thread, after the save has succeeded.
							new GetServerPostByHttpService("/cbController!getCbByCbId.a", ship, null, new ResultCallback() {
								@Override
								public void onSuccess(Object data) throws JSONException {
									Bundle bundle = new Bundle();
									bundle.putString("ship", (String) data);
									sendMessage(MSG_SAVED, bundle);
								}

								@Override
								public void onFail(int errorCode) {
									sendMessage(errorCode, null);
								}
							}).run();
						}

						@Override
						public void onFail(int errorCode) {
							sendMessage(errorCode, null);
						}
					}));
		}
	}
}
