/*
 * Settings screen: two on/off switches kept as rows of the cache table, an AIS check request,
 * links to password change and logout, and a button that rebuilds cached dictionary data from the
 * server. Switch clicks re-read their cache row, flip the stored content and repaint the icon. The
 * rebuild deletes the local rows, then sends MSG_INIT_CZJB. handleMyMessage answers each message
 * by running one request on mDefaultThreadPool, and each success sends the next message: CZJB,
 * CCKJB, QQD, QUERY_YXGZLY, QUERY_GZJMYJ, HWZL, then MSG_SUCCESS. Any failure dismisses the
 * progress dialog and ends the chain there. All steps share the database field, which setupView
 * sets.
 */
package com.alsabex.nj.sjfw.activity.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ParseCallback;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.payment.XiuGaiMiMa;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.entity.TYxgzyy;
import com.alsabex.nj.sjfw.listener.OnSwitchListener;
import com.alsabex.nj.sjfw.service.SjfwService;
import com.alsabex.nj.sjfw.widget.SimpleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class SystemSetting extends AppBaseActivity {

	/**
	 * Set in setupView and used by every click handler and every chain step, so setupView must run
	 * before any of them.
	 */
	private SjfwDatabase database;
	private static final String TAG="SystemSetting";
	/**
	 * Last content read from the SYSTEM_VOICE cache row. It stays "" when no row exists, which
	 * setupView draws as the white icon.
	 */
	private String voice = "";

	private ImageView img_voice;
	//语音开关
	private ImageView img_yuyin;
	/**
	 * Last content read from the SYSTEM_YUYIN row. Here "0" draws white and anything else,
	 * including "" for a missing row, draws green, the reverse of the voice icon.
	 */
	private String yuyin = "";

	//登记AIS请求控件
	private RelativeLayout register_ais_layout;
	/**
	 * Steps of the refresh chain between MSG_INIT_QQD and MSG_INIT_HWZL, sent by sendMessage and
	 * dispatched in handleMyMessage. Their values differ from the public MSG_* codes.
	 */
	private static final int QUERY_YXGZLY=2120;
	private static final int QUERY_GZJMYJ=2121;

	/**
	 * Last message of the refresh chain; handleMyMessage closes the dialog and reports success
	 * when it arrives.
	 */
	public static final int MSG_SUCCESS = 1;

	/**
	 * Refresh steps in the order the chain sends them; MSG_INIT_QQD hands over to QUERY_YXGZLY
	 * instead of the next number.
	 */
	public static final int MSG_INIT_CZJB = 10;
	public static final int MSG_INIT_CCKJB = 11;
	public static final int MSG_INIT_QQD = 12;
	public static final int MSG_INIT_HWZL = 13;

	/**
	 * Logout confirmation dialog, built anew on each tap of the logout row.
	 */
	private AlertDialog updateDialog;

	/**
	 * Told onOpen or onClose each time the speech switch flips; setupView fills it with a new
	 * SjfwService object.
	 */
	private OnSwitchListener mOnSwitchListener;

	public void setOnSwitchListener(OnSwitchListener l) {
		this.mOnSwitchListener = l;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.system_setting;
	}

	@Override
	protected void setupView() {
		setOnSwitchListener(new SjfwService());
		database = SjfwDatabase.getDatabase(this);

		img_yuyin = (ImageView)findViewById(R.id.img_yuyin);
		img_voice = (ImageView)findViewById(R.id.img_voice);
		TCache voice_cache = database.getCacheByType("SYSTEM_VOICE");
		if(voice_cache!=null){
			voice=voice_cache.getContent();
		}

		// A voice content of "0" draws green; any other value, or a missing row, draws white.
		if(voice.equals("0")){
			img_voice.setImageResource(R.mipmap.img_green);
		}else{
			img_voice.setImageResource(R.mipmap.img_white);
		}

		//语音开关状态
		TCache voice_yuyin = database.getCacheByType("SYSTEM_YUYIN");
		Log.d(TAG, "setupView: voice_yuyin = "+voice_yuyin);
		if(voice_yuyin!=null){
			yuyin=voice_yuyin.getContent();
		}
		Log.d(TAG, "setupView: yuyin ="+yuyin);
		if("0".equals(yuyin)){
			img_yuyin.setImageResource(R.mipmap.img_white);
		}else{
			img_yuyin.setImageResource(R.mipmap.img_green);
		}

		//语音开关
		img_yuyin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The row is read again on each click, so the stored content decides the new state
				// rather than the field. With no row the click does nothing, since no row is
				// created here.
				TCache voice_yuyin = database.getCacheByType("SYSTEM_YUYIN");
				Log.d(TAG, "onClick: voice_yuyin ="+voice_yuyin);
				if(voice_yuyin!=null){
					if(voice_yuyin!=null){
						yuyin = voice_yuyin.getContent();
					}
					// Example: stored "0" calls onOpen, draws green and stores "1". Any other
					// content calls onClose, draws white and stores "0".
					if("0".equals(yuyin)){
						//语音是关着的,现在就将它打开
						if (mOnSwitchListener != null) {
							mOnSwitchListener.onOpen();
						}
						img_yuyin.setImageResource(R.mipmap.img_green);
						show("语音已开启",0);
						voice_yuyin.setContent("1");
						database.updateCache(voice_yuyin);
						Log.d(TAG, "onClick: 语音已开启...");
					}else{
						//语音是开着的,现在就将它关掉
						if (mOnSwitchListener != null) {
							mOnSwitchListener.onClose();
						}
						img_yuyin.setImageResource(R.mipmap.img_white);
						show("语音已关闭",0);
						voice_yuyin.setContent("0");
						database.updateCache(voice_yuyin);
						Log.d(TAG, "onClick: 语音已关闭...");
					}
				}



			}
		});

		register_ais_layout=(RelativeLayout) findViewById(R.id.register_ais_layout);
		register_ais_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				requestAIS();
			}
		});

		img_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a SYSTEM_VOICE row the click returns before the service is touched.
				TCache voice_cache = database.getCacheByType("SYSTEM_VOICE");
				if(voice_cache==null){
					return;
				}
				// The service is stopped before the row is rewritten and started again after it,
				// so it restarts only once the new value is stored.
				stopService(new Intent(SystemSetting.this, SjfwService.class));
				voice = voice_cache.getContent();
				// Content "0" becomes "1" with a white icon; anything else becomes "0" with a
				// green icon, matching how setupView draws "0" as green.
				if(voice.equals("0")){
					Log.d(TAG, "onClick: 消息提示音已关闭...");
					show("消息提示音已关闭", 0);
					voice_cache.setContent("1");
					database.updateCache(voice_cache);
					img_voice.setImageResource(R.mipmap.img_white);
				}else{
					Log.d(TAG, "onClick: 消息提示音已开启...");
					show("消息提示音已开启", 0);
					voice_cache.setContent("0");
					database.updateCache(voice_cache);
					img_voice.setImageResource(R.mipmap.img_green);
				}
				startService(new Intent(SystemSetting.this, SjfwService.class));
			}
		});


		RelativeLayout xiugaimima_layout = (RelativeLayout)findViewById(R.id.xiugaimima_layout);
		xiugaimima_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SystemSetting.this,XiuGaiMiMa.class);
				startActivity(intent);
			}
		});

		final RelativeLayout updatedata_layout = (RelativeLayout)findViewById(R.id.updatedata_layout);
		updatedata_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabled so a second tap cannot start a parallel refresh chain. It becomes
				// clickable again when the progress dialog is dismissed.
				updatedata_layout.setClickable(false);
				// progressDialog is not declared in this class and comes from AppBaseActivity.
				// Every end of the chain (success or any failure) dismisses it, which makes the
				// row clickable again.
				progressDialog = ProgressDialog.show(SystemSetting.this,"提示","正在检查缓存数据更新...",true,false);
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						updatedata_layout.setClickable(true);
					}
				});
				progressDialog.show();


				//前端缓存信息全部清除
				TCache czjbCache = database.getCacheByType("CZJB");
				if(czjbCache!=null)
					database.delCache(czjbCache);
				TCache cckCache = database.getCacheByType("CCK");
				if(cckCache!=null)
					database.delCache(cckCache);
				database.delXtzdByKey("YJQQD");
				database.delXtzdByKey("YJHZ");
				database.delXtzdByKey("EJHZ");
				database.delXtzdByKey("ORG");
				database.delXtzdByKey("JMYJ");
				database.deleteInfoByKey(TYxgzyy.class, "CODE", "YXGZLY");

				//依次重新请求各项缓存数据
				sendMessage(MSG_INIT_CZJB, null);
			}
		});


		RelativeLayout zxdl_layout = (RelativeLayout)findViewById(R.id.zxdl_layout);
		zxdl_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the positive button logs out, through delCacheZh; the negative button just
				// closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(SystemSetting.this);
				builder.setTitle("是否注销账号？");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						delCacheZh();
					}
				});

				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				updateDialog = builder.create();
				updateDialog.show();
			}
		});

	}

	//登记AIS申请功能
	private void requestAIS(){
		// Posts the cbid to the AIS check and acts only on HTTP 200. Code "0000" opens
		// DeclareActivity without extras, "1111" shows the data text, and "2222" parses data as an
		// object and passes its mmsi and regAddr as extras. Other codes do nothing. JSON errors
		// are caught and printed, and a failed request is only logged.
		String requestUrl=SjfwConstant.OKHTTP_URL+"/cxtjr/cz!checkAisStart.a";
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new  RequestParams();
		params.put("cbid", SjfwConstant.CBID);
		Log.d(TAG, "requestAIS: cbid="+SjfwConstant.CBID);
		client.post(requestUrl, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				Log.d(TAG, "onFailure: s="+s);

			}

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				if(i==200){
					try{
						JSONObject obj=new JSONObject(s);
						Log.d(TAG, "onSuccess: obj="+obj);
						if(obj!=null){
							String code=obj.getString("code");
							Log.d(TAG, "onSuccess: code="+code);
							if("0000".equals(code)){
								Intent intent=new Intent(SystemSetting.this,DeclareActivity.class);
								startActivity(intent);
							}
							if("1111".equals(code)){
								show(""+obj.getString("data"),1);
							}
							if("2222".equals(code)){
								String data=obj.getString("data");
								Log.d(TAG, "onSuccess: data="+data);
								JSONObject object=new JSONObject(data);
								if(object!=null){
									String mmsi=object.getString("mmsi");
									String regAddr=object.getString("regAddr");
									Log.d(TAG, "onSuccess: mmsi="+mmsi);
									Log.d(TAG, "onSuccess: regAddr="+regAddr);
									Intent intent=new Intent(SystemSetting.this,DeclareActivity.class);
									intent.putExtra("mmsi",mmsi);
									intent.putExtra("regAddr",regAddr);
									startActivity(intent);
								}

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
	 * Replaces the dictionary rows under key (CZJB, CCK) with the entries of the answer, as Login
	 * saves them, so that the pickers list them.
	 */
	private void saveDictionary(String key, String answer) {
		// The answer is parsed before the old rows are deleted, so a parse error leaves the
		// previous rows in place. Each entry maps xtzdId to the id, zdnr to the name and px to the
		// sort order.
		JSONArray array = JSON.parseArray(answer);
		List<TXtzd> xtzdS = new ArrayList<TXtzd>();
		for (int i = 0; i < array.size(); i++) {
			com.alibaba.fastjson.JSONObject entry = array.getJSONObject(i);
			TXtzd xtzd = new TXtzd();
			xtzd.setXtzdKey(key);
			xtzd.setXtzdId(entry.getString("xtzdId"));
			xtzd.setXtzdMc(entry.getString("zdnr"));
			xtzd.setPx(entry.getInteger("px"));
			xtzdS.add(xtzd);
		}
		database.delXtzdByKey(key);
		database.saveXtzdS(xtzdS);
	}

	@Override
	protected void initializData() {

	}

	@Override
	protected void handleMyMessage(Message msg) {
		// The branches are independent ifs on msg.what. Only the one matching branch runs, and
		// every message, chain or not, also reaches super.handleMyMessage at the end.
		if (msg.what == MSG_INIT_CZJB) {
			String url = "/xtzdController!getCzjbList.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("", "");
			GetServerPostByHttpService requestCzjb = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

                @Override
                public void onSuccess(Object obj) throws JSONException {
                    // Steps with a null ParseCallback hand the raw response text to onSuccess,
                    // which is why obj is cast to String.
                    saveDictionary("CZJB", (String)obj);
                    sendMessage(MSG_INIT_CCKJB, null);
                }

                @Override
                public void onFail(int errorCode) {
                    // A failure only closes the dialog. The chain stops here and nothing is
                    // retried.
                    dismissProgressDialog();
                }
            });
			mDefaultThreadPool.execute(requestCzjb);
		}
		if (msg.what == MSG_INIT_CCKJB) {
			String url = "/xtzdController!getCkjbList.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("", "");
			GetServerPostByHttpService requestCck = new GetServerPostByHttpService(
            url, map, null, new ResultCallback() {

                @Override
                public void onSuccess(Object obj) throws JSONException {
                    saveDictionary("CCK", (String)obj);
                    sendMessage(MSG_INIT_QQD, null);
                }

                @Override
                public void onFail(int errorCode) {
                    dismissProgressDialog();
                }
            });
			mDefaultThreadPool.execute(requestCck);
		}
		if (msg.what == MSG_INIT_QQD) {
			String url = "/xtzdController!getQqdList.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("", "");
			GetServerPostByHttpService requestQqd = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

                @Override
                public void onSuccess(Object obj) throws JSONException {
                    String result = (String)obj;
                    // The response is an object whose yjQqd field holds the array. Each entry maps
                    // qqdId and qqdmc and sets no sort order. No rows are deleted here because the
                    // click already removed the YJQQD key.
                    com.alibaba.fastjson.JSONObject objstr = com.alibaba.fastjson.JSON.parseObject(result);
					JSONArray qqdArray = com.alibaba.fastjson.JSON.parseArray(objstr.getString("yjQqd").toString());
                    List<TXtzd> xtzdS = new ArrayList<TXtzd>();
                    for (int i = 0; i < qqdArray.size(); i++) {
						com.alibaba.fastjson.JSONObject qqd = qqdArray.getJSONObject(i);
                        TXtzd xtzd = new TXtzd();
                        xtzd.setXtzdId(qqd.getString("qqdId"));
                        xtzd.setXtzdMc(qqd.getString("qqdmc"));
                        xtzd.setXtzdKey("YJQQD");
                        xtzdS.add(xtzd);
                    }
                    database.saveXtzdS(xtzdS);
					sendMessage(QUERY_YXGZLY, null);
                }

                @Override
                public void onFail(int errorCode) {
                    dismissProgressDialog();
                }
            });
			mDefaultThreadPool.execute(requestQqd);
		}
		if(msg.what==QUERY_YXGZLY){
			String url = "/xtzdController!getYxgzlyListByOrgId.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("orgId", "");
			// The empty orgId is sent as is. This step passes a ParseCallback returning a fastjson
			// JSONArray, so onSuccess receives that array rather than text.
			GetServerPostByHttpService param = new GetServerPostByHttpService(url, map,
					(new ParseCallback() {
						@Override
						public Object parse(String str) throws JSONException {
							return com.alibaba.fastjson.JSON.parseArray(str);
						}
					}),
					new ResultCallback() {

						@Override
						public void onSuccess(Object obj) throws JSONException {
							JSONArray array = (JSONArray) obj;
							List<TYxgzyy> xtzdS = new ArrayList<TYxgzyy>();
							for (int i = 0; i < array.size(); i++) {
								com.alibaba.fastjson.JSONObject gzly = array.getJSONObject(i);
								TYxgzyy xtzd = new TYxgzyy();
								// A null id is stored as "YXGZNULL". The key comes from yxgzlyk,
								// or "" when the field is absent. Code YXGZLY matches the CODE the
								// click deletes by, so the next refresh clears these rows.
								if (CommonUtil.isNull(gzly.getString("yxgzlyId"))) {
									xtzd.setXtzdId("YXGZNULL");
								} else {
									xtzd.setXtzdId(gzly.getString("yxgzlyId"));
								}
								xtzd.setXtzdMc(gzly.getString("yxgzlymc"));
								xtzd.setPx(gzly.getInteger("px"));
								xtzd.setCode("YXGZLY");
								if(gzly.containsKey("yxgzlyk")){
									xtzd.setXtzdKey(gzly.getString("yxgzlyk"));
								}else{
									xtzd.setXtzdKey("");
								}

								xtzdS.add(xtzd);
							}
							database.saveInfoList(xtzdS);
							sendMessage(QUERY_GZJMYJ, null);
						}

						@Override
						public void onFail(int errorCode) {
							dismissProgressDialog();
						}
					});
			mDefaultThreadPool.execute(param);
		}
		if(msg.what==QUERY_GZJMYJ){
			String url = "/xtzdController!getGzjmyjList.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("", "");
			// Like the previous step, the ParseCallback makes onSuccess receive a JSONArray.
			GetServerPostByHttpService param = new GetServerPostByHttpService(url, map,
					(new ParseCallback() {
						@Override
						public Object parse(String str) throws JSONException {
							return com.alibaba.fastjson.JSON.parseArray(str);
						}
					}),
					new ResultCallback() {

						@Override
						public void onSuccess(Object obj) throws JSONException {
							JSONArray array = (JSONArray) obj;
							List<TXtzd> xtzdS = new ArrayList<TXtzd>();
							for (int i = 0; i < array.size(); i++) {
								com.alibaba.fastjson.JSONObject jmyj = array.getJSONObject(i);
								TXtzd xtzd = new TXtzd();
								// A null id is stored as "GZJMNULL"; every row gets key JMYJ, the
								// key the click deletes.
								if (CommonUtil.isNull(jmyj.getString("xtzdId"))) {
									xtzd.setXtzdId("GZJMNULL");
								} else {
									xtzd.setXtzdId(jmyj.getString("xtzdId"));
								}
								xtzd.setXtzdMc(jmyj.getString("zdnr"));
								xtzd.setXtzdKey("JMYJ");
								xtzdS.add(xtzd);
							}
							database.saveXtzdS(xtzdS);
							sendMessage(MSG_INIT_HWZL, null);
						}

						@Override
						public void onFail(int errorCode) {
							dismissProgressDialog();
						}
					});
			mDefaultThreadPool.execute(param);
		}
		if (msg.what == MSG_INIT_HWZL) {
			String url = "/xtzdController!getHwzlList.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("", "");
			GetServerPostByHttpService requestHwzl = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

                @Override
                public void onSuccess(Object obj) throws JSONException {
                    String result = (String)obj;
					// The list has two levels. Each top entry becomes a YJHZ row, and each item of
					// its ejhz array becomes an EJHZ row whose parentId is the top entry's xtzdId.
					// Example: one entry with two children saves three rows.
					JSONArray array = com.alibaba.fastjson.JSON.parseArray(result);
                    List<TXtzd> xtzdS = new ArrayList<TXtzd>();
                    for (int i = 0; i < array.size(); i++) {
						com.alibaba.fastjson.JSONObject hw = array.getJSONObject(i);
                        TXtzd xtzd = new TXtzd();
                        xtzd.setXtzdId(hw.getString("xtzdId"));
                        xtzd.setXtzdMc(hw.getString("zdnr"));
                        xtzd.setXtzdKey("YJHZ");
                        xtzdS.add(xtzd);
						JSONArray subArray = hw.getJSONArray("ejhz");
                        for (int j = 0; j < subArray.size(); j++) {
							com.alibaba.fastjson.JSONObject ejhw = subArray.getJSONObject(j);
                        	TXtzd xtzd1 = new TXtzd();
                        	xtzd1.setXtzdId(ejhw.getString("xtzdId"));
                        	xtzd1.setXtzdMc(ejhw.getString("zdnr"));
                        	xtzd1.setXtzdKey("EJHZ");
                        	xtzd1.setParentId(hw.getString("xtzdId"));
                        	xtzdS.add(xtzd1);
                        }
                    }
                    database.saveXtzdS(xtzdS);
                    sendMessage(MSG_SUCCESS, null);
                }

                @Override
                public void onFail(int errorCode) {
                    dismissProgressDialog();
                }
            });
			mDefaultThreadPool.execute(requestHwzl);
		}
		// Dismissing the dialog already restores clickability through its dismiss listener; the
		// row is also set clickable here directly. SimpleDialog receives flag "2" with the title
		// and content extras.
		if (msg.what == MSG_SUCCESS) {
			dismissProgressDialog();
			Intent intent = new Intent(this, SimpleDialog.class);
			intent.putExtra("flag", "2");
			intent.putExtra("title", "缓存更新");
			intent.putExtra("content", "缓存更新成功");
			startActivity(intent);
			RelativeLayout updatedata_layout = (RelativeLayout)findViewById(R.id.updatedata_layout);
			updatedata_layout.setClickable(true);
		}
		super.handleMyMessage(msg);
	}

	/**
	 * Logout deletes the CZJB, CCK and SBSJFW_SERVER cache rows and stops SjfwService. The
	 * dictionary rows saved by the refresh chain and both switch rows are kept.
	 */
	public void delCacheZh(){

		//前端缓存信息全部清除
		TCache czjbCache = database.getCacheByType("CZJB");
		if(czjbCache!=null)
			database.delCache(czjbCache);
		TCache cckCache = database.getCacheByType("CCK");
		if(cckCache!=null)
			database.delCache(cckCache);

		//删除服务器缓存
		TCache serverCache = database.getCacheByType("SBSJFW_SERVER");
		if(serverCache!=null)
			database.delCache(serverCache);
		stopService(new Intent(SystemSetting.this, SjfwService.class));
		Intent intent = new Intent(this,Login.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing Login in the task,
		// including this one. If no Login is in the task, a new one is started on top and this
		// screen stays below it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
