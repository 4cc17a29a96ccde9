/*
 * Builds and validates a ship's lock-passage registration form, then passes the assembled JSON to
 * ConfirmRegister. setupView reads intent extras and local TCache entries whose type is a prefix
 * (HX, NGCZS, SBXX) plus SjfwConstant.CBID. It wires pickers that report back through
 * onActivityResult by request codes 0 to 7, and it builds level radio groups from dictionary rows
 * when the ship is not a fleet. Server queries form a chain of message codes branched on in
 * handleMyMessage: 100 fetches the dispatching lock, then 1001 and REG_MSG_SBZT follow, and 1001
 * fills the form from the cached or last server record through code 1000. The cargo, start and end
 * ids, yxgzId, strDgczsList, strBargeArray and sfypt are shared by the callbacks, the pickers and
 * getRegisterInfo.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.androidFramework.utils.ResourceUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.common.SjfwUtil;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.widget.NavigationBar;
import com.alsabex.nj.sjfw.widget.SimpleDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 船舶登记
 *
 */
public class ShipRegister extends AppBaseActivity {
    /**
     * True when SHIP_INFO's "isCd" is "1". It hides the per-ship level and over-size radios, shows
     * the barge rows, and changes how getRegisterInfo fills czjb, cckjbId and cdxx.
     */
    private boolean isFleet;
    /**
     * Local store for TCache entries and dictionary (TXtzd) rows; opened in setupView before any
     * listener or message branch can read it.
     */
    private SjfwDatabase database;
    /**
     * JSON string from the last getRegisterInfo call. getRegisterInfoChar parses this field, so it
     * must be set first, as the register button does.
     */
    private String regInfo;
    /**
     * Status string from getSbztByCbId. It is passed to ConfirmRegister and forms the resource
     * name register_zt_ plus status in the popup text.
     */
    private String regStatus;
    /**
     * Selected priority-passage reason id. Empty or null makes getRegisterInfo reject a lock list
     * that holds any lock with sftf "1", and the value "YXGZNULL" is sent as an empty string.
     */
    private String yxgzId;
    /**
     * Selected fee-reduction basis id; the value "GZJMNULL" is sent as an empty string, and a
     * non-empty id is turned into its dictionary name for the confirmation text.
     */
    private String gzjmyjId;
    /**
     * Status popup built in the REG_MSG_POP branch; its close button dismisses it and sets this
     * field back to null.
     */
    private PopupWindow popupWindow;

    // 货种、起点、终点的一级和二级ID
    private String yjhzId, ejhzId, yjqdId, ejqdId, yjjhqdId, ejjhqdId;
    // 已选择的驳船
    private static String strBargeArray;

    /**
     * Message codes branched on in handleMyMessage. Literal codes 99, 100, 1000, 1001 and -99 are
     * used there too, and failure callbacks send the raw errorCode as a message code.
     */
    private static final int REG_MSG_POP = 11;

    // 查询申报状态
    private static final int REG_MSG_SBZT = 12;

    /**
     * Handled by showing a toast and finishing this activity through ActivityManager.
     */
    private static final int REG_MSG_NOT_IN_AREA = 14;
    // 过闸减免成本
    private static final int REG_MSG_GZJMCB = 15;
    // 有效过闸
    private static final int REG_MSG_YXGZ = 16;
    // 查询船舶是否通放
    private static final int REG_MSG_SFYXGZ = 21;
    /**
     * Sent from the code 100 reply when the first cached lock differs from the dispatching lock
     * and the cached record has sfypt 1; the handler locks the form through enAbleChoose.
     */
    private static final int REG_MSG_NOTFIRST = 20;
    /**
     * Dispatching lock from getDgczsByCbId. Its orgId becomes czsId in the request and, under the
     * SBXX conditions, the lock preselected in LockageToPass. It is null until code 100 succeeds.
     */
    private JSONObject dgczs;
    // 是否有效过闸
    private boolean isYxgz;
    // 是否过闸减免成本
    private boolean isGzjm;
    // 是否GPS船闸
    private boolean isGPSCz;
    /**
     * Raw text returned by getLastDjztByCbId, stored when the MSG_CBDJZT request succeeds.
     */
    private String cbdjzt = "";
    private String cdxx = "";// 船队船舶Id串
    /**
     * Parsed from the intent extra or returned by BargeSelection. Zero makes getRegisterInfo
     * derive the barge arrays from strBargeArray and makes getRegisterInfoChar leave the level
     * text empty.
     */
    private int bcsl;// 驳船数量
    /**
     * bcCck and bcCz hold JSON array strings of per-barge over-size and level ids; getRegisterInfo
     * parses them only when bcsl is not zero.
     */
    private String bcCck = "";
    private String bcCz = "";
    /**
     * Defaults to "1". It is replaced by the HX cache in setupView and by the LockageToPass
     * result, which also stores it back into that cache.
     */
    private String hx = "1";// 航向
    /**
     * String flag "1" or "0". It is read from the intent, refreshed from the checkbox on barge
     * selection and in getRegisterInfo, and overwritten from the SBXX cache record in two places.
     */
    private String sfypt = "";

    /**
     * onResume sends MSG_CBDJZT, and its reply sends MSG_QUERY_SHZT on success or failure alike.
     */
    private static final int MSG_QUERY_SHZT = 22;
    private static final int MSG_CBDJZT = 23;

    /**
     * 船闸列表
     */
    private String strDgczsList;
    private boolean sfkddFlag;
    private String flag_select;

    @Override
    protected int getLayoutId() {
        return R.layout.ship_register;
    }

