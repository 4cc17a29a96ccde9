/*
 * Main menu screen shown after login: it wires the feature buttons, two badges and a location
 * button, and drives most server work through numbered message codes. Click handlers and network
 * callbacks call sendMessage with a code, and handleMyMessage reacts to each code by starting a
 * request, chaining to the next code or updating views. Ship data, feature permissions and badge
 * counts live in static SjfwConstant fields shared with other screens. onResume starts the status
 * requests, and a Timer task decides whether cached feature permissions are reused or refetched
 * when MSG_CXDJ_SUCCESS rebuilds SjfwConstant.mapGn, which gates the buttons routed through
 * JFZH_SFKQ.
 */
package com.alsabex.nj.sjfw.activity.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.activity.UpdateManager;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.NetConfiguration;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.androidFramework.widget.MdUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.info.DxxMessage;
import com.alsabex.nj.sjfw.activity.info.GuozhaTrack;
import com.alsabex.nj.sjfw.activity.info.GuozhaXz;
import com.alsabex.nj.sjfw.activity.info.InfoCxjbdj;
import com.alsabex.nj.sjfw.activity.info.InfoDzqk;
import com.alsabex.nj.sjfw.activity.info.InfoFwpjDetail;
import com.alsabex.nj.sjfw.activity.info.InfoFwpjList;
import com.alsabex.nj.sjfw.activity.info.MainTh;
import com.alsabex.nj.sjfw.activity.jfdh.ActivityJfdh;
import com.alsabex.nj.sjfw.activity.logistics.InfoWlzx;
import com.alsabex.nj.sjfw.activity.map.ActivityMap;
import com.alsabex.nj.sjfw.activity.payment.ZfjnMainActivity;
import com.alsabex.nj.sjfw.activity.ship.ConfirmRegister;
import com.alsabex.nj.sjfw.activity.ship.FleetList;
import com.alsabex.nj.sjfw.activity.ship.ShipInfo;
import com.alsabex.nj.sjfw.activity.ship.Yssq;
import com.alsabex.nj.sjfw.activity.status.InfoZcStatusPage;
import com.alsabex.nj.sjfw.activity.info.ShortMessage;
import com.alsabex.nj.sjfw.common.AndroidBug;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.common.SjfwUtil;
import com.alsabex.nj.sjfw.entity.CZBean;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.tools.GPSUtils;
import com.alsabex.nj.sjfw.widget.BadgeView;
import com.alsabex.nj.sjfw.widget.ChangeStatusDialog;
import com.alsabex.nj.sjfw.widget.RegisterDialog;
import com.alsabex.nj.sjfw.widget.SimpleDialog;
import com.alsabex.nj.sjfw.widget.TimerCountDialog;
import com.alsabex.nj.sjfw.widget.TimerDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆模块  -》 登陆成功，进入主菜单
 */
public class HomeMenu extends AppBaseActivity {
	
	private final static String TAG = "HomeMenu";
	
    /**
     * The int codes from here down are the what values that sendMessage and handleMyMessage pass
     * between each other. handleMyMessage tests them with a chain of separate if blocks, so each
     * code has to stay distinct or one message would run two handlers.
     */
    public static final int GN_SFKY = 130;// 判断功能是否可用
    public static final int GN_TY = 131;// 功能已被停用
    private static final int GN_TY_WAITTING = 3569;// 功能未授权
    private static final int HYXX_SFKQ = 132;// 会员信息是否开启
    private static final int JFZH_SFKQ = 133;// 积分账户

    private static final int ZHTY = 134;// 帐号停用
    private static final int CYXXGL = 135;// 物流中心
    private static final int QUERY_ERROR = 1345;// 帐号异常
	private static final int MSG_UPDATE = 118;// 版本更新
    private static final int CHECK_VERSION = 117;// 检查版本
    private static final int MSG_DZ_INFO = 110;//电子申报信息
    private static final int MSG_GET_SBZT = 109;// 申报状态
    private static final int REG_MSG_SBZT = 1071;// 申报状态
    private static final int GSM_SBXX = 111;//最近申报记录
    private static final int MSG_YPT = 112;//（在线申报）一票通
    private static final int MSG_YSSB = 113;//引航申请信息
    private static final int SHOW_YSSBXX = 114;// 引航申报列表
    private static final int MSG_SFKQYSSB = 115;//是否可以引航申报
    private static final int MSG_YSSB_WKQ = 116;// 引航是否可用(未开启)
    /**
     * Handled by a toast built from SjfwConstant.CXDJ; no shown click handler or callback in this
     * screen sends it.
     */
    private static final int MSG_CDDJ_INFO = 3599;
    private static final int MSG_CHECK_FWPJ = 102;//查看服务评价
    private static final int MSG_SFKPJ = 101;// 是否可以进行评价
    private static final int MSG_PJXX = 103;// 评价
    private static final int MSG_PJXX_SUCCESS = 104;// 评价成功
    private static final int QUERY_SFYZC = 123; // 是否已注册
    private static final int QUERY_HOME_SFYZC = 125; // 是否已注册
    public static final int QUERY_HOME_SFYZC_SUCCESS = 126; // 是否已注册返回成功
    public static final int QUERY_SFYZC_SUCCESS = 129; // 是否已注册返回成功
    private static final int QUERY_SFYZC_NULL = 124; // 是否已注册返回空
    private static final int MSG_SWITCH_STATUS = 256; // 获取调度开关状态
    private static final int MSG_CHECK_DECLARE_STATUS = 512; // 获取船舶所在码头状态
    private static final int MSG_LOCATION_STATUS = 768; // 获取用户是否可以自动定位功能
    private static final int MSG_TIMER_STATUS = 1024; // 定位倒计时返回值
    private static final int MSG_UPLOAD_STATUS = 16;//获取上传船舶在港天数状态
    private static final int MSG_UPDATE_MESSAGE = 32;//上传船舶在港天数状态
    private static final int MSG_CXDJ_SUCCESS = 106;//船舶数据获取成功
    private static final int MSG_PJDZSJ_SUCCESS = 128;//平均待闸时间
    private static final int MSG_PJDZSJ = 127;//平均待闸时间
    private static final int MSG_UPDATE_XYPJ = 2504;// 保存信用评级功能权限
    /**
     * Request code for the TimerDialog opened after a "0000" reply to requestOkhttp_queryEvaluate;
     * its result is read in onActivityResult.
     */
    private static final int RESULT_CODE_ONE = 1;
    /**
     * Request code for ChangeStatusDialog; a non-null result there triggers
     * requestOkHttp_updateCzState.
     */
    private static final int RESULT_CODE_TWO = 2;
    private static final int RESULT_SETTING_CODE = 65535;//设置界面返回值
    
    /**
     * 跳转主菜单（首页）
     */
    public static final int RESULT_GO_HOMEMENU = 4112;
    
    /**
     * Cached XYPJ_GN entry loaded by BackgroundTask. Its content is a JSON object with a "time"
     * field and a "result" field holding the raw feature list that MSG_UPDATE_XYPJ stored.
     */
    private TCache xypj;
    /**
     * Set by BackgroundTask: true when no XYPJ_GN cache exists or it is a day old, in which case
     * MSG_CXDJ_SUCCESS refetches the feature list instead of parsing xypj.
     */
    private boolean update_xypj = false;
    
    /**
     * Static so other screens can post RESULT_GO_HOMEMENU through getMainHandler(). It is null
     * until setupView has run, is replaced each time the activity is set up again, and is null
     * again once the instance that set it is destroyed.
     */
    private static MyHander myHander;
    
    /** 未读消息数量 */
	private int messageNum;
	/**
	 * Top status label; its text and colour follow the data value of MSG_UPLOAD_STATUS, and a tap
	 * opens ChangeStatusDialog with its current text.
	 */
	private TextView tv_status;
	
	/**
	 * Most recent fix from either GPSUtils callback; request_OkHttp_saveMobileLocation reads its
	 * longitude and latitude.
	 */
	private Location mLocation;
	
	/** Set when the location button is tapped; the next fix from getGpsLocation is then uploaded. */
	private boolean isUploadPending = false;
    
    /**
     * Opened again in initializData and in BackgroundTask; both calls pass this activity to
     * SjfwDatabase.getDatabase.
     */
    private SjfwDatabase database;
    
    /**
     * Registered near the end of setupView and unregistered in onDestroy when non-null.
     */
    UpdateUIBroadcastReceiver broadcastReceiver;
	/**
	 * One retry counter shared by every request below that retries on failure. Each onFail adds
	 * one and retries while the count is within its limit; any onSuccess resets it to 0, so
	 * failures of different requests add up until one succeeds.
	 */
	private int index = 0;
	public BadgeView badgeViewThgg;
	public BadgeView badgeViewdxx;
	/**
	 * Reassigned to the same login_btn_dxxrel container for both badges, so badgeViewThgg and
	 * badgeViewdxx are attached to one view.
	 */
	RelativeLayout relativeLayout;

	/** 检测版本更新 */
    private UpdateManager updateManager;
    
    /** 判断是否检测版本号 */
    private boolean isNeedUpdate = false;    
    
    /**
     * Hidden or shown by the MSG_CHECK_DECLARE_STATUS and MSG_LOCATION_STATUS replies, disabled
     * after a rejected upload and enabled again when TimerCountDialog returns data.
     */
    private ImageButton img_location;
    
    
    /**
     * May return null if no live HomeMenu has been set up. Callers get the handler of the most
     * recently created instance.
     */
    public static Handler getMainHandler(){
    	// Returns the static field as a plain Handler, so callers can post RESULT_GO_HOMEMENU
    	// without knowing MyHander.
    	return myHander;
    }
    
    /**
     * Inner class, so each instance is tied to the HomeMenu that created it; isOwnedBy lets
     * onDestroy tell whether the static handler still belongs to the instance being destroyed.
     */
    public class MyHander extends Handler{
    	 /**
    	  * True when this handler was created by the given activity instance, compared by
    	  * reference.
    	  */
    	 private boolean isOwnedBy(HomeMenu activity) {
    		 return HomeMenu.this == activity;
    	 }

