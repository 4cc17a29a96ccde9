/*
 * A dialog activity that lists lock chambers from the server and returns the user's choice to its
 * caller. setupView reads the "sbCzsId" and "sail" extras, sizes the static scale factor from the
 * screen width and wires the close button. initializData posts those two values. On a "0000" reply
 * it fills listData and calls udpateUI, which attaches the adapter and builds the tip line. The
 * button then returns the selected chamber names and ids as two comma-joined strings.
 * mLockChamberAdapter stays null until the request finishes, either with data or with an empty
 * fallback.
 */
package com.alsabex.nj.sjfw.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.adapter.LockChamberAdapter;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.entity.CZSbean;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LockHouseDialog extends AppBaseActivity {
    private static final String TAG = "LockHouseDialog";
    Display defaultDisplay;
    private RecyclerView mRecyclerView;
    private Button mCloseText; //关闭窗口
    private LockChamberAdapter mLockChamberAdapter;
    private String sbCzsId;
    private double proportion = 4;
    private TextView mStatus;
    private CZSView mCZSView1;
    private CZSView mCZSView2;
    private CZSView mCZSView3;
    private TextView tv_count1, tv_count2, tv_count3;
    /**
     * Static, so every instance shares it, and each setupView overwrites it from the current
     * screen width.
     */
    private static float scale = 0;
    private String sail;

    @Override
    protected int getLayoutId() {
        // The default display is captured here, before setupView, and is handed to every
        // LockChamberAdapter built later.
        WindowManager windowManager = getWindow().getWindowManager();
        defaultDisplay = windowManager.getDefaultDisplay();
        return R.layout.lockhouse_dialog;
    }

    @Override
    protected void setupView() {
        sbCzsId = getIntent().getStringExtra("sbCzsId");
        sail = getIntent().getStringExtra("sail");
        // The scale comes from three width bands. For example, 1080 px gives (1080+300)/100 =
        // 13.8, 1600 px gives (1600+1700)/100 = 33, and 720 px gives 7.2.
        if (getResources().getDisplayMetrics().widthPixels > 1500) {
            scale = (getResources().getDisplayMetrics().widthPixels + 1700) / 100f;
        } else if (getResources().getDisplayMetrics().widthPixels <= 1000) {
            scale = (getResources().getDisplayMetrics().widthPixels) / 100f;
        } else {
            scale = (getResources().getDisplayMetrics().widthPixels + 300) / 100f;
        }
        // Taps outside the window do not close it, so the button is the only way out that sets a
        // result.
        setFinishOnTouchOutside(false);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_czs);
        mCloseText = (Button) findViewById(R.id.show_info_btn);
        mStatus = (TextView) findViewById(R.id.czs_status);
        mCloseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("", "");
                setResult(RESULT_OK, intent);
                ActivityManager.finishActivityByName(LockHouseDialog.class.getName());
            }
        });


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置item之间的间隔
        SpacesItemDecoration decoration = new SpacesItemDecoration(35);
        mRecyclerView.addItemDecoration(decoration);
        // While the request is still pending the adapter is null, and the click does nothing.
        mCloseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLockChamberAdapter != null) {
                    ArrayList<CZSbean> selectedItem = mLockChamberAdapter.getSelectedItem();
                    StringBuilder sb = new StringBuilder();
                    StringBuilder sb2 = new StringBuilder();
                    if (selectedItem != null && selectedItem.size() > 0) {
                        // Names and ids are joined in the same order with commas between them. For
                        // example, chambers "A" (id "a") and "B" (id "b") give sb "A,B" and sb2
                        // "a,b".
                        for (int i = 0; i < selectedItem.size(); i++) {
                            sb.append(selectedItem.get(i).getCzsName());
                            sb2.append(selectedItem.get(i).getId());
                            if (i < selectedItem.size() - 1) {
                                sb.append(",");
                                sb2.append(",");
                            }
                        }
                        Log.d(TAG, "onClick: sb=" + sb);
                        Log.d(TAG, "onClick: sb2=" + sb2);
                        if (!TextUtils.isEmpty(sb)) {
                            Intent intent = new Intent();
                            intent.putExtra("sb", sb.toString());
                            intent.putExtra("sb2", sb2.toString());
                            setResult(RESULT_OK, intent);
                            ActivityManager.finishActivityByName(LockHouseDialog.class.getName());
                        }
                    } else {
                        // With nothing selected the dialog closes without calling setResult on
                        // this path.
                        ActivityManager.finishActivityByName(LockHouseDialog.class.getName());
                    }
                }
            }
        });

    }

    /**
     *根据手机的分辨率从px(像素) 的单位 转成为 dp
     */
    private int px2dip(float pxValue) {
        // This local scale is the display density and shadows the static field. Adding 0.5 before
        // the cast rounds to the nearest whole dp.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Multiplies by the width-based scale and then converts to dp. With scale 13.8 and density 3,
     * a value of 100 gives 1380, and 1380/3 + 0.5 truncates to 460.
     */
    private int getScaledLength(float value) {
        float density = scale;
        float v = 0f;
        v = density * value;

        return px2dip(v);
    }

    /**
     * Chambers from the response are appended here, and the same list is handed to the adapter in
     * udpateUI.
     */
    ArrayList<CZSbean> listData = new ArrayList<>();

    @Override
    protected void initializData() {
        // Posts sail and czsId. The response must carry code "0000" with "data" as a JSON array of
        // chambers. Any other code shows "data" as a message. A failed request or a parse error
        // shows a message and leaves an empty list, so the button can still close the dialog.
        String url = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getCzMessage.a";
        Log.d(TAG, "initializData: url=" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("sail", sail);
        params.put("czsId", sbCzsId);
        Log.d(TAG, "initializData: sail=" + sail);
        Log.d(TAG, "initializData: sbCzsId=" + sbCzsId);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.d(TAG, "onFailure: s=" + s);
                show("获取闸室信息失败", 0);
                mLockChamberAdapter = new LockChamberAdapter(LockHouseDialog.this, new ArrayList<CZSbean>(), defaultDisplay);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                // Only HTTP 200 is parsed; any other status leaves the adapter null.
                if (i == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);

                        if (jsonObject != null) {

                            // getString throws when "code" is missing, and that exception lands in
                            // the catch below.
                            String code = jsonObject.getString("code");
                            Log.d(TAG, "onSuccess: code=" + code);
                            if ("0000".equals(code)) {
                                String data = jsonObject.getString("data");
                                Log.d(TAG, "onSuccess: data=" + data);
                                // "data" is read as a string and then parsed again as an array of
                                // chamber objects.
                                JSONArray jsonArray = new JSONArray(data);

                                for (int j = 0; j < jsonArray.length(); j++) {
                                    // Every field uses a throwing getter, so one missing key
                                    // aborts the loop. Chambers added before it stay in listData,
                                    // udpateUI is not called, and the catch installs an empty
                                    // adapter.
                                    JSONObject obj = jsonArray.getJSONObject(j);
                                    CZSbean czsBean = new CZSbean();
                                    // Each chamber starts unselected, so getSelectedItem only
                                    // reflects the user's taps.
                                    czsBean.setSelect(false);
                                    czsBean.setZsLength(obj.getDouble("czcd"));  //闸室长度
                                    czsBean.setZsWidth(obj.getDouble("czkd"));  //闸室宽度
                                    czsBean.setStatus(obj.getString("status"));
                                    czsBean.setShcbCount(obj.getInt("shcbCount")); //上行船舶数量
                                    czsBean.setCzsName(obj.getString("czbh")); //名称
                                    czsBean.setWaterDeep(obj.getString("waterDeep"));  //水位
                                    czsBean.setId(obj.getString("czId"));  //id
                                    czsBean.setWxpzs(obj.getString("wxpzs"));
                                    czsBean.setShcdCount(obj.getInt("shcdCount")); //下行船舶数量
                                    czsBean.setUpswz(obj.getDouble("upswz")); // 上游水位值
                                    czsBean.setDownswz(obj.getDouble("downswz"));  // 下游水位值
                                    listData.add(czsBean);
                                }
                                udpateUI();

                            } else {
                                show("" + jsonObject.getString("data"), 0);
                            }


                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        show("获取闸室信息失败", 0);
                        // This empty adapter is not attached to the RecyclerView; it only makes
                        // mLockChamberAdapter non-null for the button.
                        mLockChamberAdapter = new LockChamberAdapter(LockHouseDialog.this, new ArrayList<CZSbean>(), defaultDisplay);
                    }


                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void udpateUI() {
        // The adapter shares listData, so the rows are the chambers parsed in onSuccess.
        mLockChamberAdapter = new LockChamberAdapter(this, listData, defaultDisplay);
        mRecyclerView.setAdapter(mLockChamberAdapter);
        StringBuilder content = new StringBuilder();
        // index stays 0 when no chamber has wxpzs "1". The tip still names the first chamber, and
        // mStatus is made visible only when a match is found. For example, wxpzs values
        // "0","1","0" give index 1.
        int index = 0;
        for (int i = 0; i < listData.size(); i++) {
            if ("1".equals(listData.get(i).getWxpzs())) {
                mStatus.setVisibility(View.VISIBLE);
                index = i;
                break;
            }
        }
        content.append("  【温馨提示】：危险品船舶将由（ " + listData.get(index).getCzsName() + "  ）闸室调度");
        // The suspension sentence is appended once if any chamber has status "1".
        for (int i = 0; i < listData.size(); i++) {
            if ("1".equals(listData.get(i).getStatus())) {
                content.append("，停航船闸恢复通航后，只有选择该闸室船舶参与排档");
                break;
            }
        }
        mStatus.setText(content.toString() + "");

    }

    @SuppressLint("SetTextI18n")
    private void updateCzsView() {
        mCZSView1.setTextName(listData.get(2).getCzsName());
        tv_count1.setText(listData.get(2).getShcbCount() + "个");
        mCZSView2.setTextName(listData.get(1).getCzsName());
        tv_count2.setText(listData.get(1).getShcbCount() + "个");
        mCZSView3.setTextName(listData.get(0).getCzsName());
        tv_count3.setText(listData.get(0).getShcbCount() + "个");

        if (listData.get(2).getStatus().equals("0")) {
            mCZSView1.changeBackgroundColor(getResources().getColor(R.color.czs_background_blue));
            mCZSView1.changeImageResource(R.mipmap.czs_blue);
        } else {
            mCZSView1.changeBackgroundColor(getResources().getColor(R.color.czs_background_gray));
            mCZSView1.changeImageResource(R.mipmap.czs_gray);
        }


        if (listData.get(1).getStatus().equals("0")) {
            mCZSView2.changeBackgroundColor(getResources().getColor(R.color.czs_background_blue));
            mCZSView2.changeImageResource(R.mipmap.czs_blue);
        } else {
            mCZSView2.changeBackgroundColor(getResources().getColor(R.color.czs_background_gray));
            mCZSView2.changeImageResource(R.mipmap.czs_gray);
        }

        if (listData.get(0).getStatus().equals("0")) {
            mCZSView3.changeBackgroundColor(getResources().getColor(R.color.czs_background_blue));
            mCZSView3.changeImageResource(R.mipmap.czs_blue);
        } else {
            mCZSView3.changeBackgroundColor(getResources().getColor(R.color.czs_background_gray));
            mCZSView3.changeImageResource(R.mipmap.czs_gray);
        }

        int proportion1 = (int) (listData.get(2).getZsLength() / proportion);
        int proportion2 = (int) (listData.get(1).getZsLength() / proportion);
        int proportion3 = (int) (listData.get(0).getZsLength() / proportion);


        mCZSView1.setPamars(0, getScaledLength(proportion1));


        mCZSView2.setPamars(0, getScaledLength(proportion2));

        mCZSView3.setPamars(0, getScaledLength(proportion3));
    }
}