    @Override
    protected void setupView() {
        Intent intent = getIntent();
        cdxx = intent.getStringExtra("cdxx");
        // A missing extra leaves bcsl at 0. A non-numeric string makes parseInt throw before the
        // view is wired.
        String strBcsl = intent.getStringExtra("bcsl");
        if (strBcsl != null && strBcsl != "") {
            bcsl = Integer.parseInt(strBcsl);
        }
        bcCck = intent.getStringExtra("cckjb");
        bcCz = intent.getStringExtra("czjb");
        // Static field, so the value is shared by every instance of this activity and outlives a
        // single screen.
        strBargeArray = intent.getStringExtra("cacheCdxx");
        flag_select = intent.getStringExtra("flag_select");
        sfypt = intent.getStringExtra("sfypt");

        strDgczsList = intent.getStringExtra("strDgczsList");

        database = SjfwDatabase.getDatabase(this);
        // A stored heading for this ship overrides the default "1".
        TCache cacheHx = database.getCacheByType("HX"
                + SjfwConstant.CBID);// 航向
        if (cacheHx != null) {
            hx = cacheHx.getContent();
        }

        // 船名
        TextView mTextView = (TextView) findViewById(R.id.register_info_cmch);
        mTextView.setText(SjfwConstant.SHIP_INFO.getString("cmch"));

        // 一级货种
        TextView hwzlYjTextView = (TextView) findViewById(R.id.register_info_hwzl_yj);
        // Request code 0 opens CargoSelection for the first level. Its result also clears the
        // second-level id and text, because the old second level may not belong to the new first
        // level.
        hwzlYjTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), CargoSelection.class);
                startActivityForResult(intent, 0);
            }
        });

        // 二级货种
        TextView hwzlEjTextView = (TextView) findViewById(R.id.register_info_hwzl_ej);
        hwzlEjTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second-level picker needs a first-level id, which it receives as yjhzId.
                // Without one it only shows a toast.
                if (yjhzId == null) {
                    show(R.string.register_msg_yjhz_null, Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(),
                            CargoSelection.class);
                    intent.putExtra("yjhzId", yjhzId);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // 有效过闸理由
        TextView yxgzlyTextView = (TextView) findViewById(R.id.register_info_yxgzly);
        // Request codes 2 and 3 open the reason and reduction pickers; onActivityResult stores
        // their ids in yxgzId and gzjmyjId.
        yxgzlyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        PriorReason.class);
                startActivityForResult(intent, 2);
            }
        });

        // 过闸减免依据
        TextView gzjmyjTextView = (TextView) findViewById(R.id.register_info_gzjmyj);
        gzjmyjTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        DiscountReason.class);
                startActivityForResult(intent, 3);
            }
        });

        // 起点
        TextView qdTextView = (TextView) findViewById(R.id.register_info_qd);
        // Start and end both open RegionSelection, and only the codes 4 and 5 tell
        // onActivityResult which field to fill.
        qdTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        RegionSelection.class);
                startActivityForResult(intent, 4);
            }
        });

        // 终点
        TextView zdTextView = (TextView) findViewById(R.id.register_info_zd);
        zdTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        RegionSelection.class);
                startActivityForResult(intent, 5);
            }
        });

        // 拟过船闸
        TextView ngczTextView = (TextView) findViewById(R.id.register_info_ngcz);
        ngczTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShipRegister.this,
                        LockageToPass.class);
                // czsId is the dispatching lock's orgId only when dgczs is loaded, an SBXX cache
                // exists and its sfypt is not "0"; every other case sends an empty id. Reading
                // SBXX here also overwrites the sfypt field.
                if (dgczs == null) {
                    intent.putExtra("czsId", "");
                } else {
                    TCache sbxxCache = database
                            .getCacheByType("SBXX" + SjfwConstant.CBID);
                    if (sbxxCache == null) {
                        intent.putExtra("czsId", "");
                    } else {
                        sfypt = JSON.parseObject(sbxxCache.getContent())
                                .get("sfypt").toString();
                        if ("0".equals(sfypt)) {
                            intent.putExtra("czsId", "");
                        } else {
                            intent.putExtra("czsId", dgczs.getString("orgId"));
                        }
                    }
                }
                // The cached NGCZS list wins over the in-memory strDgczsList, and the cached
                // heading wins over hx, so the picker opens with the last saved choice.
                TCache cache = database
                        .getCacheByType("NGCZS" + SjfwConstant.CBID);// 取本地缓存
                if (cache == null) {
                    intent.putExtra("strDgczsList", strDgczsList);
                } else {
                    intent.putExtra("strDgczsList", cache.getContent());
                }
                TCache cacheHx = database.getCacheByType("HX"
                        + SjfwConstant.CBID);// 航向
                if (cacheHx == null) {
                    intent.putExtra("hx", hx);
                } else {
                    intent.putExtra("hx", cacheHx.getContent());
                }
                startActivityForResult(intent, 6);
            }
        });

        // 勾选时清空拟过船闸
        final CheckBox sfyptCheckBox = (CheckBox) findViewById(R.id.register_checkbox_sfypt);
        sfyptCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Clearing the lock text means getRegisterInfo will reject the form with
                        // register_msg_ngczs_null until locks are picked again, since it reads the
                        // names from this view.
                        if (sfyptCheckBox.isChecked()) {
                            ((TextView) findViewById(R.id.register_info_ngcz))
                                    .setText("");
                        }
                    }
                });

        // 登记
        ImageButton mImageButton = (ImageButton) findViewById(R.id.register_btn);
        // When SjfwConstant.sbzt is "1" or "2" the ship is already registered and passing, so only
        // a toast is shown and no new declaration can start.
        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 船舶已登记且正在过闸中时不允许再次申报
                if ("1".equals(SjfwConstant.sbzt)
                        || "2".equals(SjfwConstant.sbzt)) {
                    show("船舶已登记正在过闸中，不可以继续申报!",
                            Toast.LENGTH_SHORT);
                } else {

                    // getRegisterInfo shows a toast and returns null at the first failed check, so
                    // nothing opens in that case.
                    regInfo = getRegisterInfo();
                    if (regInfo != null) {
                        Intent intent = new Intent(ShipRegister.this,
                                ConfirmRegister.class);
                        intent.putExtra("regInfo", regInfo);
                        // getHcInfo parses cdxx as a JSON array, and getRegisterInfoChar reads the
                        // regInfo field assigned just above, so these extras must be built after
                        // that assignment.
                        intent.putExtra("hcInfo", getHcInfo());
                        intent.putExtra("regStat", regStatus);
                        intent.putExtra("barge", strBargeArray);
                        intent.putExtra("isFleet", isFleet);
                        intent.putExtra("regInfoChar", getRegisterInfoChar());// 待确认信息内容
                        startActivity(intent);
                    }
                }

            }
        });
        // A GPS build shows the sfypt row, sends code 99 to learn whether the lock is GPS-based,
        // and seeds the checkbox from the sfypt intent extra.
        if (SjfwConstant.isGps) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.register_layout_ypt);
            layout.setVisibility(View.VISIBLE);
            sendMessage(99, null);
            CheckBox mCheckBox = (CheckBox) findViewById(R.id.register_checkbox_sfypt);
            if ("1".equals(sfypt)) {
                mCheckBox.setChecked(true);
            } else {
                mCheckBox.setChecked(false);
            }
        }
        // 船舶或船队
        if ("1".equals(SjfwConstant.SHIP_INFO.getString("isCd"))) {
            isFleet = true;
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.register_layout_czjb);
            layout.setVisibility(View.GONE);

            RelativeLayout cckjbLayout = (RelativeLayout) findViewById(R.id.register_layout_cckjb);
            cckjbLayout.setVisibility(View.GONE);
            RelativeLayout tjbcLayout = (RelativeLayout) findViewById(R.id.register_layout_tjbc);

            tjbcLayout.setVisibility(View.VISIBLE);
            tjbcLayout
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View view) {
                            CheckBox mCheckBox = (CheckBox) findViewById(R.id.register_checkbox_sfypt);
                            if (mCheckBox.isChecked()) {
                                sfypt = "1";
                            } else {
                                sfypt = "0";
                            }
                            Intent intent = new Intent(ShipRegister.this,
                                    BargeSelection.class);
                            intent.putExtra("isReg", true);
                            intent.putExtra("barge", strBargeArray);
                            intent.putExtra("sfypt", sfypt);
                            intent.putExtra("strDgczsList", strDgczsList);
                            startActivityForResult(intent, 7);

                        }
                    });
            RelativeLayout ckbcxxLayout = (RelativeLayout) findViewById(R.id.register_layout_tjbc_1);
            ckbcxxLayout
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View view) {
                            CheckBox mCheckBox = (CheckBox) findViewById(R.id.register_checkbox_sfypt);
                            if (mCheckBox.isChecked()) {
                                sfypt = "1";
                            } else {
                                sfypt = "0";
                            }
                            Intent intent = new Intent(ShipRegister.this,
                                    BargeSelection.class);
                            intent.putExtra("isReg", true);
                            intent.putExtra("barge", strBargeArray);
                            intent.putExtra("sfypt", sfypt);
                            intent.putExtra("strDgczsList", strDgczsList);
                            startActivityForResult(intent, 7);
                        }
                    });
        } else {
            // Builds radios from the CZJB and CCK dictionary lists. Each radio's tag holds the
            // dictionary id that getRegisterInfo reads back, and the first radio of each group
            // starts checked.
            isFleet = false;
            List<TXtzd> xtzdList = database.getXtzdSByKey("CZJB");
            RadioGroup czjbGroup = (RadioGroup) findViewById(R.id.register_rg_czjb);
            RadioButton mRadioButton;
            TXtzd xtzd;
            for (int i = 0; i < xtzdList.size(); i++) {
                xtzd = xtzdList.get(i);
                mRadioButton = new RadioButton(this);
                // Ids are px+10 and px+20 so that enAbleChoose and findViewById can locate the
                // radios later. For example, px 1 gives id 11 in the level group and id 21 in the
                // over-size group.
                mRadioButton.setId(xtzd.getPx() + 10);
                mRadioButton.setTag(xtzd.getXtzdId());
                mRadioButton.setButtonDrawable(R.drawable.radio);
                mRadioButton.setTextAppearance(this, R.style.input_text);
                mRadioButton.setText(xtzd.getXtzdMc());
                if (i == 0) {
                    mRadioButton.setChecked(true);
                }
                czjbGroup.addView(mRadioButton);
            }
            xtzdList = database.getXtzdSByKey("CCK");
            RadioGroup cckGroup = (RadioGroup) findViewById(R.id.register_rg_cckjb);
            for (int i = 0; i < xtzdList.size(); i++) {
                xtzd = xtzdList.get(i);
                mRadioButton = new RadioButton(this);
                mRadioButton.setId(xtzd.getPx() + 20);
                mRadioButton.setTag(xtzd.getXtzdId());
                mRadioButton.setButtonDrawable(R.drawable.radio);
                mRadioButton.setTextAppearance(this, R.style.input_text);
                mRadioButton.setText(xtzd.getXtzdMc());
                if (i == 0) {
                    mRadioButton.setChecked(true);
                }
                cckGroup.addView(mRadioButton);
            }
        }

        // 失去焦点时格式化数字
        EditText szdwEditText = (EditText) findViewById(R.id.register_txt_szdw);
        // Both number fields are normalised by formatNumString when they lose focus, so the user
        // sees the value that will be sent.
        szdwEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String ton;
                    EditText mEditText = (EditText) v;
                    ton = mEditText.getText().toString();
                    ton = formatNumString(ton);
                    mEditText.setText(ton);
                }
            }
        });

        EditText sjcsEditText = (EditText) findViewById(R.id.register_txt_sjcs);
        sjcsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String draft;
                    EditText mEditText = (EditText) v;
                    draft = mEditText.getText().toString();
                    draft = formatNumString(draft);
                    mEditText.setText(draft);
                }

            }
        });

        // 船舶已登记正在过闸中时锁定输入
        if ("1".equals(SjfwConstant.sbzt) || "2".equals(SjfwConstant.sbzt)) {
            // Sets up the same input lock that REG_MSG_NOTFIRST applies later.
            enAbleChoose();
        }
    }

    /**
     * 格式化数字字符串,去掉结尾的小数点,小数多于一位时保留两位
     *
     * @param str
     * @return
     */
    private String formatNumString(String str) {
        // A value is changed by at most one rule: either a trailing dot is dropped or the decimals
        // are rounded.
        String[] strArr;
        // Only one trailing dot is removed, so "12." becomes "12" with no rounding.
        if (str.endsWith(".")) {
            str = str.substring(0, str.length() - 1);
        } else {
            // Splits on a literal dot. Exactly two parts means one decimal point; "1.2.3" gives
            // three parts and an empty string gives one, and both come back unchanged.
            strArr = str.split("\\.");
            // Rounds only with two or more decimals, using mode 4, BigDecimal.ROUND_HALF_UP. For
            // example, "3.455" becomes "3.46" and "3.4" stays "3.4".
            if (strArr.length == 2) {
                if (strArr[1].length() > 1)
                    str = (new BigDecimal(str)).setScale(2, 4).toString();
            }
        }
        return str;
    }

    @Override
    protected void onResume() {
        // Every resume asks the server again for the ship's last registration status before the
        // base class resumes.
        sendMessage(MSG_CBDJZT, null);
        super.onResume();
    }

    @Override
    protected void initializData() {
        // Starts the load chain at code 100, the dispatching-lock query, whose success then sends
        // 1001 and REG_MSG_SBZT.
        sendMessage(100, null);
    }

    @Override
    protected void handleMyMessage(Message msg) {

        // 获取船舶最近登记状态
        if (msg.what == MSG_CBDJZT) {
            // Each branch below builds a request with the cbId parameter and runs it on
            // mDefaultThreadPool. Replies arrive in callbacks that set fields or send further
            // message codes.
            String url = "/sbController!getLastDjztByCbId.a";
            Map<String, String> map = new HashMap<String, String>();
            map.put("cbId", SjfwConstant.CBID);
            GetServerPostByHttpService request = new GetServerPostByHttpService(
                    url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) throws JSONException {
                    String result = (String) obj;
                    cbdjzt = result;
                    // Success and failure both continue with MSG_QUERY_SHZT, so the
                    // electronic-declaration query always follows this one.
                    sendMessage(MSG_QUERY_SHZT, null);
                }

                @Override
                public void onFail(int errorCode) {
                    sendMessage(MSG_QUERY_SHZT, null);
                }
            });
            mDefaultThreadPool.execute(request);
        }

        // 查询电子申报状态
        if (msg.what == MSG_QUERY_SHZT) {
            String url = "/sbController!getDzsbZtByCbId.a";
            Map<String, String> map = new HashMap<String, String>();
            map.put("cbId", SjfwConstant.CBID);
            GetServerPostByHttpService request = new GetServerPostByHttpService(
                    url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) throws JSONException {
                    String result = (String) obj;
                    // The reply is only printed; no field or view depends on it.
                    System.out.println(result);
                }

                @Override
                public void onFail(int errorCode) {
                    Log.e("error getDzsbZtByZdbs", String.valueOf(errorCode));
                    // Failure codes are sent on as message codes, so they reach this method and,
                    // through super.handleMyMessage, the base class.
                    sendMessage(errorCode, null);
                }
            });
            mDefaultThreadPool.execute(request);
        }

        // 有效过闸
        if (msg.what == REG_MSG_SFYXGZ) {
            // The ship id goes under the key mapInfo here, not cbId.
            showProgressDialog(this);
            String url = "/sbController!isTfCb.a";
            Map<String, String> map = new HashMap<String, String>();
            map.put("mapInfo", SjfwConstant.CBID);
            GetServerPostByHttpService request = new GetServerPostByHttpService(
                    url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) throws JSONException {
                    // Boolean.valueOf is true only for "true", ignoring case. True shows the
                    // reason row through REG_MSG_YXGZ, which then sends 100; any other reply sends
                    // 100 directly.
                    isYxgz = Boolean.valueOf((String) obj);
                    if (isYxgz) {

                        sendMessage(REG_MSG_YXGZ, null);
                    } else {
                        sendMessage(100, null);
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    Log.e("error isTfCb", String.valueOf(errorCode));
                    sendMessage(errorCode, null);
                }
            });
            mDefaultThreadPool.execute(request);
        }

        // 获取调度船闸
        if (msg.what == 100) {
            String url = "/sbController!getDgczsByCbId.a";
            Map<String, String> map = new HashMap<String, String>();
            map.put("cbId", SjfwConstant.CBID);
            GetServerPostByHttpService request = new GetServerPostByHttpService(
                    url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) throws JSONException {
                    String result = (String) obj;
                    // "-1" means the terminal is not recognised and goes to the -99 branch. The
                    // progress dialog is still dismissed at the end of this callback.
                    if ("-1".equals(result)) {
                        sendMessage(-99, null);
                    } else {

                        // An empty or missing orgId skips the cache checks but still sends 1001
                        // and REG_MSG_SBZT below.
                        dgczs = JSON.parseObject(result);
                        if (dgczs == null
                                || CommonUtil.isNull(dgczs
                                .getString("orgId"))) {
                            // 调度船闸为空
                        } else {

                            TCache strngczsCache = database
                                    .getCacheByType("NGCZS"
                                            + SjfwConstant.CBID);// 取本地缓存
                            if (strngczsCache != null) {
                                JSONArray array1 = JSON.parseArray(strngczsCache
                                        .getContent());
                                // Only the first cached lock is compared. The cached list is
                                // expected to hold at least one entry with a czsId.
                                String strNgczs = array1.get(0).toString();
                                Object obj1 = JSON.parseObject(strNgczs).get(
                                        "czsId");
                                String firstOrgId = obj1.toString();
                                // If the first cached lock differs and the SBXX record has sfypt
                                // 1, REG_MSG_NOTFIRST locks the form. Otherwise, or when the locks
                                // match, the cached list becomes strDgczsList.
                                if (!firstOrgId.equals(dgczs
                                        .getString("orgId"))) {
                                    // 首个船闸与调度船闸不同
                                    TCache sbxxCache = database
                                            .getCacheByType("SBXX"
                                                    + SjfwConstant.CBID);
                                    if (sbxxCache == null) {

                                    } else {
                                        sfypt = JSON.parseObject(
                                                sbxxCache.getContent()).get(
                                                "sfypt").toString();
                                        // parseInt accepts only a numeric string, so the sfypt
                                        // stored in SBXX must be a number such as "0" or "1".
                                        if (Integer.parseInt(sfypt) == 1) {
                                            sendMessage(REG_MSG_NOTFIRST, null);
                                        } else {
                                            TCache ngczsCache = database
                                                    .getCacheByType("NGCZS"
                                                            + SjfwConstant.CBID);// 取本地缓存
                                            if (ngczsCache == null) {

                                            } else {
                                                strDgczsList = ngczsCache
                                                        .getContent();
                                            }
                                        }

                                    }
                                } else {

                                    TCache ngczsCache = database
                                            .getCacheByType("NGCZS"
                                                    + SjfwConstant.CBID);// 取本地缓存
                                    if (ngczsCache == null) {

                                    } else {
                                        strDgczsList = ngczsCache.getContent();
                                    }
                                }
                            }
                        }
                        // Sent whether or not the cache matched: 1001 checks the reduction and
                        // fills the form, and REG_MSG_SBZT fetches the declaration status.
                        sendMessage(1001, null);
                        // 获取申报状态
                        sendMessage(REG_MSG_SBZT, null);
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onFail(int errorCode) {
                    // On failure no 1001 or REG_MSG_SBZT follows and the form is not filled from
                    // any record.
                    Log.e("error getDgczsByZdId", String.valueOf(errorCode));
                    sendMessage(errorCode, null);
                }
            });
            mDefaultThreadPool.execute(request);
        }

        // 判断是否过闸减免成本,并加载上次申报信息
        if (msg.what == 1001) {
            showProgressDialog(this);
            String url = "/sbController!isGzjmCb.a";
            Map<String, String> map = new HashMap<String, String>();
            map.put("cbId", SjfwConstant.CBID);
            GetServerPostByHttpService request = new GetServerPostByHttpService(
                    url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) throws JSONException {
                    // Only a "true" reply shows the reduction row; anything else leaves it in its
                    // layout state.
                    isGzjm = Boolean.valueOf((String) obj);
                    if (isGzjm) {
                        // 需要显示过闸减免依据
                        sendMessage(REG_MSG_GZJMCB, null);
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    Log.e("error isGzjmCb", String.valueOf(errorCode));
                    sendMessage(errorCode, null);
                }
            });
            mDefaultThreadPool.execute(request);

            // The request above runs in the background while the record is loaded here. The SBXX
            // cache comes first; only without it is the last record fetched from the server,
            // giving code 1000 with isCache false, while a "-1" reply goes to -99.
            TCache regCache = database
                    .getCacheByType("SBXX" + SjfwConstant.CBID);// 取本地登记缓存
            // 优先取缓存
            if (regCache == null) {
                // 缓存为空时从服务器获取最新申报信息
                String sbxxUrl = "/sbController!getLastSbxxByCbId.a";
                Map<String, String> sbxxMap = new HashMap<String, String>();
                sbxxMap.put("cbId", SjfwConstant.CBID);
                GetServerPostByHttpService request1 = new GetServerPostByHttpService(
                        sbxxUrl, sbxxMap, null, new ResultCallback() {
                    @Override
                    public void onSuccess(Object obj)
                            throws JSONException {
                        String result = (String) obj;
                        if ("-1".equals(result)) {
                            sendMessage(-99, null);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isCache", false);
                            bundle.putString("SBXX", result);
                            sendMessage(1000, bundle);
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        Log.e("error getLastSbxxByZdId",
                                String.valueOf(errorCode));
                        sendMessage(errorCode, null);
                    }
                });
                mDefaultThreadPool.execute(request1);
            } else {
                // The cached record stores bare ids. Each id is wrapped by convertToTarget into an
                // object with id and name keys, the same shape that the 1000 branch reads from a
                // server record. For example, yjqdId "A" becomes yjqd {yjqdId: "A", yjqdMc: the
                // dictionary name of "A"}.
                JSONObject sbxx = regCache.toJSONObject();
                String xtzdId = sbxx.getString("yjqdId");
                sbxx.put("yjqd",
                        convertToTarget(xtzdId, "yjqdId", "yjqdMc"));

                xtzdId = sbxx.getString("ejqdId");
                sbxx.put("ejqd",
                        convertToTarget(xtzdId, "ejqdId", "ejqdMc"));

                xtzdId = sbxx.getString("yjjhqdId");
                sbxx.put("yjjhqd",
                        convertToTarget(xtzdId, "yjjhqdId", "yjjhqdMc"));

                xtzdId = sbxx.getString("ejjhqdId");
                sbxx.put("ejjhqd",
                        convertToTarget(xtzdId, "ejjhqdId", "ejjhqdMc"));

                xtzdId = sbxx.getString("yjhzId");
                sbxx.put("yjhz",
                        convertToTarget(xtzdId, "yjhzId", "yjhzMc"));

                xtzdId = sbxx.getString("ejhzId");
                sbxx.put("ejhz",
                        convertToTarget(xtzdId, "ejhzId", "ejhzMc"));

                // The optional reason is converted only when present and non-empty. It is stored
                // under yxgzly with the inner keys yxgzlyId and yxgzlyMc, which the 1000 branch
                // expects.
                if (sbxx.containsKey("yxgzId")) {
                    xtzdId = sbxx.getString("yxgzId");
                    if (!CommonUtil.isNull(xtzdId)) {
                        sbxx.put(
                                "yxgzly",
                                convertToTarget(xtzdId, "yxgzlyId",
                                        "yxgzlyMc"));
                    }
                }

                if (sbxx.containsKey("gzjmyjId")) {
                    xtzdId = sbxx.getString("gzjmyjId");
                    if (!CommonUtil.isNull(xtzdId)) {
                        sbxx.put(
                                "gzjmyj",
                                convertToTarget(xtzdId, "gzjmyjId",
                                        "gzjmyjMc"));
                    }
                }

                // Fleet records keep their level arrays as plain ids. For single ships, czjb and
                // the array under cckjbId become object arrays under czjb and cckjb.
                if (!isFleet) {
                    JSONArray tmpArray = sbxx.getJSONArray("czjb");
                    sbxx.put("czjb", convertToTargetArray(tmpArray,
                            "czjbId", "czjbMc"));

                    tmpArray = sbxx.getJSONArray("cckjbId");
                    sbxx.put("cckjb", convertToTargetArray(tmpArray,
                            "cckjbId", "cckjbMc"));
                }
                // isCache true keeps the 1000 branch from rebuilding strBargeArray from the
                // record's cdxx.
                Bundle bundle = new Bundle();
                bundle.putString("SBXX", sbxx.toString());
                bundle.putBoolean("isCache", true);
                sendMessage(1000, bundle);
            }
        }

        // 获取申报状态
        if (msg.what == REG_MSG_SBZT) {
            // A status of "3" or "0" shows nothing. Any other non "-1" status opens the popup
            // through REG_MSG_POP and is kept in regStatus for ConfirmRegister.
            String url = "/sbController!getSbztByCbId.a";
            Map<String, String> map = new HashMap<String, String>();
            map.put("cbId", SjfwConstant.CBID);
            GetServerPostByHttpService request = new GetServerPostByHttpService(
                    url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) throws JSONException {
                    String result = (String) obj;
                    if ("-1".equals(result)) {
                        sendMessage(-99, null);
                    } else {
                        regStatus = result;
                        if ("3".equals(regStatus) || "0".equals(regStatus)) {

                        } else {
                            sendMessage(REG_MSG_POP, null);
                        }
                    }

                }

                @Override
                public void onFail(int errorCode) {
                    Log.e("error getSbztByZdId", String.valueOf(errorCode));
                    sendMessage(errorCode, null);
                }
            });
            mDefaultThreadPool.execute(request);
        }

        // 显示过闸减免依据
        if (msg.what == REG_MSG_GZJMCB) {
            RelativeLayout gzjmLayout = (RelativeLayout) findViewById(R.id.register_layout_gzjm);
            gzjmLayout.setVisibility(View.VISIBLE);
        }

        // 显示有效过闸理由
        if (msg.what == REG_MSG_YXGZ) {
            // This branch is reached only from a "true" isTfCb reply. It shows the reason row,
            // then continues the chain at 100 and closes the dialog opened by REG_MSG_SFYXGZ.
            RelativeLayout yxgzLayout = (RelativeLayout) findViewById(R.id.register_layout_yxgz);
            yxgzLayout.setVisibility(View.VISIBLE);
            sendMessage(100, null);
            dismissProgressDialog();
        }

        // 显示上次登记信息
        if (msg.what == 1000) {
            Bundle bundle = msg.getData();
            boolean isCache = bundle.getBoolean("isCache");
            // "-2" means there is no previous record. In that case only the barge view row is
            // refreshed, in the else branch.
            if (!"-2".equals(bundle.getString("SBXX"))) {
                JSONObject regInfo = JSON.parseObject(bundle
                        .getString("SBXX"));

                EditText scdhText = (EditText) findViewById(R.id.register_tv_scdh);
                scdhText.setText(regInfo.getString("scdh"));

                // 实际载货吨位
                EditText szdwEditText = (EditText) findViewById(R.id.register_txt_szdw);
                szdwEditText.setText(regInfo.getString("sjzhds"));

                // 实际吃水
                EditText sjcsEditText = (EditText) findViewById(R.id.register_txt_sjcs);
                sjcsEditText.setText(regInfo.getString("cs"));

                // 起点
                JSONObject tmp = regInfo.getJSONObject("yjqd");
                // Start and end each come as a first-level and a second-level object. The ids go
                // to fields and the text shows both names joined by one space.
                yjqdId = tmp.getString("yjqdId");
                String tmpStr = tmp.getString("yjqdMc");

                tmp = regInfo.getJSONObject("ejqd");
                ejqdId = tmp.getString("ejqdId");
                TextView qdTextView = (TextView) findViewById(R.id.register_info_qd);
                qdTextView.setText(tmpStr + " "
                        + tmp.getString("ejqdMc"));

                // 终点
                tmp = regInfo.getJSONObject("yjjhqd");
                yjjhqdId = tmp.getString("yjjhqdId");
                tmpStr = tmp.getString("yjjhqdMc");

                tmp = regInfo.getJSONObject("ejjhqd");
                ejjhqdId = tmp.getString("ejjhqdId");
                TextView zdTextView = (TextView) findViewById(R.id.register_info_zd);
                zdTextView.setText(tmpStr + " "
                        + tmp.getString("ejjhqdMc"));

                // 一级货种
                tmp = regInfo.getJSONObject("yjhz");
                yjhzId = tmp.getString("yjhzId");
                TextView hwzlYjTextView = (TextView) findViewById(R.id.register_info_hwzl_yj);
                hwzlYjTextView.setText(tmp.getString("yjhzMc"));
                // Called after yjhzId is set, because the container-count row depends on the
                // first-level cargo id.
                toggleJzxsl();

                // 二级货种
                tmp = regInfo.getJSONObject("ejhz");
                ejhzId = tmp.getString("ejhzId");
                TextView hwzlEjTextView = (TextView) findViewById(R.id.register_info_hwzl_ej);
                hwzlEjTextView.setText(tmp.getString("ejhzMc"));

                // 集装箱数量
                tmpStr = regInfo.getString("jzxsl");
                if (!CommonUtil.isNull(tmpStr)) {
                    EditText jzxslEditText = (EditText) findViewById(R.id.register_txt_jzxsl);
                    jzxslEditText.setText(tmpStr);
                }

                // 有效过闸理由,可能为空
                tmp = regInfo.getJSONObject("yxgzly");
                // Reason and reduction objects may be absent; then the fields and texts keep their
                // current values.
                if (tmp != null) {
                    yxgzId = tmp.getString("yxgzlyId");
                    TextView yxgzlyTextView = (TextView) findViewById(R.id.register_info_yxgzly);
                    yxgzlyTextView.setText(tmp.getString("yxgzlyMc"));
                }

                // 过闸减免依据,可能为空
                tmp = regInfo.getJSONObject("gzjmyj");
                if (tmp != null) {
                    gzjmyjId = tmp.getString("gzjmyjId");
                    TextView gzjmyjTextView = (TextView) findViewById(R.id.register_info_gzjmyj);
                    gzjmyjTextView.setText(tmp.getString("gzjmyjMc"));
                }

                ToggleButton mToggleButton = (ToggleButton) findViewById(R.id.register_toggle_btn_sfwxp);
                // Only a "1" checks the toggle; other values leave it as it is rather than
                // clearing it.
                if ("1".equals(regInfo.getString("sfwxp"))) {
                    mToggleButton.setChecked(true);
                }

                // A non-empty in-memory sfypt, from the intent or from an earlier SBXX read, takes
                // precedence over the record's sfypt.
                if (SjfwConstant.isGps) {
                    CheckBox mCheckBox = (CheckBox) findViewById(R.id.register_checkbox_sfypt);
                    if (sfypt != null && !"".equals(sfypt)) {
                        if ("1".equals(sfypt)) {
                            mCheckBox.setChecked(true);
                        } else {
                            mCheckBox.setChecked(false);
                        }
                    } else {
                        if ("1".equals(regInfo.getString("sfypt"))) {
                            mCheckBox.setChecked(true);
                        } else {
                            mCheckBox.setChecked(false);
                        }
                    }
                }

                TextView ngczsText = (TextView) findViewById(R.id.register_info_ngcz);
                String ngczsName = "";
                TCache ngczsCache = database
                        .getCacheByType("NGCZS"
                                + SjfwConstant.CBID);// 取本地缓存
                // Without an NGCZS cache the lock text stays empty, even if strDgczsList is set.
                if (ngczsCache == null) {

                } else {

                    // Non-GPS lock: names come from strDgczsList, and ejqdId and ejjhqdId are
                    // reset to its first and last czsId. An empty list sets the text to null.
                    if (isGPSCz == false) {
                        if (strDgczsList == null || "".equals(strDgczsList)) {
                            ngczsName = null;
                        } else {
                            JSONArray dgczsArray = JSON
                                    .parseArray(strDgczsList);
                            String str = "";
                            for (int i = 0; i < dgczsArray.size(); i++) {
                                JSONObject obj = dgczsArray
                                        .getJSONObject(i);
                                if (i == 0) {
                                    ejqdId = obj.getString("czsId");
                                }
                                if (i == dgczsArray.size() - 1) {
                                    ejjhqdId = obj.getString("czsId");
                                }
                                str = str + obj.getString("orgName")
                                        + " ";
                            }
                            ngczsName = str;
                        }
                    } else {
                        // A GPS lock on a GPS build lists the cached names without changing ejqdId
                        // or ejjhqdId. Otherwise strDgczsList is used when it is set, and the
                        // cache when it is empty.
                        if (SjfwConstant.isGps) {
                            JSONArray ngczsArray = JSON
                                    .parseArray(ngczsCache.getContent());
                            for (int i = 0; i < ngczsArray.size(); i++) {
                                JSONObject ngczsObject = JSON
                                        .parseObject(ngczsArray.get(i)
                                                .toString());
                                String organiseName = ngczsObject.get(
                                        "orgName").toString();
                                ngczsName = ngczsName + organiseName + " ";
                            }
                        } else {
                            if (strDgczsList == null
                                    || "".equals(strDgczsList)) {
                                JSONArray ngczsArray = JSON
                                        .parseArray(ngczsCache.getContent());
                                for (int i = 0; i < ngczsArray.size(); i++) {
                                    JSONObject ngczsObject = JSON
                                            .parseObject(ngczsArray.get(i)
                                                    .toString());
                                    String organiseName = ngczsObject.get(
                                            "orgName").toString();
                                    ngczsName = ngczsName + organiseName + " ";
                                }
                            } else {
                                JSONArray dgczsArray = JSON
                                        .parseArray(strDgczsList);
                                String str = "";
                                for (int i = 0; i < dgczsArray.size(); i++) {
                                    JSONObject obj = dgczsArray
                                            .getJSONObject(i);
                                    if (i == 0) {
                                        ejqdId = obj.getString("czsId");
                                    }
                                    if (i == dgczsArray.size() - 1) {
                                        ejjhqdId = obj.getString("czsId");
                                    }
                                    str = str + obj.getString("orgName")
                                            + " ";
                                }
                                ngczsName = str;
                            }
                        }
                    }
                }
                // Names are joined with a trailing space, so two locks named A and B show "A B ".
                ngczsText.setText(ngczsName);

                if (!isFleet) {
                    JSONArray tmpArray = regInfo.getJSONArray("czjb");
                    RadioGroup czjbGroup = (RadioGroup) findViewById(R.id.register_rg_czjb);
                    // Single ships restore the level and over-size radios from the first id of
                    // each array. A tag with no matching radio leaves the default choice.
                    RadioButton czjbButton = (RadioButton) czjbGroup
                            .findViewWithTag(tmpArray.getJSONObject(0)
                                    .getString("czjbId"));
                    if (czjbButton != null) {
                        czjbButton.setChecked(true);
                    }

                    tmpArray = regInfo.getJSONArray("cckjb");
                    RadioGroup cckjbGroup = (RadioGroup) findViewById(R.id.register_rg_cckjb);
                    RadioButton cckjbButton = (RadioButton) cckjbGroup
                            .findViewWithTag(tmpArray.getJSONObject(0)
                                    .getString("cckjbId"));
                    if (cckjbButton != null) {
                        cckjbButton.setChecked(true);
                    }
                } else {

                    // Fleet with an empty dispatching orgId: with no barges the add row shows;
                    // with barges the view row shows, and its link lists the barge names in a
                    // dialog.
                    if ("".equals(dgczs.get("orgId"))) {
                        if (strBargeArray == null || "".equals(strBargeArray)) {
                            RelativeLayout ckbcxxRelativeLayout = (RelativeLayout) findViewById(R.id.register_layout_tjbc_1);
                            ckbcxxRelativeLayout.setVisibility(View.GONE);
                            RelativeLayout oldRelativeLayout = (RelativeLayout) findViewById(R.id.register_layout_tjbc);
                            oldRelativeLayout.setVisibility(View.VISIBLE);
                            TextView ckbcxxText = (TextView) findViewById(R.id.barge_ckbcxx_1);
                            ckbcxxText.setVisibility(View.GONE);
                        } else {
                            RelativeLayout ckbcxxRelativeLayout = (RelativeLayout) findViewById(R.id.register_layout_tjbc_1);
                            ckbcxxRelativeLayout.setVisibility(View.VISIBLE);
                            RelativeLayout oldRelativeLayout = (RelativeLayout) findViewById(R.id.register_layout_tjbc);
                            oldRelativeLayout.setVisibility(View.GONE);
                            TextView ckbcxxText = (TextView) findViewById(R.id.barge_ckbcxx_1);
                            ckbcxxText.setVisibility(View.VISIBLE);
                            ckbcxxText
                                    .setOnClickListener(new android.view.View.OnClickListener() {
                                        public void onClick(View view) {
                                            String strCmch = "";
                                            Intent intent = new Intent(
                                                    getApplicationContext(),
                                                    SimpleDialog.class);
                                            JSONArray bargeArray = JSON
                                                    .parseArray(strBargeArray);
                                            for (int i = 0; i < bargeArray.size(); i++) {
                                                String bcCmch = JSON
                                                        .parseObject(
                                                                bargeArray
                                                                        .get(i)
                                                                        .toString())
                                                        .get("cmch")
                                                        .toString();
                                                strCmch = strCmch + bcCmch
                                                        + ";";
                                            }
                                            intent.putExtra("title",
                                                    "已选择的驳船");
                                            intent.putExtra("content", strCmch);
                                            startActivity(intent);
                                        }
                                    });
                        }
                    } else {

                        // An empty JSON array is normalised to "", so the later checks treat it as
                        // having no barges.
                        if (strBargeArray == null || "".equals(strBargeArray)) {

                        } else {
                            JSONArray selectedBarges = JSON.parseArray(strBargeArray);
                            if (selectedBarges.size() == 0) {
                                strBargeArray = "";
                            }
                        }
                        // Without in-memory barges, the record's cacheCdxx decides which row
                        // shows. If it exists, the dialog lists its cmch names separated by
                        // semicolons.
                        if (strBargeArray == null || "".equals(strBargeArray)) {
                            if (regInfo.getString("cacheCdxx") == null
                                    || "".equals(regInfo
                                    .getString("cacheCdxx"))) {
                                RelativeLayout ckbcxxRelativeLayout = (RelativeLayout) findViewById(R.id.register_layout_tjbc_1);
                                ckbcxxRelativeLayout.setVisibility(View.GONE);
                                RelativeLayout oldRelativeLayout = (RelativeLayout) findViewById(R.id.register_layout_tjbc);
                                oldRelativeLayout.setVisibility(View.VISIBLE);
                                TextView ckbcxxText = (TextView) findViewById(R.id.barge_ckbcxx_1);
                                ckbcxxText.setVisibility(View.GONE);
                            } else {

                                RelativeLayout ckbcxxRelativeLayout = (RelativeLayout) findViewById(R.id.register_layout_tjbc_1);
                                ckbcxxRelativeLayout.setVisibility(View.VISIBLE);
                                RelativeLayout oldRelativeLayout = (RelativeLayout) findViewById(R.id.register_layout_tjbc);
                                oldRelativeLayout.setVisibility(View.GONE);
                                TextView ckbcxxText = (TextView) findViewById(R.id.barge_ckbcxx_1);
                                ckbcxxText.setVisibility(View.VISIBLE);
                                ckbcxxText
                                        .setOnClickListener(new android.view.View.OnClickListener() {
                                            public void onClick(
                                                    View view) {
                                                String strCmch = "";
                                                Intent intent = new Intent(
                                                        getApplicationContext(),
                                                        SimpleDialog.class);
                                                JSONArray bargeArray = JSON
                                                        .parseArray(regInfo
                                                                .getString("cacheCdxx"));
                                                for (int i = 0; i < bargeArray
                                                        .size(); i++) {
                                                    String bcCmch = JSON
                                                            .parseObject(
                                                                    bargeArray
                                                                            .get(i)
                                                                            .toString())
                                                            .get("cmch")
                                                            .toString();
                                                    strCmch = strCmch
                                                            + bcCmch
                                                            + ";";
                                                }
                                                intent.putExtra(
                                                        "title", "已选择的驳船");
                                                intent.putExtra(
                                                        "content",
                                                        strCmch);
                                                startActivity(intent);
                                            }
                                        });

                            }

                        } else {
                            RelativeLayout ckbcxxRelativeLayout = (RelativeLayout) findViewById(R.id.register_layout_tjbc_1);
                            ckbcxxRelativeLayout.setVisibility(View.VISIBLE);
                            RelativeLayout oldRelativeLayout = (RelativeLayout) findViewById(R.id.register_layout_tjbc);
                            oldRelativeLayout.setVisibility(View.GONE);
                            TextView ckbcxxText = (TextView) findViewById(R.id.barge_ckbcxx_1);
                            ckbcxxText.setVisibility(View.VISIBLE);
                            ckbcxxText
                                    .setOnClickListener(new android.view.View.OnClickListener() {
                                        public void onClick(View view) {
                                            String strCmch = "";
                                            Intent intent = new Intent(
                                                    getApplicationContext(),
                                                    SimpleDialog.class);
                                            JSONArray bargeArray = JSON
                                                    .parseArray(strBargeArray);
                                            for (int i = 0; i < bargeArray
                                                    .size(); i++) {
                                                String bcCmch = JSON
                                                        .parseObject(
                                                                bargeArray
                                                                        .get(i)
                                                                        .toString())
                                                        .get("cmch")
                                                        .toString();
                                                strCmch = strCmch + bcCmch
                                                        + ";";
                                            }
                                            intent.putExtra("title",
                                                    "已选择的驳船");
                                            intent.putExtra("content", strCmch);
                                            startActivity(intent);
                                        }
                                    });
                        }

                    }

                }
                // 非缓存数据时,把驳船的出闸级别和超长宽合并到驳船信息中
                if (!isCache) {
                    // Server records keep cck and cz arrays parallel to cdxx. They are merged by
                    // index into each barge object, which getRegisterInfo later reads as cz and
                    // cck. For example, cdxx[1] gets cck = cckjb[1] and cz = czjb[1].
                    strBargeArray = regInfo.getString("cdxx");
                    JSONArray tmpArray = regInfo.getJSONArray("cdxx");
                    // An empty or missing cdxx leaves strBargeArray as the raw cdxx string from
                    // the record.
                    if (tmpArray != null && tmpArray.size() > 0) {
                        JSONArray czjbArray = regInfo.getJSONArray("czjb");
                        JSONArray cckArray = regInfo.getJSONArray("cckjb");
                        for (int i = 0; i < tmpArray.size(); i++) {
                            tmp = tmpArray.getJSONObject(i);
                            tmp.put("cck", cckArray.getString(i));
                            tmp.put("cz", czjbArray.getString(i));
                        }
                        strBargeArray = tmpArray.toString();
                    }
                }
            } else {
                // 显示已选择的驳船
                if (strBargeArray != null) {
                    // Shows the view-only barge row whenever strBargeArray is non-null, even if it
                    // is empty.
                    RelativeLayout ckbcxxRelativeLayout = (RelativeLayout) findViewById(R.id.register_layout_tjbc_1);
                    ckbcxxRelativeLayout.setVisibility(View.VISIBLE);
                    RelativeLayout oldRelativeLayout = (RelativeLayout) findViewById(R.id.register_layout_tjbc);
                    oldRelativeLayout.setVisibility(View.GONE);
                    TextView ckbcxxText = (TextView) findViewById(R.id.barge_ckbcxx_1);
                    ckbcxxText.setVisibility(View.VISIBLE);
                    ckbcxxText
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                public void onClick(View view) {
                                    String strCmch = "";
                                    Intent intent = new Intent(
                                            getApplicationContext(),
                                            SimpleDialog.class);
                                    JSONArray bargeArray = JSON
                                            .parseArray(strBargeArray);
                                    for (int i = 0; i < bargeArray.size(); i++) {
                                        String bcCmch = JSON
                                                .parseObject(
                                                        bargeArray
                                                                .get(i)
                                                                .toString())
                                                .get("cmch").toString();
                                        strCmch = strCmch + bcCmch + ";";
                                    }
                                    intent.putExtra("title", "已选择的驳船");
                                    intent.putExtra("content", strCmch);
                                    startActivity(intent);
                                }
                            });
                }

            }
            // Closes the dialog opened by 1001 after the form is filled or skipped.
            dismissProgressDialog();
        }

        // 无效终端
        if (msg.what == -99) {
            // Code -99 comes from any "-1" reply and warns that the terminal is invalid.
            dismissProgressDialog();
            show(R.string.INVALID_TERMINAL, Toast.LENGTH_LONG);
        }

        // 判断是否GPS船闸
        if (msg.what == 99) {
            String url = "/sbController!isGPSCz.a";
            Map<String, String> map = new HashMap<String, String>();
            map.put("cbId", SjfwConstant.CBID);
            GetServerPostByHttpService paramGps = new GetServerPostByHttpService(
                    url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) throws JSONException {
                    String result = (String) obj;
                    // Only the exact string "true" sets the flag. The reply is asynchronous, so
                    // code built before it arrives sees false.
                    if ("true".equals(result)) {
                        isGPSCz = true;
                    } else {
                        isGPSCz = false;
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    sendMessage(errorCode, null);
                }
            });
            mDefaultThreadPool.execute(paramGps);

        }

        // 弹出登记状态信息
        if (msg.what == REG_MSG_POP) {
            // Shown only after dgczs is loaded, since the text starts with its lock abbreviation.
            if (null != dgczs) {
                NavigationBar navigationBar = (NavigationBar) findViewById(R.id.register_navbar);
                RelativeLayout layout = (RelativeLayout) getLayoutInflater()
                        .inflate(R.layout.ship_register_pop_window, null);
                TextView mTextView = (TextView) layout
                        .findViewById(R.id.pop_win_content);
                mTextView.getPaint().setFakeBoldText(true); // 加粗
                // The status wording comes from a string resource found by the name register_zt_
                // plus regStatus. For example, status "1" looks up register_zt_1.
                String content = SjfwUtil.getCzsAbbr(dgczs
                        .getString("organiseName"))
                        + getString(ResourceUtil.getStringId(this,
                        "register_zt_" + regStatus));
                mTextView.setText(content);
                ImageButton mImageButton = (ImageButton) layout
                        .findViewById(R.id.pop_win_btn_close);
                mImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                });

                // Height comes from the first child's layout params and width from the full
                // display width. The y offset is 1.5 times the navigation bar's bottom in integer
                // math, so a bottom of 101 px gives 151.
                ViewGroup.LayoutParams layoutParams = layout.getChildAt(0)
                        .getLayoutParams();
                popupWindow = new PopupWindow(this);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setWidth(getWindowManager().getDefaultDisplay()
                        .getWidth());
                popupWindow.setHeight(layoutParams.height);
                popupWindow.setContentView(layout);
                popupWindow.showAtLocation(
                        (View) findViewById(R.id.register_layout_parent), Gravity.TOP
                                | Gravity.LEFT, 0, navigationBar.getBottom()
                                * 3 / 2);
            }
        }

        // 不在登记区域
        if (msg.what == REG_MSG_NOT_IN_AREA) {
            show(R.string.register_msg_not_in_area, Toast.LENGTH_SHORT);
            // Finishes every instance of this class registered with ActivityManager, not just this
            // one.
            ActivityManager.finishActivityByName(ShipRegister.class.getName());
        }
        if (msg.what == REG_MSG_NOTFIRST) {
            // Locks the inputs when the first chosen lock no longer matches the dispatching lock.
            enAbleChoose();
        }

        // The base class always runs after these branches, including for failure codes.
        super.handleMyMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code only; resultCode is not checked. A null data leaves every
        // field as it was.
        switch (requestCode) {
            case 0:// 一级货种
                if (data != null) {
                    // Choosing a new first level clears ejhzId and its text, so the second level
                    // must be picked again before getRegisterInfo accepts the form.
                    yjhzId = data.getStringExtra("hwId");
                    ejhzId = "";
                    TextView mTextView = (TextView) findViewById(R.id.register_info_hwzl_yj);
                    mTextView.setText(data.getStringExtra("hwmc"));
                    mTextView = (TextView) findViewById(R.id.register_info_hwzl_ej);
                    mTextView.setText("");
                    toggleJzxsl();
                }
                break;
            case 1:// 二级货种
                if (data != null) {
                    ejhzId = data.getStringExtra("hwId");
                    TextView mTextView = (TextView) findViewById(R.id.register_info_hwzl_ej);
                    mTextView.setText(data.getStringExtra("hwmc"));
                }
                break;
            case 2:// 有效过闸理由
                if (data != null) {
                    yxgzId = data.getStringExtra("yxgzlyId");
                    TextView mTextView = (TextView) findViewById(R.id.register_info_yxgzly);
                    mTextView.setText(data.getStringExtra("yxgzlymc"));
                }
                break;
            case 3:// 过闸减免依据
                if (data != null) {
                    gzjmyjId = data.getStringExtra("jmyjId");
                    TextView mTextView = (TextView) findViewById(R.id.register_info_gzjmyj);
                    mTextView.setText(data.getStringExtra("jmyjmc"));
                }
                break;
            case 4:// 起点
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // RegionSelection answers with the same keys, yjqqdId and yjqqdmc, for start
                    // and end. Only first-level ids are set here; the second-level ids come from
                    // the lock list of code 6.
                    yjqdId = extras.getString("yjqqdId");
                    TextView mTextView = (TextView) findViewById(R.id.register_info_qd);
                    mTextView.setText(extras.getString("yjqqdmc"));
                }
                break;
            case 5:// 终点
                if (data != null) {
                    Bundle extras = data.getExtras();
                    yjjhqdId = extras.getString("yjqqdId");
                    TextView mTextView = (TextView) findViewById(R.id.register_info_zd);
                    mTextView.setText(extras.getString("yjqqdmc"));
                }
                break;
            case 6:// 拟过船闸
                if (data != null) {
                    Bundle extras = data.getExtras();
                    strDgczsList = extras.getString("data");
                    // The lock list and heading are written back to the NGCZS and HX caches,
                    // inserting a new entry or updating the existing one, so later screens and
                    // reloads reuse them.
                    TCache cache = database
                            .getCacheByType("NGCZS"
                                    + SjfwConstant.CBID);// 本地缓存
                    if (cache == null) {
                        cache = new TCache();
                        cache.setType("NGCZS"
                                + SjfwConstant.CBID);
                        cache.setContent(strDgczsList);
                        database.saveCache(cache);
                    } else {
                        cache.setContent(strDgczsList);
                        database.updateCache(cache);
                    }

                    hx = extras.getString("hx");
                    TCache cacheHx = database
                            .getCacheByType("HX" + SjfwConstant.CBID);
                    if (cacheHx == null) {
                        TCache newCacheHx = new TCache();
                        newCacheHx.setType("HX"
                                + SjfwConstant.CBID);
                        newCacheHx.setContent(hx);
                        database.saveCache(newCacheHx);
                    } else {
                        cacheHx.setContent(hx);
                        database.updateCache(cacheHx);
                    }
                    // The first and last czsId become the second-level start and end. For example,
                    // locks L1, L2 and L3 give ejqdId from L1, ejjhqdId from L3 and the text "L1
                    // L2 L3 " built from their orgName values.
                    JSONArray dgczsArray = JSON.parseArray(strDgczsList);
                    String str = "";
                    for (int i = 0; i < dgczsArray.size(); i++) {
                        JSONObject obj = dgczsArray.getJSONObject(i);
                        if (i == 0) {
                            ejqdId = obj.getString("czsId");
                        }
                        if (i == dgczsArray.size() - 1) {
                            ejjhqdId = obj.getString("czsId");
                        }
                        str = str + obj.getString("orgName") + " ";
                    }
                    TextView mTextView = (TextView) findViewById(R.id.register_info_ngcz);
                    mTextView.setText(str);

                }
                break;
            case 7:// 添加驳船
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // Stores the barge ids, per-barge levels, count and full barge objects
                    // returned by BargeSelection. getRegisterInfo uses them when bcsl is not zero.
                    cdxx = extras.getString("cdxx");
                    bcCck = extras.getString("cckjb");
                    bcCz = extras.getString("czjb");
                    bcsl = extras.getInt("bcsl");
                    strBargeArray = extras.getString("cacheCdxx");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取登记信息
     *
     * @return
     */
    private String getRegisterInfo() {
        String czjb = "";
        String cckjb = "";

        // Single ships read the dictionary ids from the tags of the checked radios. A checked
        // radio is always present, because setupView checks the first one.
        if (!isFleet) {
            RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.register_rg_czjb);
            RadioButton mRadioButton = (RadioButton) findViewById(mRadioGroup
                    .getCheckedRadioButtonId());
            czjb = (String) mRadioButton.getTag();

            RadioGroup cckjbGroup = (RadioGroup) findViewById(R.id.register_rg_cckjb);
            RadioButton cckjbButton = (RadioButton) findViewById(cckjbGroup
                    .getCheckedRadioButtonId());
            cckjb = (String) cckjbButton.getTag();
        }
        // sfypt is "0" whenever the build is not GPS, whatever the checkbox shows.
        if (SjfwConstant.isGps) {
            CheckBox mCheckBox = (CheckBox) findViewById(R.id.register_checkbox_sfypt);
            if (mCheckBox.isChecked()) {
                sfypt = "1";
            } else {
                sfypt = "0";
            }
        } else {
            sfypt = "0";
        }
        // Both numbers are normalised and written back before the empty checks, so "12." is
        // checked and sent as "12".
        EditText szdwEditText = (EditText) findViewById(R.id.register_txt_szdw);
        String szdw = formatNumString(szdwEditText.getText().toString());
        szdwEditText.setText(szdw);

        EditText sjcsEditText = (EditText) findViewById(R.id.register_txt_sjcs);
        String sjcs = formatNumString(sjcsEditText.getText().toString());
        sjcsEditText.setText(sjcs);

        // The lock check reads the visible names, not strDgczsList, so clearing the text blocks
        // registration.
        TextView ngczsTextView = (TextView) findViewById(R.id.register_info_ngcz);
        String strNgczs = ngczsTextView.getText().toString();
        EditText editScdh = (EditText) findViewById(R.id.register_tv_scdh);
        String scdh = editScdh.getText().toString();
        // 集装箱数量
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.register_layout_jzxsl);
        ToggleButton mToggleButton = (ToggleButton) findViewById(R.id.register_toggle_btn_sfwxp);
        // The checks run in this order and stop at the first failure with a toast: locks, tonnage,
        // draft, start, end, both cargo levels, then the container count when its row is visible.
        if (CommonUtil.isNull(strNgczs)) {
            show(R.string.register_msg_ngczs_null, Toast.LENGTH_SHORT);
            return null;
        }
        if (CommonUtil.isNull(szdw)) {
            show(R.string.register_msg_szdw_null, Toast.LENGTH_SHORT);
            return null;
        }
        if (CommonUtil.isNull(sjcs)) {
            show(R.string.register_msg_sjcs_null, Toast.LENGTH_SHORT);
            return null;
        }
        if (CommonUtil.isNull(yjqdId) || CommonUtil.isNull(ejqdId)) {
            show(R.string.register_msg_qd_null, Toast.LENGTH_SHORT);
            return null;
        }
        if (CommonUtil.isNull(yjjhqdId) || CommonUtil.isNull(ejjhqdId)) {
            show(R.string.register_msg_zd_null, Toast.LENGTH_SHORT);
            return null;
        }
        if (CommonUtil.isNull(yjhzId)) {
            show(R.string.register_msg_yjhz_null, Toast.LENGTH_SHORT);
            return null;
        }
        if (CommonUtil.isNull(ejhzId)) {
            show(R.string.register_msg_ejhz_null, Toast.LENGTH_SHORT);
            return null;
        }
        if (layout.getVisibility() == View.VISIBLE) {
            EditText jzxslEditText = (EditText) findViewById(R.id.register_txt_jzxsl);
            if (CommonUtil.isNull(jzxslEditText.getText().toString())) {
                show(R.string.register_msg_jzxsl_null, Toast.LENGTH_SHORT);
                return null;
            }
        }

        JSONObject regInfo = new JSONObject();
        // bcsl starts at 0 and is overwritten only on the fleet paths below.
        regInfo.put("bcsl", 0);// 驳船数量
        regInfo.put("zdId", SjfwConstant.CBID);

        if (dgczs == null || CommonUtil.isNull(dgczs.getString("orgId"))) {
            regInfo.put("czsId", "");
        } else {
            regInfo.put("czsId", dgczs.getString("orgId"));
        }

        regInfo.put("cmch", SjfwConstant.SHIP_INFO.getString("cmch"));
        regInfo.put("yjhzId", yjhzId);
        regInfo.put("ejhzId", ejhzId);
        regInfo.put("yjqdId", yjqdId);
        regInfo.put("ejqdId", ejqdId);
        regInfo.put("yjjhqdId", yjjhqdId);
        regInfo.put("ejjhqdId", ejjhqdId);
        regInfo.put("sfypt", sfypt);

        // 有效过闸理由为空时, 拟过船闸中有通放船闸则不允许登记
        if ("".equals(yxgzId) || yxgzId == null) {
            // Without a reason, any lock with sftf "1" blocks registration. For example, locks
            // with sftf "0" and "1" give temp 1 and the register_msg_tf toast.
            if (strDgczsList != null && !"".equals(strDgczsList)) {
                JSONArray arrDgczs = JSON.parseArray(strDgczsList);
                int temp = 0;
                for (int i = 0; i < arrDgczs.size(); i++) {
                    JSONObject objDgczs = JSON.parseObject(arrDgczs.get(i)
                            .toString());
                    String strSftf = objDgczs.get("sftf").toString();
                    if ("1".equals(strSftf)) {// 是否通放
                        temp++;
                    }
                }

                if (temp > 0) {
                    show(R.string.register_msg_tf, Toast.LENGTH_SHORT);
                    return null;
                }
            }
        }
        // With sfypt "1" and a reason on a non-GPS lock, a list with no sftf "1" lock is sent with
        // a copy of its first lock holding only czsId, orgName and sftf "1", followed by the
        // others unchanged. Every other case sends the list as parsed.
        if ("1".equals(sfypt)) {
            if (!"".equals(yxgzId) && yxgzId != null) {
                if (isGPSCz) {
                    regInfo.put("ngczs", JSON.parseArray(strDgczsList));
                } else {
                    JSONArray arrDgczs = JSON.parseArray(strDgczsList);
                    int temp = 0;
                    for (int i = 0; i < arrDgczs.size(); i++) {
                        JSONObject objDgczs = JSON.parseObject(arrDgczs.get(i)
                                .toString());
                        String strSftf = objDgczs.get("sftf").toString();
                        if ("1".equals(strSftf)) {// 是否通放
                            temp++;
                        }
                    }
                    // 没有通放船闸时,把第一个船闸标记为通放
                    if (temp == 0) {
                        JSONObject objDgczs = JSON.parseObject(arrDgczs.get(0)
                                .toString());
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("czsId", objDgczs.get("czsId")
                                .toString());
                        jsonObject.put("orgName", objDgczs.get("orgName")
                                .toString());
                        jsonObject.put("sftf", "1");
                        jsonArray.add(jsonObject);
                        if (arrDgczs.size() > 1) {
                            for (int i = 1; i < arrDgczs.size(); i++) {
                                JSONObject jsonObject2 = JSON
                                        .parseObject(arrDgczs.get(i).toString());
                                jsonArray.add(jsonObject2);
                            }
                        }
                        regInfo.put("ngczs", jsonArray);
                    } else {
                        regInfo.put("ngczs", JSON.parseArray(strDgczsList));
                    }
                }
            } else {
                regInfo.put("ngczs", JSON.parseArray(strDgczsList));
            }
        } else {
            regInfo.put("ngczs", JSON.parseArray(strDgczsList));
        }

        regInfo.put("sfwxp", mToggleButton.isChecked() ? "1" : "0");
        regInfo.put("sjzhds", szdw);
        regInfo.put("scdh", scdh);
        regInfo.put("jzxsl", "");
        // The sentinel ids "YXGZNULL" and "GZJMNULL" are sent as empty strings.
        regInfo.put("yxgzId", "YXGZNULL".equals(yxgzId) ? "" : yxgzId);
        regInfo.put("gzjmyjId", "GZJMNULL".equals(gzjmyjId) ? "" : gzjmyjId);
        regInfo.put("cs", sjcs);// 实际吃水

        regInfo.put("cdxx", new JSONArray()); // 船队船舶id串
        regInfo.put("bzId", "");
        regInfo.put("hx", hx);// 航向
        regInfo.put("cbdjId", "");

        // A single ship sends one-element arrays. The over-size ids go under cckjbId, the same key
        // the SBXX cache reader expects.
        if (!isFleet) {
            JSONArray czjbArray = new JSONArray();
            czjbArray.add(czjb);
            regInfo.put("czjb", JSON.parseArray(czjbArray.toString()));

            JSONArray cckjbArray = new JSONArray();
            cckjbArray.add(cckjb);
            regInfo.put("cckjbId", JSON.parseArray(cckjbArray.toString()));
        } else {
            // A non-zero bcsl means BargeSelection results are present, so its parallel arrays are
            // sent as they are.
            if (bcsl != 0) {
                regInfo.put("czjb", JSON.parseArray(bcCz));
                regInfo.put("cckjbId", JSON.parseArray(bcCck));
                regInfo.put("cdxx", JSON.parseArray(cdxx));
                regInfo.put("bcsl", bcsl);
                regInfo.put("cacheCdxx", JSON.parseArray(strBargeArray));
            } else {
                // Reads dgczs, which must be loaded here. An empty orgId with no barge count sends
                // empty strings in place of the arrays.
                if ("".equals(dgczs.get("orgId"))) {
                    regInfo.put("czjb", "");
                    regInfo.put("cckjbId", "");
                    regInfo.put("cacheCdxx", "");
                } else {
                    // Otherwise the arrays are rebuilt from the stored barge objects by index. For
                    // example, two barges give cdxx [cbId1, cbId2], czjb [cz1, cz2], cckjbId
                    // [cck1, cck2] and bcsl 2.
                    JSONArray jsonArray = JSON.parseArray(strBargeArray);

                    JSONArray cdxxArray = new JSONArray();
                    JSONArray bcCzArray = new JSONArray();
                    JSONArray bcCckArray = new JSONArray();
                    // No stored barges sends empty strings for every barge field and keeps the
                    // bcsl of zero.
                    if (jsonArray == null || jsonArray.size() <= 0) {
                        regInfo.put("czjb", "");
                        regInfo.put("cckjbId", "");
                        regInfo.put("cdxx", "");
                        regInfo.put("bcsl", bcsl);
                        regInfo.put("cacheCdxx", "");
                    } else {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            String strCbId = JSON
                                    .parseObject(jsonArray.get(i).toString())
                                    .get("cbId").toString();
                            String strbcCz = JSON
                                    .parseObject(jsonArray.get(i).toString())
                                    .get("cz").toString();
                            String strbcCck = JSON
                                    .parseObject(jsonArray.get(i).toString())
                                    .get("cck").toString();
                            cdxxArray.add(strCbId);
                            bcCzArray.add(strbcCz);
                            bcCckArray.add(strbcCck);
                        }
                        regInfo.put("czjb", bcCzArray);
                        regInfo.put("cckjbId", bcCckArray);
                        regInfo.put("cdxx", cdxxArray);
                        regInfo.put("bcsl", jsonArray.size());
                        regInfo.put("cacheCdxx", JSON.parseArray(strBargeArray));
                    }
                }

            }
        }

        // The caller treats a null from any check as a blocked registration, and this string as
        // ready to confirm.
        return regInfo.toString();
    }

    /**
     * 获取待确认登记信息的显示文字
     *
     * @return
     */
    private String getRegisterInfoChar() {
        // Parses the regInfo field, so it reflects the last successful getRegisterInfo call.
        JSONObject regInfoPost = JSON.parseObject(this.regInfo);
        // Holds display text for the confirmation screen: names are copied from the visible views,
        // not looked up from ids.
        JSONObject regInfo = new JSONObject();
        regInfo.put("qd", ((TextView) findViewById(R.id.register_info_qd))
                .getText().toString());// 起点
        regInfo.put("zd", ((TextView) findViewById(R.id.register_info_zd))
                .getText().toString());// 终点
        regInfo.put("yjhz",
                ((TextView) findViewById(R.id.register_info_hwzl_yj)).getText()
                        .toString());// 一级货种
        regInfo.put("ejhz",
                ((TextView) findViewById(R.id.register_info_hwzl_ej)).getText()
                        .toString());// 二级货种
        regInfo.put("ngczs",
                ((TextView) findViewById(R.id.register_info_ngcz)).getText()
                        .toString());// 拟过船闸
        // When bcsl is 0 the level texts are empty. Otherwise the first id of each array is looked
        // up in the local dictionary and must exist there.
        if (bcsl == 0) {
            regInfo.put("czjb", "");
            regInfo.put("cckjb", "");
        } else {
            JSONArray czjbArray = (JSONArray) JSONArray.parseArray(regInfoPost
                    .get("czjb").toString());
            if (czjbArray.size() > 0) {
                regInfo.put("czjb", database.getXtzdById(
                        czjbArray.getString(0)).getXtzdMc());
            }
            JSONArray cckjbArray = (JSONArray) JSONArray
                    .parseArray(regInfoPost.get("cckjbId").toString());
            if (cckjbArray.size() > 0) {
                // Over-size is shown as 超长宽 when the dictionary name is 是, and as 未超长宽 for any
                // other name.
                regInfo.put("cckjb",
                        "是".equals(database
                                .getXtzdById(cckjbArray.getString(0))
                                .getXtzdMc()) ? "超长宽" : "未超长宽");// 是否超长宽
            }
        }
        // Non-empty reason and reduction ids are replaced by their dictionary names; empty ones
        // pass through unchanged.
        String id = regInfoPost.getString("yxgzId");
        if (!CommonUtil.isNull(id)) {
            id = database.getXtzdById(id).getXtzdMc();
        }
        regInfo.put("yxgz", id);// 有效过闸
        String gzjmyjId = regInfoPost.getString("gzjmyjId");
        if (!CommonUtil.isNull(gzjmyjId)) {
            gzjmyjId = database.getXtzdById(gzjmyjId).getXtzdMc();
        }
        regInfo.put("jmyj", gzjmyjId);// 减免依据
        return regInfo.toString();
    }

    /**
     * 获取航次信息
     *
     * @return
     */
    private String getHcInfo() {
        // Carries only the voyage fields; the barge list is parsed from cdxx, the intent or
        // BargeSelection value.
        JSONObject hc = new JSONObject();
        hc.put("zdId", SjfwConstant.CBID);
        hc.put("ejqdId", ejqdId);
        hc.put("ejjhqdId", ejjhqdId);
        hc.put("yjhzId", yjhzId);
        hc.put("ejhzId", ejhzId);
        hc.put("bcxx", JSON.parseArray(cdxx));
        hc.put("hx", hx);
        return hc.toString();
    }

    /**
     * 根据一级货种显示或隐藏集装箱数量
     */
    private void toggleJzxsl() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.register_layout_jzxsl);
        // The container-count row is shown only when the first-level cargo id equals one fixed
        // dictionary id; any other id, or null, hides it.
        if ("2c9081ea364e14a001364e753f600034".equals(yjhzId)) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 构造目标对象
     *
     * @param xtzdId
     * @param targetId
     * @param targetMc
     * @return
     */
    private JSONObject convertToTarget(String xtzdId, String targetId,
                                       String targetMc) {
        // Expects the id to exist in the local dictionary. The result keeps the id under targetId
        // and its name under targetMc.
        TXtzd xtzd = database.getXtzdById(xtzdId);
        JSONObject object = new JSONObject();
        object.put(targetId, xtzdId);
        object.put(targetMc, xtzd.getXtzdMc());
        return object;
    }

    /**
     * 转换目标数组
     *
     * @param array
     * @param targetId
     * @param targetMc
     * @return
     */
    private JSONArray convertToTargetArray(JSONArray array, String targetId,
                                           String targetMc) {
        // Keeps the order of the ids; an empty input gives an empty array.
        JSONArray target = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            String xtzdId = array.getString(i);
            target.add(convertToTarget(xtzdId, targetId, targetMc));
        }
        return target;
    }

    /**
     * 锁定输入
     */
    private void enAbleChoose() {
        // The form stays visible but stops taking input. Layouts are disabled with setEnabled,
        // while pickers, toggles and the checkbox lose their click handling.
        CheckBox yptCheckBox = (CheckBox) findViewById(R.id.register_checkbox_sfypt);
        yptCheckBox.setClickable(false);

        // 驳船
        RelativeLayout bcLayout = (RelativeLayout) findViewById(R.id.register_layout_tjbc);
        bcLayout.setEnabled(false);

        RelativeLayout bc1Layout = (RelativeLayout) findViewById(R.id.register_layout_tjbc_1);
        bc1Layout.setEnabled(false);

        // 实际载货吨位
        EditText szdwEditText = (EditText) findViewById(R.id.register_txt_szdw);
        szdwEditText.setEnabled(false);

        // 实际吃水
        EditText csEditText = (EditText) findViewById(R.id.register_txt_sjcs);
        csEditText.setEnabled(false);

        // 起点
        TextView qdTextView = (TextView) findViewById(R.id.register_info_qd);
        qdTextView.setClickable(false);

        // 终点
        TextView zdTextView = (TextView) findViewById(R.id.register_info_zd);
        zdTextView.setClickable(false);

        // 拟过船闸
        TextView ngczsLayout = (TextView) findViewById(R.id.register_info_ngcz);
        ngczsLayout.setClickable(false);

        // 一级货种
        TextView yjhzLayout = (TextView) findViewById(R.id.register_info_hwzl_yj);
        yjhzLayout.setClickable(false);

        // 二级货种
        TextView ejhzLayout = (TextView) findViewById(R.id.register_info_hwzl_ej);
        ejhzLayout.setClickable(false);

        // 有效过闸理由
        TextView yxgzLayout = (TextView) findViewById(R.id.register_info_yxgzly);
        yxgzLayout.setClickable(false);

        // 过闸减免依据
        TextView gzjmyjLayout = (TextView) findViewById(R.id.register_info_gzjmyj);
        gzjmyjLayout.setClickable(false);

        ToggleButton sfwxpButton = (ToggleButton) findViewById(R.id.register_toggle_btn_sfwxp);
        sfwxpButton.setClickable(false);
        EditText scdhTextView = (EditText) findViewById(R.id.register_tv_scdh);
        scdhTextView.setClickable(false);

        // Single ships also lock the dynamic radios created in setupView by looking up the same
        // dictionary lists.
        if (!isFleet) {
            List<TXtzd> czjbList = database.getXtzdSByKey("CZJB");
            RadioButton czjbButton;
            for (int i = 0; i < czjbList.size(); i++) {
                // Buttons are found by the ids set in setupView (px+10, px+20). Missing ones are
                // skipped.
                czjbButton = (RadioButton) findViewById(czjbList.get(i).getPx() + 10);
                if (czjbButton != null)
                    czjbButton.setClickable(false);
            }
            List<TXtzd> cckList = database.getXtzdSByKey("CCK");
            RadioButton cckButton;
            for (int i = 0; i < cckList.size(); i++) {
                cckButton = (RadioButton) findViewById(cckList.get(i).getPx() + 20);
                if (cckButton != null)
                    cckButton.setClickable(false);
            }
        }
    }
}
