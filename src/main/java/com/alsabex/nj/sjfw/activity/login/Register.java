/*
 * Collects and submits a ship's lock declaration form. Listeners wired in setupView and the
 * request-code switch in onActivityResult store each choice in fields, while handleMyMessage runs
 * the server lookups that initializData, the buttons and the network callbacks post to it as
 * message codes. initializData picks the mode from the flag extra: "1" posts MSG_SZ for a fresh
 * form, and "2" posts GSM_SBXX, which either shows an existing declaration read-only through
 * MSG_SHOW_SBXX or falls back to MSG_SZ. Submitting runs getFinishData to validate the fields into
 * the request JSON, then an optional safety notice, then checkShipLockManagement and any control
 * notice, then interConfirmRegister, which builds a display summary with getConfirmData and opens
 * ConfirmRegister once the CXTGN_QT_YXGZ key allows a chosen priority rule. The static myHander
 * lets other classes post NOTICE_UP_TWELVE to refresh the switch status.
 */
package com.alsabex.nj.sjfw.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.ship.ConfirmRegister;
import com.alsabex.nj.sjfw.activity.ship.GzjmyjActivity;
import com.alsabex.nj.sjfw.activity.ship.HzActivity;
import com.alsabex.nj.sjfw.activity.ship.NgczActivity;
import com.alsabex.nj.sjfw.activity.ship.QdActivity;
import com.alsabex.nj.sjfw.activity.ship.SbczActivity;
import com.alsabex.nj.sjfw.activity.ship.SelectBcActivity;
import com.alsabex.nj.sjfw.activity.ship.YxgzlyActivity;
import com.alsabex.nj.sjfw.activity.ship.ZdActivity;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.common.SjfwUtil;
import com.alsabex.nj.sjfw.entity.CZSbean;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.widget.DoubleSelectDialog;
import com.alsabex.nj.sjfw.widget.LockHouseDialog;
import com.alsabex.nj.sjfw.widget.RegisterDialog;
import com.alsabex.nj.sjfw.widget.SafetyNoticeDialog;
import com.alsabex.nj.sjfw.widget.SimpleDialog;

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
import org.json.JSONException;

/*开关状态
* 1：开
* 0：关
* */

public class Register extends AppBaseActivity {

    private static final String TAG = "Register";

    /**
     * Every MSG_ constant and GSM_SBXX below is a Message.what value matched by exactly one if
     * block in handleMyMessage. Those blocks are independent ifs, not a switch, so each value must
     * stay distinct or one message would run two branches. MSG_KSBCZ fetches the locks open in the
     * current direction and then opens SbczActivity.
     */
    private static final int MSG_KSBCZ = 100;
    /**
     * Posted when the lock list request in the MSG_KSBCZ branch returns an empty array; it shows
     * the "暂无可申报船闸！" dialog.
     */
    private static final int MSG_NOT_CZS = 101;
    /**
     * Posted by initializData when flag is "2"; its branch fetches this ship's current declaration
     * by SjfwConstant.CBID and routes to MSG_SHOW_SBXX or MSG_SZ.
     */
    private static final int GSM_SBXX = 102;
    /**
     * Carries the declaration JSON under the "sbxx" key and fills the form in read-only mode.
     */
    private static final int MSG_SHOW_SBXX = 103;
    // 判断是否可以电子申报
    private static final int MSG_IS_CAN_DZSB = 104;
    /**
     * Shows a dialog naming sbCzsName plus 上行 or 下行 with "暂未开通电子申报".
     */
    private static final int MSG_CAN_NOT_DZSB = 105;
    /**
     * Switches to fresh-declaration mode: sets isSz true, hides the change-voyage button and, for
     * a fleet ship, loads its last barge list.
     */
    private static final int MSG_SZ = 106;
    /**
     * Carries the last fleet record under "result"; its branch rebuilds bcArray and the barge grid
     * from it.
     */
    private static final int MSG_GET_LAST_BCXX = 107;
    /**
     * Posted when the last-barge lookup answers "-1"; hides the selected-barge block.
     */
    private static final int MSG_NOT_CDXX = 108;
    /**
     * Fleet path only; the bundle carries the comma-joined ship ids as "cbIds" plus the confirm
     * summary as "regInfoChar".
     */
    private static final int MSG_MIN_CXDJ = 113;
    /**
     * Shows a toast saying the ship's credit level gives no priority passage; fleets quote cxdj,
     * single ships quote SjfwConstant.CXDJ.
     */
    private static final int MSG_CB_NOT_CXDJ = 116;
    /**
     * Posted once cxdj is known; rebuilds mapGn for that level and then decides whether
     * ConfirmRegister may open.
     */
    private static final int MSG_MIN_CXDJ_SHOW = 181;
    /**
     * Posted by checkShipLockManagement when the lock has no control in force; the branch calls
     * interConfirmRegister.
     */
    private static final int MSG_CONTINUE_SBXX = 200;
    /**
     * Shows SimpleDialog with the control notice; its result comes back as RESULT_CODE_SBXX and
     * continues the submit.
     */
    private static final int MSG_CONTINUE_SBXX_SIMPLE_DIALOG = 201;
    /**
     * Shows RegisterDialog with the text stored under "error" in the bundle.
     */
    private static final int MSG_CONTINUE_SBXX_ERROR = 210;
    /**
     * Carries the raw switch-status response under "result"; parsed on the handler side.
     */
    private static final int MSG_SWITCH_STATUS = 256;

    /**
     * Public because other classes post it through getMainHandler; it is handled by MyHander, not
     * by handleMyMessage.
     */
    public static final int NOTICE_UP_TWELVE = 12;
    private static final int RESULT_CODE_THREE = 3;   // 申报船闸 返回结果
    private static final int RESULT_CODE_ELEVEN = 11; // 安全须知 返回结果
    public static final int RESULT_CODE_THIRTEEN = 13; // 积分兑换 返回结果
    /**
     * Request code for the control-notice SimpleDialog; onActivityResult case 14 calls
     * interConfirmRegister without checking resultCode or data.
     */
    public static final int RESULT_CODE_SBXX = 14;

    /**
     * Static so other classes can reach it; setupView replaces it with a new MyHander each time,
     * and as a non-static inner class it keeps a reference to the Register that created it. It is
     * null until the first setupView.
     */
    public static MyHander myHander;

    /**
     * Adapter for the passable-lock grid; rebuilt each time ngczList is rebuilt.
     */
    private GridViewAdapter mAdapter;
    /**
     * The two images of the sfxny yes/no toggle; their icons mirror the sfxny field.
     */
    private ImageView sfxny_img_yes, sfxny_img_no;
    private TextView register_sfxny_cz;
    /**
     * Adapter for the selected-barge grid; rebuilt together with bcList.
     */
    private GridViewBcAdapter bcAdapter;
    /**
     * One entry {"ngcz": name} per element of arrNgcz, in the same order, so a grid item's index
     * plus one is its position in the route.
     */
    private List<JSONObject> ngczList;
    /**
     * One entry {"bc": cmch} per element of bcArray, in the same order.
     */
    private List<JSONObject> bcList;
    private GridView gridview;
    private GridView bcGridview;
    /**
     * Shows czsName picked in LockHouseDialog (request 10); the id is kept in czsId and as this
     * view's tag.
     */
    private TextView register_czs;
    /**
     * Visible only after a switch-status response of "1" while sbCzsName is 刘老涧; any other status
     * hides it, as does picking a different lock.
     */
    private RelativeLayout layout_czs;

    /**
     * Row that opens PointsExchangeActivity; register_tv_jfdh shows jfdhContent or "请选择".
     */
    private RelativeLayout register_rl_jfdh;
    private TextView register_tv_jfdh;

    /**
     * POST endpoint used by initDanger with cbid and czsId form parameters.
     */
    private String getCbDangerousUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getCbDangerous.a";

    /**
     * Ids and names chosen in sub-screens or loaded from an existing declaration. They start null;
     * several are later reset to "" and the checks use CommonUtil.isNull, except layout_ejhz,
     * which tests yjhzId against null only. sftghyz null means the 淮安 question is still
     * unanswered.
     */
    private String czsName, zdName, flag, sbCzsId, sbCzsName, sftghyz,
            registerInfo, qdName, yjqdId, ejqdId, yjjhqdId, ejjhqdId, ejjhqdMc, yjhzId,
            yjhzMc, ejhzId, ejhzMc, yxgzMc, jkgd, cs, jzxsl, xhjfs,
            tfcbs, gzjmyjId, gzjmyjMc, switchStatus, arrNgcz;
    /**
     * "999" means no choice yet; img_sx sets "1" and img_xx sets "2". Every gate tests for "999"
     * or for "1"/"2", so a new value here would need those checks changed too.
     */
    private String hx = "999";
    /**
     * "0" or "1"; the toggles change it, initDanger can force "1" and disable them, and
     * MSG_SHOW_SBXX overwrites it from the server.
     */
    private String sfwxp = "0";
    /**
     * Single-ship load level: "0", "1" or "2". Only one of the three czjb layouts is visible for
     * the current value, and getFinishData maps the value to 不超载, 超载重线 or 超甲板.
     */
    private String czjb = "0";
    /**
     * "0" or "1"; getFinishData maps it to the dictionary entries named 否 and 是 under key CCK.
     */
    private String sfcck = "0";
    /**
     * "" means no priority rule. Case 6 also resets it to "" when 不提放 is picked, and getFinishData
     * refuses to submit when this and jfdhContent are both non-empty.
     */
    private String yxgzId = "";
    /**
     * Sent as hczt in the request JSON; "1" by default, "2" when the screen opens with flag "1";
     * the cancel button and the back key set it back to "1".
     */
    private String hczt = "1";
    /**
     * Id returned by LockHouseDialog as "sb2"; sent as sxzs in both the request and the summary.
     */
    private String czsId = "";
    /**
     * Lowest credit level returned for the fleet by MSG_MIN_CXDJ; compared against each cxjbmc in
     * the cached XYPJ_GN list.
     */
    private String cxdj;
    /**
     * Seeded from SHIP_INFO "isCd" in setupView and initializData and flipped by the
     * SelectBcActivity result; it selects per-barge arrays or single-ship fields in getFinishData
     * and getConfirmData.
     */
    private boolean isFleet = false;
    /**
     * true for a fresh declaration; the GSM_SBXX branch sets it false when the ship already has
     * one, which makes the submit button check electronic declaration first and makes
     * getFinishData keep the server's ejqdId.
     */
    private boolean isSz = true;
    /**
     * JSON array string of barge objects with at least cbId, cmch, sfbzhcx, sfcz and sfcck; ""
     * means none selected. It is handed to SelectBcActivity and read back in getFinishData and
     * getConfirmData.
     */
    private String bcArray = "";

    /**
     * Cached XYPJ_GN entry loaded in initializData; MSG_MIN_CXDJ_SHOW parses its content.
     */
    private TCache xypj;
    private SjfwDatabase database;

    /**
     * Filled by MSG_MIN_CXDJ_SHOW for the fleet path only; the single-ship path in
     * interConfirmRegister reads SjfwConstant.mapGn instead.
     */
    public Map<String, Object> mapGn = new HashMap<String, Object>();

    /**
     * "" when no exchange is chosen; case 13 sets it to "跳号<tfcbs>条船，扣除<xhjfs>分", and it is both
     * shown and copied into the summary.
     */
    private String jfdhContent = "";

    /**
     * "0" or "1" from the sfxny toggles; sent as-is and shown as 否/是 in the summary.
     */
    private String sfxny = "0";
    /**
     * First waterDeep returned for the 泗阳 lock; stays "" otherwise and is passed to
     * ConfirmRegister.
     */
    private String waterDeep = "";