    	 @Override
         public void handleMessage(Message msg) {
             super.handleMessage(msg);
             // RESULT_GO_HOMEMENU is the sole code handled; any other what value is ignored after
             // the superclass call.
             switch (msg.what) {
             case RESULT_GO_HOMEMENU:
            	 // Reruns the same evaluation check that the declaration button starts, so another
            	 // screen posting this code gets the same flow as a tap.
            	 requestOkhttp_queryEvaluate();
            	 break;
			}
         }
    }
    
    /**
     * Container for the star images; MSG_CXDJ_SUCCESS clears and refills it from the length of
     * SjfwConstant.CXDJ, and a tap opens InfoCxjbdj.
     */
    private LinearLayout ll_level;

	private ImageView img_map;//地图
	private ImageView img_exchange;//兑换

    @Override
    protected int getLayoutId() {
        // 解决调用softKeyboard时布局上不去
        AndroidBug.assistActivity(findViewById(android.R.id.content));
        
        return R.layout.login_main_menu_new2;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImmersionBar.with(HomeMenu.this).init();
	}
    
    @Override
    protected void setupView() {
        
    	// A fresh handler replaces any earlier one, so getMainHandler callers reach this instance
    	// from now on.
    	myHander = new MyHander();
    	
    	//顶部状态栏
    	tv_status = (TextView) findViewById(R.id.main_menu_tv_gzzt);

    	img_location = (ImageButton) findViewById(R.id.img_location);
		ll_level = (LinearLayout) findViewById(R.id.ll_level);

		img_map = (ImageView) findViewById(R.id.img_map);
		img_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeMenu.this, ActivityMap.class);
				startActivity(intent);
			}
		});

		img_exchange = (ImageView) findViewById(R.id.login_btn_dui);
		img_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeMenu.this, ActivityJfdh.class);
				startActivity(intent);
			}
		});
        
        // Any exception in this block is printed and ends setup at that point, so listeners wired
        // further down, including the broadcast receiver and the location button, are not attached
        // in that case.
        try {
			// 船队编制
			if (SjfwConstant.SHIP_INFO.getString("isCd").equals("1")) {
				final ImageButton main_menu_cdbz = (ImageButton) findViewById(R.id.main_menu_cdbz);
				main_menu_cdbz.setVisibility(View.VISIBLE);
				main_menu_cdbz.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						Intent intent = new Intent(HomeMenu.this,
								FleetList.class);
						intent.putExtra("flag", "2");
						startActivity(intent);
					}
				});
			}
			// 申报的按钮位置
			ImageView imageButton = (ImageView) findViewById(R.id.login_btn_dzsb);
			imageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Does not open a screen directly: the server reply to
					// requestOkhttp_queryEvaluate decides between TimerDialog and the
					// account-and-permission path for CXTGN_DZSB.
					requestOkhttp_queryEvaluate();
				}
			});
			// 支付缴费
			ImageView imageButton0 = (ImageView) findViewById(R.id.login_btn_zfjn);
			imageButton0.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("gnKey", "CXTGN_ZFJN");
					// Buttons that pass a gnKey through JFZH_SFKQ first have the account state
					// checked, then GN_SFKY looks the key up in SjfwConstant.mapGn before opening
					// the matching screen.
					sendMessage(JFZH_SFKQ, bundle);
				}
			});
			
			// 引航申报位置
			ImageView imageButton2 = (ImageView) findViewById(R.id.login_btn_yssb);
			imageButton2.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					// Starts MSG_SFKQYSSB, which asks whether the pilotage feature is switched on
					// before the account and permission checks run.
					sendMessage(MSG_SFKQYSSB, null);
				}
			});

			// 服务评价位置
			ImageView imageButton3 = (ImageView) findViewById(R.id.login_btn_fwpj);
			imageButton3.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					// Opens InfoFwpjList straight away, with no account or permission check.
					Intent intent = new Intent(getApplicationContext(),
							InfoFwpjList.class);
					startActivity(intent);
				}
			});

			// 待闸情况
			ImageView imageButton4 = (ImageView) findViewById(R.id.login_btn_dzqk);
			imageButton4.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("gnKey", "CXTGN_DZQK");
					sendMessage(JFZH_SFKQ, bundle);
				}
			});

			// 闸次计划
			ImageView imageButton5 = (ImageView) findViewById(R.id.login_btn_zcjh);
			imageButton5.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					// Opens InfoZcStatusPage directly, without the JFZH_SFKQ check.
					Intent intent = new Intent(HomeMenu.this,
							InfoZcStatusPage.class);
					startActivity(intent);
				}
			});
			// 过闸轨迹
			ImageView imageButton6 = (ImageView) findViewById(R.id.login_btn_gzgj);
			imageButton6.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("gnKey", "CXTGN_HCXX");
					sendMessage(JFZH_SFKQ, bundle);
				}
			});
			// 通航公告
			ImageView imageButton7 = (ImageView) findViewById(R.id.login_btn_thgg);
			imageButton7.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("gnKey", "CXTGN_THGG");
					sendMessage(JFZH_SFKQ, bundle);
				}
			});

			relativeLayout = (RelativeLayout) findViewById(R.id.login_btn_dxxrel);
			// Badge count comes from SjfwConstant.THGGNUM, which UpdateUIBroadcastReceiver raises
			// and the CXTGN_THGG branch of GN_SFKY resets.
			badgeViewThgg = new BadgeView(mContext, relativeLayout);
			badgeViewThgg.toggle(true);
			badgeViewThgg.setTextSize(16.0f);
			badgeViewThgg.setBadgeMargin(20, 20);
			badgeViewThgg.show();
			//显示提示
			if (SjfwConstant.THGGNUM.equals(SjfwConstant.Str_ZERO)) {
				badgeViewThgg.setVisibility(View.GONE);
			} else {
				badgeViewThgg.setVisibility(View.VISIBLE);
				badgeViewThgg.setText(SjfwConstant.THGGNUM);
			}

			// 过闸须知
			ImageView imageButton8 = (ImageView) findViewById(R.id.login_btn_gzxz);
			imageButton8.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("gnKey", "CXTGN_GZXZ");
					sendMessage(JFZH_SFKQ, bundle);
				}
			});
			// 物流中心
			ImageView imageButton9 = (ImageView) findViewById(R.id.login_btn_wlzx);
			imageButton9.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					// CYXXGL first asks the server whether the logistics centre is on; only a "1"
					// reply continues to the account check with CXTGN_CYXXG.
					sendMessage(CYXXGL, null);
				}
			});

			// 船名船号
			TextView main_menu_tv_cmch = (TextView) findViewById(R.id.main_menu_tv_cmch);
			main_menu_tv_cmch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getApplicationContext(), ShipInfo.class);
                    // The text passed to ShipInfo joins the ship name with the current
                    // SjfwConstant.CXDJ value, as read at tap time.
                    intent.putExtra("message",
                            SjfwConstant.SHIP_INFO.getString("cmch") + "\n诚信等级：" + SjfwConstant.CXDJ);
                    startActivity(intent);
                }

            });

			// 信息显示
			relativeLayout = (RelativeLayout) findViewById(R.id.login_btn_dxxrel);
			// Second badge on the same container; it starts hidden and MSG_CXDJ_SUCCESS shows it
			// with the unread count from the local message cache.
			badgeViewdxx = new BadgeView(mContext, relativeLayout);
			badgeViewdxx.toggle(true);
			badgeViewdxx.setTextSize(16.0f);
			badgeViewdxx.setVisibility(View.GONE);

			ImageView dxx = (ImageView) findViewById(R.id.login_btn_dxx);
			dxx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("gnKey", "CXTGN_DX");
					sendMessage(JFZH_SFKQ, bundle);
				}

			});

			ImageView yjt = (ImageView) findViewById(R.id.login_btn_yjt);
			yjt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putString("gnKey", "CXTGN_DH");
					sendMessage(JFZH_SFKQ, bundle);
				}

			});

			// 设置位置
			ImageButton btn_system_setting = (ImageButton) findViewById(R.id.btn_system_setting);
			btn_system_setting.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					Intent intent = new Intent(getApplicationContext(), SystemSetting.class);
					startActivity(intent);
				}
			});

			// Same view as main_menu_tv_cmch above; here it gets bold text and the ship name from
			// SHIP_INFO.
			TextView mTextView = (TextView) findViewById(R.id.main_menu_tv_cmch);
			mTextView.getPaint().setFakeBoldText(true);
			mTextView.setText(SjfwConstant.SHIP_INFO.getString("cmch"));
			
		    //信用等级
	        ll_level.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Intent intent = new Intent(getApplicationContext(), InfoCxjbdj.class);
	            	startActivity(intent);
	            }
	        });

		    // 注册广播接收器
		    final IntentFilter filter = new IntentFilter();
		    filter.addAction("action.updateUI");
		    broadcastReceiver = new UpdateUIBroadcastReceiver();
		    this.registerReceiver(broadcastReceiver, filter);
		    
		    // 点击切换过闸状态
		    tv_status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), ChangeStatusDialog.class);
					// Current label text is passed on so the dialog can show which status is in
					// effect.
					String content = tv_status.getText().toString();
					intent.putExtra("content",content);
					// Result comes back in onActivityResult under RESULT_CODE_TWO.
					startActivityForResult(intent, RESULT_CODE_TWO);
				}
			});
		    
		    img_location.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean checkGpsIsOpen = checkGpsIsOpen();
					// GPS or network location counts as on; with both off the user is sent to the
					// system location settings and the result is checked under
					// RESULT_SETTING_CODE.
					if (!checkGpsIsOpen){
						Log.d(TAG, "onClick: 去设置界面打开GPS定位...");
						Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS"); 
		                startActivityForResult(intent, RESULT_SETTING_CODE);
					}else{
						Log.d(TAG, "onClick: 获取Location...................");
						// The location arrives through a callback, so the upload is made when the
						// next fix reaches getGpsLocation.
						isUploadPending = true;
						getGpsLocation();
					}
					
				}
			});
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Posts the ship id and the last fix to the server; the reply body goes to handleMyMessage as
     * MSG_LOCATION_STATUS. It reads mLocation without a check, so it relies on
     * uploadPendingLocation having tested it for null.
     */
    private void request_OkHttp_saveMobileLocation(){
    	String saveMobileLocationUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!saveMobileLocation.a?";
    	Log.d(TAG, "request_OkHttp_checkDeclareStatus: saveMobileLocationUrl="+saveMobileLocationUrl);
    	
    	MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		builder.addFormDataPart("cbid", SjfwConstant.CBID);
		// Coordinates are sent as decimal strings from String.valueOf of the Location doubles.
		builder.addFormDataPart("longitude", String.valueOf(mLocation.getLongitude()));
		builder.addFormDataPart("latitude", String.valueOf(mLocation.getLatitude()));
		RequestBody requestBody = builder.build();
		
		Request request = new Request.Builder().url(saveMobileLocationUrl).post(requestBody).build();
		
		OkHttpClient okHttpClient = new OkHttpClient();
		Call call = okHttpClient.newCall(request);
		// OkHttp runs enqueue callbacks on its own worker thread; failures are logged and produce
		// no message, so the button state stays as it was.
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d(TAG, "onFailure: e="+e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// response.body().string() reads the whole body as text; it is handed on under the
				// "result" key whatever the HTTP status.
				String result = response.body().string();
				Log.d(TAG, "onResponse: result = "+result);
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				sendMessage(MSG_LOCATION_STATUS,bundle);
			}
		});
    }

    /**
     * Registers a GPSUtils listener; both callbacks store a non-null fix and then try the pending
     * upload, so whichever arrives first after a tap is uploaded.
     */
    private void getGpsLocation(){
    	Log.d(TAG, "getGpsLocation: ");
    	GPSUtils.getInstance(getApplicationContext()).getLngAndLat(new GPSUtils.OnLocationResultListener() {
			@Override
			public void OnLocationResult(Location location) {
				Log.d(TAG, "onLocationResult: location="+location);
				// A null location is ignored and leaves both mLocation and the pending flag
				// unchanged, so a later fix can still complete the upload.
				if (null != location) {
					mLocation = location;
					uploadPendingLocation();
				}
			}

			@Override
			public void OnLocationChange(Location location) {
				Log.d(TAG, "OnLocationChange: location="+location);
				if (null != location) {
					mLocation = location;
					Log.d(TAG, "OnLocationChange: latitude"+location.getLatitude());
					Log.d(TAG, "OnLocationChange: longitude"+location.getLongitude());
					uploadPendingLocation();
				}
			}
		});
    }

    /**
     * Sends at most one upload per tap: the flag is cleared before the request, so a second fix
     * from OnLocationChange only refreshes mLocation.
     */
    private void uploadPendingLocation(){
    	if (isUploadPending && mLocation != null) {
    		isUploadPending = false;
    		Log.d(TAG, "onClick: latitude="+mLocation.getLatitude());
    		Log.d(TAG, "onClick: longitude="+mLocation.getLongitude());
    		//上传经纬度
    		request_OkHttp_saveMobileLocation();
    	}
    }
    
    //判断GPS是否开启，GPS或者网络定位开启一个就认为是开启的
    private boolean checkGpsIsOpen(){
    	LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
    	boolean isGpsProvider	= locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    	boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    	// Either provider being enabled is enough; for example GPS off with network location on
    	// still counts as open.
    	boolean isOpen = isGpsProvider || isNetworkProvider;
    	return isOpen;
    }
    
	/**
	 * 获取船闸ID列表
	 */
    private void getZcxxByCzsId(){
    	// Fetches the lock list with no form fields and stores the ids in
    	// SjfwConstant.stringBuilderCBID.
    	String requestUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getZcxxByCzsId.a";
    	Log.d(TAG, "getZcxxByCzsId: requestUrl="+requestUrl);
    	
    	AsyncHttpClient client = new AsyncHttpClient();
    	// Uses AsyncHttpClient with TextHttpResponseHandler, unlike the OkHttp calls elsewhere in
    	// this screen; failures are only logged.
    	client.post(requestUrl, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				Log.d(TAG, "onFailure: s="+s);
			}

			@Override
			public void onSuccess(int resultCode, Header[] headers, String s) {
				Log.d(TAG, "onSuccess: s="+s);
				// Only an HTTP 200 body is parsed; any other code reaching onSuccess is ignored.
				if (resultCode == 200) {
					try {
						JSONObject object = new JSONObject(s);
						if (object != null) {
							String code = object.getString("code");
							Log.d(TAG, "onSuccess: code ="+code);
							// "0000" means data holds a JSON array of objects with a czId field;
							// any other code shows the data text as a toast.
							if ("0000".equals(code)) {
								String data = object.getString("data");
								JSONArray jsonArray = new JSONArray(data);
								List<CZBean> list = new ArrayList<>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									CZBean item = new CZBean();
									item.setCzId(obj.getString("czId"));
									list.add(item);
								}
								// Ids are joined with commas and no trailing comma: czId values A,
								// B and C give "A,B,C", and an empty array gives an empty string.
								StringBuilder stringBuilder = new StringBuilder();
								for (int i = 0; i < list.size(); i++) {
									stringBuilder.append(list.get(i).getCzId());
									if (i < list.size() - 1) {
										stringBuilder.append(",");
									}
								}
								Log.d(TAG, "onSuccess:  stringBuilder = "+stringBuilder);
								SjfwConstant.stringBuilderCBID = String.valueOf(stringBuilder);
							}else {
								show(""+object.getString("data"),0);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
    }

    /**
     * 请求上传船舶在港天数	okhttp 方式
     */
    private void requestOkHttp_updateCzState(){
    	// Called after ChangeStatusDialog returns a result; sends the ship id and passes the reply
    	// to MSG_UPDATE_MESSAGE.
    	String requestUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!updateCzState.a";
    	Log.d(TAG, "requestOkHttp_updateCzState: requestUrl="+requestUrl);
    	
    	MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		builder.addFormDataPart("cbid", SjfwConstant.CBID);
		RequestBody requestBody = builder.build();
		
		Request request = new Request.Builder().url(requestUrl).post(requestBody).build();
		
		OkHttpClient okHttpClient = new OkHttpClient();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d(TAG, "onFailure: e="+e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();
				Log.d(TAG, "onResponse: result = "+result);
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				sendMessage(MSG_UPDATE_MESSAGE,bundle);
			}
		});
    }

    /**
	 * 电子申报
	 */
    public void requestOkhttp_queryEvaluate(){
    	// Public so MyHander can call it. A "0000" reply opens TimerDialog with the data string;
    	// any other code falls back to the account check with gnKey CXTGN_DZSB.
    	String requestUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!queryEvaluate.a";
    	Log.d(TAG, "requestOkhttp_queryEvaluate: requestUrl="+requestUrl);
    	
    	MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		builder.addFormDataPart("cbid", SjfwConstant.CBID);
		RequestBody requestBody = builder.build();
		
		Request request = new Request.Builder().url(requestUrl).post(requestBody).build();
		
		OkHttpClient okHttpClient = new OkHttpClient();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d(TAG, "onFailure: e"+e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// A body that is not JSON, or lacks code, throws JSONException and is printed,
				// leaving the user on this screen with no dialog.
				String result = response.body().string();
				Log.d(TAG, "onResponse: result="+result);
				try {
					JSONObject object = new JSONObject(result);
					if (object != null) {
						String code = object.getString("code");
						Log.d(TAG, "onResponse: code="+code);
						if ("0000".equals(code)) {
							String data = object.getString("data");
							Log.d(TAG, "onResponse: data="+data);
							Intent intent = new Intent(getApplicationContext(), TimerDialog.class);
							intent.putExtra("data",data);
							// The dialog reports "cancel" or "confirm" in its flag extra, handled
							// under RESULT_CODE_ONE in onActivityResult.
							startActivityForResult(intent, RESULT_CODE_ONE);
						}else {
							Bundle bundle = new Bundle();
							bundle.putString("gnKey", "CXTGN_DZSB");
							sendMessage(JFZH_SFKQ, bundle);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
    }

    @Override
    protected void initializData() {
        // UpdateManager is created here with a callback; the check itself starts later, when
        // BackgroundTask sends CHECK_VERSION.
        database = SjfwDatabase.getDatabase(this);
        updateManager = new UpdateManager(HomeMenu.this, "");
        updateManager.setResultCallback(new ResultCallback() {
            // Each failure adds to the shared index and retries CHECK_VERSION while index is at
            // most 3, so counting from 0 the check runs up to four times; the checking dialog is
            // dismissed after each failure.
            public void onFail(int status) {
                index++;
                if (index <= 3) {
                    sendMessage(CHECK_VERSION, null);
                }
                updateManager.dismissCheckingDialog();
            }

            // The result is treated as a string and handed to MSG_UPDATE under the "update" key,
            // where "-1" means no update data.
            public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {
                index = 0;
                String msg = (String) result;
                Bundle bundle = new Bundle();
                bundle.putString("update", msg);
                sendMessage(MSG_UPDATE, bundle);
            }
        });
    }

    /**
     * 查询是否发送更改状态通知
     * okhttp 方式
     */
    private  void requestOkhHttp_getGzStatusByCbId(){
    	// Asks for this ship's status flag; the reply goes to MSG_UPLOAD_STATUS, which sets
    	// tv_status. It is started by MSG_SWITCH_STATUS when the switch is on and again after a
    	// successful status change.
    	try {
    		MultipartBody.Builder builder = new MultipartBody.Builder();
    		builder.setType(MultipartBody.FORM);
    		builder.addFormDataPart("cbid", SjfwConstant.CBID);
    		RequestBody requestBody = builder.build();
    		
    		String url = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getGzStatusByCbId.a";
    		Log.d(TAG, "requestOkhHttp_getGzStatusByCbId: url="+url);
    		Log.d(TAG, "requestOkhHttp_getGzStatusByCbId: cbid="+SjfwConstant.CBID);
    		
    		Request request = new Request.Builder().url(url).post(requestBody).build();
    		
    		OkHttpClient okHttpClient = new OkHttpClient();
    		Call call = okHttpClient.newCall(request);
    		call.enqueue(new okhttp3.Callback() {
    			@Override
    			public void onFailure(Call call, IOException e) {
    				Log.d(TAG, "onFailure: ####### @@@@@@  e="+e);
    			}
    			@Override
    			public void onResponse(Call call, Response response) throws IOException {
    				String result = response.body().string();
    				Log.d(TAG, "onResponse: ####### @@@@@@ result = "+result);
    				Bundle bundle = new Bundle();
    				bundle.putString("result", result);
    				sendMessage(MSG_UPLOAD_STATUS,bundle);
    				
    			}
    		});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ...");
        // 版本更新检测
        if (!isNeedUpdate) {
            isNeedUpdate = true;
            Log.d(TAG, "onResume: update version ing ...");
            checkUpdateVersion();
        }
        
        //请求调度开关状态
        request_OkHttp_getSwitchStatus();
        
        //请求船在港状态
        request_OkHttp_checkDeclareStatus();
        
        // REG_MSG_SBZT loads the declaration state and grade and ends in MSG_CXDJ_SUCCESS, which
        // rebuilds SjfwConstant.mapGn.
        sendMessage(REG_MSG_SBZT, null);

        // 获取船闸信息
        getZcxxByCzsId();
    }
    
    
    /**
     * Schedules BackgroundTask once after a 5 ms delay on a new java.util.Timer, whose thread runs
     * the cache check and then sends CHECK_VERSION.
     */
    private void checkUpdateVersion(){
    	Log.d(TAG, "checkUpdateVersion: ......版本号......");
    	Timer timer = new Timer();
		timer.schedule(new BackgroundTask(), 5);
    }
    
	/**
     * 请求船在港状态
     */
    private void request_OkHttp_checkDeclareStatus(){
    	// Reply decides the location button: MSG_CHECK_DECLARE_STATUS hides it on "0000" and shows
    	// it for any other code.
    	String checkDeclareStatusUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!checkDeclareStatus.a";
    	Log.d(TAG, "request_OkHttp_checkDeclareStatus: checkDeclareStatusUrl="+checkDeclareStatusUrl);
    	
    	MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		builder.addFormDataPart("cbid", SjfwConstant.CBID);
		RequestBody requestBody = builder.build();
		
		Request request = new Request.Builder().url(checkDeclareStatusUrl).post(requestBody).build();
		
		OkHttpClient okHttpClient = new OkHttpClient();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d(TAG, "onFailure: e="+e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();
				Log.d(TAG, "onResponse: result = "+result);
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				sendMessage(MSG_CHECK_DECLARE_STATUS,bundle);
			}
		});
    }
    
    /**
     * 请求调度开关状态
     */
    private void request_OkHttp_getSwitchStatus(){
    	// Asks for the global switch; the request carries no ship id and the reply goes to
    	// MSG_SWITCH_STATUS.
    	String getSwitchStatusUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getSwitchStatus.a";
    	Log.d(TAG, "request_Okhttp_getSwitchStatus: getSwitchStatusUrl="+getSwitchStatusUrl);
    	
    	MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		// OkHttp's MultipartBody.Builder.build() refuses a body with no parts, so this request
		// adds one placeholder part.
		builder.addFormDataPart("", "");
		RequestBody requestBody = builder.build();
		
		Request request = new Request.Builder().url(getSwitchStatusUrl).post(requestBody).build();
		
		OkHttpClient okHttpClient = new OkHttpClient();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d(TAG, "onFailure: e="+e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();
				Log.d(TAG, "onResponse: result = "+result);
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				sendMessage(MSG_SWITCH_STATUS,bundle);
			}
		});
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void handleMyMessage(Message msg) {
    	// "0000" hides the location button after a successful upload. Any other code shows the
    	// server text, disables the button and opens TimerCountDialog, whose result under
    	// MSG_TIMER_STATUS enables it again.
    	if (msg.what == MSG_LOCATION_STATUS){
    		String result = msg.getData().getString("result");
    		try {
    			JSONObject object = new JSONObject(result);
    			String code = object.getString("code");
    			Log.d(TAG, "handleMyMessage: ###### MSG_LOCATION_STATUS #####   code ="+code);
    			if ("0000".equals(code)){
    				img_location.setVisibility(View.GONE);
				} else {
					show(""+object.getString("data"),1);
					img_location.setEnabled(false);
					Intent intent = new Intent(this, TimerCountDialog.class);
					startActivityForResult(intent, MSG_TIMER_STATUS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        if (msg.what == MSG_CHECK_DECLARE_STATUS){
            String result = msg.getData().getString("result");
            try {
                JSONObject object = new JSONObject(result);
                String code = object.getString("code");
                Log.d(TAG, "handleMyMessage: ######  MSG_CHECK_DECLARE_STATUS ########   code ="+code);
                // "0000" hides the location button and any other code shows it. A reply that
                // cannot be parsed leaves its visibility as it is.
                if ("0000".equals(code)){
                	Log.d(TAG, "handleMyMessage: 000000000000000000000000000");
                    img_location.setVisibility(View.GONE);
                }
                else {
                	Log.d(TAG, "handleMyMessage: 111111111111111111111111111");
                	img_location.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Status polling goes on only when code is "0000" and data is "1"; other data values leave
        // tv_status untouched, and a non-"0000" code shows data as a toast.
        if (msg.what == MSG_SWITCH_STATUS){
    		String result = msg.getData().getString("result");
    		try {
    			JSONObject object = new JSONObject(result);
    			String code = object.getString("code");
				if ("0000".equals(code)) {
					String data = object.getString("data");
					Log.d(TAG, "handleMyMessage: data="+data);
					if ("1".equals(data)){
						requestOkhHttp_getGzStatusByCbId();
					}
				}else {
					show(""+object.getString("data"),0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

        // After a successful status change the server text is shown and the status is fetched
        // again, so tv_status shows the new state without another resume.
        if (msg.what == MSG_UPDATE_MESSAGE){
    		String result = msg.getData().getString("result");
    		try {
    			JSONObject object = new JSONObject(result);
    			if (object!= null){
	    			String code = object.getString("code");
	    			if ("0000".equals(code)) {
						String data = object.getString("data");
						show(""+data, 0);
						requestOkhHttp_getGzStatusByCbId();
					}else {
						show(""+object.getString("data"),0);
					}
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}

        }
        
        // data "2" hides the label, "1" shows it on light blue, "0" on orange; any other data
        // value leaves the label unchanged.
        if (msg.what == MSG_UPLOAD_STATUS){
    		String result = msg.getData().getString("result");
    		try {
    			JSONObject object = new JSONObject(result);
    			if (object!= null){
	    			String code = object.getString("code");
	    			if ("0000".equals(code)) {
						String data = object.getString("data");
						if ("2".equals(data)){
							tv_status.setVisibility(View.GONE);
						}
						if ("1".equals(data)){
							tv_status.setVisibility(View.VISIBLE);
							tv_status.setBackgroundResource(R.drawable.shape_round_light_blue);
							tv_status.setText("申请过闸");
						}
						if ("0".equals(data)){
					    	tv_status.setVisibility(View.VISIBLE);
					    	tv_status.setText("申请暂不过闸");
							tv_status.setBackgroundResource(R.drawable.shape_round_orange);
						}
					}else {
						show(""+object.getString("data"),0);
					}
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}

        }
    	// 验证账号状态
        if (msg.what == JFZH_SFKQ) {
            // gnKey rides along in the message bundle and is captured by the callback, so retries
            // and the GN_SFKY step act on the same feature.
            final String gnKey = msg.getData().getString("gnKey");
            String url = "/zhController!getCxtzhZtNew.a";
            Log.d(TAG, "handleMyMessage: url="+url);
            Map<String, String> map = new HashMap<String, String>();
            String userName = "";
            // Account name is read from the cached login JSON under DLZH_SJFW_CXT, field zh; with
            // no cache or empty content an empty name is sent.
            TCache cache = database.getCacheByType("DLZH_SJFW_CXT");
            if (cache != null) {
                String dlzh = cache.getContent();
                if (!CommonUtil.isNull(dlzh)) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(dlzh);
                    userName = jsonObject.getString("zh");
                }
            }
            map.put("zh", userName);
            
            GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                public void onFail(int status) {
                    // Counting from index 0, attempts run at index 0, 1 and 2, so after the third
                    // failure the progress dialog is closed and the ship id and gnKey are written
                    // by SjfwUtil.writeTxtToFile to a text file on external storage.
                    index++;
                    if (index <= 2) { // 如果失败，重试2次
                        Bundle bundle = new Bundle();
                        bundle.putString("gnKey", gnKey);
                        sendMessage(JFZH_SFKQ, bundle);
                    } else {
                        dismissProgressDialog();
                        SjfwUtil.writeTxtToFile(getApplicationContext(),
                                "参数:" + SjfwConstant.CBID + "," + gnKey + "\n" + "接口:" + "JFZH_SFKQ",
                                "/sdcard/船讯通/",
                                "船讯通.txt");
                    }
                    Log.e("%%%%%%%%%", "***********");
                }

                // Reply "1" passes gnKey on to GN_SFKY, "2" shows the disabled-account dialog
                // through ZHTY, and anything else, including an empty reply, goes to QUERY_ERROR.
                public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {
                    index = 0;
                    String msg = (String) result;
                    // "1"表示可以用
                    // "2"表示账号停用
                    // 其他表示帐号异常
                    if ("1".equals(msg)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("gnKey", gnKey);
                        sendMessage(GN_SFKY, bundle);

                    }else if("2".equals(msg)) {
                       	sendMessage(ZHTY, null);
                    }
                    else {

                        sendMessage(QUERY_ERROR, null);
                    }

                }
            });
            // The request object runs on the base class thread pool; its callbacks report back
            // through sendMessage.
            mDefaultThreadPool.execute(parameter);
        }
    	if (msg.what == ZHTY) {
			dismissProgressDialog();
			Intent intent = new Intent(this, RegisterDialog.class);
			intent.putExtra("title", "账号停用");
			intent.putExtra("content", getString(R.string.ZH_TYTS));
			startActivity(intent);
		}
    	//帐号异常
        if (msg.what == QUERY_ERROR) {
            dismissProgressDialog();
            Intent intent = new Intent(this, SimpleDialog.class);
            intent.putExtra("title", "帐号异常");
            intent.putExtra("content", "帐号异常，请联系管理员");
            startActivity(intent);
        }
        //功能可用
        if (msg.what == GN_SFKY) {
        	String gnKey = msg.getData().getString("gnKey");
            // Three outcomes: an empty map shows the GN_TY_WAITTING toast, a key present in the
            // map opens the matching feature, and a key missing from a non-empty map shows the
            // GN_TY toast. A present key with no branch below does nothing.
            if (SjfwConstant.mapGn.isEmpty()) {//功能授权尚未建立
                sendMessage(GN_TY_WAITTING, null);
			} else if (SjfwConstant.mapGn.containsKey(gnKey)) {

	            // Some keys open a screen at once, while CXTGN_DZSB, CXTGN_CYXXG, CXTGN_YSSB and
	            // CXTGN_FWPJ go on to further server checks under their own codes.
	            if (gnKey.equals("CXTGN_DZSB")) {
	            	// 跳向电子申报页
	            	sendMessage(GSM_SBXX, null);
	            } else if (gnKey.equals("CXTGN_CYXXG")) {
	            	sendMessage(HYXX_SFKQ, null);
	            } else if (gnKey.equals("CXTGN_ZFJN")) {
            	Intent intent = new Intent(getApplicationContext(),
            			ZfjnMainActivity.class);
            			startActivity(intent);
            } else if (gnKey.equals("CXTGN_HCXX")) {

            	Intent intent = new Intent(getApplicationContext(), GuozhaTrack.class);
            	startActivity(intent);
            } else if (gnKey.equals("CXTGN_DX")) {
	
	                Intent intent = new Intent(getApplicationContext(), DxxMessage.class);
	                startActivity(intent);
	
	            } else if (gnKey.equals("CXTGN_YSSB")) {
	
	            	sendMessage(MSG_YSSB, null);
	            	
	            } else if (gnKey.equals("CXTGN_THGG")) {

	            	// Opening notices resets the shared count and hides the badge before
	            	// ShortMessage starts.
	            	SjfwConstant.THGGNUM = SjfwConstant.Str_ZERO;
	            	badgeViewThgg.setVisibility(View.GONE);
	            	
	                Intent intent = new Intent(getApplicationContext(), ShortMessage.class);
	                startActivity(intent);
	
	            } else if (gnKey.equals("CXTGN_DH")) {

	                Intent intent = new Intent(getApplicationContext(), MainTh.class);
	                startActivity(intent);
	
	            } else if (gnKey.equals("CXTGN_FWPJ")) {

	            	sendMessage(MSG_SFKPJ, null);
	
	            } else if (gnKey.equals("CXTGN_GZXZ")) {

	                Intent intent = new Intent(getApplicationContext(), GuozhaXz.class);
	                startActivity(intent);
	
	            } else if (gnKey.equals("CXTGN_DZQK")) {

	                Intent intent = new Intent(getApplicationContext(), InfoDzqk.class);
	                startActivity(intent);
	
	            }
	
	        } else {
	
	            sendMessage(GN_TY, null);
	
	        }
        }
        if (msg.what == GN_TY) {
        	show("您船的诚信等级暂时无法使用此功能!", 0);
        }
          if (msg.what == GN_TY_WAITTING) {
              show("您船的诚信档案尚未建立，请联系船闸工作人员！",0);
        }
          if (msg.what == HYXX_SFKQ) {

            String url = "/wlController!getSjhyxxkgzt.a";
            Log.d(TAG, "handleMyMessage: url="+url);
            Map<String, String> map = new HashMap<String, String>();

              // Sends no parameters; the reply string is passed unchanged to InfoWlzx as the
              // "result" extra. onFail retries up to three attempts from index 0 and then closes
              // the progress dialog.
              GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

                public void onFail(int status) {

                    index++;

                    if (index <= 2) {
                    	sendMessage(HYXX_SFKQ, null);

                    } else {

                        dismissProgressDialog();

                    }

                }

                public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {

                    String msg = (String) result;

                    Intent intent = new Intent(getApplicationContext(), InfoWlzx.class);

                    intent.putExtra("result", msg);

                    startActivity(intent);

                }

            });

            mDefaultThreadPool.execute(parameter);

        }
          if (msg.what == MSG_UPDATE) {

            String result = msg.getData().getString("update");

            // "-1" from UpdateManager means there is nothing to apply, so the checking dialog
            // closes and the declaration state is requested.
            if ("-1".equals(result)) {

                updateManager.dismissCheckingDialog();
                // 申报状态获取
                sendMessage(REG_MSG_SBZT, null);

            } else {

                com.alibaba.fastjson.JSONObject update = JSON.parseObject(result);

                String cxgx = update.getString("bbxz");

                String code = update.getString("code");

                // An empty or missing code is stored as "0" in SjfwConstant.sfqzgx, which
                // showUpdateDialog receives below.
                if (!CommonUtil.isNull(code)) {

                    SjfwConstant.sfqzgx = code;

                } else {

                    SjfwConstant.sfqzgx = "0";

                }

                // An empty bbxz is treated as "2", which falls into the no-update branch; for
                // example bbxz "" and code "1" closes the dialog and requests REG_MSG_SBZT.
                if ("".equals(cxgx)) {
                    cxgx = "2";

                }

                if ("1".equals(cxgx)) {

                    // The dialog is offered only when bbxz is "1" and sfqzgx is "0" or "1"; any
                    // other sfqzgx closes the checking dialog instead.
                    if ("0".equals(SjfwConstant.sfqzgx) || "1".equals(SjfwConstant.sfqzgx)) {
                        com.alibaba.fastjson.JSONArray mJson = update.getJSONArray("updateXx");
                        // Address, file name and dialog are set up from the first updateXx entry
                        // when the list is not empty; the file name is "SJFW" plus newVersion plus
                        // ".apk".
                        if (mJson.size() > 0) {
                            com.alibaba.fastjson.JSONObject jsonObject = mJson.getJSONObject(0);
                            updateManager.setUpdateUri(jsonObject.getString("address"));
                            updateManager.setFileName("SJFW" + (update.getString("newVersion")) + ".apk");
                            updateManager.showUpdateDialog(false, SjfwConstant.sfqzgx, true);
                            sendMessage(REG_MSG_SBZT, null);
                        }
                    } else {
                        // 申报状态获取
                        sendMessage(REG_MSG_SBZT, null);
                        updateManager.dismissCheckingDialog();
                    }

                } else {

                    updateManager.dismissCheckingDialog();
                    // 申报状态获取
                    sendMessage(REG_MSG_SBZT, null);

                }

            }

        }
        // 在港船舶电子申报
          if (msg.what == GSM_SBXX) {

            // Part of the declaration path: the last record decides between the MSG_YPT notice and
            // MSG_GET_SBZT.
            String url = "/sbController!getLastSbxxByCbId.a";
            Log.d(TAG, "handleMyMessage: url="+url);
            Log.d(TAG, "handleMyMessage: url="+url);
            Map<String, String> map = new HashMap<String, String>();
            map.put("cbId", SjfwConstant.CBID);
            GetServerPostByHttpService post = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                public void onFail(int status) {
                    index++;
                    if (index <= 2) { // 如果失败，重试2次
                        sendMessage(GSM_SBXX, null);
                    } else {
                        dismissProgressDialog();
                    }
                }

                public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {
                    String msg = (String) result;
                    index = 0;
                    com.alibaba.fastjson.JSONObject sbzt = null;
                    // "-1" means no last record and goes straight to MSG_GET_SBZT; otherwise sfypt
                    // "1" shows the MSG_YPT dialog and any other value continues to MSG_GET_SBZT.
                    if (!"-1".equals(msg)) {
                        sbzt = JSON.parseObject(msg);
                        if ("1".equals(sbzt.getString("sfypt")))
                        	sendMessage(MSG_YPT, null);
                        else
                        	sendMessage(MSG_GET_SBZT, null);
                    } else {

                        sendMessage(MSG_GET_SBZT, null);

                    }
                }
            });
            mDefaultThreadPool.execute(post);
        }
          if (msg.what == REG_MSG_SBZT) {

            // Fetches the ship's home info; retries while index is at most 3, so up to four
            // attempts counting from 0.
            String url = "/cbController!getHomeCbInfoByCbId.a";
            Log.d(TAG, "handleMyMessage: url="+url);
            Map<String, String> map = new HashMap<String, String>();
            map.put("cbId", SjfwConstant.CBID);

            GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                public void onFail(int status) {
                    index++;
                    if (index <= 3) { // 如果失败，重试3次
                        sendMessage(REG_MSG_SBZT, null);
                    } else {
                        dismissProgressDialog();
                    }
                }

                public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {
                    String msg = (String) result;
                    index = 0;
                    com.alibaba.fastjson.JSONObject sbzt = null;

                  
                    // The four fields land in static SjfwConstant values that MSG_CXDJ_SUCCESS,
                    // MSG_CDDJ_INFO, QUERY_SFYZC_NULL and the ship-name click read later.
                    sbzt = JSON.parseObject(msg);
                    SjfwConstant.SBZT = sbzt.getString("sbzt");
                    SjfwConstant.DJZT = sbzt.getString("djzt");
                    SjfwConstant.CXDJ = sbzt.getString("cxjbmc");
                    SjfwConstant.CXDJ_ID = sbzt.getString("cxjbid");

                    sendMessage(MSG_CXDJ_SUCCESS, null);
                }

            });

            mDefaultThreadPool.execute(parameter);

        }
          if (msg.what == MSG_GET_SBZT) {

            // Reply "1" opens ConfirmRegister, "2" goes to MSG_DZ_INFO, and any other value opens
            // Register; both screens get flag "2". The reply is also stored in SjfwConstant.SBZT.
            String url = "/sbController!getSbztByCbId.a";
            Log.d(TAG, "handleMyMessage: url="+url);
            Map<String, String> map = new HashMap<String, String>();
            map.put("cbId", SjfwConstant.CBID);
            GetServerPostByHttpService param = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                public void onFail(int status) {
                    index++;
                    if (index <= 2) { // 如果失败，重试2次
                        sendMessage(MSG_GET_SBZT, null);
                    } else {
                        dismissProgressDialog();
                    }
                }

                public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {
                    String msg = (String) result;
                    index = 0;
                    SjfwConstant.SBZT = msg;
                    if ("1".equals(msg)) {
                        Intent intent = new Intent(getApplicationContext(), ConfirmRegister.class);
                        intent.putExtra("flag", "2");
                        startActivity(intent);
                    } else if ("2".equals(msg)) {
                      sendMessage(MSG_DZ_INFO, null);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), Register.class);
                        intent.putExtra("flag", "2");
                        startActivity(intent);
                    }
                }

            });

            mDefaultThreadPool.execute(param);

        }
        if (msg.what == MSG_CDDJ_INFO) {

            show("该船舶是" + SjfwConstant.CXDJ + "星级船舶，需要核查航行手续，实船丈量复核。", 0);

        }
          if (msg.what == QUERY_SFYZC_NULL) {
    		dismissProgressDialog();
            // DJZT "4" gets the not-registered text; any other value shows info_zcjh_null.
            if (SjfwConstant.DJZT.equals("4")) {
    			show("您目前还未登记,无法查看闸次计划!", 0);
    		} else {
    			show(R.string.info_zcjh_null, 0);
    		}

        }
          // Runs after REG_MSG_SBZT succeeds: it sets the declaration label, the stars, the unread
          // badge, starts the lock queue chain and rebuilds the feature map, in that order.
          if (msg.what == MSG_CXDJ_SUCCESS) {
        	  TextView sbztView = (TextView) findViewById(R.id.main_menu_tv_sbzt);
        	  // SBZT "0" hides the label and "1" shows the pending text; for "2" the label follows
        	  // DJZT "1", "2" or "3", and any other combination hides it.
        	  if("0".equals(SjfwConstant.SBZT)){
        		  sbztView.setText("");
        		  sbztView.setVisibility(View.GONE);
        	  }else if("1".equals(SjfwConstant.SBZT)){
        		  sbztView.setText("待审核");
        		  sbztView.setVisibility(View.VISIBLE);
        	  }else if("2".equals(SjfwConstant.SBZT)){
        		  if("1".equals(SjfwConstant.DJZT)){
        			  sbztView.setText("已登记");
        			  sbztView.setVisibility(View.VISIBLE);
        		  }else if("2".equals(SjfwConstant.DJZT)){
            		  sbztView.setText("已缴费");
            		  sbztView.setVisibility(View.VISIBLE);
            	  }else if("3".equals(SjfwConstant.DJZT)){
            		  sbztView.setText("已调度");
            		  sbztView.setVisibility(View.VISIBLE);
            	  }else{
        		  sbztView.setText("");
        		  sbztView.setVisibility(View.GONE);
        		  }
        	  }else{
        		  sbztView.setText("");
          		  sbztView.setVisibility(View.GONE);
          	  }
                try {
                    // 按诚信等级名称的字数显示星星
                    if (SjfwConstant.CXDJ != null && SjfwConstant.CXDJ.length() > 0) {
                        // One star per character of the grade name: a three-character CXDJ gives
                        // three 65 by 65 pixel images, each with a 15 pixel left margin; ll_level
                        // is cleared first so repeats do not stack.
                        int length = SjfwConstant.CXDJ.toString().length();
                        ll_level.removeAllViews();
                        for (int i = 0; i < length; i++) {
                            ImageView childView = new ImageView(this);
                            childView.setImageResource(R.mipmap.xx2);
                            childView.setAdjustViewBounds(true);
                            childView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            		65,65);
                            lp.setMargins(15, 0, 0, 0);
                            childView.setLayoutParams(lp);
                            ll_level.addView(childView);
                            
						}
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //显示未读消息
                messageNum = 0;
                // Messages are cached per ship under "MESSAGE" plus CBID as a JSON array; entries
                // whose sfck is "0" count as unread, so values "0", "1", "0" give a badge of 2.
                TCache cache = database.getCacheByType("MESSAGE" + SjfwConstant.CBID);
                if (cache != null) {
                    com.alibaba.fastjson.JSONArray resultArray = JSON.parseArray(cache.getContent());
                    for (int i = 0; i < resultArray.size(); i++) {
                        String sfck = JSON.parseObject(resultArray.get(i).toString()).getString("sfck");
                        if ("0".equals(sfck)) {
                            messageNum++;
                        }
                    }
                }else{
                	messageNum = 0;
                }
                if (messageNum == 0) {
                    badgeViewdxx.setVisibility(View.GONE);
                } else {
                    badgeViewdxx.setVisibility(View.VISIBLE);
                    badgeViewdxx.setText(messageNum+"");
                }
            
            // The lock queue chain starts unless DJZT is "3" or "4"; in those two states the queue
            // text is cleared instead.
            if (!SjfwConstant.DJZT.equals("3") && !SjfwConstant.DJZT.equals("4")) {
            	sendMessage(QUERY_HOME_SFYZC, null);
			}else{
				final TextView main_menu_pjdzsj = (TextView) findViewById(R.id.main_menu_pjdzsj);
				main_menu_pjdzsj.setText("");
			}
            
            // 与APP主界面功能按钮对应的可用功能
            SjfwConstant.mapGn = new HashMap<>();
            // update_xypj comes from BackgroundTask, so this choice depends on that task having
            // run before this message.
            if (update_xypj) {
				
            	sendMessage(MSG_UPDATE_XYPJ, null);
			} else {
				
				// xypj holds the object saved by MSG_UPDATE_XYPJ; its "result" field is the raw
				// list, and entries whose cxjbid equals the ship's CXDJ_ID supply the enabled
				// gnkey values.
				com.alibaba.fastjson.JSONObject result = JSON.parseObject(xypj.getContent());
				List<com.alibaba.fastjson.JSONObject> gnarr = JSON.parseObject(result.getString("result"), List.class);

				for (com.alibaba.fastjson.JSONObject json : gnarr) {
					if (json.get("cxjbid").equals(SjfwConstant.CXDJ_ID)) {
						List<com.alibaba.fastjson.JSONObject> datagn = JSON.parseObject(json.get("cxtgn").toString(),
								List.class);

						for (com.alibaba.fastjson.JSONObject jsongn : datagn) {
							SjfwConstant.mapGn.put(jsongn.getString("gnkey"), "true");
						}
					}
				}

			}
        }
         // 查询船舶闸次信息
        if (msg.what == QUERY_HOME_SFYZC) {

            // Starts the queue chain: "-2" clears the queue text, the literal "null" continues
            // with an empty YJDDSJ, and a JSON reply continues with its YJDDSJ value.
            String url = "/ddController!checkCbzcxxBy.a";
            Map<String, String> map = new HashMap<String, String>();
            map.put("cbId", SjfwConstant.CBID);

            GetServerPostByHttpService param = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                public void onFail(int status) {
                    index++;
                    if (index <= 2) { // 如果失败，重试2次
                        sendMessage(QUERY_HOME_SFYZC, null);
                    } else {
                        dismissProgressDialog();
                    }
                }

                public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {
                    String msg = (String) result;
                    index = 0;
                    Bundle bundle = new Bundle();
                    if ("-2".equals(msg)) {
            			final TextView main_menu_pjdzsj = (TextView) findViewById(R.id.main_menu_pjdzsj);
        				main_menu_pjdzsj.setText("");
            		 }else if (msg.equals("null")) {
                        bundle.putString("YJDDSJ", "");
                        sendMessage(QUERY_HOME_SFYZC_SUCCESS, bundle);
                    } else {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg);
                        bundle.putString("YJDDSJ", jsonObject.getString("YJDDSJ"));
                        sendMessage(QUERY_HOME_SFYZC_SUCCESS, bundle);
                    }
                }
            });
            mDefaultThreadPool.execute(param);
        }
          if (msg.what == QUERY_HOME_SFYZC_SUCCESS) {
        	  final Bundle bundle = msg.getData();
              final String yjddsj = bundle.getString("YJDDSJ");
              String url = "/tjController!getDzxxByCbId.a";
              Log.d(TAG, "handleMyMessage: url="+url);
              Map<String, String> map = new HashMap<String, String>();
              // The server expects the ship id and "1" in one comma-joined cbId value, for example
              // "123,1".
              map.put("cbId", SjfwConstant.CBID + "," + "1");
              GetServerPostByHttpService param = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                  public void onFail(int status) {
                      index++;
                      if (index <= 2) { // 如果失败，重试2次
                          sendMessage(QUERY_HOME_SFYZC_SUCCESS, bundle);
                      } else {
                          dismissProgressDialog();
                      }
                  }

                  public void onSuccess(Object msg) throws com.alibaba.fastjson.JSONException {
                      String msg1 = (String) msg;
                      index = 0;
                      // With no scheduled time the reply goes to the average-wait request; with
                      // one, both values go to QUERY_SFYZC_SUCCESS, which shows the scheduled time
                      // instead.
                      if (CommonUtil.isNull(yjddsj)) {
                    	  Bundle bundle = new Bundle();
                    	  bundle.putString("RESULT", msg1);
                    	  sendMessage(MSG_PJDZSJ, bundle);
                      }else{
                    	  Bundle bundle = new Bundle();
                          bundle.putString("YJDDSJ", yjddsj);
                          bundle.putString("RESULT", msg1);
                    	  sendMessage(QUERY_SFYZC_SUCCESS, bundle);
                      }
                  }
              });
              mDefaultThreadPool.execute(param);
			}
          if (msg.what == MSG_PJDZSJ) {
        	final  Bundle bundle = msg.getData();
        	final String djxx = bundle.getString("RESULT");
      		// A "-2" RESULT stops the chain and leaves the queue text as it is; any other value
      		// fetches the average wait and passes RESULT along with it.
      		if (!"-2".equals(djxx)) {
				  String url1 = "/tjController!getPjdzsjBycbId.a";
				  Log.d(TAG, "handleMyMessage: url="+url1);
				  Map<String, String> map = new HashMap<String, String>();
				  map.put("cbId", SjfwConstant.CBID);
				  GetServerPostByHttpService param = new GetServerPostByHttpService(url1, map, null, new ResultCallback() {
				      public void onFail(int status) {
				          index++;
				          if (index <= 2) { // 如果失败，重试2次
				              sendMessage(MSG_PJDZSJ, bundle);
				          } else {
				              dismissProgressDialog();
				          }
				      }
				
				      public void onSuccess(Object msg) throws com.alibaba.fastjson.JSONException {
				          String pjdzsj = (String) msg;
				         
				          index = 0;
				          Bundle bundle = new Bundle();
		                  bundle.putString("PJDZSJ", pjdzsj);
		                  bundle.putString("RESULT", djxx);
		            	  sendMessage(MSG_PJDZSJ_SUCCESS, bundle);
				      }
				  });
				  mDefaultThreadPool.execute(param);
      		}
      		}
          if (msg.what == MSG_PJDZSJ_SUCCESS) {
        	  final Bundle bundle=msg.getData();
        	  String pjdzsj = bundle.getString("PJDZSJ");
        	  TextView textpjdzsj = (TextView) findViewById(R.id.main_menu_pjdzsj);
        	  // "-1" hides the text. Otherwise the label is built from RESULT: dgcz.orgSimpleName,
        	  // a direction word that is 上行 when hx equals SjfwConstant.Str_ONE and 下行 otherwise,
        	  // sfcd, and the wait in hours.
        	  if("-1".equals(pjdzsj)){
        		  textpjdzsj.setVisibility(View.GONE);
        	  }else{
        		  String result="上行";
        		  // A value whose only dot is its first character, such as ".5", gets
        		  // SjfwConstant.Str_ZERO put in front; "1.5" is left as it is.
        		  if(pjdzsj.lastIndexOf(".")==0){
        			  pjdzsj=SjfwConstant.Str_ZERO+pjdzsj;
        		  }
        		  com.alibaba.fastjson.JSONObject djxx=JSON.parseObject(bundle.getString("RESULT"));
        			  if(djxx!=null){
        				  com.alibaba.fastjson.JSONObject dgczxx=djxx.getJSONObject("dgcz");
    	        			if(!SjfwConstant.Str_ONE.equals(djxx.getString("hx"))){
    	        				result="下行";
    	        			}
							textpjdzsj.setText(dgczxx.getString("orgSimpleName")+result + djxx.getString("sfcd")
									+ "平均待闸时间：" + pjdzsj + "小时");
        				  textpjdzsj.setVisibility(View.VISIBLE);
        			  }
        	  }
          }
              // Shows the scheduled time in the same view the average-wait text uses, so whichever
              // message runs last wins.
              if (msg.what == QUERY_SFYZC_SUCCESS){
      			final Bundle bundle = msg.getData();
      			String yjddsj = bundle.getString("YJDDSJ");
      			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      			try {
					// The time is cut from seconds to minutes by parsing with the seconds pattern
					// and formatting without them; when parsing fails the string is shown as
					// received.
					Date date = formatter.parse(yjddsj);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					yjddsj = sdf.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
              String djxx = bundle.getString("RESULT");
              if (!"-2".equals(djxx)) {
  				final TextView main_menu_yjddsj = (TextView) findViewById(R.id.main_menu_pjdzsj);
  				main_menu_yjddsj.setText("您船预计调度时间 ： " + yjddsj);
  			}
      		}
          // Asks whether the ship may give an evaluation: "true" goes to MSG_PJXX, and any other
          // reply to the MSG_CHECK_FWPJ toast.
          if (msg.what == MSG_SFKPJ) {

            String url = "/pjController!sfkPj.a";
            Log.d(TAG, "handleMyMessage: url="+url);
            Map<String, String> map = new HashMap<String, String>();
            map.put("cbId", SjfwConstant.CBID);

            GetServerPostByHttpService request = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

                public void onFail(int status) {

                    index++;

                    if (index <= 2) {
                        sendMessage(MSG_SFKPJ, null);
                    } else {
                        dismissProgressDialog();
                    }
                }

                public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {

                    String msg1 = (String) result;

                    index = 0;

                    if ("true".equals(msg1)) {
                    	sendMessage(MSG_PJXX, null);
                    } else {
                    	sendMessage(MSG_CHECK_FWPJ, null);
                    }
                }

            });

            mDefaultThreadPool.execute(request);

        }
         //服务评价
          if (msg.what == MSG_PJXX) {
        	com.alibaba.fastjson.JSONObject jsonObject = SjfwConstant.SHIP_INFO;
  
              String url = "/pjController!getFwpjListByCbId.a";
              Log.d(TAG, "handleMyMessage: url="+url);
              Map<String, String> map = new HashMap<String, String>();
              // The ship id comes from SHIP_INFO's cbId field here, not from SjfwConstant.CBID as
              // in the other requests.
              map.put("cbId", jsonObject.get("cbId").toString());
              GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

                  public void onFail(int status) {

                      index++;

                      if (index <= 2) {
                          sendMessage(MSG_PJXX, null);
                      } else {
                          dismissProgressDialog();
                      }

                  }

                  public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {

                      String msg1 = (String) result;

                      index = 0;

                      // Replies that are null, empty, the literal "null" or "-1" count as nothing
                      // to evaluate; so does any reply of two characters or fewer, for example
                      // "[]". Longer replies open InfoFwpjDetail through MSG_PJXX_SUCCESS.
                      if (msg1 != null && msg1 != "" && !"null".equals(msg1) && !"-1".equals(msg1)) {

                          if (msg1.length() > 2) {

                        	  sendMessage(MSG_PJXX_SUCCESS, null);

                          } else {

                        	  sendMessage(MSG_CHECK_FWPJ, null);

                          }
                      } else {

                    	  sendMessage(MSG_CHECK_FWPJ, null);

                      }

                  }

              });

              mDefaultThreadPool.execute(parameter);

          }
        //物流中心是否开启
      	if(msg.what==CYXXGL){

      	    // Asks whether the logistics centre is switched on; after three failed attempts from
      	    // index 0 it closes the dialog and writes a line to the log file.
      	    String url = "/xtzdController!getWlzxkgzt.a";
      	    Log.d(TAG, "handleMyMessage: url="+url);
              Map<String, String> map = new HashMap<String, String>();

              GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

                  public void onFail(int status) {

                      index++;

                      if (index <= 2) {
                    	  sendMessage(CYXXGL, null);

                      } else {

                          dismissProgressDialog();
                          SjfwUtil.writeTxtToFile(getApplicationContext(),
          	      				"参数: \n接口:/ad!zb.a",
          	      				"/sdcard/船讯通/",
          	    				"船讯通.txt");
                      }

                  }

                  public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {

                      index = 0;
                      String msg1 = (String) result;
                      
                          if("1".equals(msg1)){
                        	  Bundle bundle = new Bundle();
                        	  bundle.putString("gnKey", "CXTGN_CYXXG");
                        	  sendMessage(JFZH_SFKQ, bundle);
                          }else{
                        	  // 116 is the value of MSG_YSSB_WKQ, so a reply other than "1" leads
                        	  // to the 暂未开启 toast.
                        	  sendMessage(116, null);
                          } 

                  }

              });

              mDefaultThreadPool.execute(parameter);

          }
        //查看引航申报
          if (msg.what == MSG_SFKQYSSB) {
          	
        	// Same switch pattern as CYXXGL: "1" continues to the account check with CXTGN_YSSB,
        	// and any other reply shows the 暂未开启 toast.
        	String url = "/sbController!getYssqkgzt.a";
          	Log.d(TAG, "handleMyMessage: url="+url);
              Map<String, String> map = new HashMap<String, String>();

              GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

                  public void onFail(int status) {

                      index++;

                      if (index <= 2) {
                          sendMessage(MSG_SFKQYSSB, null);

                      } else {

                          dismissProgressDialog();
                          SjfwUtil.writeTxtToFile(getApplicationContext(),
          	      				"参数: \n接口:/ad!zb.a",
          	      				"/sdcard/船讯通/",
          	    				"船讯通.txt");
                      }

                  }

                  public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {

                      index = 0;
                      String msg1 = (String) result;
                      
                          if("1".equals(msg1)){
                        	  Bundle bundle = new Bundle();
                        	  bundle.putString("gnKey", "CXTGN_YSSB");
                        	  sendMessage(JFZH_SFKQ, bundle);
                          }else{
                        	  sendMessage(116, null);
                          } 

                  }

              });

              mDefaultThreadPool.execute(parameter);

          }
        //引航申报列表
          if(msg.what == MSG_YSSB){
          	
          	String url = "/sbController!getYssqXxByCbId.a";
          	Log.d(TAG, "handleMyMessage: url="+url);

              Map<String, String> map = new HashMap<String, String>();
              map.put("cbId", SjfwConstant.CBID);
              GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

                  public void onFail(int status) {

                      index++;

                      if (index <= 2) {
                    	  sendMessage(MSG_YSSB, null);

                      } else {

                          dismissProgressDialog();
                          SjfwUtil.writeTxtToFile(getApplicationContext(),
       	      				"参数:"+SjfwConstant.CBID+"\n接口:/ab!h.a",
      	      				"/sdcard/船讯通/",
      	    				"船讯通.txt");
                      }

                  }

                  public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {

                      index = 0;
                      String msg = (String) result;
                      
                      // The raw reply is handed on unparsed; SHOW_YSSBXX reads negative codes as
                      // refusals and anything else as data for Yssq.
                      Bundle bundle1 = new Bundle();
                      bundle1.putString("YSSQINFO", msg);
                      sendMessage(SHOW_YSSBXX, bundle1);
                      
                  }

              });

              mDefaultThreadPool.execute(parameter);
              
          }
          //暂未开启
          if (msg.what == MSG_YSSB_WKQ) {
        	  show("暂未开启",0);
          }

          if (msg.what == MSG_PJXX_SUCCESS) {
        	  Intent intent = new Intent(getApplicationContext(), InfoFwpjDetail.class);
              startActivity(intent);
          }
          if (msg.what == MSG_CHECK_FWPJ) {
              show("暂无可评论的评价信息！", 0);

          }
          if (msg.what == SHOW_YSSBXX) {
        	  Bundle bundle = msg.getData();
        	  String msg2 = bundle.getString("YSSQINFO");
              // Each of "-1" to "-5" shows its own string resource and closes any open Yssq screen
              // through ActivityManager; any other value opens Yssq with the reply as its data
              // extra.
              if ("-1".equals(msg2)) {
            	  show(R.string.INVALID_TERMINAL, 0);
            	  ActivityManager.finishActivityByName(
  						Yssq.class.getName());
              } else if ("-2".equals(msg2)) {
            	  show(R.string.INVALID_WSH, 0);
            	  ActivityManager.finishActivityByName(
  						Yssq.class.getName());
              } else if ("-3".equals(msg2)) {
            	  show(R.string.INVALID_YDD, 0);
            	  ActivityManager.finishActivityByName(
  						Yssq.class.getName());
              } else if ("-4".equals(msg2)) {
            	  show(R.string.INVALID_YS, 0);
            	  ActivityManager.finishActivityByName(
  						Yssq.class.getName());
              } else if ("-5".equals(msg2)) {
            	  show(R.string.INVALID_YYS, 0);
            	  ActivityManager.finishActivityByName(
  						Yssq.class.getName());
              } else {
            	  Intent intent = new Intent(this, Yssq.class);
            	  intent.putExtra("data", msg2);
                  startActivity(intent);
              }
          }
          // 电子申报信息
          if (msg.what == MSG_DZ_INFO) {
        	  // A cached lock name under "SBCZ" plus CBID is used directly; otherwise the server
        	  // supplies the name. Both paths show the same RegisterDialog text.
        	  TCache cacheSbcz = database.getCacheByType("SBCZ" + SjfwConstant.CBID);
        	  if (cacheSbcz != null) {
				String msg1 = "您的船舶【" + SjfwConstant.SHIP_INFO.getString("cmch") + "】已在"
						+ cacheSbcz.getContent() + "船闸待闸,不能再进行电子申报!";
				Intent intent = new Intent(this, RegisterDialog.class);
				intent.putExtra("content", msg1);
				startActivity(intent);
			}else{
				  final String url = "/sbController!getSbczsByCbId.a";
		            Log.d(TAG, "handleMyMessage: url="+url);
		            Map<String, String> map = new HashMap<String, String>();
		            map.put("cbId", SjfwConstant.CBID);
		            
		            GetServerPostByHttpService post = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
		                // This request has no retry; a failure just closes the progress dialog.
		                public void onFail(int status) {
		                    dismissProgressDialog();
		                }

		                public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {
		                    String msg = (String) result;
		                    msg = "您的船舶【" + SjfwConstant.SHIP_INFO.getString("cmch") + "】已在" + msg
		                            + "船闸待闸,不能再进行电子申报!";
		                    Intent intent = new Intent(HomeMenu.this, RegisterDialog.class);
		                    intent.putExtra("content", msg);

		                    startActivity(intent);
		                }
		            });
		            mDefaultThreadPool.execute(post);
			}
            
        }
          // 已办理一票通
          if (msg.what == MSG_YPT) {
        	  Intent intent = new Intent(this, RegisterDialog.class);
              intent.putExtra("content", "您的船舶【" + SjfwConstant.SHIP_INFO.getString("cmch") + "】已办理一票通业务，在该航次内不能使用电子申报功能！");
              startActivity(intent);
          }
          if (msg.what == CHECK_VERSION) {
        	  // Passes the app version string resource and the server address built from
        	  // NetConfiguration host and port to UpdateManager, whose callback from initializData
        	  // reports back under MSG_UPDATE or retries.
        	  updateManager.checkUpdate(getString(R.string.login_logo_version), NetConfiguration.ServerIP + ":" + NetConfiguration.PortNumber);
        	  
          }

          if (msg.what == MSG_UPDATE_XYPJ) {
		
        	  // Refetches every grade's feature list, fills SjfwConstant.mapGn for the ship's
        	  // CXDJ_ID, and replaces the XYPJ_GN cache so BackgroundTask and MSG_CXDJ_SUCCESS can
        	  // read it next time.
        	  String url = "/cbController!getAllCxtgnByCxjbId.a";
        		Log.d(TAG, "handleMyMessage: url="+url);

              Map<String, String> map = new HashMap<String, String>();
              
              GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                  public void onFail(int status) {

                      index++;

                      if (index <= 2) {
                    	  sendMessage(MSG_UPDATE_XYPJ, null);

                      } else {

                          dismissProgressDialog();
                          SjfwUtil.writeTxtToFile(getApplicationContext(),
          	      				"参数:"+SjfwConstant.CBID+"\n接口:/ab!h.a",
          	      				"/sdcard/船讯通/",
          	    				"船讯通.txt");
                      }

                  }

                  public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {

                      index = 0;
                      // The old cache entry is deleted before the new one is saved, so a single
                      // XYPJ_GN entry remains after a successful fetch.
                      TCache czjbCache = database.getCacheByType("XYPJ_GN");

                      if (czjbCache != null) {

                          database.delCache(czjbCache);

                      }

                      String msg = (String) result;
                      com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                      List<com.alibaba.fastjson.JSONObject> gnarr = JSON.parseObject(msg, List.class);

                      // The saved time comes from the entry matching CXDJ_ID; when no entry
                      // matches, the cached object has no time field, only the raw list.
                      for (com.alibaba.fastjson.JSONObject json : gnarr) {
                          if (json.get("cxjbid").equals(SjfwConstant.CXDJ_ID)) {
                              jsonObject.put("time", json.get("time"));
                              List<com.alibaba.fastjson.JSONObject> datagn = JSON.parseObject(json.get("cxtgn").toString(),
                                      List.class);

                              for (com.alibaba.fastjson.JSONObject jsongn : datagn) {
                                  SjfwConstant.mapGn.put(jsongn.getString("gnkey"), "true");
                              }
                          }
                      }

                      // Cache shape is {"time": ..., "result": raw list}; BackgroundTask reads
                      // time and MSG_CXDJ_SUCCESS parses result, so both depend on this layout.
                      jsonObject.put("result", msg);
                      TCache cacheHz = new TCache();
                      cacheHz.setType("XYPJ_GN");
                      cacheHz.setContent(jsonObject.toJSONString());
                      database.saveCache(cacheHz);

                   }
              });

              mDefaultThreadPool.execute(parameter);
          }

        // The superclass handler is called after all branches, with the same message.
        super.handleMyMessage(msg);
    }

    /**
     * 捕获返回键值
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        // 返回键回到桌面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Back does not finish this screen: it opens the launcher's home screen, so HomeMenu
        	// stays alive and reappears through onResume.
        	Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            result = true;
        } else {

            result = super.onKeyDown(keyCode, event);

        }

        return result;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
		case RESULT_CODE_ONE:
			if (data != null) {
				String flag = data.getStringExtra("flag");
				Log.d(TAG, "onActivityResult: flag = "+flag);
				// "cancel" continues to the account check for CXTGN_DZSB, the same path a
				// non-"0000" evaluation reply takes; "confirm" opens InfoFwpjDetail with the
				// returned data.
				if ("cancel".equals(flag)){
		            Bundle bundle = new Bundle();
		            bundle.putString("gnKey", "CXTGN_DZSB");
		            sendMessage(JFZH_SFKQ, bundle);

				}
				if ("confirm".equals(flag)){
					String result = data.getStringExtra("data");
					Log.d(TAG, "onActivityResult: result="+result);
					//跳转到评价详情
					Intent intent2 = new Intent(getApplicationContext(), InfoFwpjDetail.class);
					intent2.putExtra("data", result);
					startActivity(intent2);
				}

			}
			break;
			
		case RESULT_CODE_TWO:
			// Any returned Intent triggers the status change request; a back press that returns
			// null data changes nothing.
			if (data != null) {
				requestOkHttp_updateCzState();
			}
			break;
		case RESULT_SETTING_CODE:
			// Only reports whether location is now on; it does not start the upload, so the user
			// taps the button again.
			boolean checkGpsIsOpen = checkGpsIsOpen();
			if (checkGpsIsOpen){
				Toast.makeText(getApplicationContext(), "GPS已打开", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), "GPS定位未打开", Toast.LENGTH_SHORT).show();
			}
			break;
		case MSG_TIMER_STATUS:
			// TimerCountDialog returning data re-enables the location button disabled after a
			// rejected upload.
			if (data != null) {
				img_location.setEnabled(true);
			}
			break;

		default:
			break;
		}
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // The receiver is set late in setupView, so it can be null if setup stopped early.
        if (broadcastReceiver!=null){
    		unregisterReceiver(broadcastReceiver);
        }
        
        GPSUtils.getInstance(getApplicationContext()).removeListener();
        
        // The static handler is cleared only when this instance created it, so destroying an older
        // instance does not drop a newer instance's handler.
        if (myHander != null && myHander.isOwnedBy(this)) {
        	myHander.removeCallbacksAndMessages(null);
        	myHander = null;
        }
	}
	

    /**
     * Runs once on the java.util.Timer thread started by checkUpdateVersion: it sets xypj and
     * update_xypj from the local cache, then sends CHECK_VERSION to start the version check.
     */
    class BackgroundTask extends TimerTask {

		@Override
		public void run() {

            database = SjfwDatabase.getDatabase(HomeMenu.this);

			xypj = database.getCacheByType("XYPJ_GN");
            // A missing cache forces a refetch; otherwise the stored time decides.
            if (xypj == null) {
				 update_xypj = true;
			} else {
				
				String result = xypj.getContent();
				com.alibaba.fastjson.JSONObject jSON = JSON.parseObject(result);

				Date cacheTime = MdUtil.convertStringToDate(jSON.getString("time"));
				Date cacheTime2 = MdUtil.addDate(cacheTime, Calendar.DATE, 1);
				
                String nowDay = MdUtil.convertDateHToString(new Date());
                Date nowTime = MdUtil.convertStringToDate(nowDay);

                // Refetch once the stored time plus one day is not after the current time as
                // converted through MdUtil: a cache stamped a full day or more earlier is
                // refreshed, one stamped an hour earlier is reused.
                if (cacheTime2.getTime() <= nowTime.getTime()) {
					
					update_xypj = true;

				} else {
					update_xypj = false;
				}

			}
			sendMessage(CHECK_VERSION, null);

		}

	}
    /**
     * 通航公告数量更新广播接收器
     *
     */
    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {

			// Adds the broadcast's count extra to the stored notice count and shows the badge: a
			// stored "3" with count 2 gives "5". Without extras the stored value is shown again.
			if (intent.getAction().equals("action.updateUI")) {
				String numstr;
				int num;
                if (intent.getExtras()!=null) {
					num = Integer.valueOf(SjfwConstant.THGGNUM)+intent.getExtras().getInt("count");
				}else {
					num = Integer.valueOf(SjfwConstant.THGGNUM);
				}

				numstr = String.valueOf(num);
                badgeViewThgg.setVisibility(View.VISIBLE);
                badgeViewThgg.setText(numstr);
                // The new total is written back to SjfwConstant.THGGNUM, so setupView and later
                // broadcasts start from it.
                SjfwConstant.THGGNUM = numstr;
                
			} 

		}
    }
    
}
