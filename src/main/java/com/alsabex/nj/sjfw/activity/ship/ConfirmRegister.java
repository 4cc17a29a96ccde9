/*
 * Shows a ship's lock declaration, either for confirmation before submitting it or for viewing and
 * withdrawing one already submitted, chosen by the "flag" intent extra. In confirm mode ("1") the
 * display JSON regInfoChar and the request JSON registerInfo arrive as extras. In view mode the
 * display JSON comes from the local cache "SBXX"+CBID or, when that is absent, from the server.
 * Most network callbacks hand their results to handleMyMessage as what codes with a Bundle; the
 * chamber lookup in initializData instead updates views from its AsyncHttpClient callback.
 * Confirming may pass through dialog activities whose replies in onActivityResult edit
 * registerInfo before MSG_SAVE_SBXX caches regInfoChar and submits registerInfo.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.CZSbean;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.widget.ExceedDialog;
import com.alsabex.nj.sjfw.widget.NavigationBar;
import com.alsabex.nj.sjfw.widget.NoExceedDialog;
import com.alsabex.nj.sjfw.widget.RegisterDialog;
import com.alsabex.nj.sjfw.widget.TipsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;

/**
 * 类注释:申报信息确认
 * 
 * */
public class ConfirmRegister extends AppBaseListActivity {
	private TextView confirm_detail_name;
	private LinearLayout confirm_layout_czs;
	private TextView confirm_detail_sfxny;
	private LinearLayout ll_jfdh;
	private TextView confirm_detail_jfdh;
	private TextView confirmDetailSftghyz;
	private LinearLayout confirmLayoutSftghyz;
	private LinearLayout confirm_layout_bc;
	private LinearLayout layout_czjb;
	private LinearLayout layout_hwcck;
	private ListView listView;
	private BcAdapter mAdapter;
	/**
	 * Declared lock text read from the "sbcz" key; MSG_SAVE_SBXX stores it under cache type
	 * "SBCZ"+CBID and MSG_SB_SUCCESS deletes that entry again.
	 */
	private String sbcz = "";
	private Button qrsbButton, cxButton, backButton;
	/**
	 * "1" selects confirm mode and any other value view mode; setupView and height call
	 * flag.equals, so the extra must be present.
	 */
	private String flag;
	/**
	 * Realtime switch state from the intent; the confirm click tests it for "1" and the
	 * tips-dialog reply tests it for "0".
	 */
	private String switchStatus;
	private TextView dzsb_shtx_btn;
	private SjfwDatabase database;
	/**
	 * Request JSON posted as form field "s" to the submission endpoint; updateUI adds the chosen
	 * chamber id as "sxzs" and the exceed dialog reply adds "cssfmz" before saving.
	 */
	private String registerInfo;
	/**
	 * Display JSON rendered by setupView and cached verbatim by MSG_SAVE_SBXX, so keys added to it
	 * on this page, such as "sbCzsName" and "sxzs", are what view mode reads back later.
	 */
	private String regInfoChar;
	private String cssfmz;
	/**
	 * False when SHIP_INFO "isCd" is "0" and true for any other value; it selects between the
	 * fleet and single-ship layouts and between the two submission paths.
	 */
	private boolean isFleet = false;
	/**
	 * Feature keys granted at the fleet's credit level; only key presence is tested, every value
	 * is the string "true", and entries are only ever added.
	 */
	public Map<String, Object> mapGn = new HashMap<String, Object>();
	private static final String TAG = "ConfirmRegister";
	/**
	 * These three are requestCode values for startActivityForResult, matched against requestCode
	 * in onActivityResult.
	 */
	private static final int RESULT_CODE_STATUS = 200;// 到闸时间弹窗
	private static final int RESULT_CODE = 16;// 实时切换弹窗
	private static final int RESULT_CODE_EXCEED = 300; // 超限确认弹窗
	private String sbCzsName;// 申报船闸名称
	private String sail;
	private String sbCzsId;
	/**
	 * What codes sent through sendMessage and dispatched in handleMyMessage; the literal 111 used
	 * there marks a failed declaration fetch.
	 */
	private static final int MSG_SAVE_SBXX = 100;
	private static final int MSG_SB_SUCCESS = 101;
	private static final int MSG_CX_SUCCESS = 102;
	private static final int MSG_SB_FAILED = 103;
	private static final int SHOW_SBXX = 104;
	private static final int GET_SBXX = 105;
	private static final int MSG_MIN_CXDJ = 113;
	private static final int MSG_MIN_CXDJ_SHOW = 181;// 显示船队最低诚信等级
	private static final int MSG_SWITCH_STATUS = 256;
	/**
	 * Raw reply string of the MSG_MIN_CXDJ request; MSG_SAVE_SBXX matches it against "cxjbmc" in
	 * the cached credit table, so a fleet submission needs it set first.
	 */
	private String cxdj;
	private String czsName = "";
	private String sfwxp = "";
	/**
	 * Passed on to NoExceedDialog as its "waterDeep" extra.
	 */
	private String waterDeep; // 水深

	/**
	 * Chambers returned by the getCzMessage request; updateUI picks one of them.
	 */
	private ArrayList<CZSbean> listData = new ArrayList<CZSbean>();
	private String url = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getCzMessage.a";// 网络请求