    /**
     * Returns null until setupView has run once.
     */
    public static Handler getMainHandler() {
        return myHander;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.register;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs before initializData, which relies on flag and myHander set here. The whole body sits
     * in one try block, so an exception while wiring stops every later listener from being
     * attached and is only printed.
     */
    @SuppressLint("CutPasteId")
    @Override
    protected void setupView() {
        try {
            // Replaced on every setupView, so getMainHandler always hands out the newest screen's
            // handler.
            myHander = new MyHander();

            // Only "1" and "2" are acted on in initializData; other values leave the form in its
            // blank state.
            flag = getIntent().getStringExtra("flag");
            Log.d(TAG, "setupView: flag="+flag);
            // 判断是否船队
            if (SjfwConstant.SHIP_INFO.getString("isCd").equals("0")) {
                isFleet = false;
            } else {
                isFleet = true;
            }
            // Opens SelectBcActivity with the current bcArray so it can preselect; the answer
            // returns as request code 9.
            RelativeLayout layout_bc = (RelativeLayout) findViewById(R.id.layout_bc);
            layout_bc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Register.this, SelectBcActivity.class);
                    intent.putExtra("bcArray", bcArray);
                    startActivityForResult(intent, 9);
                }
            });
            layout_czs = (RelativeLayout) findViewById(R.id.layout_czs);
            register_czs = (TextView) findViewById(R.id.register_czs);
            register_rl_jfdh = (RelativeLayout) findViewById(R.id.register_rl_jfdh);
            register_tv_jfdh = (TextView) findViewById(R.id.register_tv_jfdh);
            sfxny_img_yes = (ImageView) findViewById(R.id.sfxny_img_yes);
            sfxny_img_no = (ImageView) findViewById(R.id.sfxny_img_no);
            register_sfxny_cz = (TextView) findViewById(R.id.register_sfxny_cz);
            final ImageView img_sx = (ImageView) findViewById(R.id.img_sx);
            final ImageView img_xx = (ImageView) findViewById(R.id.img_xx);
            final TextView register_edt_sbcz = (TextView) findViewById(R.id.register_edt_sbcz);
            final RelativeLayout sftghyzRelativeLayout = (RelativeLayout) findViewById(R.id.sftghyz_layout);
            final ImageView sftghyz_img_yes = (ImageView) findViewById(R.id.sftghyz_img_yes);
            final ImageView sftghyz_img_no = (ImageView) findViewById(R.id.sftghyz_img_no);
            // Acts only when the answer is unset or "0", so a second tap on yes changes nothing.
            sftghyz_img_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("0".equals(sftghyz) || CommonUtil.isNull(sftghyz)) {
                        sftghyz = "1";
                        sftghyz_img_yes.setImageResource(R.mipmap.yes_yes);
                        sftghyz_img_no.setImageResource(R.mipmap.no_no);
                    }
                }
            });
            // Mirror of the yes tap: acts only when the answer is unset or "1".
            sftghyz_img_no.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View view) {
                    if ("1".equals(sftghyz) || CommonUtil.isNull(sftghyz)) {
                        sftghyz = "0";
                        sftghyz_img_yes.setImageResource(R.mipmap.yes_no);
                        sftghyz_img_no.setImageResource(R.mipmap.no_yes);
                    }
                }
            });

            final TextView register_edt_ngcz = (TextView) findViewById(R.id.register_edt_ngcz);
            final TextView register_edt_qd = (TextView) findViewById(R.id.register_edt_qd);
            final TextView register_edt_zd = (TextView) findViewById(R.id.register_edt_zd);
            // Clears the previous exchange before opening the picker, so leaving
            // PointsExchangeActivity without data (case 13 needs non-null data) leaves no exchange
            // selected.
            register_rl_jfdh.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View arg0) {
                    xhjfs = null;//清空消耗积分数
                    tfcbs = null;//清空跳号船舶数

                    jfdhContent = "";//清除提交时消耗内容
                    register_tv_jfdh.setText("请选择");
                    Intent intent = new Intent(Register.this, PointsExchangeActivity.class);
                    startActivityForResult(intent, RESULT_CODE_THIRTEEN);
                }
            });


            // The first tap from "999" only sets the direction. Switching from "2" to "1" also
            // clears the lock, passable locks, start, end, 淮安 answer and 刘老涧 measuring choice,
            // because each of those was picked for the old direction.
            img_sx.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("PrivateResource")
                @Override
                public void onClick(View arg0) {
                    // The hint view stays hidden once any direction is chosen.
                    View view_l = findViewById(R.id.view_l);
                    view_l.setVisibility(View.GONE);
                    if (hx.equals("999")) {
                        hx = "1";
                        img_sx.setImageResource(R.mipmap.sx_yes);
                    } else if (hx.equals("2")) {
                        hx = "1";
                        img_sx.setImageResource(R.mipmap.sx_yes);
                        img_xx.setImageResource(R.mipmap.xx_no);
                        register_edt_sbcz.setText("");
                        sftghyzRelativeLayout.setVisibility(View.GONE);
                        sftghyz_img_yes.setImageResource(R.mipmap.yes_no);
                        sftghyz_img_no.setImageResource(R.mipmap.no_no);
                        register_edt_ngcz.setText("");

                        register_edt_qd.setText("");
                        register_edt_zd.setText("");

                        // 清空已选择测深仪的相关数据
                        register_czs.setText("");
                        // Emptying sbCzsId and arrNgcz re-arms the prerequisite checks in the
                        // layout_ngcz, layout_qd and layout_zd listeners.
                        sbCzsId = "";
                        arrNgcz = "";
                        yjqdId = "";
                        yjjhqdId = "";

                        czsName = "";
                        // Reset to null so getFinishData asks the 淮安 question again if that lock
                        // is chosen.
                        sftghyz = null;
                    }
                }
            });
            // Same as img_sx with "1" and "2" swapped; switching away from "1" clears the same
            // route fields.
            img_xx.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("PrivateResource")
                @Override
                public void onClick(View arg0) {
                    View view_l = findViewById(R.id.view_l);
                    view_l.setVisibility(View.GONE);
                    if (hx.equals("999")) {
                        hx = "2";
                        img_xx.setImageResource(R.mipmap.xx_yes);
                    } else if (hx.equals("1")) {
                        hx = "2";
                        img_xx.setImageResource(R.mipmap.xx_yes);
                        img_sx.setImageResource(R.mipmap.sx_no);
                        register_edt_sbcz.setText("");
                        sftghyzRelativeLayout.setVisibility(View.GONE);
                        sftghyz_img_yes.setImageResource(R.mipmap.yes_no);
                        sftghyz_img_no.setImageResource(R.mipmap.no_no);
                        register_edt_ngcz.setText("");
                        register_edt_qd.setText("");
                        register_edt_zd.setText("");

                        // 清空已选择测深仪的相关数据
                        register_czs.setText("");
                        sbCzsId = "";
                        arrNgcz = "";
                        yjqdId = "";
                        yjjhqdId = "";

                        czsName = "";
                        sftghyz = null;
                    }
                }
            });
            final RelativeLayout layout_sbcz = (RelativeLayout) findViewById(R.id.layout_sbcz);
            // With a direction chosen it posts MSG_KSBCZ, which refreshes the lock list in the
            // local dictionary before SbczActivity opens.
            layout_sbcz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (hx.equals("1") || hx.equals("2")) {
                        sendMessage(MSG_KSBCZ, null);
                    } else {
                        Intent intent = new Intent(Register.this, RegisterDialog.class);
                        intent.putExtra("content", "请先选择航向!");
                        startActivity(intent);
                    }
                }
            });
            // Passes the chosen lock and the direction as "sail"; the choice returns as request
            // code 10 into czsName and czsId.
            layout_czs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Register.this, LockHouseDialog.class);
                    intent.putExtra("sbCzsId", sbCzsId);
                    intent.putExtra("sail", hx);
                    startActivityForResult(intent, 10);
                }
            });
            final RelativeLayout layout_ngcz = (RelativeLayout) findViewById(R.id.layout_ngcz);
            // Requires a direction and a lock, in that order, then passes both plus the current
            // arrNgcz so NgczActivity can preselect; the result returns as request code 8.
            layout_ngcz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (hx.equals("999")) {
                        Intent intent = new Intent(Register.this, RegisterDialog.class);
                        intent.putExtra("content", "请先选择航向!");
                        startActivity(intent);
                    } else if (CommonUtil.isNull(sbCzsId)) {
                        Intent intent = new Intent(Register.this, RegisterDialog.class);
                        intent.putExtra("content", "请先选择申报船闸!");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Register.this, NgczActivity.class);
                        intent.putExtra("hx", hx);
                        intent.putExtra("sbCzsId", sbCzsId);
                        intent.putExtra("sbCzsName", sbCzsName);
                        intent.putExtra("arrNgcz", arrNgcz);
                        startActivityForResult(intent, 8);
                    }
                }
            });
            final RelativeLayout layout_qd = (RelativeLayout) findViewById(R.id.layout_qd);
            // Requires direction, lock and passable locks in that order; the chosen start returns
            // as request code 1.
            layout_qd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (hx.equals("999")) {
                        Intent intent = new Intent(Register.this, RegisterDialog.class);
                        intent.putExtra("content", "请先选择航向!");
                        startActivity(intent);
                    } else if (CommonUtil.isNull(sbCzsId)) {
                        Intent intent = new Intent(Register.this, RegisterDialog.class);
                        intent.putExtra("content", "请先选择申报船闸!");
                        startActivity(intent);
                    } else if (CommonUtil.isNull(arrNgcz)) {
                        Intent intent = new Intent(Register.this, RegisterDialog.class);
                        intent.putExtra("content", "请先选择航次可过船闸!");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Register.this, QdActivity.class);
                        intent.putExtra("ejqd", sbCzsName);
                        intent.putExtra("qqdName", qdName);
                        intent.putExtra("qqdId", yjqdId);
                        startActivityForResult(intent, 1);
                    }
                }
            });

            final RelativeLayout layout_zd = (RelativeLayout) findViewById(R.id.layout_zd);
            // Requires direction, lock, passable locks and start, in that order, before opening
            // ZdActivity for request code 2.
            layout_zd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (hx.equals("999")) {
                        Intent intent = new Intent(Register.this, RegisterDialog.class);
                        intent.putExtra("content", "请先选择航向!");
                        startActivity(intent);
                    } else if (CommonUtil.isNull(sbCzsId)) {
                        Intent intent = new Intent(Register.this, RegisterDialog.class);
                        intent.putExtra("content", "请先选择申报船闸!");
                        startActivity(intent);
                    } else if (CommonUtil.isNull(arrNgcz)) {
                        Intent intent = new Intent(Register.this, RegisterDialog.class);
                        intent.putExtra("content", "请先选择航次可过船闸!");
                        startActivity(intent);
                    } else if (CommonUtil.isNull(yjqdId)) {
                        Intent intent = new Intent(Register.this, RegisterDialog.class);
                        intent.putExtra("content", "请先选择航次起点!");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Register.this, ZdActivity.class);
                        // arrNgcz is a JSON array of lock names and its last element is sent as
                        // zdCzs; for ["A","B","C"] that is "C".
                        JSONArray array = JSON.parseArray(arrNgcz);
                        String zdCzs = array.get(array.size() - 1).toString();

                        intent.putExtra("zdCzs", zdCzs);

                        intent.putExtra("hx", hx);
                        intent.putExtra("ejqd", sbCzsName);
                        intent.putExtra("qqdName", zdName);
                        intent.putExtra("qqdId", yjjhqdId);
                        intent.putExtra("ejjhqdMc", ejjhqdMc);
                        startActivityForResult(intent, 2);
                    }
                }
            });
            final RelativeLayout layout_yjhz = (RelativeLayout) findViewById(R.id.layout_yjhz);
            // Opens HzActivity with no extras for a first-level pick, returned as request code 4.
            layout_yjhz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), HzActivity.class);
                    startActivityForResult(intent, 4);
                }
            });
            final RelativeLayout layout_ejhz = (RelativeLayout) findViewById(R.id.layout_ejhz);
            // The second-level pick needs a first level; it passes the current selections of both
            // levels and returns as request code 5.
            layout_ejhz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (yjhzId == null) {
                        Intent intent = new Intent(Register.this, RegisterDialog.class);
                        intent.putExtra("content", "请先选择一级货种!");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), HzActivity.class);
                        intent.putExtra("yjhzId", yjhzId);
                        intent.putExtra("ejhzId", ejhzId);
                        intent.putExtra("ejhzMc", ejhzMc);
                        startActivityForResult(intent, 5);
                    }
                }
            });

            final ImageView sfwxp_img_yes = (ImageView) findViewById(R.id.sfwxp_img_yes);
            final ImageView sfwxp_img_no = (ImageView) findViewById(R.id.sfwxp_img_no);
            // Both handlers test the current value first, so a tap on the already-chosen side does
            // nothing. After initDanger disables the images, taps are not delivered at all.
            sfwxp_img_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if ("0".equals(sfwxp)) {
                        sfwxp = "1";
                        sfwxp_img_yes.setImageResource(R.mipmap.yes_yes);
                        sfwxp_img_no.setImageResource(R.mipmap.no_no);
                    }
                }
            });
            sfwxp_img_no.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View arg0) {
                    if ("1".equals(sfwxp)) {
                        sfwxp = "0";
                        sfwxp_img_yes.setImageResource(R.mipmap.yes_no);
                        sfwxp_img_no.setImageResource(R.mipmap.no_yes);
                    }
                }
            });
            // Same guarded toggle for sfxny, starting from "0".
            sfxny_img_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sfxny.equals("0")) {
                        sfxny = "1";
                        sfxny_img_yes.setImageResource(R.mipmap.yes_yes);
                        sfxny_img_no.setImageResource(R.mipmap.no_no);
                    }
                }
            });
            sfxny_img_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sfxny.equals("1")) {
                        sfxny = "0";
                        sfxny_img_yes.setImageResource(R.mipmap.yes_no);
                        sfxny_img_no.setImageResource(R.mipmap.no_yes);

                    }
                }
            });
            // 8194 is InputType.TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL: digits with one
            // decimal point. getFinishData still parses the text and range-checks it.
            EditText register_edt_cs = (EditText) findViewById(R.id.register_edt_cs);
            register_edt_cs.setInputType(8194);

            EditText register_edt_sjjkgd = (EditText) findViewById(R.id.register_edt_sjjkgd);
            // Same numeric-decimal input type; getFinishData only requires the text to parse as a
            // double.
            register_edt_sjjkgd.setInputType(8194);

            final RelativeLayout layout_yxgz = (RelativeLayout) findViewById(R.id.layout_yxgz);
            // The "isFleet" extra receives the negation of the field, so a single ship sends true
            // and a fleet sends false.
            layout_yxgz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), YxgzlyActivity.class);

                    intent.putExtra("isFleet", !isFleet);

                    intent.putExtra("yxgzId", yxgzId);
                    intent.putExtra("yxgzMc", yxgzMc);
                    startActivityForResult(intent, 6);
                }
            });

            final RelativeLayout layout_gzjm = (RelativeLayout) findViewById(R.id.layout_gzjm);
            // Passes the current choice so GzjmyjActivity can preselect; the result returns as
            // request code 7.
            layout_gzjm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), GzjmyjActivity.class);
                    intent.putExtra("gzjmyjId", gzjmyjId);
                    intent.putExtra("gzjmyjMc", gzjmyjMc);
                    startActivityForResult(intent, 7);
                }
            });

            // Six images drive czjb through three panels. Each handler accepts only a move from
            // one of the two other levels and shows exactly one of the bcz, czxx and cjb layouts,
            // matching czjb "0", "1" and "2".
            ImageView register_img_czzx1 = (ImageView) findViewById(R.id.register_img_czzx1);
            ImageView register_img_cjb1 = (ImageView) findViewById(R.id.register_img_cjb1);

            register_img_czzx1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (czjb.equals("0") || czjb.equals("2")) {
                        czjb = "1";
                        RelativeLayout register_layout_czjb_bcz = (RelativeLayout) findViewById(R.id.register_layout_czjb_bcz);
                        register_layout_czjb_bcz.setVisibility(View.GONE);

                        RelativeLayout register_layout_czjb_czxx = (RelativeLayout) findViewById(R.id.register_layout_czjb_czxx);
                        register_layout_czjb_czxx.setVisibility(View.VISIBLE);

                        RelativeLayout register_layout_czjb_cjb = (RelativeLayout) findViewById(R.id.register_layout_czjb_cjb);
                        register_layout_czjb_cjb.setVisibility(View.GONE);
                    }
                }
            });

            // Moves to level "2" from "0" or "1" and shows only the cjb layout.
            register_img_cjb1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (czjb.equals("0") || czjb.equals("1")) {
                        czjb = "2";
                        RelativeLayout register_layout_czjb_bcz = (RelativeLayout) findViewById(R.id.register_layout_czjb_bcz);
                        register_layout_czjb_bcz.setVisibility(View.GONE);

                        RelativeLayout register_layout_czjb_czxx = (RelativeLayout) findViewById(R.id.register_layout_czjb_czxx);
                        register_layout_czjb_czxx.setVisibility(View.GONE);

                        RelativeLayout register_layout_czjb_cjb = (RelativeLayout) findViewById(R.id.register_layout_czjb_cjb);
                        register_layout_czjb_cjb.setVisibility(View.VISIBLE);
                    }
                }
            });
            ImageView register_img_bcz2 = (ImageView) findViewById(R.id.register_img_bcz2);
            ImageView register_img_cjb2 = (ImageView) findViewById(R.id.register_img_cjb2);

            // Moves back to level "0" from "1" or "2" and shows only the bcz layout.
            register_img_bcz2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (czjb.equals("1") || czjb.equals("2")) {
                        czjb = "0";
                        RelativeLayout register_layout_czjb_bcz = (RelativeLayout) findViewById(R.id.register_layout_czjb_bcz);
                        register_layout_czjb_bcz.setVisibility(View.VISIBLE);

                        RelativeLayout register_layout_czjb_czxx = (RelativeLayout) findViewById(R.id.register_layout_czjb_czxx);
                        register_layout_czjb_czxx.setVisibility(View.GONE);

                        RelativeLayout register_layout_czjb_cjb = (RelativeLayout) findViewById(R.id.register_layout_czjb_cjb);
                        register_layout_czjb_cjb.setVisibility(View.GONE);
                    }
                }
            });

            register_img_cjb2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (czjb.equals("0") || czjb.equals("1")) {
                        czjb = "2";
                        RelativeLayout register_layout_czjb_bcz = (RelativeLayout) findViewById(R.id.register_layout_czjb_bcz);
                        register_layout_czjb_bcz.setVisibility(View.GONE);

                        RelativeLayout register_layout_czjb_czxx = (RelativeLayout) findViewById(R.id.register_layout_czjb_czxx);
                        register_layout_czjb_czxx.setVisibility(View.GONE);

                        RelativeLayout register_layout_czjb_cjb = (RelativeLayout) findViewById(R.id.register_layout_czjb_cjb);
                        register_layout_czjb_cjb.setVisibility(View.VISIBLE);
                    }
                }
            });
            ImageView register_img_bcz3 = (ImageView) findViewById(R.id.register_img_bcz3);
            ImageView register_img_czzx3 = (ImageView) findViewById(R.id.register_img_czzx3);

            // Same move to "0" as register_img_bcz2, reached from the other panel.
            register_img_bcz3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (czjb.equals("1") || czjb.equals("2")) {
                        czjb = "0";
                        RelativeLayout register_layout_czjb_bcz = (RelativeLayout) findViewById(R.id.register_layout_czjb_bcz);
                        register_layout_czjb_bcz.setVisibility(View.VISIBLE);

                        RelativeLayout register_layout_czjb_czxx = (RelativeLayout) findViewById(R.id.register_layout_czjb_czxx);
                        register_layout_czjb_czxx.setVisibility(View.GONE);

                        RelativeLayout register_layout_czjb_cjb = (RelativeLayout) findViewById(R.id.register_layout_czjb_cjb);
                        register_layout_czjb_cjb.setVisibility(View.GONE);
                    }
                }
            });

            // Same move to "1" as register_img_czzx1.
            register_img_czzx3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (czjb.equals("0") || czjb.equals("2")) {
                        czjb = "1";
                        RelativeLayout register_layout_czjb_bcz = (RelativeLayout) findViewById(R.id.register_layout_czjb_bcz);
                        register_layout_czjb_bcz.setVisibility(View.GONE);

                        RelativeLayout register_layout_czjb_czxx = (RelativeLayout) findViewById(R.id.register_layout_czjb_czxx);
                        register_layout_czjb_czxx.setVisibility(View.VISIBLE);

                        RelativeLayout register_layout_czjb_cjb = (RelativeLayout) findViewById(R.id.register_layout_czjb_cjb);
                        register_layout_czjb_cjb.setVisibility(View.GONE);
                    }
                }
            });

            final ImageView hwcck_img_yes = (ImageView) findViewById(R.id.hwcck_img_yes);
            final ImageView hwcck_img_no = (ImageView) findViewById(R.id.hwcck_img_no);
            // Guarded yes/no toggle for sfcck, the same pattern as sfwxp.
            hwcck_img_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (sfcck.equals("0")) {
                        sfcck = "1";
                        hwcck_img_yes.setImageResource(R.mipmap.yes_yes);
                        hwcck_img_no.setImageResource(R.mipmap.no_no);
                    }
                }
            });
            hwcck_img_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (sfcck.equals("1")) {
                        sfcck = "0";
                        hwcck_img_yes.setImageResource(R.mipmap.yes_no);
                        hwcck_img_no.setImageResource(R.mipmap.no_yes);
                    }
                }
            });
            final Button register_btn = (Button) findViewById(R.id.register_btn);
            // CommonUtil.isDoubleClick filters rapid repeat taps. A fresh declaration validates at
            // once, while an existing one (isSz false) first asks the server whether the lock
            // accepts electronic declaration.
            register_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!CommonUtil.isDoubleClick()) {
                        if (isSz) {
                            // A null result means getFinishData has already shown the dialog for
                            // the first missing or invalid field, so nothing more happens.
                            registerInfo = getFinishData();
                            if (!CommonUtil.isNull(registerInfo)) {
                                Log.d(TAG, "onClick: sfwxp="+sfwxp);
                                // The safety notice is shown only when all three hold: lock 刘老涧,
                                // sfwxp "1" and switchStatus "1". Its result (case 11) then calls
                                // checkShipLockManagement.
                                if ("刘老涧".equals(sbCzsName) && "1".equals(sfwxp)&& "1".equals(switchStatus)) {
                                    Intent intent1 = new Intent(
                                            Register.this,
                                            SafetyNoticeDialog.class);
                                    intent1.putExtra("czsId", sbCzsId);
                                    startActivityForResult(intent1, RESULT_CODE_ELEVEN);
                                } else {
                                    checkShipLockManagement();
                                }
                            }

                        } else {
                            // MSG_IS_CAN_DZSB runs the same validation and safety-notice steps
                            // after the lock check passes.
                            Log.d(TAG, "onClick:  如果是次闸，判断默认的次闸是否开通电子申报.....");
                            sendMessage(MSG_IS_CAN_DZSB, null);  // 如果是次闸，判断默认的次闸是否开通电子申报
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only after the control check passes (directly or via case 14). Fleets first fetch the
     * lowest credit level of all their ships; single ships decide here whether ConfirmRegister may
     * open.
     */
    private void interConfirmRegister() {
        String regInfoChar = getConfirmData();
        JSONObject regInfoObject = JSON.parseObject(regInfoChar);
        // The id list starts with this ship's own CBID and adds every barge cbId; for CBID "A" and
        // barges "B","C" the joined value is "A,B,C" once the trailing comma is cut.
        if (isFleet) {
            String cbIds = SjfwConstant.CBID + ",";
            // getConfirmData stores bcArray under cdxx for fleets, so each element is a barge
            // object whose cbId is read here.
            JSONArray cdxx = JSONArray.parseArray(regInfoObject
                    .getString("cdxx"));
            if (cdxx != null) {
                for (int i = 0; i < cdxx.size(); i++) {
                    String cbId = JSON.parseObject(cdxx.getString(i))
                            .getString("cbId");
                    cbIds += cbId + ",";
                }
            }
            if (cbIds.length() > 0) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("cbIds",
                        cbIds.substring(0, cbIds.length() - 1));
                bundle1.putString("regInfoChar", regInfoChar);
                sendMessage(MSG_MIN_CXDJ, bundle1);
            }
        } else {
            // yxgz holds the on-screen priority text: empty or 不提放 means no priority request and
            // the confirm screen opens directly. Any other rule needs CXTGN_QT_YXGZ in
            // SjfwConstant.mapGn, otherwise MSG_CB_NOT_CXDJ explains why.
            if (regInfoObject.get("yxgz") != null && (CommonUtil.isNull(regInfoObject.getString("yxgz"))||regInfoObject.getString("yxgz").equals("不提放")) ) {
                Log.d(TAG,"onClick: 1111111111  不提放  11111111111111");
                Log.d(TAG, "interConfirmRegister: registerInfo="+registerInfo);
                Log.d(TAG, "interConfirmRegister: regInfoChar="+regInfoChar);
                // Both the JSON to submit (registerInfo) and the display summary (regInfoChar)
                // travel to ConfirmRegister, along with the lock, direction and switch values it
                // needs.
                Intent intent = new Intent(Register.this, ConfirmRegister.class);
                intent.putExtra("registerInfo", registerInfo);
                intent.putExtra("regInfoChar", regInfoChar);
                intent.putExtra("sftghyz",sftghyz);
                intent.putExtra("sfwxp",sfwxp);
                intent.putExtra("czsName",czsName);
                intent.putExtra("sbCzsId", sbCzsId);
                intent.putExtra("sbCzsName", sbCzsName);
                intent.putExtra("sail", hx);
                intent.putExtra("flag", "1");
                intent.putExtra("waterDeep", waterDeep);
                // 传递开关状态
                intent.putExtra("switchStatus", switchStatus);
                startActivity(intent);
            } else if (SjfwConstant.mapGn.containsKey("CXTGN_QT_YXGZ")) {
                Log.d(TAG,"onClick: 222222222222222222222");
                Log.d(TAG, "interConfirmRegister: registerInfo="+registerInfo);
                Log.d(TAG, "interConfirmRegister: regInfoChar="+regInfoChar);
                Intent intent = new Intent(Register.this, ConfirmRegister.class);
                intent.putExtra("registerInfo", registerInfo);
                intent.putExtra("sftghyz",sftghyz);
                intent.putExtra("sfwxp",sfwxp);
                intent.putExtra("czsName",czsName);
                intent.putExtra("sbCzsId", sbCzsId);
                intent.putExtra("sbCzsName", sbCzsName);
                intent.putExtra("sail", hx);
                intent.putExtra("waterDeep", waterDeep);
                intent.putExtra("regInfoChar", regInfoChar);
                intent.putExtra("flag", "1");
                // 传递开关状态
                intent.putExtra("switchStatus", switchStatus);
                startActivity(intent);
            } else {
                // No qualifying function: a toast quotes SjfwConstant.CXDJ and the declaration
                // stops here.
                sendMessage(MSG_CB_NOT_CXDJ, null);
            }
        }
    }

    /**
     * Runs after setupView. It opens the local database, fills ship name and phone from SHIP_INFO,
     * switches the form to fleet layout when isCd is "1", then branches on flag.
     */
    @Override
    protected void initializData() {
        try {

            database = SjfwDatabase.getDatabase(this);
            // The XYPJ_GN cache that MSG_MIN_CXDJ_SHOW reads the credit-level functions from.
            xypj = database.getCacheByType("XYPJ_GN");

            TextView register_edt_cmch = (TextView) findViewById(R.id.register_edt_cmch);
            register_edt_cmch.setText(SjfwConstant.SHIP_INFO.getString("cmch"));

            TextView register_edt_scdh = (TextView) findViewById(R.id.register_edt_scdh);
            register_edt_scdh.setText(SjfwConstant.SHIP_INFO.getString("scdh"));

            // Fleet layout: the single-ship load and over-size rows are hidden and the barge
            // picker row is shown instead.
            if ("1".equals(SjfwConstant.SHIP_INFO.getString("isCd"))) {
                isFleet = true;
                RelativeLayout register_layout_czjb_bcz = (RelativeLayout) findViewById(R.id.register_layout_czjb_bcz);
                register_layout_czjb_bcz.setVisibility(View.GONE);

                RelativeLayout register_layout_czjb_czxx = (RelativeLayout) findViewById(R.id.register_layout_czjb_czxx);
                register_layout_czjb_czxx.setVisibility(View.GONE);

                RelativeLayout register_layout_czjb_cjb = (RelativeLayout) findViewById(R.id.register_layout_czjb_cjb);
                register_layout_czjb_cjb.setVisibility(View.GONE);

                RelativeLayout register_layout_cckjb = (RelativeLayout) findViewById(R.id.register_layout_cckjb);
                register_layout_cckjb.setVisibility(View.GONE);

                findViewById(R.id.view2).setVisibility(View.GONE);

                RelativeLayout layout_bc = (RelativeLayout) findViewById(R.id.layout_bc);
                layout_bc.setVisibility(View.VISIBLE);
                findViewById(R.id.view1).setVisibility(View.VISIBLE);
            } else {
                isFleet = false;
            }

            // flag "1" marks the declaration with hczt "2" and shows the cancel button, which
            // restores hczt "1", starts a new Register and finishes this one.
            if (flag.equals("1")) {
                hczt = "2";
                Button register_qxxg_btn = (Button) findViewById(R.id.register_qxxg_btn);
                register_qxxg_btn.setVisibility(View.VISIBLE);
                register_qxxg_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        hczt = "1";
                        Intent intent = new Intent(Register.this, Register.class);
                        startActivity(intent);
                        finish();
                    }
                });

                // Loads the form in fresh mode, including the last barge list for fleets.
                sendMessage(MSG_SZ, null);

            } else if (flag.equals("2")) {
                Log.d(TAG, "initializData: 次闸信息： 获取该船舶的申报信息");
                sendMessage(GSM_SBXX, null);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    方法描述：查询船舶是否危险品船，并同步危险品选项
     */
    private void initDanger() {

        // Asks whether the ship counts as carrying dangerous goods for the selected lock. On code
        // "0000" with data "1", sfwxp is forced to "1" and both images are disabled; any other
        // data enables them again and sets sfwxp back to "0". Other codes show the data text in a
        // toast, and failures are only logged.
        AsyncHttpClient client = new AsyncHttpClient();
        // cbid comes from SjfwConstant.CBID and czsId from the currently chosen lock; callers
        // reach this only while that lock is 刘老涧.
        RequestParams params = new RequestParams();
        params.put("cbid", SjfwConstant.CBID);
        params.put("czsId", sbCzsId);
        Log.d(TAG, "initDanger: cbid="+SjfwConstant.CBID);
        Log.d(TAG, "initDanger: czsId="+sbCzsId);

        // The callback runs only after the server answers, so the toggles keep their previous
        // state until then.
        client.post(getCbDangerousUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d(TAG, "onFailure: s=" + responseString);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d(TAG, "onSuccess: s=" + responseString);
                try {
                    org.json.JSONObject object = new org.json.JSONObject(responseString);
                    if (object != null) {
                        String code = object.getString("code");
                        if ("0000".equals(code)) {
                            String data = object.getString("data");
                            Log.d(TAG, "onSuccess: ##### initDanger  ###### data=" + data); // 0  1
                            ImageView sfwxp_img_yes = (ImageView) findViewById(R.id.sfwxp_img_yes);
                            ImageView sfwxp_img_no = (ImageView) findViewById(R.id.sfwxp_img_no);
                            // "1" locks the answer to yes; the disabled images then ignore taps.
                            if ("1".equals(data)) {
                                sfwxp_img_yes.setImageResource(R.mipmap.yes_yes);
                                sfwxp_img_no.setImageResource(R.mipmap.no_no);
                                sfwxp_img_yes.setEnabled(false);
                                sfwxp_img_no.setEnabled(false);
                                sfwxp = data;
                                Log.d(TAG, "onSuccess: sfwxp="+sfwxp);
                            } else {
                                sfwxp_img_yes.setImageResource(R.mipmap.yes_no);
                                sfwxp_img_no.setImageResource(R.mipmap.no_yes);
                                sfwxp_img_yes.setEnabled(true);
                                sfwxp_img_no.setEnabled(true);
                                sfwxp = "0";
                                Log.d(TAG, "onSuccess: sfwxp="+sfwxp);
                            }
                        } else {
                            String data = object.getString("data");
                            Toast.makeText(getApplicationContext(), "data=" + data, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One chain of independent if blocks on msg.what; at most one matches because the codes are
     * distinct, and super.handleMyMessage always runs last.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void handleMyMessage(Message msg) {
        // --根据开关状态标识 来 显示是否手动选择测水仪 --start
        if (msg.what == MSG_SWITCH_STATUS) {
            // The response from request_OkHttp_getSwitchStatus arrives here as raw text; a parse
            // failure is only printed and leaves switchStatus and layout_czs as they were.
            Bundle data = msg.getData();
            String result = data.getString("result");
            org.json.JSONObject object = null;
            try {
                object = new org.json.JSONObject(result);
                if (object != null) {
                    String code = object.getString("code");
                    if ("0000".equals(code)) {
                        String data2 = object.getString("data");          // 开关状态
                        // Stored for the submit button, which shows the safety notice only when
                        // this is "1".
                        switchStatus = data2;
                        Log.d(TAG, "handleMyMessage: switchStatus <==> data="+data2+"  ### switchStatus="+switchStatus);
                        // With status "1" but a lock other than 刘老涧, layout_czs keeps whatever
                        // visibility it had.
                        if ("1".equals(switchStatus)) {                   // 开关开启
                            if("刘老涧".equals(sbCzsName)){            // 当选择刘老涧时 显示测水仪选择
                                layout_czs.setVisibility(View.VISIBLE);
                                initDanger();
                            }
                        }else{                                            // 开关关闭
                            // Any status other than "1" hides the measuring choice, whichever lock
                            // is selected.
                            layout_czs.setVisibility(View.GONE);
                        }
                    }else{
                        // A code other than "0000" shows the server's data text as a short toast.
                        show("" + object.getString("data"), Toast.LENGTH_SHORT);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // --根据开关状态标识 来 显示是否手动选择测水仪 --end

        if (msg.what == MSG_MIN_CXDJ) {         // 根据船舶ID 查询最小诚信等级
            // regInfoChar is captured into the callback so MSG_MIN_CXDJ_SHOW gets the same summary
            // after the network call.
            Bundle data = msg.getData();
            final String regInfoChar = data.getString("regInfoChar");
            String url = "/cbController!getMinCbcxdaBycbId.a";
            Map<String, String> map = new HashMap<String, String>();
            map.put("cbId", msg.getData().getString("cbIds"));
            GetServerPostByHttpService getMinC = new GetServerPostByHttpService(
                    url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {
                    // The server result is taken as the lowest credit level among all ship ids
                    // sent.
                    cxdj = (String) result;
                    Bundle bundle = new Bundle();
                    bundle.putString("regInfoChar", regInfoChar);
                    sendMessage(MSG_MIN_CXDJ_SHOW, bundle);
                }

                @Override
                public void onFail(int errorCode) {
                    Log.e("error", String.valueOf(errorCode));
                    // The raw error code is posted as the message what, so it runs a branch only
                    // if it equals one of the MSG_ values.
                    sendMessage(errorCode, null);
                }
            });
            mDefaultThreadPool.execute(getMinC);
        }

        if (msg.what == MSG_MIN_CXDJ_SHOW) {      // 判断是否用优先过闸规则

            // xypj is the cached XYPJ_GN entry loaded in initializData. Its result list holds one
            // entry per credit level. Every gnkey of the level whose cxjbmc equals cxdj is added
            // to mapGn, which is cleared first so only the current level's keys remain.
            mapGn.clear();
            // Example: result [{"cxjbmc":"3","cxtgn":[{"gnkey":"CXTGN_QT_YXGZ"}]}] with cxdj "3"
            // leaves mapGn = {CXTGN_QT_YXGZ: "true"}; with cxdj "2" mapGn stays empty.
            JSONObject jsonObject = JSON.parseObject(xypj.getContent());
            for (JSONObject json : JSON.parseArray(
                    jsonObject.getString("result"), JSONObject.class)) {
                Object cxjbmc = json.get("cxjbmc");
                // 找到的当前信用等级
                if (cxjbmc.equals(cxdj)) {
                    for (JSONObject jsongn : JSON.parseArray(
                            json.get("cxtgn").toString(), JSONObject.class)) {
                        mapGn.put(jsongn.getString("gnkey"), "true");
                    }
                }
            }

            // The same decision as the single-ship branch of interConfirmRegister, but checked
            // against the mapGn just rebuilt for the fleet's level.
            Bundle data = msg.getData();
            final String regInfoChar = data.getString("regInfoChar");
            JSONObject regInfoObject = JSON.parseObject(regInfoChar);
            // Empty or 不提放 priority text opens ConfirmRegister without any credit check.
            if (regInfoObject.get("yxgz") != null && (CommonUtil.isNull(regInfoObject.getString("yxgz"))||regInfoObject.getString("yxgz").equals("不提放")) ) {
                Log.d(TAG,"handleMyMessage: 3333333333333333333333333");
                Log.d(TAG, "interConfirmRegister: registerInfo="+registerInfo);
                Log.d(TAG, "interConfirmRegister: regInfoChar="+regInfoChar);
                Intent intent = new Intent(Register.this, ConfirmRegister.class);
                intent.putExtra("registerInfo", registerInfo);
                intent.putExtra("regInfoChar", regInfoChar);
                intent.putExtra("flag", "1");
                intent.putExtra("sfwxp",sfwxp);
                intent.putExtra("czsName",czsName);
                intent.putExtra("sbCzsId", sbCzsId);
                intent.putExtra("sbCzsName", sbCzsName);
                intent.putExtra("sail", hx);
                intent.putExtra("waterDeep", waterDeep);
                intent.putExtra("regInfoChar", regInfoChar);
                // 传递开关状态
                intent.putExtra("switchStatus", switchStatus);
                startActivity(intent);
            } else if (mapGn.containsKey("CXTGN_QT_YXGZ")) {
                Log.d(TAG, "handleMyMessage: 4444444444444444444444444");
                Log.d(TAG, "interConfirmRegister: registerInfo="+registerInfo);
                Log.d(TAG, "interConfirmRegister: regInfoChar="+regInfoChar);
                Intent intent = new Intent(Register.this, ConfirmRegister.class);
                intent.putExtra("registerInfo", registerInfo);
                intent.putExtra("regInfoChar", regInfoChar);
                intent.putExtra("flag", "1");
                intent.putExtra("sfwxp",sfwxp);
                intent.putExtra("czsName",czsName);
                intent.putExtra("sbCzsId", sbCzsId);
                intent.putExtra("sbCzsName", sbCzsName);
                intent.putExtra("sail", hx);
                intent.putExtra("waterDeep", waterDeep);
                intent.putExtra("regInfoChar", regInfoChar);
                // 传递开关状态
                intent.putExtra("switchStatus", switchStatus);
                startActivity(intent);
            } else {
                sendMessage(MSG_CB_NOT_CXDJ, null);
            }

        }

        // Shows an existing declaration: setEnable locks every selector first, then each field
        // hides its editable view and shows a read-only _cz text. The hidden editable views still
        // receive the text because getConfirmData reads them.
        if (msg.what == MSG_SHOW_SBXX) {
            // 申报航次回显
            setEnable();

            // 显示修改航次按钮
            final Button register_xghc_btn = (Button) findViewById(R.id.register_xghc_btn);
            // Shown only in this read-only mode; MSG_SZ hides it again.
            register_xghc_btn.setVisibility(View.VISIBLE);

            // Opens a two-choice confirmation whose text warns that changing the voyage ends the
            // current one; the text is passed through SjfwUtil.toDBC first.
            register_xghc_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent  intent  = new Intent(Register.this, DoubleSelectDialog.class);
                    String content= "执行【修改航次】操作,将结束当前航次,重新进行首闸申报,如具备提放资格,也将会被取消,您确定吗?";
                    content =SjfwUtil.toDBC(content);
                    intent.putExtra("content",content );
                    startActivity(intent);
                }
            });

            // Field names used below (sfcd, cdxx, czjb, cckjb, hx, dqsbczs, ngczs, yjqd, ejqd,
            // yjjhqd, ejjhqd, yjhz, ejhz, sfwxp, cs, sjjkgd, yxgzly, gzjmyj, bcsl) must all be
            // present, since most reads are chained without null checks.
            JSONObject object = JSON.parseObject(msg.getData().getString(
                    "sbxx"));

            // sfcd "1" carries the per-barge arrays cdxx, czjb and cckjb. They are read by the
            // same index, so they must have the same length. Here sfcz is "0" for 不超载, "1" for
            // 超载重线 and "2" for any other level name.
            if (object.getString("sfcd").equals("1")) {   // 船队驳船信息回显
                // Priority passage stays changeable for fleets although setEnable disabled it.
                RelativeLayout layout_yxgz = (RelativeLayout) findViewById(R.id.layout_yxgz);
                layout_yxgz.setEnabled(true);

                View view1 = findViewById(R.id.view1);
                view1.setVisibility(View.GONE);

                View view3 = findViewById(R.id.view3);
                view3.setVisibility(View.VISIBLE);

                RelativeLayout layout_bc_selected = (RelativeLayout) findViewById(R.id.layout_bc_selected);
                layout_bc_selected.setVisibility(View.VISIBLE);
                layout_bc_selected.setSelected(true);

                // Rebuilt in the bcArray shape that getFinishData reads: cbId, cmch, sfbzhcx, sfcz
                // and sfcck for each barge.
                JSONArray arrCdxx = new JSONArray();

                JSONArray cdxxArr = JSON.parseArray(object.getString("cdxx")
                        .toString());

                JSONArray czjbArr = JSON.parseArray(object.getString("czjb")
                        .toString());

                JSONArray cckjbArr = JSON.parseArray(object.getString("cckjb")
                        .toString());

                // Example for one barge: czjbMc 超载重线 gives sfcz "1", and cckjbMc 超长宽 gives sfcck
                // "1", since any name other than 不超长宽 counts as over-size.
                for (int i = 0; i < cdxxArr.size(); i++) {
                    JSONObject objCdxx = new JSONObject();

                    objCdxx.put("cbId",
                            JSON.parseObject(cdxxArr.get(i).toString())
                                    .getString("cbId"));

                    objCdxx.put("cmch",
                            JSON.parseObject(cdxxArr.get(i).toString())
                                    .getString("cmch"));

                    objCdxx.put("sfbzhcx",
                            JSON.parseObject(cdxxArr.get(i).toString())
                                    .getString("sfbzhcx"));

                    String czjbMc = JSON.parseObject(czjbArr.get(i).toString())
                            .getString("czjbMc");
                    if (czjbMc.equals("不超载")) {
                        objCdxx.put("sfcz", "0");
                    } else if (czjbMc.equals("超载重线")) {
                        objCdxx.put("sfcz", "1");
                    } else {
                        objCdxx.put("sfcz", "2");
                    }

                    String cckjbMc = JSON.parseObject(cckjbArr.get(i).toString())
                            .getString("cckjbMc");
                    if (cckjbMc.equals("不超长宽")) {
                        objCdxx.put("sfcck", "0");
                    } else {
                        objCdxx.put("sfcck", "1");
                    }

                    arrCdxx.add(objCdxx);
                }

                // Kept as a string so it can be passed to SelectBcActivity and re-parsed by
                // getFinishData and getConfirmData.
                bcArray = arrCdxx.toString();

                bcGridview = (GridView) findViewById(R.id.grid_bc);
                bcGridview.setSelector(new ColorDrawable(0));
                bcList = new ArrayList<JSONObject>();

                JSONArray jsonBc = JSON.parseArray(bcArray);
                for (int j = 0; j < jsonBc.size(); j++) {
                    JSONObject objectBc = new JSONObject();
                    objectBc.put("bc", JSON.parseObject(jsonBc.get(j).toString())
                            .getString("cmch"));
                    bcList.add(objectBc);
                }
                // Grid height steps by barge count: up to 4 items, 5 to 8, and more than 8. On a
                // 540x960 screen these give 60, 120 and 180 pixels, elsewhere 100, 200 and 300;
                // for example, 6 barges on a 1080x1920 screen get 200.
                ViewGroup.LayoutParams params = layout_bc_selected
                        .getLayoutParams();
                DisplayMetrics dm2 = getResources().getDisplayMetrics();
                int width = dm2.widthPixels;
                int height = dm2.heightPixels;
                if (width == 540 && height == 960) {
                    if (bcList.size() <= 4) {
                        params.height = 60;
                    } else if (bcList.size() > 4 && bcList.size() <= 8) {
                        params.height = 120;
                    } else {
                        params.height = 180;
                    }
                } else {
                    if (bcList.size() <= 4) {
                        params.height = 100;
                    } else if (bcList.size() > 4 && bcList.size() <= 8) {
                        params.height = 200;
                    } else {
                        params.height = 300;
                    }
                }
                layout_bc_selected.setLayoutParams(params);

                bcAdapter = new GridViewBcAdapter(this, bcList);
                bcGridview.setAdapter(bcAdapter);
            }

            // The direction now comes from the server and both direction images are hidden, so it
            // cannot be changed in this mode.
            hx = object.getString("hx");
            ImageView img_sx = (ImageView) findViewById(R.id.img_sx);
            ImageView img_xx = (ImageView) findViewById(R.id.img_xx);
            img_sx.setVisibility(View.GONE);
            img_xx.setVisibility(View.GONE);

            // Any direction value other than "1" is shown as 下行.
            TextView register_sxx_cz = (TextView) findViewById(R.id.register_sxx_cz);
            register_sxx_cz.setVisibility(View.VISIBLE);
            if (hx.equals("1")) {
                register_sxx_cz.setText("上行");
            } else {
                register_sxx_cz.setText("下行");
            }

            // The lock is taken from dqsbczs; the later 淮安 and 刘老涧 checks compare against this
            // orgSimpleName.
            sbCzsId = JSON.parseObject(object.getString("dqsbczs")).getString(
                    "czsId");
            sbCzsName = JSON.parseObject(object.getString("dqsbczs")).getString(
                    "orgSimpleName");

            Log.d(TAG, "handleMyMessage: sbCzsId="+sbCzsId);
            Log.d(TAG, "handleMyMessage: sbCzsName="+sbCzsName);

            TextView register_edt_sbcz = (TextView) findViewById(R.id.register_edt_sbcz);
            register_edt_sbcz.setVisibility(View.GONE);

            final TextView register_sbcz_cz = (TextView) findViewById(R.id.register_sbcz_cz);
            register_sbcz_cz.setVisibility(View.VISIBLE);
            register_sbcz_cz.setText(sbCzsName);

            final RelativeLayout sftghyzRelativeLayout = (RelativeLayout) findViewById(R.id.sftghyz_layout);
            final ImageView sftghyz_img_yes = (ImageView) findViewById(R.id.sftghyz_img_yes);
            final ImageView sftghyz_img_no = (ImageView) findViewById(R.id.sftghyz_img_no);
            // The 淮安 question applies only to direction "1"; the stored answer is shown, and for
            // any other lock or direction the answer is reset to null.
            if ("淮安".equals(sbCzsName) && hx.equals("1")
                    ) {
                sftghyzRelativeLayout.setVisibility(View.VISIBLE);
                sftghyz = object.getString("sftghyz");

                sftghyz_img_yes.setImageResource("1".equals(sftghyz) ? R.mipmap.yes_yes : R.mipmap.yes_no);
                sftghyz_img_no.setImageResource("1".equals(sftghyz) ? R.mipmap.no_no : R.mipmap.no_yes);
            } else {
                sftghyzRelativeLayout.setVisibility(View.GONE);
                sftghyz = null;
                sftghyz_img_yes.setImageResource(R.mipmap.yes_no);
                sftghyz_img_no.setImageResource(R.mipmap.no_no);
            }

            Log.d(TAG, "handleMyMessage: todo update code : 次闸的时候，也要判断开关状态是否打开...");
            // For 刘老涧 the switch status is fetched again, so layout_czs and the safety notice
            // follow the current server state.
            if ("刘老涧".equals(sbCzsName) ) {
                request_OkHttp_getSwitchStatus();
            } else {
                layout_czs.setVisibility(View.GONE);
            }

            // arrNgcz becomes a JSON array of orgSimpleName strings, the same shape the grid and
            // the layout_zd listener parse.
            JSONArray arrayNgczs = JSON.parseArray(object.getString("ngczs"));
            String strNgcz = "";
            JSONArray ngczs = new JSONArray();
            for (int i = 0; i < arrayNgczs.size(); i++) {
                strNgcz += JSON.parseObject(arrayNgczs.get(i).toString())
                        .getString("orgSimpleName") + "->";
                ngczs.add(JSON.parseObject(arrayNgczs.get(i).toString())
                        .getString("orgSimpleName"));
            }
            arrNgcz = ngczs.toString();
            TextView register_edt_ngcz = (TextView) findViewById(R.id.register_edt_ngcz);
            register_edt_ngcz.setVisibility(View.GONE);
            ImageView register_img_ngcz = (ImageView) findViewById(R.id.register_img_ngcz);
            register_img_ngcz.setVisibility(View.GONE);

            // The passable-lock grid is built from arrNgcz with the same height steps as the barge
            // grid.
            gridview = (GridView) findViewById(R.id.grid_ngcz);
            gridview.setSelector(new ColorDrawable(0));
            ngczList = new ArrayList<JSONObject>();

            JSONArray jsonNgcz = JSON.parseArray(arrNgcz);
            for (int i = 0; i < jsonNgcz.size(); i++) {
                JSONObject objectNgcz = new JSONObject();
                objectNgcz.put("ngcz", jsonNgcz.get(i));
                ngczList.add(objectNgcz);
            }

            final RelativeLayout relative = (RelativeLayout) findViewById(R.id.layout_ngcz_selected);
            ViewGroup.LayoutParams params = relative.getLayoutParams();
            DisplayMetrics dm2 = getResources().getDisplayMetrics();
            int width = dm2.widthPixels;
            int height = dm2.heightPixels;
            if (width == 540 && height == 960) {
                if (ngczList.size() <= 4) {
                    params.height = 60;
                } else if (ngczList.size() > 4 && ngczList.size() <= 8) {
                    params.height = 120;
                } else {
                    params.height = 180;
                }
            } else {
                if (ngczList.size() <= 4) {
                    params.height = 100;
                } else if (ngczList.size() > 4 && ngczList.size() <= 8) {
                    params.height = 200;
                } else {
                    params.height = 300;
                }
            }
            relative.setLayoutParams(params);
            relative.setVisibility(View.VISIBLE);

            mAdapter = new GridViewAdapter(this, ngczList);
            gridview.setAdapter(mAdapter);

            // The start text is "<qdName>-<ejqdMc>下游" for direction "1" and ends in 上游 otherwise;
            // the same text goes into the hidden field that getConfirmData reads.
            yjqdId = JSON.parseObject(object.getString("yjqd")).getString(
                    "yjqdId");
            qdName = JSON.parseObject(object.getString("yjqd")).getString(
                    "yjqdMc");
            ejqdId = JSON.parseObject(object.getString("ejqd")).getString(
                    "ejqdId");

            TextView register_edt_qd = (TextView) findViewById(R.id.register_edt_qd);
            register_edt_qd.setVisibility(View.GONE);

            TextView register_qd_cz = (TextView) findViewById(R.id.register_qd_cz);
            register_qd_cz.setVisibility(View.VISIBLE);

            String ejqdMc = JSON.parseObject(object.getString("ejqd"))
                    .getString("ejqdMc");
            if (hx.equals("1")) {
                register_qd_cz.setText(qdName + "-" + ejqdMc + "下游");
                register_edt_qd.setText(qdName + "-" + ejqdMc + "下游");
            } else {
                register_qd_cz.setText(qdName + "-" +ejqdMc + "上游");
                register_edt_qd.setText(qdName + "-" +ejqdMc + "上游");
            }

            // yjjhqdId and zdName fill the end-point fields; ejjhqdId is taken from the server
            // as-is.
            yjjhqdId = JSON.parseObject(object.getString("yjjhqd")).getString(
                    "yjjhqdId");
            zdName = JSON.parseObject(object.getString("yjjhqd")).getString(
                    "yjjhqdMc");
            ejjhqdId = JSON.parseObject(object.getString("ejjhqd")).getString(
                    "ejjhqdId");

            TextView register_edt_zd = (TextView) findViewById(R.id.register_edt_zd);
            register_edt_zd.setVisibility(View.GONE);

            TextView register_zd_cz = (TextView) findViewById(R.id.register_zd_cz);
            register_zd_cz.setVisibility(View.VISIBLE);

            String ejjhqdMc = JSON.parseObject(object.getString("ejjhqd"))
                    .getString("ejjhqdMc");
            // If the raw ngczs JSON text contains ejjhqdMc, the end text is plain; otherwise
            // "(不过<ejjhqdMc>)" is appended. For zdName "Z" and ejjhqdMc "B" listed in ngczs,
            // direction "1" shows "Z-B上游". The test is a substring match on the whole JSON text.
            if (hx.equals("1")) {
                if (object.getString("ngczs").contains(ejjhqdMc)) {
                    register_zd_cz.setText(zdName + "-" + ejjhqdMc + "上游");
                    register_edt_zd.setText(zdName + "-" + ejjhqdMc + "上游");
                } else {
                    register_zd_cz.setText(zdName + "-" + ejjhqdMc + "上游(不过"
                            + ejjhqdMc + ")");
                    register_edt_zd.setText(zdName + "-" + ejjhqdMc + "上游(不过"
                            + ejjhqdMc + ")");
                }
            } else {
                if (object.getString("ngczs").contains(ejjhqdMc)) {
                    register_zd_cz.setText(zdName + "-" + ejjhqdMc + "下游");
                    register_edt_zd.setText(zdName + "-" + ejjhqdMc + "下游");
                } else {
                    register_zd_cz.setText(zdName + "-" + ejjhqdMc + "下游(不过"
                            + ejjhqdMc + ")");
                    register_edt_zd.setText(zdName + "-" + ejjhqdMc + "下游(不过"
                            + ejjhqdMc + ")");
                }
            }

            // Cargo levels are shown read-only; the first-level name decides whether the container
            // count row appears.
            yjhzId = JSON.parseObject(object.getString("yjhz")).getString(
                    "yjhzId");
            yjhzMc = JSON.parseObject(object.getString("yjhz")).getString(
                    "yjhzMc");
            TextView register_edt_yjhz = (TextView) findViewById(R.id.register_edt_yjhz);
            register_edt_yjhz.setVisibility(View.GONE);
            TextView register_yjhz_cz = (TextView) findViewById(R.id.register_yjhz_cz);
            register_yjhz_cz.setVisibility(View.VISIBLE);
            register_yjhz_cz.setText(yjhzMc);
            register_edt_yjhz.setText(yjhzMc);

            // A 集装箱 declaration shows its stored container count read-only.
            if (yjhzMc.equals("集装箱")) {
                jzxsl = object.getString("jzxsl");
                View jzxsl_view = findViewById(R.id.jzxsl_view);
                jzxsl_view.setVisibility(View.VISIBLE);
                RelativeLayout jzxsl_layout = (RelativeLayout) findViewById(R.id.jzxsl_layout);
                jzxsl_layout.setVisibility(View.VISIBLE);
                EditText register_edt_jzxsl = (EditText) findViewById(R.id.register_edt_jzxsl);
                register_edt_jzxsl.setEnabled(false);
                register_edt_jzxsl.setVisibility(View.GONE);
                TextView register_jzxsl_cz = (TextView) findViewById(R.id.register_jzxsl_cz);
                register_jzxsl_cz.setVisibility(View.VISIBLE);
                register_jzxsl_cz.setText(object.getString("jzxsl"));
                register_edt_jzxsl.setText(object.getString("jzxsl"));
            }

            ejhzId = JSON.parseObject(object.getString("ejhz")).getString(
                    "ejhzId");
            ejhzMc = JSON.parseObject(object.getString("ejhz")).getString(
                    "ejhzMc");
            TextView register_edt_ejhz = (TextView) findViewById(R.id.register_edt_ejhz);
            register_edt_ejhz.setVisibility(View.GONE);
            TextView register_ejhz_cz = (TextView) findViewById(R.id.register_ejhz_cz);
            register_ejhz_cz.setVisibility(View.VISIBLE);
            register_ejhz_cz.setText(ejhzMc);
            register_edt_ejhz.setText(ejhzMc);

            // The stored value replaces the toggles, and any value other than "0" is shown as 是.
            sfwxp = object.getString("sfwxp");
            Log.d(TAG, "handleMyMessage: sfwxp="+sfwxp);
            ImageView sfwxp_img_yes = (ImageView) findViewById(R.id.sfwxp_img_yes);
            ImageView sfwxp_img_no = (ImageView) findViewById(R.id.sfwxp_img_no);
            sfwxp_img_yes.setVisibility(View.GONE);
            sfwxp_img_no.setVisibility(View.GONE);
            TextView register_sfwxp_cz = (TextView) findViewById(R.id.register_sfwxp_cz);
            register_sfwxp_cz.setVisibility(View.VISIBLE);
            if (sfwxp.equals("0")) {
                register_sfwxp_cz.setText("否");
            } else {
                register_sfwxp_cz.setText("是");
            }

            // setEnable just disabled register_edt_cs; when the server has no draught value the
            // field is enabled again so it can be typed before submitting.
            EditText register_edt_cs = (EditText) findViewById(R.id.register_edt_cs);
            TextView register_sjcs_cz = (TextView) findViewById(R.id.register_sjcs_cz);
            if (!CommonUtil.isNull(object.getString("cs"))) {
                register_edt_cs.setVisibility(View.GONE);
                register_edt_cs.setText(object.getString("cs"));
                register_sjcs_cz.setVisibility(View.VISIBLE);
                register_sjcs_cz.setText(object.getString("cs"));
            } else {
                register_edt_cs.setEnabled(true);
                register_edt_cs.setVisibility(View.VISIBLE);
                register_sjcs_cz.setVisibility(View.GONE);
            }
            EditText register_edt_jkgd = (EditText) findViewById(R.id.register_edt_sjjkgd);
            TextView register_jkgd_cz = (TextView) findViewById(R.id.register_sjjkgd_cz);
            // Same rule for the above-water height: a stored value is shown read-only, a missing
            // one re-enables the field.
            if (!CommonUtil.isNull(object.getString("sjjkgd"))) {
                register_edt_jkgd.setVisibility(View.GONE);
                register_edt_jkgd.setText(object.getString("sjjkgd"));
                register_jkgd_cz.setVisibility(View.VISIBLE);
                register_jkgd_cz.setText(object.getString("sjjkgd"));
            } else {
                register_edt_jkgd.setEnabled(true);
                register_edt_jkgd.setVisibility(View.VISIBLE);
                register_jkgd_cz.setVisibility(View.GONE);
            }
            // The priority rule text is made visible again after setEnable and its arrow restored;
            // the row itself stays disabled unless sfcd is "1" or "2".
            yxgzId = JSON.parseObject(
                    object.getString("yxgzly")).getString(
                    "yxgzlyId");

            yxgzMc = JSON.parseObject(
                    object.getString("yxgzly")).getString(
                    "yxgzlyMc");

            // 优先过闸
            TextView register_edt_yxgz = (TextView)findViewById(R.id.register_edt_yxgz);
            register_edt_yxgz.setVisibility(View.VISIBLE);
            ImageView register_img_yxgz = (ImageView) findViewById(R.id.register_img_yxgz);
            register_img_yxgz.setBackgroundResource(R.mipmap.arrow_normal);
            if (!CommonUtil.isNull(yxgzMc))
                register_edt_yxgz.setText(yxgzMc);

            // Passage reason is shown read-only through register_gzjm_cz.
            gzjmyjId = JSON.parseObject(object.getString("gzjmyj")).getString("gzjmyjId");
            gzjmyjMc = JSON.parseObject(object.getString("gzjmyj")).getString("gzjmyjMc");
            TextView register_edt_gzjmyj = (TextView) findViewById(R.id.register_edt_gzjmyj);
            register_edt_gzjmyj.setVisibility(View.GONE);
            TextView register_gzjm_cz = (TextView) findViewById(R.id.register_gzjm_cz);
            register_gzjm_cz.setVisibility(View.VISIBLE);
            register_gzjm_cz.setText(gzjmyjMc);
            register_edt_gzjmyj.setText(gzjmyjMc);

            // sfcd "2" carries single-ship load and size arrays and only their first element is
            // read; a load name other than 不超载 or 超载重线 is treated as 超甲板.
            if (object.getString("sfcd").equals("2")) {

                // The level images are hidden and a text shows the stored level, so czjb can only
                // change through the server value.
                JSONArray arrayCzjb = JSON.parseArray(object.getString("czjb"));
                String czjbMc = JSON.parseObject(arrayCzjb.get(0).toString())
                        .getString("czjbMc");

                RelativeLayout register_layout_czjb_bcz = (RelativeLayout) findViewById(R.id.register_layout_czjb_bcz);
                register_layout_czjb_bcz.setVisibility(View.VISIBLE);

                RelativeLayout register_layout_czjb_czxx = (RelativeLayout) findViewById(R.id.register_layout_czjb_czxx);
                register_layout_czjb_czxx.setVisibility(View.GONE);

                RelativeLayout register_layout_czjb_cjb = (RelativeLayout) findViewById(R.id.register_layout_czjb_cjb);
                register_layout_czjb_cjb.setVisibility(View.GONE);

                ImageView register_img_bcz1 = (ImageView) findViewById(R.id.register_img_bcz1);
                register_img_bcz1.setVisibility(View.GONE);

                ImageView register_img_czzx1 = (ImageView) findViewById(R.id.register_img_czzx1);
                register_img_czzx1.setVisibility(View.GONE);
                ImageView register_img_cjb1 = (ImageView) findViewById(R.id.register_img_cjb1);
                register_img_cjb1.setVisibility(View.GONE);

                TextView register_czjb_cz = (TextView) findViewById(R.id.register_czjb_cz);
                register_czjb_cz.setVisibility(View.VISIBLE);
                if (czjbMc.equals("不超载")) {
                    czjb = "0";
                    register_czjb_cz.setText("不超载");
                } else if (czjbMc.equals("超载重线")) {
                    czjb = "1";
                    register_czjb_cz.setText("超载重线");
                } else {
                    czjb = "2";
                    register_czjb_cz.setText("超甲板");
                }

                // Same rule for size: only 不超长宽 maps to "0", every other name to "1".
                JSONArray arrayCck = JSON.parseArray(object.getString("cckjb"));
                String cckMc = JSON.parseObject(arrayCck.get(0).toString())
                        .getString("cckjbMc");

                ImageView hwcck_img_yes = (ImageView) findViewById(R.id.hwcck_img_yes);
                ImageView hwcck_img_no = (ImageView) findViewById(R.id.hwcck_img_no);
                hwcck_img_yes.setVisibility(View.GONE);
                hwcck_img_no.setVisibility(View.GONE);
                TextView register_cck_cz = (TextView) findViewById(R.id.register_cck_cz);
                register_cck_cz.setVisibility(View.VISIBLE);
                if (cckMc.equals("不超长宽")) {
                    sfcck = "0";
                    register_cck_cz.setText("不超长宽");
                } else {
                    sfcck = "1";
                    register_cck_cz.setText("超长宽");
                }
                // Priority passage stays changeable for this case too.
                RelativeLayout layout_yxgz = (RelativeLayout) findViewById(R.id.layout_yxgz);
                layout_yxgz.setEnabled(true);
            }

            // With no barges, every barge row and divider is hidden.
            if (object.getString("bcsl").equals("0")) {
                RelativeLayout layout_bc = (RelativeLayout) findViewById(R.id.layout_bc);
                layout_bc.setVisibility(View.GONE);

                RelativeLayout layout_bc_selected = (RelativeLayout) findViewById(R.id.layout_bc_selected);
                layout_bc_selected.setVisibility(View.GONE);
                View view1 = findViewById(R.id.view1);
                view1.setVisibility(View.GONE);
                View view3 = findViewById(R.id.view3);
                view3.setVisibility(View.GONE);
            }
            // The phone number is refreshed from SHIP_INFO because getFinishData rejects an empty
            // one.
            TextView register_edt_scdh = (TextView) findViewById(R.id.register_edt_scdh);
            register_edt_scdh.setText(SjfwConstant.SHIP_INFO.getString("scdh"));

            showProgressDialog(this);
            dismissProgressDialog();
        }
        // The request reuses the lock-list endpoint with z set to the direction; electronic
        // declaration counts as open when any returned orgName equals sbCzsName.
        if (msg.what == MSG_IS_CAN_DZSB) {    // 如果是次闸，判断默认的次闸是否开通电子申报
            String url = "/ad!l.a";
            Map<String, String> map = new HashMap<String, String>();
            map.put("z", hx);
            GetServerPostByHttpService getXtzd = new GetServerPostByHttpService(
                    url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {
                    // An empty array leaves isCanDzsb false, and so does a list without the chosen
                    // lock.
                    boolean isCanDzsb = false;
                    JSONArray array = JSON
                            .parseArray((String) result);

                    if (array.size() > 0) {

                        for (int i = 0; i < array.size(); i++) {
                            JSONObject object = JSON
                                    .parseObject(array.get(i)
                                            .toString());
                            if (sbCzsName.equals(object
                                    .getString("orgName"))) {
                                isCanDzsb = true;
                            }
                        }
                    } else {
                        isCanDzsb = false;
                    }

                    // From here the path matches a fresh submit, except that the safety notice
                    // depends only on 刘老涧 and sfwxp "1", without the switch status.
                    if (isCanDzsb) {

                        registerInfo = getFinishData();
                        if (!CommonUtil.isNull(registerInfo)) {
                            if ("刘老涧".equals(sbCzsName) && "1".equals(sfwxp)) {
                                Intent intent1 = new Intent(
                                        Register.this,
                                        SafetyNoticeDialog.class);
                                intent1.putExtra("czsId", sbCzsId);
                                startActivityForResult(
                                        intent1,
                                        RESULT_CODE_ELEVEN);
                            } else {
                                checkShipLockManagement();
                            }
                        }

                    } else {
                        sendMessage(MSG_CAN_NOT_DZSB, null);       // 当前闸首未开通电子申报
                    }
                }

                // A network failure shows a generic retry dialog and abandons the submit.
                @Override
                public void onFail(int errorCode) {
                    Bundle bundle = new Bundle();
                    bundle.putString("error", "网络异常，请稍后重试！");
                    sendMessage(MSG_CONTINUE_SBXX_ERROR, bundle);
                }
            });
            mDefaultThreadPool.execute(getXtzd);
        }

        // The message names the lock and the direction text, e.g. lock "L" with direction "1"
        // gives "L上行暂未开通电子申报".
        if (msg.what == MSG_CAN_NOT_DZSB) { // 当前闸首未开通电子申报
            String hxStr = "";
            if ("1".equals(hx)) {
                hxStr = "上行";
            } else {
                hxStr = "下行";
            }
            Intent intent = new Intent(this, RegisterDialog.class);
            intent.putExtra("content", sbCzsName + hxStr + "暂未开通电子申报");
            startActivity(intent);

        }
        // Fleets quote the level fetched in MSG_MIN_CXDJ, while single ships quote the stored
        // SjfwConstant.CXDJ.
        if (msg.what == MSG_CB_NOT_CXDJ) { // 当前船舶信用等级不享受优先过闸服务
            if (isFleet) {
                show("该船队是" + cxdj + "星级船舶，不享受优先过闸服务。", Toast.LENGTH_LONG);
            } else {
                show("该船舶是" + SjfwConstant.CXDJ + "星级船舶，不享受优先过闸服务。", Toast.LENGTH_LONG);
            }
        }
        // Rebuilds the fleet's last barge list. When cdxx is empty the grid is hidden and bcArray
        // keeps its previous value, so the user must pick barges in SelectBcActivity.
        if (msg.what == MSG_GET_LAST_BCXX) {
            View view1 = findViewById(R.id.view1);
            view1.setVisibility(View.GONE);
            View view3 = findViewById(R.id.view3);
            view3.setVisibility(View.VISIBLE);
            JSONArray newArray = new JSONArray();
            JSONObject resultObj = JSON.parseObject(msg.getData().getString(
                    "result"));
            if (JSON.parseArray(resultObj.getString("cdxx").toString()).size() == 0) {
                RelativeLayout layout_bc_selected = (RelativeLayout) findViewById(R.id.layout_bc_selected);
                layout_bc_selected.setVisibility(View.GONE);
            } else {
                // cdxx, cckjb and czjb are read by the same index i, so the server arrays must
                // have equal length.
                for (int i = 0; i < JSON.parseArray(
                        resultObj.getString("cdxx").toString()).size(); i++) {
                    JSONObject newObject = new JSONObject();
                    newObject.put(
                            "cbId",
                            JSON.parseObject(
                                    JSON.parseArray(
                                            resultObj.getString("cdxx")
                                                    .toString()).get(i)
                                            .toString()).getString("cbId"));
                    newObject.put(
                            "cmch",
                            JSON.parseObject(
                                    JSON.parseArray(
                                            resultObj.getString("cdxx")
                                                    .toString()).get(i)
                                            .toString()).getString("cmch"));
                    // Besides the fields getFinishData reads, each barge also keeps size, points
                    // and a status of "0", presumably for SelectBcActivity, which receives
                    // bcArray.
                    newObject.put(
                            "cbxs",
                            JSON.parseObject(
                                    JSON.parseArray(
                                            resultObj.getString("cdxx")
                                                    .toString()).get(i)
                                            .toString()).getString("zdxs"));
                    newObject.put(
                            "cbkd",
                            JSON.parseObject(
                                    JSON.parseArray(
                                            resultObj.getString("cdxx")
                                                    .toString()).get(i)
                                            .toString()).getString("zdck"));
                    newObject.put(
                            "cbcd",
                            JSON.parseObject(
                                    JSON.parseArray(
                                            resultObj.getString("cdxx")
                                                    .toString()).get(i)
                                            .toString()).getString("cbzc"));
                    newObject.put(
                            "sfbzhcx",
                            JSON.parseObject(
                                    JSON.parseArray(
                                            resultObj.getString("cdxx")
                                                    .toString()).get(i)
                                            .toString()).getString("sfbzhcx"));
                    newObject.put(
                            "jfjs",
                            JSON.parseObject(
                                    JSON.parseArray(
                                            resultObj.getString("cdxx")
                                                    .toString()).get(i)
                                            .toString()).getString("jfjs"));

                    // Size maps 不超长宽 to "0" and anything else to "1"; load maps 不超载 to "0", 超载重线
                    // to "1" and anything else to "2".
                    if (JSON.parseObject(
                            JSON.parseArray(resultObj.getString("cckjb")
                                    .toString()).get(i).toString())
                            .getString("cckjbMc").equals("不超长宽")) {
                        newObject.put("sfcck", "0");
                    } else {
                        newObject.put("sfcck", "1");
                    }

                    if (JSON.parseObject(
                            JSON.parseArray(resultObj.getString("czjb")
                                    .toString()).get(i).toString())
                            .getString("czjbMc").equals("不超载")) {
                        newObject.put("sfcz", "0");
                    } else if (JSON.parseObject(
                            JSON.parseArray(resultObj.getString("czjb")
                                    .toString()).get(i).toString())
                            .getString("czjbMc").equals("超载重线")) {
                        newObject.put("sfcz", "1");
                    } else {
                        newObject.put("sfcz", "2");

                    }

                    newObject.put("status", "0");
                    newArray.add(newObject);
                }
                // The grid below is built from this string, the same way as in MSG_SHOW_SBXX and
                // case 9.
                bcArray = newArray.toString();

                RelativeLayout layout_bc_selected = (RelativeLayout) findViewById(R.id.layout_bc_selected);
                layout_bc_selected.setVisibility(View.VISIBLE);
                bcGridview = (GridView) findViewById(R.id.grid_bc);
                bcGridview.setSelector(new ColorDrawable(0));

                bcList = new ArrayList<JSONObject>();
                JSONArray array = JSON.parseArray(bcArray);
                for (int i = 0; i < array.size(); i++) {
                    JSONObject objectBc = new JSONObject();
                    objectBc.put("bc", JSON.parseObject(array.get(i).toString())
                            .getString("cmch"));
                    bcList.add(objectBc);
                }
                // Same height steps as the other grids: 1 to 4, 5 to 8, or more barges.
                ViewGroup.LayoutParams params = layout_bc_selected
                        .getLayoutParams();
                DisplayMetrics dm2 = getResources().getDisplayMetrics();
                int width = dm2.widthPixels;
                int height = dm2.heightPixels;
                if (width == 540 && height == 960) {
                    if (bcList.size() <= 4) {
                        params.height = 60;
                    } else if (bcList.size() > 4 && bcList.size() <= 8) {
                        params.height = 120;
                    } else {
                        params.height = 180;
                    }
                } else {
                    if (bcList.size() <= 4) {
                        params.height = 100;
                    } else if (bcList.size() > 4 && bcList.size() <= 8) {
                        params.height = 200;
                    } else {
                        params.height = 300;
                    }
                }
                layout_bc_selected.setLayoutParams(params);

                bcAdapter = new GridViewBcAdapter(this, bcList);
                bcGridview.setAdapter(bcAdapter);

                showProgressDialog(this);
                dismissProgressDialog();
            }
        }
        // Fetches the locks open in the current direction and replaces every KSBCZS row in the
        // local dictionary before SbczActivity opens, presumably so that screen lists from those
        // rows.
        if (msg.what == MSG_KSBCZ) {
            String url = "/ad!l.a";
            Map<String, String> map = new HashMap<String, String>();
            map.put("z", hx);
            GetServerPostByHttpService getXtzd = new GetServerPostByHttpService(
                    url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {
                    JSONArray array = JSON
                            .parseArray((String) result);
                    // An empty list means no lock accepts declarations in this direction and
                    // MSG_NOT_CZS reports it.
                    if (array.size() > 0) {
                        // Both branches write the same rows; the second deletes the old KSBCZS
                        // rows first, so afterwards the table holds exactly the new list.
                        if (database.getXtzdSByKey("KSBCZS").size() < 1) {
                            List<TXtzd> xtzdS = new ArrayList<TXtzd>();
                            for (int i = 0; i < array.size(); i++) {
                                TXtzd xtzd = new TXtzd();
                                xtzd.setPx(i + 1);
                                xtzd.setXtzdId(JSON.parseObject(array.get(i).toString()).getString("orgNo"));
                                xtzd.setXtzdMc(JSON
                                        .parseObject(array.get(i).toString())
                                        .getString("orgName"));
                                xtzd.setXtzdKey("KSBCZS");
                                xtzdS.add(xtzd);
                            }
                            database.saveXtzdS(xtzdS);

                        } else {
                            // Example: a response of two locks becomes rows with px 1 and 2, id
                            // from orgNo and name from orgName, in response order.
                            database.delXtzdByKey("KSBCZS");
                            List<TXtzd> xtzdS = new ArrayList<TXtzd>();
                            for (int i = 0; i < array.size(); i++) {
                                TXtzd xtzd = new TXtzd();
                                xtzd.setPx(i + 1);
                                xtzd.setXtzdId(JSON.parseObject(array.get(i).toString()).getString("orgNo"));
                                xtzd.setXtzdMc(JSON
                                        .parseObject(array.get(i).toString())
                                        .getString("orgName"));
                                xtzd.setXtzdKey("KSBCZS");
                                xtzdS.add(xtzd);
                            }
                            database.saveXtzdS(xtzdS);
                        }

                        // The result returns under RESULT_CODE_THREE, handled as case 3.
                        Intent intent = new Intent(Register.this, SbczActivity.class);
                        intent.putExtra("hx", hx);
                        intent.putExtra("sbCzsId", sbCzsId);
                        intent.putExtra("sbCzsName", sbCzsName);
                        startActivityForResult(intent, RESULT_CODE_THREE);
                    } else {
                        sendMessage(MSG_NOT_CZS, null);
                    }
                }

                // A failed request does nothing, so the tap simply has no effect.
                @Override
                public void onFail(int errorCode) {

                }
            });
            mDefaultThreadPool.execute(getXtzd);
        }
        if (msg.what == MSG_NOT_CZS) {
            Intent intent = new Intent(this, RegisterDialog.class);
            intent.putExtra("content", "暂无可申报船闸！");
            startActivity(intent);
        }
        if (msg.what == MSG_NOT_CDXX) {

            View view1 = findViewById(R.id.view1);
            view1.setVisibility(View.GONE);
            View view3 = findViewById(R.id.view3);
            view3.setVisibility(View.VISIBLE);

            RelativeLayout layout_bc_selected = (RelativeLayout) findViewById(R.id.layout_bc_selected);
            layout_bc_selected.setVisibility(View.GONE);
        }
        // Fresh mode: isSz true makes submit validate directly and makes getFinishData look up
        // ejqdId by name.
        if (msg.what == MSG_SZ) {

            isSz = true;
            Button register_xghc_btn = (Button) findViewById(R.id.register_xghc_btn);
            register_xghc_btn.setVisibility(View.GONE);
            // Only fleets fetch a previous barge list; single ships need nothing more here.
            if (SjfwConstant.SHIP_INFO.getString("isCd").equals("1")) {

                String url = "/ad!y.a";
                Map<String, String> map = new HashMap<String, String>();
                map.put("x", SjfwConstant.CBID);
                GetServerPostByHttpService getServerPostByHttpService = new GetServerPostByHttpService(
                        url, map, null, new ResultCallback() {

                    @Override
                    public void onSuccess(Object result)
                            throws com.alibaba.fastjson.JSONException {
                        String resultStr = (String) result;
                        // The server answers "-1" when there is no previous barge record.
                        if (!"-1".equals(resultStr)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", resultStr);
                            sendMessage(MSG_GET_LAST_BCXX, bundle);
                        } else {
                            sendMessage(MSG_NOT_CDXX, null);
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {

                    }
                });
                mDefaultThreadPool.execute(getServerPostByHttpService);
            }
        }
        // Looks up the ship's current declaration; any answer other than "-1" is shown read-only.
        if (msg.what == GSM_SBXX) {
            String url = "/aa!o.a";
            Map<String, String> map = new HashMap<String, String>();
            map.put("z", SjfwConstant.CBID);
            GetServerPostByHttpService getCssz = new GetServerPostByHttpService(
                    url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object result) throws com.alibaba.fastjson.JSONException {
                    String resultStr = (String) result;
                    if (!"-1".equals(resultStr)) {
                        // isSz is set before the message is posted, so the submit button already
                        // uses the electronic-declaration check in this mode.
                        isSz = false;
                        Bundle bundle = new Bundle();
                        bundle.putString("sbxx", resultStr);
                        sendMessage(MSG_SHOW_SBXX, bundle);
                        Log.d(TAG, "onSuccess: 1111111111111 ");
                    } else {
                        sendMessage(MSG_SZ, null);
                        Log.d(TAG, "onSuccess: 22222222222222");
                    }
                }

                @Override
                public void onFail(int errorCode) {

                }
            });
            mDefaultThreadPool.execute(getCssz);
        }
        // Reached when the chosen lock has no control in force.
        if (msg.what == MSG_CONTINUE_SBXX) {
            interConfirmRegister();
        }

        // The dialog's result returns as RESULT_CODE_SBXX, which continues to
        // interConfirmRegister.
        if (msg.what == MSG_CONTINUE_SBXX_SIMPLE_DIALOG) {
            Intent intent = new Intent(this,
                    SimpleDialog.class);
            intent.putExtra("content", msg.getData().getString("content"));
            intent.putExtra("title", msg.getData().getString("title"));
            startActivityForResult(intent, RESULT_CODE_SBXX);
        }
        // Shows the network, service or busy message that checkShipLockManagement or
        // MSG_IS_CAN_DZSB put under "error".
        if (msg.what == MSG_CONTINUE_SBXX_ERROR) {
            Intent intent = new Intent(this,
                    RegisterDialog.class);
            intent.putExtra("content", msg.getData().getString("error"));
            startActivity(intent);
        }
        // Runs for every message, matched or not.
        super.handleMyMessage(msg);
    }

    /**
     * Request codes: 1 start, 2 end, 3 lock, 4 and 5 cargo levels, 6 priority rule, 7 passage
     * reason, 8 passable locks, 9 barges, 10 measuring choice, 11 safety notice, 13 points
     * exchange, 14 control notice. Each case except 14 acts only on non-null data, so a cancelled
     * screen leaves the fields unchanged.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // A new start invalidates the end, so the end id, name and text are cleared before
                // the new start is stored.
                if (data != null) {
                    TextView register_edt_zd = (TextView) findViewById(R.id.register_edt_zd);
                    register_edt_zd.setText("");
                    yjjhqdId = "";
                    zdName = "";
                    ejjhqdMc = "";
                    Bundle extras = data.getExtras();
                    qdName = extras.getString("qdName");
                    yjqdId = extras.getString("qdId");

                    TextView register_edt_qd = (TextView) findViewById(R.id.register_edt_qd);
                    String ejqdName = "";
                    // Example: qdName "Q", lock "L", direction "1" shows "Q-L下游"; any other
                    // direction shows "Q-L上游".
                    if (hx.equals("1")) {
                        ejqdName = sbCzsName + "下游";
                    } else {
                        ejqdName = sbCzsName + "上游";
                    }
                    register_edt_qd.setText(qdName + "-" + ejqdName);


                }
                break;
            // The end text flags an end on the far side of a lock: for direction "1" and ejjhqdMc
            // "L下游", substring drops the last two characters and the text becomes "Z-L下游(不过L)".
            // Since 下游 or 上游 must be present first, the name is at least two characters long.
            case 2:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    zdName = extras.getString("zdName");
                    yjjhqdId = extras.getString("zdId");
                    ejjhqdMc = extras.getString("ejjhqdMc");
                    TextView register_edt_zd = (TextView) findViewById(R.id.register_edt_zd);
                    // For direction "1" a 下游 end gets the suffix; for the other direction a 上游 end
                    // does.
                    if (hx.equals("1")) {
                        if (ejjhqdMc.contains("下游")) {
                            register_edt_zd.setText(zdName + "-" + ejjhqdMc
                                    + "(不过" + ejjhqdMc.substring(0, ejjhqdMc.length() - 2)
                                    + ")");
                        } else {
                            register_edt_zd.setText(zdName + "-" + ejjhqdMc);
                        }
                    } else {
                        if (ejjhqdMc.contains("上游")) {
                            register_edt_zd.setText(zdName + "-" + ejjhqdMc
                                    + "(不过" + ejjhqdMc.substring(0, ejjhqdMc.length() - 2)
                                    + ")");
                        } else {
                            register_edt_zd.setText(zdName + "-" + ejjhqdMc);
                        }
                    }


                }
                break;
            // A new lock invalidates everything chosen after it: passable locks, start and end are
            // cleared, the grid is hidden and its arrow shown again.
            case 3:
                if (data != null) {
                    TextView register_edt_ngcz = (TextView) findViewById(R.id.register_edt_ngcz);
                    TextView register_edt_qd = (TextView) findViewById(R.id.register_edt_qd);
                    TextView register_edt_zd = (TextView) findViewById(R.id.register_edt_zd);
                    register_edt_ngcz.setText("");
                    register_edt_ngcz.setHint("请选择");
                    register_edt_qd.setText("");
                    register_edt_zd.setText("");
                    arrNgcz = "";
                    yjqdId = "";
                    qdName = "";
                    yjjhqdId = "";
                    zdName = "";
                    ejjhqdMc = "";

                    RelativeLayout layout_ngcz_selected = (RelativeLayout) findViewById(R.id.layout_ngcz_selected);
                    layout_ngcz_selected.setVisibility(View.GONE);
                    ImageView register_img_ngcz= (ImageView) findViewById(R.id.register_img_ngcz);
                    register_img_ngcz.setVisibility(View.VISIBLE);

                    Bundle extras = data.getExtras();
                    // The lock id and name from SbczActivity drive every lock-specific rule below.
                    sbCzsId = extras.getString("sbCzsId");
                    Log.d(TAG, "onActivityResult: sbCzsId="+sbCzsId);
                    TextView register_edt_sbcz = (TextView) findViewById(R.id.register_edt_sbcz);
                    sbCzsName = extras.getString("sbCzsName")
                            .toString();
                    Log.d(TAG, "onActivityResult: sbCzsName="+sbCzsName);

                    register_edt_sbcz.setText(sbCzsName);

                    // 刘老涧 fetches the switch status, 泗阳 fetches the water depth, and any other
                    // lock hides the measuring choice.
                    if ("刘老涧".equals(sbCzsName)) {
                        // 获取开关状态
                        //   根据MSG_SWITCH_STATUS 方法回调处理一系列逻辑
                        request_OkHttp_getSwitchStatus();
                    }else if ("泗阳".equals(sbCzsName)) {
                        Log.d(TAG, "onActivityResult: xxxxxxxxxxxxxxxxxxxxxxx泗阳xxxxxxxxxxxxxxxxxxxxxxxx");
                        request_OkHttp_getCzMessage();

                    }else{
                        layout_czs.setVisibility(View.GONE);
                    }

                    RelativeLayout sftghyzRelativeLayout = (RelativeLayout) findViewById(R.id.sftghyz_layout);

                    // 当船闸改变的时候，是否通过淮阴闸。需要保持起始默认值
                    sftghyz = null;
                    ImageView sftghyz_img_yes = (ImageView) findViewById(R.id.sftghyz_img_yes);
                    ImageView sftghyz_img_no=(ImageView)findViewById(R.id.sftghyz_img_no);
                    sftghyz_img_yes.setImageResource(R.mipmap.yes_no);
                    sftghyz_img_no.setImageResource(R.mipmap.no_no);

                    // The 淮安 question is shown only for direction "1"; its answer was reset to
                    // null just above.
                    if ("淮安".equals(sbCzsName) && hx.equals("1") ) {
                        sftghyzRelativeLayout.setVisibility(View.VISIBLE);
                    } else {
                        sftghyzRelativeLayout.setVisibility(View.GONE);
                    }
                }
                break;
            // A new first level clears the second level, and 集装箱 alone shows the container count
            // row.
            case 4:
                if (data != null) {
                    yjhzId = data.getStringExtra("hzId");
                    ejhzId = "";
                    TextView register_edt_yjhz = (TextView) findViewById(R.id.register_edt_yjhz);
                    yjhzMc = data.getStringExtra("hzMc");
                    register_edt_yjhz.setText(yjhzMc);
                    TextView register_edt_ejhz = (TextView) findViewById(R.id.register_edt_ejhz);
                    register_edt_ejhz.setText("");
                    if (yjhzMc.equals("集装箱")) {
                        View jzxsl_view = findViewById(R.id.jzxsl_view);
                        jzxsl_view.setVisibility(View.VISIBLE);
                        RelativeLayout jzxsl_layout = (RelativeLayout) findViewById(R.id.jzxsl_layout);
                        jzxsl_layout.setVisibility(View.VISIBLE);
                    } else {
                        View jzxsl_view = findViewById(R.id.jzxsl_view);
                        jzxsl_view.setVisibility(View.GONE);
                        RelativeLayout jzxsl_layout = (RelativeLayout) findViewById(R.id.jzxsl_layout);
                        jzxsl_layout.setVisibility(View.GONE);
                    }
                }
                break;
            case 5:
                if (data != null) {
                    ejhzId = data.getStringExtra("hzId");
                    ejhzMc = data.getStringExtra("hzMc");
                    TextView register_edt_ejhz = (TextView) findViewById(R.id.register_edt_ejhz);
                    register_edt_ejhz.setText(ejhzMc);
                }
                break;
            // For 不提放 the id is blanked, so getFinishData sends no rule and allows a points
            // exchange, while the text still reads 不提放, which interConfirmRegister treats as no
            // priority.
            case 6:
                if (data != null) {
                    yxgzId = data.getStringExtra("yxgzlyId");
                    yxgzMc = data.getStringExtra("yxgzlyMc");
                    if ("不提放".equals(yxgzMc)) {
                        yxgzId = "";
                    }
                    Log.d(TAG, "onActivityResult: yxgzId="+yxgzId);
                    Log.d(TAG, "onActivityResult: yxgzMc="+yxgzMc);
                    TextView register_edt_yxgz = (TextView) findViewById(R.id.register_edt_yxgz);
                    register_edt_yxgz.setText(yxgzMc);
                }
                break;
            case 7:
                if (data != null) {
                    gzjmyjId = data.getStringExtra("gzjmyjId");
                    gzjmyjMc = data.getStringExtra("gzjmyjMc");
                    TextView register_edt_gzjmyj = (TextView) findViewById(R.id.register_edt_gzjmyj);
                    register_edt_gzjmyj.setText(gzjmyjMc);
                }
                break;
            // New passable locks invalidate start and end, so both are cleared before arrNgcz is
            // replaced.
            case 8:
                if (data != null) {
                    TextView register_edt_qd = (TextView) findViewById(R.id.register_edt_qd);
                    TextView register_edt_zd = (TextView) findViewById(R.id.register_edt_zd);
                    register_edt_qd.setText("");
                    register_edt_zd.setText("");
                    yjqdId = "";
                    qdName = "";
                    yjjhqdId = "";
                    zdName = "";
                    ejjhqdMc = "";

                    TextView register_edt_ngcz = (TextView) findViewById(R.id.register_edt_ngcz);
                    register_edt_ngcz.setHint("");
                    ImageView register_img_ngcz= (ImageView) findViewById(R.id.register_img_ngcz);
                    register_img_ngcz.setVisibility(View.GONE);

                    RelativeLayout layout_ngcz_selected = (RelativeLayout) findViewById(R.id.layout_ngcz_selected);
                    layout_ngcz_selected.setVisibility(View.VISIBLE);
                    // strNgczs must be a JSON array of names; it is parsed at once below and again
                    // later by the end-point listener.
                    arrNgcz = data.getStringExtra("strNgczs");

                    gridview = (GridView) findViewById(R.id.grid_ngcz);
                    gridview.setSelector(new ColorDrawable(0));
                    ngczList = new ArrayList<JSONObject>();

                    JSONArray jsonNgcz = JSON.parseArray(arrNgcz);
                    for (int i = 0; i < jsonNgcz.size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put("ngcz", jsonNgcz.get(i));
                        ngczList.add(object);
                    }
                    // Same height steps as the other grids: up to 4, up to 8, or more passable
                    // locks.
                    RelativeLayout relative = (RelativeLayout) findViewById(R.id.layout_ngcz_selected);
                    ViewGroup.LayoutParams params = relative.getLayoutParams();
                    DisplayMetrics dm2 = getResources().getDisplayMetrics();
                    int width = dm2.widthPixels;
                    int height = dm2.heightPixels;
                    if (width == 540 && height == 960) {
                        if (ngczList.size() <= 4) {
                            params.height = 60;
                        } else if (ngczList.size() > 4 && ngczList.size() <= 8) {
                            params.height = 120;
                        } else {
                            params.height = 180;
                        }
                    } else {
                        if (ngczList.size() <= 4) {
                            params.height = 100;
                        } else if (ngczList.size() > 4 && ngczList.size() <= 8) {
                            params.height = 200;
                        } else {
                            params.height = 300;
                        }
                    }
                    relative.setLayoutParams(params);

                    mAdapter = new GridViewAdapter(this, ngczList);
                    gridview.setAdapter(mAdapter);

                }
                break;
            // The "isFleet" extra "1" switches this screen to non-fleet: bcArray is emptied and
            // the barge grid, bcz row and size row are hidden. Any other value stores the returned
            // bcArray and rebuilds the barge grid.
            case 9:
                if (data != null) {
                    if (data.getStringExtra("isFleet").equals("1")) {
                        isFleet = false;
                        bcArray = "";

                        RelativeLayout layout_bc = (RelativeLayout) findViewById(R.id.layout_bc);
                        layout_bc.setVisibility(View.VISIBLE);

                        RelativeLayout layout_bc_selected = (RelativeLayout) findViewById(R.id.layout_bc_selected);
                        layout_bc_selected.setVisibility(View.GONE);

                        View view1 = findViewById(R.id.view1);
                        view1.setVisibility(View.GONE);
                        View view3 = findViewById(R.id.view3);
                        view3.setVisibility(View.VISIBLE);
                        View view4 = findViewById(R.id.view4);
                        view4.setVisibility(View.GONE);

                        RelativeLayout register_layout_czjb_bcz = (RelativeLayout) findViewById(R.id.register_layout_czjb_bcz);
                        register_layout_czjb_bcz.setVisibility(View.GONE);
                        RelativeLayout register_layout_cckjb = (RelativeLayout) findViewById(R.id.register_layout_cckjb);
                        register_layout_cckjb.setVisibility(View.GONE);
                        View view2 = findViewById(R.id.view2);
                        view2.setVisibility(View.VISIBLE);


                    } else {
                        // From here getFinishData builds per-barge arrays from bcArray instead of
                        // single-ship fields.
                        isFleet = true;
                        bcArray = data.getStringExtra("bcArray");

                        RelativeLayout layout_bc_selected = (RelativeLayout) findViewById(R.id.layout_bc_selected);
                        layout_bc_selected.setVisibility(View.VISIBLE);
                        View view1 = findViewById(R.id.view1);
                        view1.setVisibility(View.GONE);
                        View view3 = findViewById(R.id.view3);
                        view3.setVisibility(View.VISIBLE);

                        bcGridview = (GridView) findViewById(R.id.grid_bc);
                        bcGridview.setSelector(new ColorDrawable(0));

                        bcList = new ArrayList<JSONObject>();
                        JSONArray jsonBc = JSON.parseArray(bcArray);
                        for (int i = 0; i < jsonBc.size(); i++) {
                            JSONObject object = new JSONObject();
                            object.put("bc", JSON.parseObject(jsonBc.get(i).toString()).getString("cmch"));
                            bcList.add(object);
                        }
                        ViewGroup.LayoutParams params = layout_bc_selected.getLayoutParams();
                        DisplayMetrics dm2 = getResources().getDisplayMetrics();
                        int width = dm2.widthPixels;
                        int height = dm2.heightPixels;
                        if (width == 540 && height == 960) {
                            if (bcList.size() <= 4) {
                                params.height = 60;
                            } else if (bcList.size() > 4 && bcList.size() <= 8) {
                                params.height = 120;
                            } else {
                                params.height = 180;
                            }
                        } else {
                            if (bcList.size() <= 4) {
                                params.height = 100;
                            } else if (bcList.size() > 4 && bcList.size() <= 8) {
                                params.height = 200;
                            } else {
                                params.height = 300;
                            }
                        }
                        layout_bc_selected.setLayoutParams(params);
                        bcAdapter = new GridViewBcAdapter(this, bcList);
                        bcGridview.setAdapter(bcAdapter);

                    }
                }
                break;
            // "sb" is the displayed name and "sb2" the id; both are sent only for 刘老涧.
            case 10:
                if (data != null) {
                    czsName = data.getStringExtra("sb");
                    czsId = data.getStringExtra("sb2");
                    register_czs.setText("" + czsName);
                    // The id is also kept as the view's tag.
                    register_czs.setTag("" + czsId);


                }
                break;
            // Any non-null result from the safety notice continues the submit with the control
            // check.
            case 11:
                if (data != null) {  // 安全须知结束回调处理
                    Log.d(TAG, "onActivityResult:  RESULT_CODE_ELEVEN ");
                    checkShipLockManagement();
                }
                break;

            // Only here is an exchange stored. Example: tfcbs "2" and xhjfs "50" give
            // "跳号2条船，扣除50分". Both values are sent as thsl and kffz.
            case 13:
                if (data != null) {
                    tfcbs = data.getStringExtra("tfcbs");
                    xhjfs = data.getStringExtra("xhjfs");
                    jfdhContent = "跳号" + tfcbs + "条船，扣除" + xhjfs + "分";
                    register_tv_jfdh.setText(""+jfdhContent);

                    Log.d(TAG, "onActivityResult: tfcbs="+tfcbs);
                    Log.d(TAG, "onActivityResult: xhjfs="+xhjfs);
                    Log.d(TAG, "onActivityResult: jfdhContent="+jfdhContent);

                }
                break;
            // Runs even when the dialog returns no data, so closing the control notice in any way
            // continues the submit.
            case 14:
                interConfirmRegister();
                break;
            default:
                break;
        }
        // The base class sees every result after this switch.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /***
     * 方法描述：获取泗阳测水仪展示的信息
     */
    private void request_OkHttp_getCzMessage() {

        // Posts the direction and lock as form fields; on code "0000" only the first element's
        // waterDeep is kept. An empty data array makes get(0) throw, which is caught, and
        // waterDeep keeps its previous value.
        String getCzMessageUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getCzMessage.a";
        Log.d(TAG, "request_OkHttp_getCzMessage: getCzMessageUrl="+getCzMessageUrl);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);  //表单格式
        builder.addFormDataPart("sail",hx);   // 航向 1上行,2下行
        builder.addFormDataPart("czsId", sbCzsId);   //船闸ID

        //创建RequestBody
        RequestBody requestBody = builder.build();
        //创建Request
        final Request request = new Request.Builder().url(getCzMessageUrl).post(requestBody).build();
        // A new client is built for every call.
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call arg0, IOException e) {
                Log.d(TAG, "onFailure: e="+e);
            }
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                // OkHttp runs this callback on a background thread; only the waterDeep field is
                // updated here, with no view change.
                String result = response.body().string();
                org.json.JSONObject object = null;
                try {
                    object = new org.json.JSONObject(result);
                    if (object != null) {
                        String code = object.getString("code");
                        if ("0000".equals(code)) {
                            ArrayList<CZSbean> listData = new ArrayList<>();
                            String data = object.getString("data");
                            Log.d(TAG, "onResponse: data="+data);
                            org.json.JSONArray jsonArray = new org.json.JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                org.json.JSONObject obj = jsonArray.getJSONObject(i);
                                CZSbean cZSbean = new CZSbean();
                                cZSbean.setWaterDeep(obj.getString("waterDeep"));
                                listData.add(cZSbean);
                            }
                            waterDeep  = listData.get(0).getWaterDeep();
                            Log.d(TAG, "onResponse: waterDeep="+waterDeep);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * 方法描述：获取开关状态
     */
    private void request_OkHttp_getSwitchStatus() {
        // The request carries no ship or lock parameter, so the status is one value for everyone.
        // Every response, whatever its HTTP status, is forwarded to MSG_SWITCH_STATUS, where the
        // JSON is parsed.
        String getSwitchStatusUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getSwitchStatus.a";
        Log.d(TAG, "request_Okhttp_getSwitchStatus: getSwitchStatusUrl="+getSwitchStatusUrl);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);  //表单格式
        builder.addFormDataPart("", "");
        //创建RequestBody
        RequestBody requestBody = builder.build();
        //创建Request
        final Request request = new Request.Builder().url(getSwitchStatusUrl).post(requestBody).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);

        // A transport failure is only logged, so switchStatus and layout_czs keep their previous
        // state.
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
                bundle.putString("result",result);
                // OkHttp callbacks run off the main thread, so parsing and view updates go through
                // the handler message.
                sendMessage(MSG_SWITCH_STATUS,bundle);
            }
        });

    }



    /**
     * Called first in MSG_SHOW_SBXX so that the later steps there can re-enable only what stays
     * editable: draught, height and, for sfcd "1" or "2", priority passage.
     */
    private void setEnable() {

        RelativeLayout layout_bc = (RelativeLayout) findViewById(R.id.layout_bc);
        layout_bc.setEnabled(false);

        ImageView img_sx = (ImageView) findViewById(R.id.img_sx);
        img_sx.setEnabled(false);
        ImageView img_xx = (ImageView) findViewById(R.id.img_xx);
        img_xx.setEnabled(false);

        RelativeLayout layout_sbcz = (RelativeLayout) findViewById(R.id.layout_sbcz);
        layout_sbcz.setEnabled(false);


        RelativeLayout layout_ngcz = (RelativeLayout) findViewById(R.id.layout_ngcz);
        layout_ngcz.setEnabled(false);

        RelativeLayout layout_qd = (RelativeLayout) findViewById(R.id.layout_qd);
        layout_qd.setEnabled(false);
        RelativeLayout layout_zd = (RelativeLayout) findViewById(R.id.layout_zd);
        layout_zd.setEnabled(false);
        RelativeLayout layout_yjhz = (RelativeLayout) findViewById(R.id.layout_yjhz);
        layout_yjhz.setEnabled(false);
        RelativeLayout layout_ejhz = (RelativeLayout) findViewById(R.id.layout_ejhz);
        layout_ejhz.setEnabled(false);
        ImageView sfwxp_img_no = (ImageView) findViewById(R.id.sfwxp_img_no);
        sfwxp_img_no.setEnabled(false);
        ImageView sfwxp_img_yes = (ImageView) findViewById(R.id.sfwxp_img_yes);
        sfwxp_img_yes.setEnabled(false);
        EditText register_edt_cs = (EditText) findViewById(R.id.register_edt_cs);
        register_edt_cs.setEnabled(false);

        EditText register_edt_sjjkgd = (EditText) findViewById(R.id.register_edt_sjjkgd);
        register_edt_sjjkgd.setEnabled(false);

        RelativeLayout layout_yxgz = (RelativeLayout) findViewById(R.id.layout_yxgz);
        layout_yxgz.setEnabled(false);
        RelativeLayout layout_gzjm = (RelativeLayout) findViewById(R.id.layout_gzjm);
        layout_gzjm.setEnabled(false);

        ImageView hwcck_img_no = (ImageView) findViewById(R.id.hwcck_img_no);
        hwcck_img_no.setEnabled(false);

        ImageView hwcck_img_yes = (ImageView) findViewById(R.id.hwcck_img_yes);
        hwcck_img_yes.setEnabled(false);

        ImageView register_img_bcz1 = (ImageView) findViewById(R.id.register_img_bcz1);
        register_img_bcz1.setEnabled(false);
        ImageView register_img_czzx1 = (ImageView) findViewById(R.id.register_img_czzx1);
        register_img_czzx1.setEnabled(false);
        ImageView register_img_cjb1 = (ImageView) findViewById(R.id.register_img_cjb1);
        register_img_cjb1.setEnabled(false);

        ImageView register_img_bcz3 = (ImageView) findViewById(R.id.register_img_bcz3);
        register_img_bcz3.setEnabled(false);
        ImageView register_img_czzx3 = (ImageView) findViewById(R.id.register_img_czzx3);
        register_img_czzx3.setEnabled(false);
        ImageView register_img_cjb3 = (ImageView) findViewById(R.id.register_img_cjb3);
        register_img_cjb3.setEnabled(false);

        ImageView register_img_bcz2 = (ImageView) findViewById(R.id.register_img_bcz2);
        register_img_bcz2.setEnabled(false);
        ImageView register_img_czzx2 = (ImageView) findViewById(R.id.register_img_czzx2);
        register_img_czzx2.setEnabled(false);
        ImageView register_img_cjb2 = (ImageView) findViewById(R.id.register_img_cjb2);
        register_img_cjb2.setEnabled(false);

        // Clearing the arrow backgrounds removes the cue that a row can be tapped.
        ImageView register_img_sbcz = (ImageView) findViewById(R.id.register_img_sbcz);
        register_img_sbcz.setBackgroundDrawable(null);
        ImageView register_img_qd = (ImageView) findViewById(R.id.register_img_qd);
        register_img_qd.setBackgroundDrawable(null);
        ImageView register_img_zd = (ImageView) findViewById(R.id.register_img_zd);
        register_img_zd.setBackgroundDrawable(null);
        ImageView register_img_yjhz = (ImageView) findViewById(R.id.register_img_yjhz);
        register_img_yjhz.setBackgroundDrawable(null);
        ImageView register_img_ejhz = (ImageView) findViewById(R.id.register_img_ejhz);
        register_img_ejhz.setBackgroundDrawable(null);

        // The priority and reason texts are hidden only when empty; MSG_SHOW_SBXX makes the
        // priority text visible again afterwards.
        TextView register_edt_yxgz = (TextView) findViewById(R.id.register_edt_yxgz);
        if(CommonUtil.isNull(register_edt_yxgz.getText().toString())) {
            register_edt_yxgz.setVisibility(View.GONE);
        }
        ImageView register_img_yxgz = (ImageView) findViewById(R.id.register_img_yxgz);
        register_img_yxgz.setBackgroundDrawable(null);

        TextView register_edt_gzjmyj = (TextView) findViewById(R.id.register_edt_gzjmyj);
        if(CommonUtil.isNull(register_edt_gzjmyj.getText().toString())) {
            register_edt_gzjmyj.setVisibility(View.GONE);
        }
        ImageView register_img_gzjmyj = (ImageView) findViewById(R.id.register_img_gzjmyj);
        register_img_gzjmyj.setBackgroundDrawable(null);
    }

    /**
     * Back resets hczt, opens HomeMenu and finishes this screen. The method returns false for
     * every key, back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hczt = "1";
            Intent intent = new Intent(Register.this, HomeMenu.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

    /**
     * Validates in a fixed order: barges, direction, lock, 淮安 answer, passable locks, start, end,
     * cargo levels, container count, draught, height, priority versus exchange, load and size,
     * phone. The first missing item shows a dialog and the method returns null; the JSON string is
     * returned only when every step passes.
     */
    private String getFinishData() {

        String result = null;
        JSONObject regObject = new JSONObject();

        // A fleet with no barges selected is rejected before anything else.
        if (isFleet && CommonUtil.isNull(bcArray)) {
            Intent intent = new Intent(this, RegisterDialog.class);
            intent.putExtra("content", "请先选择驳船");
            startActivity(intent);
        } else if (hx.equals("999")) {
            Intent intent = new Intent(this, RegisterDialog.class);
            intent.putExtra("content", "请先选择航向");
            startActivity(intent);
        } else {
            // Keys are added as each check passes, but only the complete object is ever returned.
            regObject.put("hx", hx);

            if (CommonUtil.isNull(sbCzsId)) {
                Intent intent = new Intent(this, RegisterDialog.class);
                intent.putExtra("content", "请先选择申报船闸");
                startActivity(intent);
            } else {
                regObject.put("czsId", sbCzsId);
                // 判断是否是淮安闸，如果是需要判断是否通过淮阴闸标识
                if ("淮安".equals(sbCzsName) && hx.equals("1") ) {
                    if (CommonUtil.isNull(sftghyz)) {
                        Intent intent = new Intent(this, RegisterDialog.class);
                        intent.putExtra("content", "当前申报船闸为淮安闸，请选择是否通过淮阴闸");
                        startActivity(intent);
                        return null;
                    }
                }
                // Locks without the 淮安 question always send "0".
                regObject.put("sftghyz", CommonUtil.isNull(sftghyz)?"0" : sftghyz);

                Log.d(TAG, "getFinishData: czsName="+czsName);
                Log.d(TAG, "getFinishData: sbCzsName="+sbCzsName);
                Log.d(TAG, "getFinishData: sxzs ### czsId="+czsId);
                // Only 刘老涧 sends the measuring choice, as czsName and sxzs.
                if ("刘老涧".equals(sbCzsName)) {
                    regObject.put("czsName", czsName);
                    regObject.put("sxzs", czsId);
                }
                if (CommonUtil.isNull(arrNgcz)) {
                    Intent intent = new Intent(this, RegisterDialog.class);
                    intent.putExtra("content", "请先选择航次可过船闸");
                    startActivity(intent);
                } else {

                    if (CommonUtil.isNull(yjqdId)) {
                        Intent intent = new Intent(this, RegisterDialog.class);
                        intent.putExtra("content", "请先选择航次起点");
                        startActivity(intent);
                    } else {
                        regObject.put("yjqdId", yjqdId);

                        // In fresh mode ejqdId is found by matching the name "<lock>下游" (direction
                        // "1") or "<lock>上游" against EJQQD dictionary rows; the last match wins,
                        // and with no match the previous ejqdId is sent. In read-only mode the
                        // server's ejqdId is kept.
                        List<TXtzd> lst = database.getXtzdSByKey("EJQQD");
                        String ejqdName = "";
                        if (hx.equals("1")) {
                            ejqdName = sbCzsName + "下游";
                        } else {
                            ejqdName = sbCzsName + "上游";
                        }
                        if (isSz) {
                            for (int i = 0; i < lst.size(); i++) {
                                if (lst.get(i).getXtzdMc().equals(ejqdName)) {
                                    ejqdId = lst.get(i).getXtzdId();
                                }
                            }
                            regObject.put("ejqdId", ejqdId);
                        } else {
                            regObject.put("ejqdId", ejqdId);
                        }

                        if (CommonUtil.isNull(yjjhqdId)) {
                            Intent intent = new Intent(this, RegisterDialog.class);
                            intent.putExtra("content", "请先选择航次讫点");
                            startActivity(intent);
                        } else {
                            regObject.put("yjjhqdId", yjjhqdId);

                            // ejjhqdId is looked up by ejjhqdMc in both modes; with no match the
                            // previous value is sent.
                            lst = database.getXtzdSByKey("EJQQD");
                            for (int i = 0; i < lst.size(); i++) {
                                if (lst.get(i).getXtzdMc().equals(ejjhqdMc)) {
                                    ejjhqdId = lst.get(i).getXtzdId();
                                }

                            }
                            regObject.put("ejjhqdId", ejjhqdId);

                            if (CommonUtil.isNull(yjhzId)) {
                                Intent intent = new Intent(this, RegisterDialog.class);
                                intent.putExtra("content", "请先选择一级货种");
                                startActivity(intent);
                            } else {
                                regObject.put("yjhzId", yjhzId);

                                // More than four characters is rejected, so accepted input is at
                                // most 9999. An input of "250" is sent as the integer 250; other
                                // cargo sends 0.
                                if (yjhzMc.equals("集装箱")) {
                                    jzxsl = ((EditText) findViewById(R.id.register_edt_jzxsl))
                                            .getText().toString();
                                    if (CommonUtil.isNull(jzxsl)) {
                                        Intent intent = new Intent(this, RegisterDialog.class);
                                        intent.putExtra("content", "请先输入集装箱数量");
                                        startActivity(intent);
                                        return null;
                                    } else {
                                        if (jzxsl.length() > 4) {
                                            Intent intent = new Intent(this, RegisterDialog.class);
                                            intent.putExtra("content", "集装箱数量必须小于10000");
                                            startActivity(intent);
                                            return null;
                                        } else {
                                            regObject.put("jzxsl",
                                                    Integer.parseInt(jzxsl));
                                        }
                                    }
                                } else {
                                    regObject.put("jzxsl", 0);
                                }

                                // The remaining flags go in unchanged; thsl and kffz are null when
                                // no points exchange was chosen.
                                if (CommonUtil.isNull(ejhzId)) {
                                    Intent intent = new Intent(this, RegisterDialog.class);
                                    intent.putExtra("content", "请先选择二级货种");
                                    startActivity(intent);
                                } else {
                                    regObject.put("ejhzId", ejhzId);
                                    regObject.put("sfwxp", sfwxp);
                                    regObject.put("sfxny", sfxny);
                                    regObject.put("thsl", tfcbs);
                                    regObject.put("kffz", xhjfs);
                                    EditText register_edt_cs = (EditText) findViewById(R.id.register_edt_cs);
                                    if (CommonUtil.isNull(register_edt_cs
                                            .getText().toString())) {
                                        Intent intent = new Intent(this,RegisterDialog.class);
                                        intent.putExtra("content","请先输入实际吃水");
                                        startActivity(intent);
                                    } else {
                                        String strSjcs = register_edt_cs
                                                .getText().toString();
                                        // The draught must parse and lie between 0 and 9.9
                                        // inclusive; an out-of-range value is turned into
                                        // NumberFormatException so it shares the same dialog.
                                        // "3.5" is sent as 3.5 and kept in cs for the summary,
                                        // while "10" is rejected.
                                        try {
                                            double doubleSjcs = Double
                                                    .parseDouble(strSjcs);

                                            if (doubleSjcs < 0 || doubleSjcs > 9.9) {
                                                throw new NumberFormatException();
                                            }

                                            regObject.put("cs", doubleSjcs);
                                            cs = strSjcs;
                                        } catch (NumberFormatException ex) {
                                            Intent intent = new Intent(this,
                                                    RegisterDialog.class);
                                            intent.putExtra("content",
                                                    "请输入0到9.9米的实际吃水值");
                                            startActivity(intent);
                                            return null;
                                        }
                                        EditText register_edt_sjjkgd = (EditText) findViewById(R.id.register_edt_sjjkgd);
                                        if (CommonUtil.isNull(register_edt_sjjkgd.getText().toString())) {
                                            Intent intent = new Intent(this,RegisterDialog.class);
                                            intent.putExtra("content", "请先输入水上最大高度");
                                            startActivity(intent);

                                        } else {
                                            // Any text that parses as a double is accepted, with
                                            // no range check, and kept in jkgd for the summary.
                                            String strJkgd = register_edt_sjjkgd.getText().toString();
                                            try {
                                                regObject.put("sjjkgd", Double.parseDouble(strJkgd));
                                                jkgd = strJkgd;
                                            } catch (NumberFormatException ex) {
                                                Intent intent = new Intent(this, RegisterDialog.class);
                                                intent.putExtra("content", "请输入正确的水上最大高度值");
                                                startActivity(intent);
                                                return null;
                                            }

                                            // 优先过闸与积分兑换不可同时选择
                                            Log.d(TAG, "getFinishData: yxgzId=" +yxgzId);
                                            Log.d(TAG, "getFinishData: jfdhContent="+jfdhContent);
                                            // A priority rule and a points exchange cannot both be
                                            // sent; case 6 blanks yxgzId for 不提放 so that choice
                                            // does not block an exchange.
                                            if (!"".equals(yxgzId) && !"".equals(jfdhContent)) {
                                                Intent intent = new Intent(this,RegisterDialog.class);
                                                intent.putExtra("content", "已选择优先过闸，不可选择积分兑换!");
                                                startActivity(intent);
                                            } else {
                                                // YXGZNULL and GZJMNULL are sent as "".
                                                regObject.put("yxgzId", "YXGZNULL".equals(yxgzId) ? "":yxgzId);
                                                regObject.put("gzjmyjId", "GZJMNULL".equals(gzjmyjId) ? "":gzjmyjId);

                                                // Single ship: czjb is mapped to its name and then
                                                // to the CZJB dictionary id, sent as a one-element
                                                // array; with no matching row the czjb key is left
                                                // out. Size works the same way through the CCK rows
                                                // named 否 and 是.
                                                if (!isFleet) {
                                                    regObject.put("bcsl", "0");

                                                    List<TXtzd> czjbLst = database.getXtzdSByKey("CZJB");
                                                    String czjbStr = "";
                                                    if (this.czjb.equals("0")) {
                                                        czjbStr = "不超载";
                                                    } else if (this.czjb.equals("1")) {
                                                        czjbStr = "超载重线";
                                                    } else {
                                                        czjbStr = "超甲板";
                                                    }
                                                    for (int i = 0; i < czjbLst.size(); i++) {
                                                        if (czjbLst.get(i).getXtzdMc().equals(czjbStr)) {
                                                            JSONArray czjbArray = new JSONArray();
                                                            czjbArray.add(czjbLst.get(i).getXtzdId());
                                                            regObject.put("czjb",JSON.parseArray(czjbArray.toString()));   // string[]
                                                        }
                                                    }

                                                    List<TXtzd> cckLst = database.getXtzdSByKey("CCK");
                                                    String cckjbStr = "";
                                                    if (this.sfcck.equals("0")) {
                                                        cckjbStr = "否";
                                                    } else {
                                                        cckjbStr = "是";
                                                    }
                                                    for (int i = 0; i < cckLst.size(); i++) {
                                                        if (cckLst.get(i).getXtzdMc().equals(cckjbStr)) {
                                                            JSONArray cckjbArray = new JSONArray();
                                                            cckjbArray.add(cckLst.get(i).getXtzdId());
                                                            regObject.put("cckjb",JSON.parseArray(cckjbArray.toString()));   // string[]
                                                        }
                                                    }

                                                } else {
                                                    // Fleet: one entry per barge in cdxx, bzhcx, czjb
                                                    // and cckjb, in bcArray order, so the arrays line up
                                                    // by index only if every name matches exactly one
                                                    // dictionary row.
                                                    JSONArray array = JSON.parseArray(bcArray);
                                                    regObject.put("bcsl",String.valueOf(array.size()));

                                                    JSONArray arrayCdxx = new JSONArray();
                                                    JSONArray arraySfbzh = new JSONArray();

                                                    JSONArray arrayCzjb = new JSONArray();
                                                    JSONArray arrayCck = new JSONArray();

                                                    List<TXtzd> czjbLst = database.getXtzdSByKey("CZJB");
                                                    List<TXtzd> cckLst = database.getXtzdSByKey("CCK");

                                                    for (int i = 0; i < array.size(); i++) {
                                                        arrayCdxx.add(JSON.parseObject(array.get(i).toString()).getString("cbId"));
                                                        arraySfbzh.add(JSON.parseObject(array.get(i).toString()).getString("sfbzhcx"));

                                                        String czjb = "";
                                                        String cckjb = "";
                                                        // Example barge: sfcz "2" adds the 超甲板 id and sfcck
                                                        // "0" adds the 否 id; any sfcz other than "0" or "2"
                                                        // adds the 超载重线 id.
                                                        String sfcz = JSON.parseObject(array.get(i).toString()).getString("sfcz");
                                                        String sfcck = JSON.parseObject(array.get(i).toString()).getString("sfcck");
                                                        if (sfcz.equals("0")) {
                                                            for (int j = 0; j < czjbLst.size(); j++) {
                                                                if (czjbLst.get(j).getXtzdMc().equals("不超载")) {
                                                                    czjb = czjbLst.get(j).getXtzdId();
                                                                    arrayCzjb.add(czjb);
                                                                }
                                                            }
                                                        } else if (sfcz.equals("2")) {
                                                            for (int j = 0; j < czjbLst.size(); j++) {
                                                                if (czjbLst.get(j).getXtzdMc().equals("超甲板")) {
                                                                    czjb = czjbLst.get(j).getXtzdId();
                                                                    arrayCzjb.add(czjb);
                                                                }
                                                            }
                                                        } else {
                                                            for (int j = 0; j < czjbLst.size(); j++) {
                                                                if (czjbLst.get(j).getXtzdMc().equals("超载重线")) {
                                                                    czjb = czjbLst.get(j).getXtzdId();
                                                                    arrayCzjb.add(czjb);
                                                                }
                                                            }
                                                        }
                                                        if (sfcck.equals("0")) {
                                                            for (int j = 0; j < cckLst.size(); j++) {
                                                                if (cckLst.get(j).getXtzdMc().equals("否")) {
                                                                    cckjb = cckLst.get(j).getXtzdId();
                                                                    arrayCck.add(cckjb);
                                                                }
                                                            }
                                                        } else {
                                                            for (int j = 0; j < cckLst.size(); j++) {
                                                                if (cckLst.get(j).getXtzdMc().equals("是")) {
                                                                    cckjb = cckLst.get(j).getXtzdId();
                                                                    arrayCck.add(cckjb);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    regObject.put("cdxx", arrayCdxx);
                                                    regObject.put("czjb", arrayCzjb);  // string[]
                                                    regObject.put("cckjb", arrayCck);  // string[]
                                                    regObject.put("bzhcx", arraySfbzh);
                                                }

                                                // zdId carries this ship's own CBID for fleets and
                                                // single ships alike.
                                                regObject.put("bzId", "");
                                                regObject.put("zdId", SjfwConstant.CBID);

                                                TextView scdhTextView = (TextView) findViewById(R.id.register_edt_scdh);
                                                // An empty phone number stops the declaration with a
                                                // notice to update it ashore first.
                                                if (CommonUtil.isNull(scdhTextView.getText().toString())) {
                                                    Intent intent = new Intent(this,RegisterDialog.class);
                                                    intent.putExtra("content", SjfwUtil.toDBC("随船电话为空,不能进行电子申报,请及时上岸,进行船舶复核,完善随船电话后,再进行电子申报。"));
                                                    startActivity(intent);
                                                } else {
                                                    regObject.put("scdh", scdhTextView.getText().toString());
                                                    regObject.put("cmch", SjfwConstant.SHIP_INFO.getString("cmch"));
                                                    regObject.put("hczt", hczt);
                                                    // The only place result becomes non-null.
                                                    result = regObject.toString();

                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }

                }

            }
        }
        return result;
    }

    /**
     * Builds the display summary for ConfirmRegister from on-screen text and stored values. cs and
     * jkgd are set only by getFinishData, so that must run first.
     */
    public String getConfirmData() {
        JSONObject regInfo = new JSONObject();
        if (hx.equals("1")) {
            regInfo.put("hx", "上行");
        } else {
            regInfo.put("hx", "下行");
        }

        regInfo.put("sbcz", sbCzsName);
        // Same default as the request: no answer shows "0".
        regInfo.put("sftghyz", CommonUtil.isNull(sftghyz)?"0" : sftghyz );
        regInfo.put("ngcz", arrNgcz);
        regInfo.put("sxzs", czsId);

        TextView register_edt_qd = (TextView) findViewById(R.id.register_edt_qd);
        regInfo.put("qd", register_edt_qd.getText().toString());

        TextView register_edt_zd = (TextView) findViewById(R.id.register_edt_zd);
        regInfo.put("zd", register_edt_zd.getText().toString());

        TextView register_edt_yjhz = (TextView) findViewById(R.id.register_edt_yjhz);
        regInfo.put("yjhz", register_edt_yjhz.getText().toString());

        // String.valueOf turns a null jzxsl into the text "null"; jzxsl stays null until a
        // container count is typed or loaded.
        regInfo.put("jzxsl", String.valueOf(jzxsl));

        TextView register_edt_ejhz = (TextView) findViewById(R.id.register_edt_ejhz);
        regInfo.put("ejhz", register_edt_ejhz.getText().toString());


        if (sfwxp.equals("0")) {
            regInfo.put("sfwxp", "否");
        } else {
            regInfo.put("sfwxp", "是");
        }

        if (sfxny.equals("0")) {
            regInfo.put("sfxny", "否");
        } else {
            regInfo.put("sfxny", "是");
        }
        // Exchange text for display; the request carries the raw counts instead.
        regInfo.put("jfdhContent",jfdhContent);

        TextView register_edt_cs = (TextView) findViewById(R.id.register_edt_cs);
        regInfo.put("cs", cs);
        TextView register_edt_sjjkgd = (TextView) findViewById(R.id.register_edt_sjjkgd);
        regInfo.put("sjjkgd", jkgd);

        // The TextView text is stored as a CharSequence; interConfirmRegister and
        // MSG_MIN_CXDJ_SHOW read it back with getString and test for empty or 不提放.
        regInfo.put("yxgz", ((TextView) findViewById(R.id.register_edt_yxgz)).getText());

        TextView register_edt_gzjmyj = (TextView) findViewById(R.id.register_edt_gzjmyj);
        regInfo.put("jmyj", register_edt_gzjmyj.getText());

        TextView register_edt_scdh = (TextView) findViewById(R.id.register_edt_scdh);
        regInfo.put("scdh", register_edt_scdh.getText().toString());

        // Single ships get readable load and size labels and an empty cdxx; fleets get the raw
        // bcArray string, from which interConfirmRegister reads the barge ids.
        if (!isFleet) {
            if (czjb.equals("0")) {
                regInfo.put("czjb", "不超载");
            } else if (czjb.equals("1")) {
                regInfo.put("czjb", "超载重线");
            } else {
                regInfo.put("czjb", "超甲板");
            }

            if (sfcck.equals("0")) {
                regInfo.put("sfcck", "否");
            } else {
                regInfo.put("sfcck", "是");
            }
            regInfo.put("cdxx", "");
        } else {
            regInfo.put("cdxx", bcArray);
        }

        return regInfo.toString();
    }

    /**
     * Handles only NOTICE_UP_TWELVE, posted from outside through getMainHandler; all other codes
     * are ignored.
     */
    public class MyHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The switch status is refreshed only while 刘老涧 is selected, which keeps
                // layout_czs and switchStatus current.
                case NOTICE_UP_TWELVE:
                    Log.d(TAG, "handleMessage: ...........NOTICE_UP_TWELVE... upload data ........");
                    if("刘老涧".equals(sbCzsName)){
                        request_OkHttp_getSwitchStatus();  // 刘老涧-测水仪的逻辑
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Asks whether the chosen lock is under traffic control. gkzt 1 shows the control text gktg in
     * SimpleDialog; any other value continues to interConfirmRegister. A missing gkzt or
     * unparsable body lands in the catch and shows a service error.
     */
    private void checkShipLockManagement() {
        String orgId = sbCzsId;
        // The lock id is appended to the query string as-is.
        String url = SjfwConstant.OKHTTP_URL + "/cxtjr/sbController!getCzgkszByOrganiseId.a?orgId="+orgId;
        Request request = new Request.Builder().url(url).get().build();
        OkHttpClient okHttpClient = new OkHttpClient();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call arg0, IOException e) {
                Bundle bundle = new Bundle();
                bundle.putString("error", "网络异常（管控），请稍后重试！");
                sendMessage(MSG_CONTINUE_SBXX_ERROR, bundle);
            }
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                // A non-2xx reply closes the response and reports the interface as busy; nothing
                // is submitted.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    try {
                        JSONObject json = JSON.parseObject(result);

                        // gkzt is read as Integer; a missing key yields null and intValue throws,
                        // which the catch below turns into the service error dialog.
                        if (1 == json.getInteger("gkzt").intValue()) {
                            // 代表有选择船闸的管控
                            Bundle bundle = new Bundle();
                            bundle.putString("content", json.getString("gktg"));
                            bundle.putString("title", "管控时期提醒！");
                            sendMessage(MSG_CONTINUE_SBXX_SIMPLE_DIALOG, bundle);
                        }else{
                            // 未对相应船闸进行管控，继续申报
                            Bundle bundle = new Bundle();
                            sendMessage(MSG_CONTINUE_SBXX, bundle);
                        }
                    } catch (Exception e) {
                        Bundle bundle = new Bundle();
                        bundle.putString("error", "服务异常（管控），请联系管理员！");
                        sendMessage(MSG_CONTINUE_SBXX_ERROR, bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    response.close();
                    bundle.putString("error", "管控接口繁忙，请稍后重试！");
                    sendMessage(MSG_CONTINUE_SBXX_ERROR, bundle);
                }
            }
        });
    }

    /**
     * Shows each passable lock with its 1-based position, e.g. position 0 shows "1". Rows are
     * inflated once and reused through convertView.
     */
    public class GridViewAdapter extends BaseAdapter {

        private List<JSONObject> dataList;
        private Context context;

        public GridViewAdapter(Context context, List<JSONObject> dataList) {
            this.context = context;
            this.dataList = dataList;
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

        /**
         * A recycled convertView already holds both text views, so only their text is reset.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(
                        R.layout.register_ngcz_item, null);
            }
            JSONObject object = dataList.get(position);
            TextView register_ngczs_num = (TextView) convertView
                    .findViewById(R.id.register_ngczs_num);
            register_ngczs_num.setText(String.valueOf(position + 1));

            TextView register_ngczs_txt = (TextView) convertView
                    .findViewById(R.id.register_ngczs_txt);
            register_ngczs_txt.setText(object.getString("ngcz"));
            return convertView;
        }

    }

    /**
     * Same pattern as GridViewAdapter for the barge names kept under "bc".
     */
    public class GridViewBcAdapter extends BaseAdapter {

        private List<JSONObject> dataList;
        private Context context;

        public GridViewBcAdapter(Context context, List<JSONObject> dataList) {
            this.context = context;
            this.dataList = dataList;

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.register_bc_item, null);
            }
            JSONObject object = dataList.get(position);
            TextView register_bc_num = (TextView) convertView.findViewById(R.id.register_bc_num);
            register_bc_num.setText(String.valueOf(position + 1));

            TextView register_bc_txt = (TextView) convertView.findViewById(R.id.register_bc_txt);
            register_bc_txt.setText(object.getString("bc"));
            // The name view is marked selected every time a row is bound.
            register_bc_txt.setSelected(true);
            return convertView;
        }

    }
}
