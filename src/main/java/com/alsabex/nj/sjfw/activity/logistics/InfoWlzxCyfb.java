/*
 * Collects and publishes a ship's cargo-capacity offer. setupView fills the ship fields from the
 * static SjfwConstant.SHIP_INFO and wires the rows. Four rows open the InfoWlzxCyfbhz picker, and
 * onActivityResult stores the chosen ids in fields. Every button press and network reply is routed
 * as a message code through handleMyMessage. On publish, getFbdata checks the form and builds
 * JSON, the agreement box must be ticked, and the payload is posted on mDefaultThreadPool. A
 * "true" reply starts a switch-state query, retried on failure, whose success opens InfoWlzx and
 * finishes this activity.
 */
package com.alsabex.nj.sjfw.activity.logistics;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.androidFramework.widget.MdUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.widget.DateTimePickDialogUtil;
import com.alsabex.nj.sjfw.widget.SimpleDialog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class InfoWlzxCyfb extends AppBaseActivity {
	/* 发布 */
	private static final int MSG_FB = 100;
	/* 发布成功 */
	private static final int MSG_FB_SUCCESS = 105;
	/* 发布协议 */
	private static final int MSG_FBXY = 110;
	/* 发布协议查看成功 */
	private static final int MSG_FBXY_SUCCESS = 115;
	/* 发布历史 */
	private static final int MSG_FBLS = 120;
	/* 获取试航货运信息 */
	private final static int HYXX_SFKQ = 2132;
	/* 协议确认勾选框 */
	ImageView imageView;
	/* 单选按钮 */
	private RadioGroup radioGroup;
	/**
	 * Counts consecutive failed HYXX_SFKQ requests; it is reset to 0 only when a request succeeds.
	 */
	private int index = 0;
	/**
	 * The four ids stay null until onActivityResult stores the picker's "ID" extra, and getFbdata
	 * refuses to publish while any of them is empty.
	 */
	private String dqszdId;
	private String mddId;
	private String cfdId;
	private String hzId;
	/**
	 * Only assigned in setupView. The date picker writes into the text view, and getFbdata reads
	 * the date from that view, so this field only seeds the picker with the default.
	 */
	private String yxqz;
	// JZX标记为TRUE为集卡的货主
	private boolean isJZX = false;

	@Override
	protected int getLayoutId() {
		return R.layout.info_wlzx_cy_fb;
	}

	@Override
	protected void setupView() {
		final Button cyxxFb = (Button) findViewById(R.id.cyfb_fb);
		imageView = (ImageView) findViewById(R.id.cyfb_qr_tp);
		// The box starts unticked, so publishing is refused until the user taps it.
		imageView.setTag(0);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Ticking turns the publish button orange and unticking turns it blue; the text
				// stays white either way, so only the background shows the state.
				if (imageView.getTag().toString().equals(SjfwConstant.Str_ZERO)) {
					imageView.setImageResource(R.mipmap.hd_alert_checkbox_pressed);
					imageView.setTag(1);
					cyxxFb.setBackgroundResource(R.color.org);
					cyxxFb.setTextColor(getResources().getColor(R.color.white));
				} else {
					imageView.setImageResource(R.mipmap.hd_alert_checkbox_normal);
					imageView.setTag(0);
					cyxxFb.setBackgroundResource(R.color.blue);
					cyxxFb.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		TextView textView = (TextView) findViewById(R.id.cyfb_qr_mid);
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendMessage(MSG_FBXY, null);
			}
		});
		TextView textView1 = (TextView) findViewById(R.id.cyfb_cmch_right);
		// SHIP_INFO must already be loaded and must hold a "cblx" object; otherwise the getString
		// chain on the next line has nothing to read.
		textView1.setText(SjfwConstant.SHIP_INFO.getString("cmch"));
		TextView textView2 = (TextView) findViewById(R.id.cyfb_cblx_right);
		textView2.setText(SjfwConstant.SHIP_INFO.getJSONObject("cblx").getString("zdnr"));
		EditText text = (EditText) findViewById(R.id.cyfb_lxr_right);
		TextView textView3 = (TextView) findViewById(R.id.cyfb_lxdh_right);
		textView3.setText(SjfwConstant.SHIP_INFO.getString("scdh"));

		cyxxFb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendMessage(MSG_FB, null);
			}
		});
		Button button = (Button) findViewById(R.id.cyfb_fbls);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendMessage(MSG_FBLS, null);
			}
		});
		/* 可用货主 */
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.cyfb_kyhz_rel);
		relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each of the four rows opens the same picker with a different "requestCode" extra
				// and request code 1 to 4, and onActivityResult uses that number to choose which
				// label and id to fill.
				Intent intent = new Intent();
				intent.setClass(InfoWlzxCyfb.this.getApplicationContext(), InfoWlzxCyfbhz.class);
				intent.putExtra("requestCode", SjfwConstant.Str_ONE);
				InfoWlzxCyfb.this.startActivityForResult(intent, 1);
			}
		});
		/* 出发地 */
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.cyfb_cfd_rel);
		relativeLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getApplicationContext(), InfoWlzxCyfbhz.class);
				intent.putExtra("requestCode", SjfwConstant.Str_TWO);
				startActivityForResult(intent, 2);
			}
		});
		/* 目的地 */
		RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.cyfb_mdd_rel);
		relativeLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(InfoWlzxCyfb.this.getApplicationContext(), InfoWlzxCyfbhz.class);
				intent.putExtra("requestCode", SjfwConstant.Str_THREE);
				InfoWlzxCyfb.this.startActivityForResult(intent, 3);
			}
		});
		/* 当前所在地 */
		RelativeLayout relativeLayout3 = (RelativeLayout) findViewById(R.id.cyfb_dqszd_rel);
		relativeLayout3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(InfoWlzxCyfb.this.getApplicationContext(), InfoWlzxCyfbhz.class);
				intent.putExtra("requestCode", SjfwConstant.Str_FOUR);
				InfoWlzxCyfb.this.startActivityForResult(intent, 4);
			}
		});

		/* 默认有效期 */
		Date data = MdUtil.addDate(new Date(), 2, 1);
		yxqz = MdUtil.convertDateToString(data);

		final TextView textViewyxqz = (TextView) findViewById(R.id.cyfb_yxqz_right);
		textViewyxqz.setText(yxqz);
		/* 有效期限 */
		RelativeLayout relativeLayout4 = (RelativeLayout) findViewById(R.id.cyfb_yxqz_rel);
		relativeLayout4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Calendar.MONTH is zero-based, so a date in March (month 2) is written as 3月 in
				// the seed text passed to the picker.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(MdUtil.convertStringToDate(yxqz));
				String zdyb = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE)
						+ "日 ";
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(InfoWlzxCyfb.this, zdyb);
				dateTimePicKDialog.dateTimePicKDialog(textViewyxqz);

			}
		});
		/* 联系人性别 */
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		// Swaps the two button drawables so only the checked one shows sbcz_select.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio_nan) {
					RadioButton rb = (RadioButton) findViewById(R.id.radio_nan);
					rb.setButtonDrawable(R.mipmap.sbcz_select);
					rb = (RadioButton) findViewById(R.id.radio_nv);
					rb.setButtonDrawable(R.mipmap.sbcz_no_select);
				} else if (checkedId == R.id.radio_nv) {
					RadioButton rb = (RadioButton) findViewById(R.id.radio_nv);
					rb.setButtonDrawable(R.mipmap.sbcz_select);
					rb = (RadioButton) findViewById(R.id.radio_nan);
					rb.setButtonDrawable(R.mipmap.sbcz_no_select);
				}

			}
		});

	}

	@Override
	protected void initializData() {

	}

	/**
	 * 校验并组装发布数据，校验不通过时返回null
	 */
	public String getFbdata() {
		EditText editText = (EditText) findViewById(R.id.cyfb_zhdw_right);
		String strZhdw = editText.getText().toString();
		// Upper limits: c applies to a container count, b applies when SHIP_INFO's "isCd" equals
		// Str_ONE, and d applies otherwise. Equal values pass, so in the last case 4000 is
		// accepted and 4001 is rejected.
		double b = 15000, c = 999, d = 4000;
		if (CommonUtil.isNull(strZhdw)) {
			if (isJZX) {
				show(R.string.cyfb_zhdw_jzx, Toast.LENGTH_SHORT);
			} else {
				show(R.string.cyfb_zhdw_null, Toast.LENGTH_SHORT);
			}

			return null;
		} else {
			int douZhdw;
			try {
				// Text with a decimal point, such as "12.5", or a number beyond int range fails
				// here and shows the same toast as an empty field.
				douZhdw = Integer.parseInt(strZhdw);
			} catch (NumberFormatException e) {
				show(isJZX ? R.string.cyfb_zhdw_jzx : R.string.cyfb_zhdw_null, Toast.LENGTH_SHORT);
				return null;
			}
			if (isJZX) {
				// compareTo greater than 0 means strictly above the limit, so 999 containers pass
				// and 1000 are rejected.
				BigDecimal data1 = new BigDecimal(douZhdw);
				BigDecimal data2 = new BigDecimal(c);
				if (data1.compareTo(data2) > 0) {
					show(R.string.cyfb_cd_jzxts, Toast.LENGTH_SHORT);
					return null;
				}

			} else if (SjfwConstant.Str_ONE.equals(SjfwConstant.SHIP_INFO.getString("isCd"))) {
				BigDecimal data1 = new BigDecimal(douZhdw);
				BigDecimal data2 = new BigDecimal(b);
				if (data1.compareTo(data2) > 0) {
					show(R.string.cyfb_cd_zdts, Toast.LENGTH_SHORT);
					return null;
				}

			} else {
				BigDecimal data1 = new BigDecimal(douZhdw);
				BigDecimal data2 = new BigDecimal(d);
				if (data1.compareTo(data2) > 0) {
					show(R.string.cyfb_dc_zdts, Toast.LENGTH_SHORT);
					return null;
				}
			}
		}
		// The checks run in a fixed order: quantity, owner, departure, destination, current
		// location, contact. The first failure shows its toast and stops, so the user sees one
		// message at a time.
		if (CommonUtil.isNull(hzId)) {
			show(R.string.cyfb_hzId_null, Toast.LENGTH_SHORT);
			return null;
		}
		if (CommonUtil.isNull(cfdId)) {
			show(R.string.cyfb_cfd_null, Toast.LENGTH_SHORT);
			return null;
		}
		if (CommonUtil.isNull(mddId)) {
			show(R.string.cyfb_mdd_null, Toast.LENGTH_SHORT);
			return null;
		}
		if (CommonUtil.isNull(dqszdId)) {
			show(R.string.cyfb_dqszd_null, Toast.LENGTH_SHORT);
			return null;
		}
		TextView textViewyxqz = (TextView) findViewById(R.id.cyfb_yxqz_right);
		String strYxqz = textViewyxqz.getText().toString();
		TextView textViewlxdh = (TextView) findViewById(R.id.cyfb_lxdh_right);
		String strLxdh = textViewlxdh.getText().toString();
		TextView textViewlxr = (TextView) findViewById(R.id.cyfb_lxr_right);
		String strLxr = textViewlxr.getText().toString();
		if (CommonUtil.isNull(strLxr)) {
			show(R.string.cyfb_lxr_null, Toast.LENGTH_SHORT);
			return null;
		}
		TextView textViewcmch = (TextView) findViewById(R.id.cyfb_cmch_right);
		String strCmch = textViewcmch.getText().toString();
		TextView textViewcblx = (TextView) findViewById(R.id.cyfb_cblx_right);
		String strCblx = textViewcblx.getText().toString();
		String strLxrxb = null;
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		// Any state other than radio_nan checked, including nothing checked (-1), is sent as "2".
		int id = radioGroup.getCheckedRadioButtonId();
		if (id == R.id.radio_nan) {
			strLxrxb = "1";
		} else {
			strLxrxb = "2";
		}
		// Exactly one of "jzxsl" and "zhdw" carries the quantity, as the entered string, depending
		// on isJZX. The ship-type key is written in upper case as "CBLX".
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("cbId", SjfwConstant.SHIP_INFO.getString("cbId"));
		if (isJZX) {
			jsonObject.put("jzxsl", strZhdw);
		} else {
			jsonObject.put("zhdw", strZhdw);
		}

		jsonObject.put("hz", hzId);
		jsonObject.put("cfd", cfdId);
		jsonObject.put("mdd", mddId);
		jsonObject.put("dqwz", dqszdId);
		jsonObject.put("yxqz", strYxqz);
		jsonObject.put("lxr", strLxr);
		jsonObject.put("lxdh", strLxdh);
		jsonObject.put("cmch", strCmch);
		jsonObject.put("CBLX", strCblx);
		jsonObject.put("lxrxb", strLxrxb);
		String string = jsonObject.toString();
		return string;
	}

	@Override
	protected void handleMyMessage(Message msg) {
		/* 发布 */
		if (msg.what == MSG_FB) {
			String data = getFbdata();
			if (data != null) {
				// Field validation runs before the agreement check, so field errors are reported
				// even when the box is unticked.
				if (imageView.getTag().toString().equals(SjfwConstant.Str_ZERO)) {
					show(R.string.info_cyfb_error, Toast.LENGTH_SHORT);
				} else {
					// 网络请求
					showProgressDialog(InfoWlzxCyfb.this);
					Map<String, String> map = new HashMap<>();
					map.put("saveInfo", data);

					String url = "/wlController!saveCyxx.a";
					// The callback does not touch views; it passes the raw response string back
					// through sendMessage, and handleMyMessage processes it.
					GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
						@Override
						public void onSuccess(Object response) throws JSONException {
							String result = (String) response;
							Bundle bundle = new Bundle();
							bundle.putString("RESULT", result);
							sendMessage(MSG_FB_SUCCESS, bundle);

						}

						@Override
						public void onFail(int ErrorType) {
							dismissProgressDialog();
						}
					});
					mDefaultThreadPool.execute(parameter);
				}
			}
		}
		/* 发布之后的结果 */
		if (msg.what == MSG_FB_SUCCESS) {
			dismissProgressDialog();
			String qxsbflag = msg.getData().getString("RESULT");
			// "true" means published and triggers the switch-state query. "1" shows the
			// cyfb_wyfb_ts message. Any other reply, including a missing one, shows the failure
			// toast.
			if ("true".equals(qxsbflag)) {
				show(R.string.info_cyfb_fbcg, Toast.LENGTH_SHORT);
				/* 获取试航发布开关状态 */
				sendMessage(HYXX_SFKQ, null);
			} else if ("1".equals(qxsbflag)) {
				show(R.string.cyfb_wyfb_ts, Toast.LENGTH_SHORT);
			} else {
				show(R.string.info_cyfb_fbsb, Toast.LENGTH_SHORT);
			}

		}
		/* 发布协议 */
		if (msg.what == MSG_FBXY) {
			// Loads the agreement text from the server; the MSG_FBXY_SUCCESS branch shows it.
			showProgressDialog(InfoWlzxCyfb.this);
			Map<String, String> map = new HashMap<>();
			String url = "/wlController!getCyxxfbxy.a";
			GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
				@Override
				public void onSuccess(Object response) throws JSONException {
					String result = (String) response;
					Bundle bundle = new Bundle();
					bundle.putString("RESULT", result);
					sendMessage(MSG_FBXY_SUCCESS, bundle);

				}

				@Override
				public void onFail(int ErrorType) {
					dismissProgressDialog();
				}
			});
			mDefaultThreadPool.execute(parameter);
		}
		/* 发布协议查看成功 */
		if (msg.what == MSG_FBXY_SUCCESS) {
			dismissProgressDialog();
			String fbxy = msg.getData().getString("RESULT");
			// The server's reply is shown unchanged as the dialog's content, under the
			// info_cyfb_qra title.
			Intent intent = new Intent(this, SimpleDialog.class);
			intent.putExtra("title", getString(R.string.info_cyfb_qra));
			intent.putExtra("content", fbxy);
			startActivity(intent);

		}
		/* 发布历史记录 */
		if (msg.what == MSG_FBLS) {
			// Opens the history screen directly, without any request from here.
			Intent intent = new Intent(mContext, InfoWlzxfbLs.class);
			startActivity(intent);
		}
		/* 获取试航的发布开关是否开启 */
		if (msg.what == HYXX_SFKQ) {
			String url = "/wlController!getSjhyxxkgzt.a";
			Map<String, String> map = new HashMap<String, String>();
			GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

				@Override
				public void onSuccess(Object response) throws JSONException {
					// Success passes the raw switch-state reply to InfoWlzx and closes this screen
					// through ActivityManager, so the form is not left on the back stack.
					index = 0;
					String result = (String) response;
					Intent intent = new Intent(getApplicationContext(), InfoWlzx.class);
					intent.putExtra("result", result);
					startActivity(intent);
					ActivityManager.finishActivityByName(InfoWlzxCyfb.class.getName());
				}

				@Override
				public void onFail(int ErrorType) {
					// Failure trace from index 0: the first failure makes it 1 and resends, the
					// second makes it 2 and resends, and the third makes it 3 and stops. That
					// gives at most three requests.
					index++;
					if (index <= 2) {
						sendMessage(HYXX_SFKQ, null);
					} else {
						// 关闭等待对话框
						dismissProgressDialog();
					}
				}
			});
			mDefaultThreadPool.execute(parameter);
		}
		// Every message, handled above or not, is also passed to the base class.
		super.handleMyMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The cases match the request codes used in setupView. resultCode is not checked. A null
		// data Intent, as when the picker returns nothing, leaves the label and id unchanged.
		switch (requestCode) {
		case 1:
			if (data != null) {
				Bundle extras = data.getExtras();
				TextView mTextView = (TextView) findViewById(R.id.cyfb_kyhz_right);
				mTextView.setText(extras.getString("VALUE"));
				hzId = extras.getString("ID");
				// 判断是否是集卡货主
				if (getString(R.string.info_cyfb_jzx).equals(extras.getString("VALUE"))) {
					TextView textView = (TextView) findViewById(R.id.cyfb_zhdw_left);
					textView.setText(getString(R.string.info_cyfb_jzxs));
					EditText editText = (EditText) findViewById(R.id.cyfb_zhdw_right);
					editText.setHint(R.string.cyfb_zhdw_jzx);
					isJZX = true;
				} else {
					TextView textView = (TextView) findViewById(R.id.cyfb_zhdw_left);
					textView.setText(getString(R.string.info_cyfb_zhdw));
					EditText editText = (EditText) findViewById(R.id.cyfb_zhdw_right);
					editText.setHint(R.string.cyfb_zhdw_qsr);
					isJZX = false;
				}

			}

			break;
		case 2:
			if (data != null) {
				Bundle extras = data.getExtras();
				TextView mTextView = (TextView) findViewById(R.id.cyfb_cfd_right);
				mTextView.setText(extras.getString("VALUE"));
				cfdId = extras.getString("ID");

			}

			break;
		case 3:
			if (data != null) {
				Bundle extras = data.getExtras();
				TextView mTextView = (TextView) findViewById(R.id.cyfb_mdd_right);
				mTextView.setText(extras.getString("VALUE"));
				mddId = extras.getString("ID");
			}
			break;
		case 4:
			if (data != null) {
				Bundle extras = data.getExtras();
				TextView mTextView = (TextView) findViewById(R.id.cyfb_dqszd_right);
				mTextView.setText(extras.getString("VALUE"));
				dqszdId = extras.getString("ID");
			}
			break;
		default:
			// Any request code other than 1 to 4 reaches this branch and shows this toast.
			show(R.string.NETWORK_REQUEST_RETUN_NULL, Toast.LENGTH_SHORT);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