	/**
	 * Binds views and fills the page from one of three sources: intent extras in confirm mode, the
	 * SBXX cache in view mode, or a server fetch through GET_SBXX when the cache is empty. It also
	 * wires the three buttons and, for fleets in confirm mode, starts the minimum credit-level
	 * request.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	protected void setupView() {
		listView = getListView();
		database = SjfwDatabase.getDatabase(this);
		flag = getIntent().getStringExtra("flag");// 申报信息确认从那个页面跳过来的
		switchStatus = getIntent().getStringExtra("switchStatus"); // 实时切换状态
		Log.d(TAG, "setupView: switchStatus=" + switchStatus);
		qrsbButton = (Button) findViewById(R.id.dzsb_comfirm_btn);
		cxButton = (Button) findViewById(R.id.dzsb_chexiao_btn);
		backButton = (Button) findViewById(R.id.dzsb_cback_btn);
		dzsb_shtx_btn = (TextView) findViewById(R.id.dzsb_shtx_btn);
		confirm_layout_czs = (LinearLayout) findViewById(R.id.confirm_layout_czs);
		confirm_detail_name = (TextView) findViewById(R.id.confirm_detail_name);
		confirm_detail_sfxny = (TextView) findViewById(R.id.confirm_detail_sfxny);
		ll_jfdh = (LinearLayout) findViewById(R.id.ll_jfdh);
		confirm_detail_jfdh = (TextView) findViewById(R.id.confirm_detail_jfdh);
		confirmDetailSftghyz = (TextView) findViewById(R.id.confirm_detail_sftghyz);
		confirmLayoutSftghyz = (LinearLayout) findViewById(R.id.confirm_layout_sftghyz);
		NavigationBar ship_info_navbar;
		// Confirm mode: every field comes from extras, and regInfoChar must parse as a JSON object
		// holding an "ngcz" array.
		if (flag.equals("1")) { // 如果flag=1，说明改页面从申报详情过来的
			czsName = getIntent().getStringExtra("czsName");
			sfwxp = getIntent().getStringExtra("sfwxp");
			sbCzsId = getIntent().getStringExtra("sbCzsId");
			sail = getIntent().getStringExtra("sail");
			sbCzsName = getIntent().getStringExtra("sbCzsName");// 申报船闸名称
			waterDeep = getIntent().getStringExtra("waterDeep");// 水深
			Log.d(TAG, "setupView: czsName=" + czsName);
			Log.d(TAG, "setupView: sfwxp=" + sfwxp);
			Log.d(TAG, "setupView: sbCzsId=" + sbCzsId);
			Log.d(TAG, "setupView: sail=" + sail);
			Log.d(TAG, "setupView: sbCzsName=" + sbCzsName);
			Log.d(TAG, "setupView: waterDeep=" + waterDeep);
			// The chamber row appears only when declaring at 刘老涧; initializData later fills it or
			// hides it.
			if ("刘老涧".equals(sbCzsName)) {
				confirm_layout_czs.setVisibility(View.VISIBLE);
			} else {
				confirm_layout_czs.setVisibility(View.GONE);
			}
			// Here the sftghyz row is keyed on the sbCzsName extra, while view mode keys it on the
			// cached "sbcz" field.
			confirmLayoutSftghyz.setVisibility("淮安".equals(sbCzsName) ? View.VISIBLE : View.GONE);
			ship_info_navbar = (NavigationBar) findViewById(R.id.ship_info_navbar);
			ship_info_navbar.setTitle("申报信息确认");// 设置申报信息导航条
			registerInfo = getIntent().getStringExtra("registerInfo");// 申报请求参数
			regInfoChar = getIntent().getStringExtra("regInfoChar");// 申报信息
			Log.d(TAG, "setupView: registerInfo=" + registerInfo);
			Log.d(TAG, "setupView: regInfoChar=" + regInfoChar);
			qrsbButton.setVisibility(View.VISIBLE);// 显示确认申报
			cxButton.setVisibility(View.GONE);
			dzsb_shtx_btn.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);// 显示返回申报
			// 按屏幕高度设定ScrollView的高度
			ScrollView scroll_layout = (ScrollView) findViewById(R.id.sdsdad);
			ViewGroup.LayoutParams lp = scroll_layout.getLayoutParams();
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			int height = wm.getDefaultDisplay().getHeight();
			Point point = new Point();
			wm.getDefaultDisplay().getSize(point);
			Log.d(TAG, "setupView: ### flag = 1 ######height=" + height);
			// Buckets the display height in pixels: above 1280 gives 1250, below 720 gives 300,
			// exactly 960 gives 550, and any other value, such as 1080 or 1280, gives 700.
			if (height > 1280) {
				lp.height = 1250;
			} else if (height < 720) {
				lp.height = 300;
			} else if (height == 960) {
				lp.height = 550;
			} else {
				lp.height = 700;
			}
			scroll_layout.setLayoutParams(lp);

			JSONObject regInfoObject = JSON.parseObject(regInfoChar);
			if (SjfwConstant.SHIP_INFO.getString("isCd").equals("0"))
				isFleet = false;
			else
				isFleet = true;
			if (isFleet) { // 如果是船队
				// 根据船队中的cbid来获取最低信誉等级
				String cbIds = SjfwConstant.CBID + ",";
				JSONArray cdxx = JSONArray.parseArray(regInfoObject.getString("cdxx"));
				if (cdxx != null) {
					for (int i = 0; i < cdxx.size(); i++) {
						// Each "cdxx" element is taken as a string and parsed again to read its
						// "cbId".
						cbIds += JSON.parseObject(cdxx.getString(i)).getString("cbId") + ",";
					}
				}
				if (cbIds.length() > 0) {
					Bundle bundle = new Bundle();
					bundle.putString("cbIds", cbIds.substring(0, cbIds.length() - 1));
					// The reply comes back as MSG_MIN_CXDJ_SHOW and fills cxdj, which the fleet
					// branch of MSG_SAVE_SBXX needs.
					sendMessage(MSG_MIN_CXDJ, bundle);
				}
				// The boat list is shown only when "cdxx" is non-null and not the literal "[]";
				// fleets hide the per-ship overload and cargo-height rows, since each boat row
				// carries those as icons.
				if (!CommonUtil.isNull(regInfoObject.getString("cdxx")) && !regInfoObject.getString("cdxx").equals("[]")) {
					confirm_layout_bc = (LinearLayout) findViewById(R.id.confirm_layout_bc);
					confirm_layout_bc.setVisibility(View.VISIBLE);
					layout_czjb = (LinearLayout) findViewById(R.id.layout_czjb);
					layout_czjb.setVisibility(View.GONE);
					layout_hwcck = (LinearLayout) findViewById(R.id.layout_hwcck);
					layout_hwcck.setVisibility(View.GONE);
					mAdapter = new BcAdapter(this);
					setListAdapter(mAdapter);
					JSONArray bcArr = JSON.parseArray(regInfoObject.getString("cdxx").toString());
					for (int i = 0; i < bcArr.size(); i++) {
						mAdapter.add(bcArr.getJSONObject(i));
					}
					// The list sits inside a ScrollView, so its height is fixed to the sum of its
					// rows to show every boat at once.
					setListViewHeightBasedOnChildren(listView);

				} else {// 船队但cdxx为空
					confirm_layout_bc = (LinearLayout) findViewById(R.id.confirm_layout_bc);
					confirm_layout_bc.setVisibility(View.GONE);
					layout_czjb = (LinearLayout) findViewById(R.id.layout_czjb);
					layout_czjb.setVisibility(View.GONE);
					layout_hwcck = (LinearLayout) findViewById(R.id.layout_hwcck);
					layout_hwcck.setVisibility(View.GONE);
				}
			} else {// 如果不是船队
				confirm_layout_bc = (LinearLayout) findViewById(R.id.confirm_layout_bc);
				confirm_layout_bc.setVisibility(View.GONE);
				layout_czjb = (LinearLayout) findViewById(R.id.layout_czjb);
				layout_czjb.setVisibility(View.VISIBLE);
				layout_hwcck = (LinearLayout) findViewById(R.id.layout_hwcck);
				layout_hwcck.setVisibility(View.VISIBLE);

			}

			TextView confirm_detail_cmch = (TextView) findViewById(R.id.confirm_detail_cmch);
			confirm_detail_cmch.setText(SjfwConstant.SHIP_INFO.getString("cmch"));

			TextView confirm_detail_hx = (TextView) findViewById(R.id.confirm_detail_hx);
			confirm_detail_hx.setText(regInfoObject.getString("hx"));

			TextView confirm_detail_sbcz = (TextView) findViewById(R.id.confirm_detail_sbcz);
			sbcz = regInfoObject.getString("sbcz");
			confirm_detail_sbcz.setText(sbcz);

			// Only "1" shows 是; any other value, including a missing key, shows 否.
			confirmDetailSftghyz.setText("1".equals(regInfoObject.getString("sftghyz")) ? "是" : "否");

			TextView confirm_detail_ngcz = (TextView) findViewById(R.id.confirm_detail_ngcz);
			// Joins the route stations with "->" and drops the last two characters, the trailing
			// arrow: ["A","B"] builds "A->B->" and shows "A->B". The array needs at least one
			// entry.
			JSONArray arrayNgcz = JSON.parseArray(regInfoObject.getString("ngcz"));
			String strNgcz = "";
			for (int i = 0; i < arrayNgcz.size(); i++) {
				strNgcz += arrayNgcz.get(i) + "->";
			}
			confirm_detail_ngcz.setText(strNgcz.subSequence(0, strNgcz.length() - 2));

			TextView confirm_detail_qd = (TextView) findViewById(R.id.confirm_detail_qd);
			confirm_detail_qd.setText(regInfoObject.getString("qd"));
			TextView confirm_detail_zd = (TextView) findViewById(R.id.confirm_detail_zd);
			confirm_detail_zd.setText(regInfoObject.getString("zd"));

			TextView confirm_detail_yjhz = (TextView) findViewById(R.id.confirm_detail_yjhz);
			confirm_detail_yjhz.setText(regInfoObject.getString("yjhz"));
			// The container count row stays hidden unless the cargo is 集装箱.
			if (regInfoObject.getString("yjhz").equals("集装箱")) {
				LinearLayout confirm_layout_jzxsl = (LinearLayout) findViewById(R.id.confirm_layout_jzxsl);
				confirm_layout_jzxsl.setVisibility(View.VISIBLE);
				TextView confirm_detail_jzxsl = (TextView) findViewById(R.id.confirm_detail_jzxsl);
				confirm_detail_jzxsl.setText(regInfoObject.getString("jzxsl").toString());
			}

			TextView confirm_detail_ejhz = (TextView) findViewById(R.id.confirm_detail_ejhz);
			confirm_detail_ejhz.setText(regInfoObject.getString("ejhz"));

			TextView confirm_detail_sfwxp = (TextView) findViewById(R.id.confirm_detail_sfwxp);
			confirm_detail_sfwxp.setText(regInfoObject.getString("sfwxp"));

			confirm_detail_sfxny.setText(regInfoObject.getString("sfxny"));

			// The jfdh row is shown only for non-null, non-empty content.
			if (regInfoObject.getString("jfdhContent") != null && !"".equals(regInfoObject.getString("jfdhContent"))) {
				ll_jfdh.setVisibility(View.VISIBLE);
				confirm_detail_jfdh.setText(regInfoObject.getString("jfdhContent"));
			} else {
				ll_jfdh.setVisibility(View.GONE);
			}

			TextView confirm_detail_cs = (TextView) findViewById(R.id.confirm_detail_cs);
			confirm_detail_cs.setText(regInfoObject.getString("cs"));

			TextView confirm_detail_sjjkgd = (TextView) findViewById(R.id.confirm_detail_sjjkgd);
			confirm_detail_sjjkgd.setText(regInfoObject.getString("sjjkgd"));

			TextView confirm_detail_yxgzly = (TextView) findViewById(R.id.confirm_detail_yxgzly);
			confirm_detail_yxgzly.setText(regInfoObject.getString("yxgz"));

			TextView confirm_detail_gzjmyj = (TextView) findViewById(R.id.confirm_detail_gzjmyj);
			confirm_detail_gzjmyj.setText(regInfoObject.getString("jmyj"));

			TextView confirm_detail_czjb = (TextView) findViewById(R.id.confirm_detail_czjb);
			confirm_detail_czjb.setText(regInfoObject.getString("czjb"));

			TextView confirm_detail_hwcck = (TextView) findViewById(R.id.confirm_detail_hwcck);
			confirm_detail_hwcck.setText(regInfoObject.getString("sfcck"));
			TextView confirm_detail_scdh = (TextView) findViewById(R.id.confirm_detail_scdh);
			confirm_detail_scdh.setText(regInfoObject.getString("scdh"));

		} else {
			ship_info_navbar = (NavigationBar) findViewById(R.id.ship_info_navbar);
			ship_info_navbar.setTitle("申报信息查看");
			qrsbButton.setVisibility(View.GONE);
			cxButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			TextView sb_info = (TextView) findViewById(R.id.sb_info);
			sb_info.setVisibility(View.GONE);
			dzsb_shtx_btn.setVisibility(View.VISIBLE);
			dzsb_shtx_btn.setText("您的船舶【" + SjfwConstant.SHIP_INFO.getString("cmch") + "】已经进行电子申报，请耐心等待审核。。。");

			// Same cache type that MSG_SAVE_SBXX writes, so this shows the last declaration saved
			// here for the ship.
			TCache cache = database.getCacheByType("SBXX" + SjfwConstant.CBID);
			if (cache != null) {
				regInfoChar = cache.getContent();
				JSONObject regInfoObject = JSON.parseObject(regInfoChar);
				if (SjfwConstant.SHIP_INFO.getString("isCd").equals("0"))
					isFleet = false;
				else
					isFleet = true;
				if (isFleet) { // 如果是船队
					if (!CommonUtil.isNull(regInfoObject.getString("cdxx")) && !regInfoObject.getString("cdxx").equals("[]")) {
						confirm_layout_bc = (LinearLayout) findViewById(R.id.confirm_layout_bc);
						confirm_layout_bc.setVisibility(View.VISIBLE);
						layout_czjb = (LinearLayout) findViewById(R.id.layout_czjb);
						layout_czjb.setVisibility(View.GONE);
						layout_hwcck = (LinearLayout) findViewById(R.id.layout_hwcck);
						layout_hwcck.setVisibility(View.GONE);
						mAdapter = new BcAdapter(this);
						setListAdapter(mAdapter);
						JSONArray bcArr = JSON.parseArray(regInfoObject.getString("cdxx").toString());
						for (int i = 0; i < bcArr.size(); i++) {
							mAdapter.add(bcArr.getJSONObject(i));
						}
						setListViewHeightBasedOnChildren(listView);

					} else {// 船队但cdxx为空
						confirm_layout_bc = (LinearLayout) findViewById(R.id.confirm_layout_bc);
						confirm_layout_bc.setVisibility(View.GONE);
						layout_czjb = (LinearLayout) findViewById(R.id.layout_czjb);
						layout_czjb.setVisibility(View.GONE);
						layout_hwcck = (LinearLayout) findViewById(R.id.layout_hwcck);
						layout_hwcck.setVisibility(View.GONE);
					}
				} else {// 如果不是船队
					confirm_layout_bc = (LinearLayout) findViewById(R.id.confirm_layout_bc);
					confirm_layout_bc.setVisibility(View.GONE);
					layout_czjb = (LinearLayout) findViewById(R.id.layout_czjb);
					layout_czjb.setVisibility(View.VISIBLE);
					layout_hwcck = (LinearLayout) findViewById(R.id.layout_hwcck);
					layout_hwcck.setVisibility(View.VISIBLE);

				}

				TextView confirm_detail_cmch = (TextView) findViewById(R.id.confirm_detail_cmch);
				confirm_detail_cmch.setText(SjfwConstant.SHIP_INFO.getString("cmch"));

				TextView confirm_detail_hx = (TextView) findViewById(R.id.confirm_detail_hx);
				confirm_detail_hx.setText(regInfoObject.getString("hx"));

				TextView confirm_detail_sbcz = (TextView) findViewById(R.id.confirm_detail_sbcz);
				sbcz = regInfoObject.getString("sbcz");
				confirm_detail_sbcz.setText(sbcz);
				// In view mode the sftghyz row depends on the cached "sbcz" text being 淮安.
				confirmLayoutSftghyz.setVisibility("淮安".equals(sbcz) ? View.VISIBLE : View.GONE);
				confirmDetailSftghyz.setText("1".equals(regInfoObject.getString("sftghyz")) ? "是" : "否");

				TextView confirm_detail_ngcz = (TextView) findViewById(R.id.confirm_detail_ngcz);
				JSONArray arrayNgcz = JSON.parseArray(regInfoObject.getString("ngcz"));
				String strNgcz = "";
				for (int i = 0; i < arrayNgcz.size(); i++) {
					strNgcz += arrayNgcz.get(i) + "->";
				}
				confirm_detail_ngcz.setText(strNgcz.subSequence(0, strNgcz.length() - 2));

				TextView confirm_detail_qd = (TextView) findViewById(R.id.confirm_detail_qd);
				confirm_detail_qd.setText(regInfoObject.getString("qd"));
				TextView confirm_detail_zd = (TextView) findViewById(R.id.confirm_detail_zd);
				confirm_detail_zd.setText(regInfoObject.getString("zd"));

				TextView confirm_detail_yjhz = (TextView) findViewById(R.id.confirm_detail_yjhz);
				confirm_detail_yjhz.setText(regInfoObject.getString("yjhz"));
				if (regInfoObject.getString("yjhz").equals("集装箱")) {
					LinearLayout confirm_layout_jzxsl = (LinearLayout) findViewById(R.id.confirm_layout_jzxsl);
					confirm_layout_jzxsl.setVisibility(View.VISIBLE);
					TextView confirm_detail_jzxsl = (TextView) findViewById(R.id.confirm_detail_jzxsl);
					confirm_detail_jzxsl.setText(regInfoObject.getString("jzxsl").toString());
				}

				TextView confirm_detail_ejhz = (TextView) findViewById(R.id.confirm_detail_ejhz);
				confirm_detail_ejhz.setText(regInfoObject.getString("ejhz"));

				TextView confirm_detail_sfwxp = (TextView) findViewById(R.id.confirm_detail_sfwxp);
				confirm_detail_sfwxp.setText(regInfoObject.getString("sfwxp"));

				confirm_detail_sfxny.setText(regInfoObject.getString("sfxny"));

				if (regInfoObject.getString("jfdhContent") != null && !"".equals(regInfoObject.getString("jfdhContent"))) {
					ll_jfdh.setVisibility(View.VISIBLE);
					confirm_detail_jfdh.setText(regInfoObject.getString("jfdhContent"));
				} else {
					ll_jfdh.setVisibility(View.GONE);
				}

				TextView confirm_detail_cs = (TextView) findViewById(R.id.confirm_detail_cs);
				confirm_detail_cs.setText(regInfoObject.getString("cs"));

				TextView confirm_detail_sjjkgd = (TextView) findViewById(R.id.confirm_detail_sjjkgd);
				confirm_detail_sjjkgd.setText(regInfoObject.getString("sjjkgd"));

				TextView confirm_detail_yxgzly = (TextView) findViewById(R.id.confirm_detail_yxgzly);
				confirm_detail_yxgzly.setText(regInfoObject.getString("yxgz"));

				TextView confirm_detail_gzjmyj = (TextView) findViewById(R.id.confirm_detail_gzjmyj);
				confirm_detail_gzjmyj.setText(regInfoObject.getString("jmyj"));

				TextView confirm_detail_czjb = (TextView) findViewById(R.id.confirm_detail_czjb);
				confirm_detail_czjb.setText(regInfoObject.getString("czjb"));// 超载级别

				TextView confirm_detail_hwcck = (TextView) findViewById(R.id.confirm_detail_hwcck);
				confirm_detail_hwcck.setText(regInfoObject.getString("sfcck"));

				TextView confirm_detail_scdh = (TextView) findViewById(R.id.confirm_detail_scdh);
				confirm_detail_scdh.setText(regInfoObject.getString("scdh"));
				sbCzsName = regInfoObject.getString("sbCzsName");// 申报船闸名称
				// The chamber row is shown only for 刘老涧 with a cached sxzs. An empty sbCzsName
				// leaves the row as the layout defines it.
				if (!TextUtils.isEmpty(sbCzsName)) {
					if ("刘老涧".equals(sbCzsName)) {
						String szxz = regInfoObject.getString("sxzs");
						Log.d(TAG, "setupView: szxz=" + szxz);
						if (szxz != null) {
							confirm_layout_czs.setVisibility(View.VISIBLE);
							confirm_detail_name.setText("" + szxz);
						} else {
							confirm_layout_czs.setVisibility(View.GONE);
						}
					} else {
						confirm_layout_czs.setVisibility(View.GONE);
					}
				}
			} else {
				// No cached copy: GET_SBXX fetches it and SHOW_SBXX renders the reply.
				sendMessage(GET_SBXX, null); // 有可能本地数据库中没有申报信息
			}

		}

		// Confirm routes by lock: 刘老涧 with switch "1" asks through TipsDialog when no chamber name
		// was passed, 泗阳 goes through a draft dialog, and every other lock saves and submits at
		// once.
		qrsbButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.d(TAG, "onClick: sbCzsName=" + sbCzsName);
				if ("刘老涧".equals(sbCzsName) && "1".equals(switchStatus)) {
					if (czsName == null) {
						Intent intent = new Intent(getApplicationContext(), TipsDialog.class);
						startActivityForResult(intent, RESULT_CODE_STATUS);
					} else {
						sendMessage(MSG_SAVE_SBXX, null);
					}
				} else if ("泗阳".equals(sbCzsName)) { // 在泗阳申报时需要做吃水限制
					Log.d(TAG, "onClick: -----------------------------------------------------------------------");
					if (SjfwConstant.SHIP_INFO != null) {
						// SHIP_INFO "zd" is parsed as a number and compared with 900.0: 950 opens
						// ExceedDialog and 900 opens NoExceedDialog, and both reply under
						// RESULT_CODE_EXCEED. If SHIP_INFO is null the click does nothing.
						if (Double.parseDouble(SjfwConstant.SHIP_INFO.getString("zd")) > 900.0) {
							Intent intent = new Intent(getApplicationContext(), ExceedDialog.class);
							startActivityForResult(intent, RESULT_CODE_EXCEED);
						} else {
							Intent intent = new Intent(getApplicationContext(), NoExceedDialog.class);
							intent.putExtra("waterDeep", waterDeep);
							startActivityForResult(intent, RESULT_CODE_EXCEED);
						}
					}
				} else {
					sendMessage(MSG_SAVE_SBXX, null);
				}

			}
		});
		// Withdraw posts the ship's CBID as "cbid" to "/ad!t.a"; the reply code is handled in
		// MSG_CX_SUCCESS, and a failed request posts no message.
		cxButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String url = "/ad!t.a";
				Map<String, String> map = new HashMap<String, String>();
				map.put("cbid", SjfwConstant.CBID);
				GetServerPostByHttpService post = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

					@Override
					public void onSuccess(Object obj) throws JSONException {
						String result = (String) obj;
						JSONObject k = null;
						k = JSON.parseObject(result);
						String code = k.getString("code");
						Bundle bundle = new Bundle();
						bundle.putString("code", code);
						sendMessage(MSG_CX_SUCCESS, bundle);
					}

					@Override
					public void onFail(int errorCode) {
					}
				});
				mDefaultThreadPool.execute(post);

			}
		});
		// Back only closes this page, without saving or sending anything.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Sets the ScrollView height from the screen height and the withdraw button's layout
		// height.
		height(flag); // 根据屏幕高度设定ScrollView的高度
	}

	// 查询实时切换状态
	private void request_OkHttp_getSwitchStatus() {
		// Called from the tips-dialog reply for 刘老涧 with switch "0"; the reply body goes to
		// MSG_SWITCH_STATUS, while a failure is only logged and the confirm button stays disabled.
		String getSwitchStatusUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getSwitchStatus.a";
		Log.d(TAG, "request_Okhttp_getSwitchStatus: getSwitchStatusUrl=" + getSwitchStatusUrl);
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		// The multipart body carries one empty field, since OkHttp's MultipartBody.Builder will
		// not build a body with no parts.
		builder.addFormDataPart("", "");
		RequestBody requestBody = builder.build();

		Request request = new Request.Builder().url(getSwitchStatusUrl).post(requestBody).build();

		OkHttpClient okHttpClient = new OkHttpClient();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				Log.d(TAG, "onFailure: e=" + e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body string is read once here and handed over as "result".
				final String result = response.body().string();
				Log.d(TAG, "onResponse: result = " + result);

				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				sendMessage(MSG_SWITCH_STATUS, bundle);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ship_register_confirm;
	}

	/**
	 * Runs only in confirm mode and reads flag, sfwxp, sbCzsName and switchStatus, so it needs the
	 * fields setupView assigns. For 刘老涧 it settles the chamber: with sfwxp "1" and switch "1" it
	 * asks the server for the chambers, otherwise it uses the czsName extra.
	 */
	@Override
	protected void initializData() {
		if ("1".equals(flag)) { // 从申报详情到来的
			if ("1".equals(sfwxp) && "刘老涧".equals(sbCzsName) && "1".equals(switchStatus)) {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("sail", sail);
				params.put("czsId", sbCzsId);
				client.post(url, params, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
						Log.d(TAG, "onFailure: s" + s);
					}

					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						Log.d(TAG, "onSuccess: s=" + s);
						// i is the HTTP status; only 200 is parsed, and a "code" other than "0000"
						// shows the server's "data" as a toast.
						if (i == 200) {
							try {
								org.json.JSONObject jsonObject = new org.json.JSONObject(s);
								if (jsonObject != null) {
									String code = jsonObject.getString("code");
									if ("0000".equals(code)) {
										String data = jsonObject.getString("data");
										org.json.JSONArray jsonArray = new org.json.JSONArray(data);
										// Each chamber object maps onto a CZSbean; a missing key
										// throws org.json.JSONException, which is caught below,
										// and updateUI is then skipped.
										for (int j = 0; j < jsonArray.length(); j++) {
											org.json.JSONObject json = jsonArray.getJSONObject(j);
											CZSbean czSbean = new CZSbean();
											czSbean.setSelect(false);
											czSbean.setZsLength(json.getDouble("czcd"));
											czSbean.setZsWidth(json.getDouble("czkd"));
											czSbean.setStatus(json.getString("status"));
											czSbean.setShcbCount(json.getInt("shcbCount"));
											czSbean.setCzsName(json.getString("czbh"));
											czSbean.setWaterDeep(json.getString("waterDeep"));
											czSbean.setId(json.getString("czId"));
											czSbean.setZxHeight(json.getDouble("zxHeight"));
											czSbean.setWxpzs(json.getString("wxpzs"));
											listData.add(czSbean);
										}
										updateUI();
									} else {
										show("" + jsonObject.getString("data"), Toast.LENGTH_SHORT);
									}
								}
							} catch (org.json.JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} else if ("刘老涧".equals(sbCzsName)) {
				// Without the chamber lookup the czsName extra is shown as it is, or the row is
				// hidden when the extra is absent.
				if (czsName != null) {
					confirm_detail_name.setText("" + czsName);
				} else {
					confirm_layout_czs.setVisibility(View.GONE);
				}
				try {
					// Writes sbCzsName and the chamber name into regInfoChar so view mode, reading
					// the cached copy, can show the chamber row; org.json's put with a null
					// czsName removes "sxzs", and view mode then hides the row.
					org.json.JSONObject object = new org.json.JSONObject(regInfoChar);
					object.put("sbCzsName", sbCzsName);
					object.put("sxzs", czsName);
					regInfoChar = object.toString();
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Picks the first chamber whose wxpzs is "1", or index 0 when none is: wxpzs values
	 * "0","1","1" select index 1. listData must be non-empty. The chamber id goes into
	 * registerInfo and its name into regInfoChar, both under "sxzs", so the request and the
	 * display carry different values for the same key.
	 */
	private void updateUI() {
		int position = 0;
		for (int i = 0; i < listData.size(); i++) {
			if ("1".equals(listData.get(i).getWxpzs())) {
				position = i;
				break;
			}
		}
		String name = listData.get(position).getCzsName();
		String sxzs = listData.get(position).getId();// 刘老涧闸的id
		confirm_detail_name.setText("" + name);
		try {
			org.json.JSONObject object = new org.json.JSONObject(registerInfo);
			object.put("sxzs", sxzs);
			registerInfo = object.toString();
			org.json.JSONObject object2 = new org.json.JSONObject(regInfoChar);
			object2.put("sxzs", name);
			object2.put("sbCzsName", sbCzsName);
			regInfoChar = object2.toString();
			Log.d(TAG, "updateUI: registerInfo=" + registerInfo);
			Log.d(TAG, "updateUI: regInfoChar=" + regInfoChar);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each what code has its own if block and the blocks are tested in turn, so a message runs
	 * only the block for its own code and then the base handler.
	 */
	@Override
	protected void handleMyMessage(Message msg) {
		if (msg.what == MSG_SWITCH_STATUS) {
			String result = msg.getData().getString("result");
			try {
				org.json.JSONObject jsonObject = new org.json.JSONObject(result);
				String code = jsonObject.getString("code");
				// Confirm is enabled again before the code check, since the tips-dialog reply
				// disabled it before this request.
				qrsbButton.setEnabled(true);
				if ("0000".equals(code)) {
					String data = jsonObject.getString("data");
					Log.d(TAG, "handleMyMessage: data =" + data);
					// data "1" opens SwitchStatusDialog, whose reply closes this page; any other
					// data saves and submits.
					if ("1".equals(data)) {
						Intent intent = new Intent(getApplicationContext(), SwitchStatusDialog.class);
						startActivityForResult(intent, RESULT_CODE);
					} else {
						sendMessage(MSG_SAVE_SBXX, null);
					}
				} else {
					show("" + jsonObject.getString("data"), Toast.LENGTH_SHORT);
				}
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
		}
		if (msg.what == MSG_MIN_CXDJ) {
			String url = "/cbController!getMinCbcxdaBycbId.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("cbId", msg.getData().getString("cbIds"));
			// The reply string becomes cxdj without parsing and is also shown in the fleet banner.
			GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
				@Override
				public void onSuccess(Object obj) throws JSONException {
					cxdj = (String) obj;
					Bundle bundle = new Bundle();
					bundle.putString("cxdj", (String) obj);
					sendMessage(MSG_MIN_CXDJ_SHOW, bundle);
				}

				@Override
				public void onFail(int errorCode) {
					Log.e("error", String.valueOf(errorCode));
					sendMessage(errorCode, null);
				}
			});
			mDefaultThreadPool.execute(parameter);
		}
		if (msg.what == MSG_MIN_CXDJ_SHOW) {
			TextView txtView = (TextView) findViewById(R.id.sb_cd_info);
			txtView.setVisibility(View.VISIBLE);
			txtView.setText("您的船队享受" + msg.getData().getString("cxdj") + "星级服务。");
		}
		if (msg.what == GET_SBXX) {
			String url = "/ad!za.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("x", SjfwConstant.CBID);
			// The ship id is posted as "x"; the reply is rendered by SHOW_SBXX, and a failure
			// shows the 111 toast.
			GetServerPostByHttpService post = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

				@Override
				public void onSuccess(Object obj) throws JSONException {
					String result = (String) obj;
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					sendMessage(SHOW_SBXX, bundle);
				}

				@Override
				public void onFail(int errorCode) {
					sendMessage(111, null);
				}
			});
			mDefaultThreadPool.execute(post);
		}
		if (msg.what == 111) {
			show("失败", Toast.LENGTH_SHORT);
		}
		if (msg.what == MSG_SAVE_SBXX) {

			// Upserts the display JSON under "SBXX"+CBID and the lock text under "SBCZ"+CBID
			// before submitting, so view mode can show the declaration even if the submission then
			// fails.
			TCache cache = database.getCacheByType("SBXX" + SjfwConstant.CBID);
			if (cache == null) { // 不存在保存
				TCache cache1 = new TCache();
				cache1.setType("SBXX" + SjfwConstant.CBID);
				cache1.setContent(regInfoChar);
				database.saveCache(cache1);
			} else {// 存在更新
				cache.setContent(regInfoChar);
				database.updateCache(cache);
			}

			TCache cacheSbcz = database.getCacheByType("SBCZ" + SjfwConstant.CBID);
			if (cacheSbcz == null) { // 不存在保存
				TCache cache1 = new TCache();
				cache1.setType("SBCZ" + SjfwConstant.CBID);
				cache1.setContent(sbcz);
				database.saveCache(cache1);
			} else {// 存在更新
				cacheSbcz.setContent(sbcz);
				database.updateCache(cacheSbcz);
			}
			if (isFleet) { // 如果是船队
				// The "XYPJ_GN" cache must exist; its "result" list holds credit levels, and the
				// "cxtgn" features of each level whose "cxjbmc" equals cxdj become keys of mapGn.
				// While cxdj is still null no level matches.
				JSONObject jsonResult = JSON.parseObject(database.getCacheByType("XYPJ_GN").getContent());
				for (JSONObject json : (List<JSONObject>) JSON.parseObject(jsonResult.getString("result"), List.class)) {
					if (json.get("cxjbmc").equals(cxdj)) {
						for (JSONObject jsongn : (List<JSONObject>) JSON.parseObject(json.get("cxtgn").toString(), List.class)) {
							mapGn.put(jsongn.getString("gnkey"), "true");
						}
					}
				}
			}
			// 根据信用管理功能按钮考虑是否为船队提交
			if (isFleet) {
				// Only a level granting CXTGN_DZSB may submit as a fleet; otherwise a toast
				// explains and nothing is sent.
				if (mapGn.containsKey("CXTGN_DZSB")) {
					String url = "/aa!p.a";
					Map<String, String> map = new HashMap<String, String>();
					map.put("s", registerInfo);
					GetServerPostByHttpService post = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

						@Override
						public void onSuccess(Object obj) throws JSONException {
							String result = (String) obj;
							JSONObject k = null;
							k = JSON.parseObject(result);
							// Fleet replies use code "0" for success; any other code passes the
							// server "message" to MSG_SB_FAILED.
							if (k.getString("code").equals("0") == true) {
								sendMessage(MSG_SB_SUCCESS, null);

							} else {
								Bundle bundle = new Bundle();
								bundle.putString("message", k.getString("message").toString());
								sendMessage(MSG_SB_FAILED, bundle);
							}

						}

						@Override
						public void onFail(int errorCode) {
							Bundle bundle = new Bundle();
							bundle.putString("message", "失败");
							sendMessage(MSG_SB_FAILED, bundle);
						}
					});
					mDefaultThreadPool.execute(post);
				} else {
					show("您船队的最低诚信等级暂时无法使用申报功能!", Toast.LENGTH_SHORT);
				}
			} else {
				// Single ships submit through OkHttp instead.
				requestOkHttp();
			}
		}

		if (msg.what == SHOW_SBXX) {
			String string = msg.getData().getString("result");
			try {
				// Renders a server-fetched declaration the way view mode renders the cached one;
				// any exception, such as a missing key, stops the remaining fields and is only
				// printed.
				JSONObject regInfoObject = JSON.parseObject(string);
				if (SjfwConstant.SHIP_INFO.getString("isCd").equals("0"))
					isFleet = false;
				else
					isFleet = true;
				if (isFleet) { // 如果是船队
					if (!CommonUtil.isNull(regInfoObject.getString("cdxx")) && !regInfoObject.getString("cdxx").equals("[]")) {
						confirm_layout_bc = (LinearLayout) findViewById(R.id.confirm_layout_bc);
						confirm_layout_bc.setVisibility(View.VISIBLE);
						layout_czjb = (LinearLayout) findViewById(R.id.layout_czjb);
						layout_czjb.setVisibility(View.GONE);
						layout_hwcck = (LinearLayout) findViewById(R.id.layout_hwcck);
						layout_hwcck.setVisibility(View.GONE);
						mAdapter = new BcAdapter(this);
						setListAdapter(mAdapter);
						JSONArray bcArr = JSON.parseArray(regInfoObject.getString("cdxx").toString());
						for (int i = 0; i < bcArr.size(); i++) {
							mAdapter.add(bcArr.getJSONObject(i));
						}
						setListViewHeightBasedOnChildren(listView);
					} else {
						confirm_layout_bc = (LinearLayout) findViewById(R.id.confirm_layout_bc);
						confirm_layout_bc.setVisibility(View.GONE);
						layout_czjb = (LinearLayout) findViewById(R.id.layout_czjb);
						layout_czjb.setVisibility(View.GONE);
						layout_hwcck = (LinearLayout) findViewById(R.id.layout_hwcck);
						layout_hwcck.setVisibility(View.GONE);
					}
				} else {
					confirm_layout_bc = (LinearLayout) findViewById(R.id.confirm_layout_bc);
					confirm_layout_bc.setVisibility(View.GONE);
					layout_czjb = (LinearLayout) findViewById(R.id.layout_czjb);
					layout_czjb.setVisibility(View.VISIBLE);
					layout_hwcck = (LinearLayout) findViewById(R.id.layout_hwcck);
					layout_hwcck.setVisibility(View.VISIBLE);
				}
				TextView confirm_detail_cmch = (TextView) findViewById(R.id.confirm_detail_cmch);
				confirm_detail_cmch.setText(SjfwConstant.SHIP_INFO.getString("cmch"));

				TextView confirm_detail_hx = (TextView) findViewById(R.id.confirm_detail_hx);
				confirm_detail_hx.setText(regInfoObject.getString("hx"));

				TextView confirm_detail_sbcz = (TextView) findViewById(R.id.confirm_detail_sbcz);
				sbcz = regInfoObject.getString("sbcz");
				confirm_detail_sbcz.setText(sbcz);

				TextView confirm_detail_ngcz = (TextView) findViewById(R.id.confirm_detail_ngcz);
				JSONArray arrayNgcz = JSON.parseArray(regInfoObject.getString("ngcz"));
				String strNgcz = "";
				for (int i = 0; i < arrayNgcz.size(); i++) {
					strNgcz += arrayNgcz.get(i) + "->";
				}
				confirm_detail_ngcz.setText(strNgcz.subSequence(0, strNgcz.length() - 2));

				TextView confirm_detail_qd = (TextView) findViewById(R.id.confirm_detail_qd);
				confirm_detail_qd.setText(regInfoObject.getString("qd"));
				TextView confirm_detail_zd = (TextView) findViewById(R.id.confirm_detail_zd);
				// When the zd text appears in the ngcz text it is shown as is; otherwise the part
				// after the first "-", less its last two characters, is appended: "P-QRS" shows
				// "P-QRS(不过Q)". This needs a "-" in zd.
				if (regInfoObject.getString("ngcz").contains(regInfoObject.getString("zd"))) {
					confirm_detail_zd.setText(regInfoObject.getString("zd"));
				} else {
					String str = regInfoObject.getString("zd").split("-")[1];
					confirm_detail_zd.setText(regInfoObject.getString("zd") + "(不过" + str.substring(0, str.length() - 2) + ")");
				}

				TextView confirm_detail_yjhz = (TextView) findViewById(R.id.confirm_detail_yjhz);
				confirm_detail_yjhz.setText(regInfoObject.getString("yjhz"));
				if (regInfoObject.getString("yjhz").equals("集装箱")) {
					LinearLayout confirm_layout_jzxsl = (LinearLayout) findViewById(R.id.confirm_layout_jzxsl);
					confirm_layout_jzxsl.setVisibility(View.VISIBLE);
					TextView confirm_detail_jzxsl = (TextView) findViewById(R.id.confirm_detail_jzxsl);
					confirm_detail_jzxsl.setText(regInfoObject.getString("jzxsl").toString());
				}

				TextView confirm_detail_ejhz = (TextView) findViewById(R.id.confirm_detail_ejhz);
				confirm_detail_ejhz.setText(regInfoObject.getString("ejhz"));

				TextView confirm_detail_sfwxp = (TextView) findViewById(R.id.confirm_detail_sfwxp);
				confirm_detail_sfwxp.setText(regInfoObject.getString("sfwxp"));

				confirm_detail_sfxny.setText(regInfoObject.getString("sfxny"));

				if (regInfoObject.getString("jfdhContent") != null && !"".equals(regInfoObject.getString("jfdhContent"))) {
					ll_jfdh.setVisibility(View.VISIBLE);
					confirm_detail_jfdh.setText(regInfoObject.getString("jfdhContent"));
				} else {
					ll_jfdh.setVisibility(View.GONE);
				}

				TextView confirm_detail_cs = (TextView) findViewById(R.id.confirm_detail_cs);
				confirm_detail_cs.setText(regInfoObject.getString("cs"));

				TextView confirm_detail_sjjkgd = (TextView) findViewById(R.id.confirm_detail_sjjkgd);
				confirm_detail_sjjkgd.setText(regInfoObject.getString("sjjkgd"));

				TextView confirm_detail_yxgzly = (TextView) findViewById(R.id.confirm_detail_yxgzly);
				confirm_detail_yxgzly.setText(regInfoObject.getString("yxgz"));

				TextView confirm_detail_gzjmyj = (TextView) findViewById(R.id.confirm_detail_gzjmyj);
				confirm_detail_gzjmyj.setText(regInfoObject.getString("jmyj"));

				TextView confirm_detail_czjb = (TextView) findViewById(R.id.confirm_detail_czjb);
				confirm_detail_czjb.setText(regInfoObject.getString("czjb"));// 超载级别

				TextView confirm_detail_hwcck = (TextView) findViewById(R.id.confirm_detail_hwcck);
				confirm_detail_hwcck.setText(regInfoObject.getString("sfcck"));

				TextView confirm_detail_scdh = (TextView) findViewById(R.id.confirm_detail_scdh);
				confirm_detail_scdh.setText(regInfoObject.getString("scdh"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (msg.what == MSG_SB_SUCCESS) {
			// Only the SBCZ entry is removed; the SBXX copy stays so view mode can show the
			// declaration.
			TCache cacheSbcz = database.getCacheByType("SBCZ" + SjfwConstant.CBID);
			if (cacheSbcz != null) {// 删除没用的
				database.delCache(cacheSbcz);
			}
			show("申报成功!", Toast.LENGTH_SHORT);
			Intent intent = new Intent(this, HomeMenu.class);
			startActivity(intent);
			finish();
		}
		if (msg.what == MSG_SB_FAILED) {
			// Re-enables confirm so the user can retry after reading the server message shown by
			// RegisterDialog.
			qrsbButton.setEnabled(true);
			Intent intent = new Intent(this, RegisterDialog.class);
			intent.putExtra("content", msg.getData().getString("message"));
			startActivity(intent);
		}
		if (msg.what == MSG_CX_SUCCESS) {
			// Codes "2", "3" and "4" keep the page open with a reason; any other code counts as a
			// completed withdrawal and returns to HomeMenu.
			if (msg.getData().getString("code").equals("2")) {
				show("船舶已审核通过,正在待闸中,无法撤销!", Toast.LENGTH_SHORT);
			} else if (msg.getData().getString("code").equals("3")) {
				show("船舶电子申报审核不通过,请返回重新申报!", Toast.LENGTH_SHORT);
			} else if (msg.getData().getString("code").equals("4")) {
				show("船舶电子已通过其它方式登记!", Toast.LENGTH_SHORT);
			} else {
				show("撤销成功!", Toast.LENGTH_SHORT);
				Intent intent = new Intent(this, HomeMenu.class);
				startActivity(intent);
				finish();
			}

		}
		super.handleMyMessage(msg);

	}

	/**
	 * Non-fleet submission over OkHttp. Callbacks run on an OkHttp worker thread, so results go
	 * through sendMessage instead of touching views. A network failure or an unreadable reply
	 * posts MSG_SB_FAILED.
	 */
	private void requestOkHttp() {
		// Same path as the fleet's "/aa!p.a", under OKHTTP_URL with the "/cxtjr" prefix;
		// registerInfo here already holds any "sxzs" or "cssfmz" added earlier.
		String url = SjfwConstant.OKHTTP_URL + "/cxtjr/aa!p.a";
		Log.d(TAG, "requestOkHttp: registerInfo=" + registerInfo);
		MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);
		mbody.addFormDataPart("s", registerInfo);
		RequestBody requestBody = mbody.build();
		Request request = new Request.Builder().url(url).post(requestBody).build();
		OkHttpClient mOkHttpClient = new OkHttpClient();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				Log.d(TAG, "onFailure: e=" + e);
				Bundle bundle = new Bundle();
				bundle.putString("message", "失败");
				sendMessage(MSG_SB_FAILED, bundle);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String result = response.body().string();
				Log.d(TAG, "onResponse: result=" + result);
				try {
					org.json.JSONObject obj = new org.json.JSONObject(result);
					Log.d(TAG, "onResponse: obj=" + obj);
					if (obj != null) {
						String code = obj.getString("code");
						if ("0".equals(code)) {
							sendMessage(MSG_SB_SUCCESS, null);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("message", obj.getString("message").toString());
							sendMessage(MSG_SB_FAILED, bundle);
						}
					}
				} catch (org.json.JSONException e) {
					e.printStackTrace();
					Bundle bundle = new Bundle();
					bundle.putString("message", "失败");
					sendMessage(MSG_SB_FAILED, bundle);
				}
			}
		});
	}

	/**
	 * Dialog replies carry their choice in the reply Intent; a null Intent leaves every field
	 * unchanged for all three request codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case RESULT_CODE:
				if (data != null) {
					Log.d(TAG, "onActivityResult: data=" + data);
					// The SwitchStatusDialog reply closes this activity by class name through
					// ActivityManager.
					ActivityManager.finishActivityByName(ConfirmRegister.class.getName());
				}
				break;
			case RESULT_CODE_STATUS:
				if (data != null) {
					// This local flag shadows the field and holds the dialog's choice, "confirm"
					// or "cancel".
					String flag = data.getStringExtra("flag");
					Log.d(TAG, "onActivityResult: flag=" + flag);
					if ("confirm".equals(flag)) {
						// Disabling confirm blocks a second submission while the request runs;
						// MSG_SWITCH_STATUS and MSG_SB_FAILED enable it again.
						qrsbButton.setEnabled(false);
						if ("刘老涧".equals(sbCzsName) && "0".equals(switchStatus)) { // 如果往刘老涧申报，需要判断实时切换是否关闭
							Log.d(TAG, "onActivityResult: 111111111111111111111");
							request_OkHttp_getSwitchStatus();
						} else {
							Log.d(TAG, "onActivityResult: 222222222222222222222");
							sendMessage(MSG_SAVE_SBXX, null);
						}
					}
					if ("cancel".equals(flag)) {
						finish();
					}
				}
				break;
			case RESULT_CODE_EXCEED:
				if (data != null) {
					cssfmz = data.getStringExtra("cssfmz");
					Log.d(TAG, "onActivityResult: cssfmz= " + cssfmz);
					try {
						// The draft dialog's "cssfmz" answer is added to the request JSON; if
						// registerInfo does not parse, the save is skipped.
						org.json.JSONObject object = new org.json.JSONObject(registerInfo);
						object.put("cssfmz", cssfmz);
						registerInfo = object.toString();
						Log.d(TAG, "onActivityResult: registerInfo=" + registerInfo);
						sendMessage(MSG_SAVE_SBXX, null);
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sums the measured row heights plus the dividers between rows: three 100-pixel rows with
	 * 2-pixel dividers give 300 + 2×2 = 304. Returns early when the list has no adapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0, j = len; i < j; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes two UNSPECIFIED MeasureSpecs, so each row reports its natural
			// height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Backs the fleet boat list with the boats' JSON objects in "cdxx" order; add() only appends,
	 * with no change notification, so callers add all boats right after setListAdapter and then
	 * size the list.
	 */
	class BcAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<JSONObject> dataList;
		private Context context;

		public BcAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.dataList = new ArrayList<JSONObject>();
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

		public void add(JSONObject data) {
			this.dataList.add(data);
		}

		/**
		 * Reuses rows through ViewHolder tags, so each icon's visibility is set on every call; a
		 * recycled row would otherwise keep the previous boat's icons. Rows are numbered from 1.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.bcxx_item, null);
				holder.bcxx_txt = (TextView) convertView.findViewById(R.id.bcxx_txt);
				holder.bc_bzhcx = (ImageView) convertView.findViewById(R.id.bc_bzhcx);
				holder.bc_cjb = (ImageView) convertView.findViewById(R.id.bc_cjb);
				holder.bc_cck = (ImageView) convertView.findViewById(R.id.bc_cck);
				holder.bcxx_item_num = (TextView) convertView.findViewById(R.id.bcxx_item_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject object = dataList.get(position);
			holder.bcxx_txt.setText(object.getString("cmch"));
			holder.bcxx_item_num.setText(String.valueOf(position + 1));
			if (object.getString("sfbzhcx").equals("0")) {
				holder.bc_bzhcx.setVisibility(View.GONE);
			} else {
				holder.bc_bzhcx.setVisibility(View.VISIBLE);
			}

			// sfcz "0" hides the icon, "1" shows bc_czxx, and any other value shows bc_cjb.
			if (object.getString("sfcz").equals("0")) {
				holder.bc_cjb.setVisibility(View.GONE);
			} else if (object.getString("sfcz").equals("1")) {
				holder.bc_cjb.setVisibility(View.VISIBLE);
				holder.bc_cjb.setBackgroundResource(R.mipmap.bc_czxx);
			} else {
				holder.bc_cjb.setVisibility(View.VISIBLE);
				holder.bc_cjb.setBackgroundResource(R.mipmap.bc_cjb);
			}
			if (object.getString("sfcck").equals("0")) {
				holder.bc_cck.setVisibility(View.GONE);
			} else {
				holder.bc_cck.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		/**
		 * Holds one row's views so getView skips the findViewById lookups on recycled rows.
		 */
		public final class ViewHolder {

			TextView bcxx_txt;
			ImageView bc_bzhcx;
			ImageView bc_cjb;
			ImageView bc_cck;
			TextView bcxx_item_num;
		}
	}

	/**
	 * Sets the ScrollView height to the screen height minus a multiple of the withdraw button's
	 * layout height c, with integer division: confirm mode subtracts 2c + c/5 and view mode 3c +
	 * c/5, so a 1920-pixel screen with c = 100 gives 1700 and 1600. The button needs a fixed pixel
	 * height in its layout params.
	 */
	private int height(String flag) {
		Button cancel = (Button) findViewById(R.id.dzsb_chexiao_btn);
		int cancelHeigth = cancel.getLayoutParams().height;
		ScrollView scroll_layout = (ScrollView) findViewById(R.id.sdsdad);
		ViewGroup.LayoutParams lp = scroll_layout.getLayoutParams();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);
		if (flag.equals("1")) {
			lp.height = height - (cancelHeigth + cancelHeigth + cancelHeigth / 5);
		} else {
			lp.height = height - (cancelHeigth * 2 + cancelHeigth + cancelHeigth / 5);
		}
		scroll_layout.setLayoutParams(lp);
		return 0;
	}
}
