/*
 * Draws a lock chamber to scale with the ships inside it, from the JSON message passed as the
 * "content" extra, and marks that message read. setupView parses "dwtInfo", sizes the chamber from
 * czl and czw, lays out upper and lower meter scales, and places one ShipView per "data" entry at
 * its x/y. All lengths pass through getScaledLength. initializData sets sfck "1" for the message
 * in the local cache, then MSG_SAVE_XX posts the read state to the server. On success, the message
 * is removed from the "DXX_NOT_READ" cache.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.info.DxxMessage;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.widget.NavigationBar;
import com.alsabex.nj.sjfw.widget.ShipView;
import com.alsabex.nj.sjfw.widget.StaffView;

import java.util.HashMap;
import java.util.Map;

/**
 * 闸室位置图
 */
public class LockPosition extends AppBaseActivity {

	private Intent mIntent;// 获取船舶信息

	private NavigationBar navigationBar;

	private ShipView ship;// 船

	private StaffView staff;// 刻度

	/**
	 * Chamber length in the message's units. It is also the label of the last tick on both scales.
	 */
	private int czl;// 闸室长度

	/**
	 * Pixels per unit of length, chosen from screen width in setupView before any getScaledLength
	 * call. It is static, so it is shared by every instance.
	 */
	private static float scale = 0;

	/**
	 * Placement for the next addView. setParameter and the ship loop both overwrite it, so each
	 * view must be added right after its params are set.
	 */
	private AbsoluteLayout.LayoutParams absLayoutParams;

	private static final int MSG_SAVE_XX = 101;

	private String xxId;

	private SjfwDatabase database;

	@Override
	protected int getLayoutId() {
		return R.layout.ship_lock_position;
	}

	@Override
	protected void setupView() {

		mIntent = getIntent();

		xxId = mIntent.getStringExtra("xxId");

		String xx = mIntent.getStringExtra("content");

		// Every backslash is stripped before the content is parsed as JSON.
		if (xx.contains("\\")) {
			xx = mIntent.getStringExtra("content").replace("\\", "");
		}

		JSONObject dwt = JSON.parseObject(xx).getJSONObject("dwtInfo");

		czl = dwt.getInteger("czl");

		String hx = dwt.getString("sxbz");// 上下行(1为上行)

		navigationBar = (NavigationBar) findViewById(R.id.ship_lock_navbar);

		TextView mTextView = (TextView) findViewById(R.id.ship_lock_lbl_name);
		mTextView.setText(dwt.getString("dgczsmc") + "船闸");
		mTextView.getPaint().setFakeBoldText(true);// 加粗

		TextView mTextView1 = (TextView) findViewById(R.id.ship_lock_lbl_info);
		mTextView1.setText("闸室：" + dwt.getString("roomName") + "  上下行："
				+ ("1".equals(hx) ? "上行" : "下行"));

		// Example: a 1080px-wide screen takes the middle branch, giving a scale of (1080+300)/100
		// = 13.8. A 1600px screen gives 33, and a 900px screen gives 9.
		if (getResources().getDisplayMetrics().widthPixels > 1500) {
			scale = (getResources().getDisplayMetrics().widthPixels + 1700) / 100F;
		} else if (getResources().getDisplayMetrics().widthPixels <= 1000) {
			scale = (getResources().getDisplayMetrics().widthPixels) / 100F;
		} else {
			scale = (getResources().getDisplayMetrics().widthPixels + 300) / 100F;
		}

		AbsoluteLayout shiplock = (AbsoluteLayout) findViewById(R.id.ship_lock_layout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				getScaledLength(czl),
				getScaledLength(dwt.getInteger("czw").intValue()));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		shiplock.setLayoutParams(layoutParams);

		// This is the ceiling of czl/40. For czl=230 it gives 6, so the upper ticks read 0, 40, …,
		// 200 and then a final 230.
		int count = (czl + 39) / 40;

		AbsoluteLayout absoluteLayout = (AbsoluteLayout) findViewById(R.id.ship_lock_up_staff);

		for (int i = 0; i <= count; i++) {

			staff = new StaffView(LockPosition.this);

			// The first tick is placed at 2 and the last at czl+2 rather than at 0 and czl. Inner
			// ticks sit at their meter value.
			if (i == 0) {
				staff.setMeterContent(i * 40);
				setParameter(0 + 2);
			} else if (i == count) {
				staff.setMeterContent(czl);
				setParameter(czl + 2);
			} else {
				staff.setMeterContent(i * 40);
				setParameter(i * 40);
			}

			absoluteLayout.addView(staff, absLayoutParams);
		}

		AbsoluteLayout absoluteLayout1 = (AbsoluteLayout) findViewById(R.id.ship_lock_down_staff);
		// The lower scale runs mirrored. The tick labelled czl sits at 2, the tick labelled 0 sits
		// at czl+2, and tick i*40 sits at czl-i*40. With czl=230, the label 40 lands at 190.
		for (int i = count; i >= 0; i--) {

			staff = new StaffView(LockPosition.this);
			staff.setDownBackground();

			if (i == 0) {
				staff.setMeterContent(i * 40);
				setParameter(czl + 2);
			} else if (i == count) {
				staff.setMeterContent(czl);
				setParameter(0 + 2);
			} else {
				staff.setMeterContent(i * 40);
				setParameter(czl - i * 40);
			}

			absoluteLayout1.addView(staff, absLayoutParams);
		}

		com.alibaba.fastjson.JSONArray jsonarray = dwt.getJSONArray("data");
		for (int i = 0; i < jsonarray.size(); i++) {

			JSONObject objInfo = jsonarray.getJSONObject(i);
			String isEmpty = objInfo.getString("isEmpty");// 是否空船

			ship = new ShipView(LockPosition.this);
			// Ship length, width and x/y use the same scale as the chamber, so the ships line up
			// with the scales.
			ship.setShip(getScaledLength(objInfo.getFloat("l")),
					getScaledLength(objInfo.getFloat("w")));

			ship.setAppearence(hx, isEmpty);
			ship.setStrCmch(objInfo.getString("cmch"));

			// 本船高亮显示
			if (objInfo
					.getString("cmch")
					.equals(SjfwConstant.SHIP_INFO.getString("cmch"))) {
				// Only the ship whose cmch matches SjfwConstant.SHIP_INFO gets the changed text
				// color.
				ship.changeTextColor();
			}

			absLayoutParams = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					getScaledLength(objInfo.getFloat("x")),
					getScaledLength(objInfo.getFloat("y")));
			shiplock.addView(ship, absLayoutParams);
		}

	}

	@Override
	protected void initializData() {

		database = SjfwDatabase.getDatabase(LockPosition.this);

		// 修改缓存中状态
		TCache cache = database.getCacheByType("MESSAGE" + SjfwConstant.CBID);

		// Without a cache entry or an xxId, nothing local changes, but the server post below is
		// still sent.
		if (cache != null && xxId != null) {
			String content = cache.getContent();
			JSONArray ja = JSON.parseArray(content);

			for (int j = 0; j < ja.size(); j++) {
				// Each element is parsed into a new object, so ja.set is what writes the sfck
				// change back into the array.
				JSONObject dxx = JSON.parseObject(ja.get(j).toString());

				if (xxId.equals(dxx.getString("xxId"))) {
					dxx.put("sfck", "1");
					ja.set(j, dxx);
				}
			}
			cache.setContent(ja.toString());

			database.updateCache(cache);
		}

		// Triggers the server save of the read state in handleMyMessage.
		sendMessage(MSG_SAVE_XX, null);

	}

	/**
	 * Places a tick at unscaled position x on the scale's top edge (y 0).
	 */
	private void setParameter(int x) {

		absLayoutParams = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, getScaledLength(x), 0);

	}

	/**
	 * Divides by display density and rounds half up. For example, 552px at density 3 gives 184.
	 */
	private int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Example: with scale 13.8 and density 3, a length of 40 becomes 552px and then 184.
	 */
	private int getScaledLength(float f) {
		return px2dip(scale * f);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag;

		// Key code 4 is the back key. It closes this screen and opens DxxMessage instead of normal
		// back handling.
		if (keyCode != 4) {
			flag = super.onKeyDown(keyCode, event);
		} else {
			ActivityManager.finishActivityByName(LockPosition.class.getName());
			Intent intent = new Intent(LockPosition.this, DxxMessage.class);
			startActivity(intent);
			flag = true;
		}

		return flag;
	}

	@Override
	protected void handleMyMessage(Message msg) {

		switch (msg.what) {
		case MSG_SAVE_XX:
			// 保存单向消息状态
			String url0 = "/xxController!saveReadedZdMessage.a";
			// The server receives the message id and the ship's CBID.
			Map<String, String> param0 = new HashMap<String, String>();
			param0.put("xxId", xxId);
			param0.put("cbId", SjfwConstant.CBID);
			GetServerPostByHttpService request1 = new GetServerPostByHttpService(
					url0, param0, null, new ResultCallback() {
						@Override
						public void onSuccess(Object response)
								throws JSONException {
							// 清除非确认消息缓存
							TCache cache_not_read = database
									.getCacheByType("DXX_NOT_READ" + SjfwConstant.CBID);

							// Without a not-read cache entry, the server success leaves local data
							// unchanged.
							if (cache_not_read != null) {

								String content_not_read = cache_not_read
										.getContent().toString();

								JSONArray ja_not_read = JSON
										.parseArray(content_not_read);

								for (int i = 0; i < ja_not_read.size(); i++) {
									JSONObject dxx_not_read = JSON
											.parseObject(ja_not_read.get(i)
													.toString());

									String xxId_cache = dxx_not_read
											.getString("xxId");
									if (xxId_cache.equals(xxId)) {
										// remove(i--) steps the index back so the element shifted
										// into slot i is not skipped. Every entry with this xxId
										// is dropped.
										ja_not_read.remove(i--);
									}
								}
								cache_not_read.setContent(ja_not_read
										.toString());

								database.updateCache(cache_not_read);
							}
						}

						@Override
						public void onFail(int paramInt) {
							// Failure only logs the code, and both caches stay as they were.
							Log.e("error save_cksj", paramInt + "");
						}
					});

			mDefaultThreadPool.execute(request1);
			break;
		}
		super.handleMyMessage(msg);
	}
}
