/*
 * Shows two pages of list data fetched from the server and lets the user step through it by gate
 * number (号闸) and by count (闸次). initializData starts a chain of handler messages. A summary
 * request for SjfwConstant.CBID fills the header and sets currHz, allHz and currZc. A list request
 * built from that header then fills the adapter of the page that indexPage marks. The four buttons
 * change currHz or currZc before their request goes out, and the list callback changes it back
 * when the reply is the text "null" or the call fails. Page two does not fetch its own data; it is
 * built from array1, the last list reply.
 */
package com.alsabex.nj.sjfw.activity.plan;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.info.ViewpageAdapter;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoZcjhviewpage extends AppBaseActivity {

    /**
     * Codes handled by handleMyMessage, each in its own if block. The request codes start or
     * continue a fetch, and the MSG codes finish one on screen.
     */
    private static final int NETWORK_REQUEST_MRLBQUERY = 100011;
    private static final int NETWORK_REQUEST_MRLB = 100012;
    private static final int MSG_MRLBSUCCESS = 100014;
    private static final int NETWORK_REQUEST_MRLBLSTQUERY = 100013;
    private static final int NETWORK_REQUEST_HDHLBQUERY = 100015;
    private static final int MSG_HDHLBSUCCESS = 100016;
    private static final int MSG_NO_ZCJH = 100017;

    private ListView mlistviewa;
    private ListView mlistviewb;

    //ViewPager控件
    ViewPager zmPageVp;
    //对应的adpter
    private ViewpageAdapter viewpageAdapter;
    private ArrayList<View> views;
    /**
     * Set to 1 while the first page is selected and 2 for the second. The list callback reads it
     * to choose which adapter to fill.
     */
    private int indexPage = 1;
    /**
     * Gate number currently requested. It is mapped to and from the NUMHZ text, and the arrow
     * buttons stop at 1 and at allHz.
     */
    private int currHz = 0;
    /**
     * Count sent as NUMZC. Each non-empty list reply overwrites it with ZCYBH from its first row.
     */
    private int currZc = 0;
    private int allZc = 0;
    private int allHz = 0;

    /**
     * Header values from the summary reply, sent back in list requests. strYjddsj is also replaced
     * from the first row of each non-empty list reply.
     */
    private String strDqcz;
    private String strHx;
    private String strYjddsj;

    TextView textViewczs;
    TextView textViewnumhz;
    TextView textViewfx;
    TextView textViewnumzc;
    TextView textViewyjddtime;

    private ZcjhAdaptera mAdapter;
    /**
     * Last non-empty list reply. Page two builds its adapter from it instead of making a request.
     */
    JSONArray array1;
    private ZcjhAdapterb madapter;
    private String zcOrhz = "1";
    /**
     * Direction of the last gate step: "0" after a step down, "1" after a step up, "" after a
     * refresh. The list callback reads it only when the request's flag is empty, and uses it to
     * undo that step.
     */
    private String flagHz = "";

    @Override
    protected int getLayoutId() {
        return R.layout.info_zcjhvp;
    }

    @Override
    protected void setupView() {
        textViewczs = (TextView) findViewById(R.id.zcjh_czs);
        textViewnumhz = (TextView) findViewById(R.id.zcjh_numhz);
        textViewfx = (TextView) findViewById(R.id.zcjh_fx);
        textViewnumzc = (TextView) findViewById(R.id.zcjh_numzc);
        textViewyjddtime = (TextView) findViewById(R.id.zcjh_time_txt);
        //"<<"
        ImageButton zcjh_zuo = (ImageButton) findViewById(R.id.zcjh_zuo);
        // Steps to the lower gate number, or only shows the no-more message when already at 1.
        // zcOrhz "0" makes the request send empty NUMZC and YJDDSJ.
        zcjh_zuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currHz == 1) {
                    sendMessage(MSG_NO_ZCJH, null);
                } else {
                    flagHz = "0";
                    currHz = currHz - 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "");
                    bundle.putString("zcOrhz", "0");
                    sendMessage(NETWORK_REQUEST_MRLBLSTQUERY, bundle);
                }
            }
        });
        //">>"
        ImageButton zcjh_you = (ImageButton) findViewById(R.id.zcjh_you);
        zcjh_you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the left arrow in the other direction: flagHz "1" lets a "null" reply
                // lower currHz back. Example: with allHz 2 and currHz 1, one press requests gate 2
                // and a second press shows the message.
                if (currHz == allHz) {
                    sendMessage(MSG_NO_ZCJH, null);
                } else {
                    flagHz = "1";
                    currHz = currHz + 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "");
                    bundle.putString("zcOrhz", "0");
                    sendMessage(NETWORK_REQUEST_MRLBLSTQUERY, bundle);
                }
            }
        });
        //"上一站"
        Button zcjh_syz = (Button) findViewById(R.id.zcjh_syz);
        zcjh_syz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements before the request is sent with flag "0". A "null" reply or a failure
                // adds the 1 back; no lower bound is checked here.
                currZc = currZc - 1;
                Bundle bundle = new Bundle();
                bundle.putString("flag", "0");
                bundle.putString("zcOrhz", "1");
                sendMessage(NETWORK_REQUEST_MRLBLSTQUERY, bundle);
            }
        });
        //"下一站"
        Button zcjh_xyz = (Button) findViewById(R.id.zcjh_xyz);
        zcjh_xyz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag "1" tells the list callback to subtract the 1 again if the server has
                // nothing for the new count.
                currZc = currZc + 1;
                Bundle bundle = new Bundle();
                bundle.putString("flag", "1");
                bundle.putString("zcOrhz", "1");
                sendMessage(NETWORK_REQUEST_MRLBLSTQUERY, bundle);
            }
        });
        initViewPager();
    }

    /**
     * Builds both pages by inflation and sizes the first page's five header texts as sixths of the
     * screen width.
     */
    private void initViewPager() {
        Display display = this.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        zmPageVp = (ViewPager) this.findViewById(R.id.id_zpage_vp);
        View aa = LayoutInflater.from(this).inflate(R.layout.info_zcjhvp_aa, null);
        mlistviewa = (ListView) aa.findViewById(R.id.zcjh_titlelista);
        // 每个item根据屏幕动态设置
        TextView jzcxTextview = (TextView) aa.findViewById(R.id.zcjh_txt_jzcx);
        ViewGroup.LayoutParams jzcx_Params = jzcxTextview.getLayoutParams();
        // The five widths add up to the screen width plus 2 pixels. For a 1080-pixel screen they
        // are 182, 357, 180, 180 and 183.
        jzcx_Params.width = width / 6 + 2;
        jzcxTextview.setLayoutParams(jzcx_Params);

        TextView cmchTextview = (TextView) aa.findViewById(R.id.zcjh_txt_cmch);
        ViewGroup.LayoutParams cmch_Params = cmchTextview.getLayoutParams();
        cmch_Params.width = width * 2 / 6 - 3;
        cmchTextview.setLayoutParams(cmch_Params);

        TextView djhTextview = (TextView) aa.findViewById(R.id.zcjh_txt_djh);
        ViewGroup.LayoutParams djh_Params = djhTextview.getLayoutParams();
        djh_Params.width = width / 6;
        djhTextview.setLayoutParams(djh_Params);

        TextView dwhTextview = (TextView) aa.findViewById(R.id.zcjh_txt_dwh);
        ViewGroup.LayoutParams dwh_Params = dwhTextview.getLayoutParams();
        dwh_Params.width = width / 6;
        dwhTextview.setLayoutParams(dwh_Params);

        TextView jfjsTextview = (TextView) aa.findViewById(R.id.zcjh_txt_jfjs);
        ViewGroup.LayoutParams jfjs_Params = jfjsTextview.getLayoutParams();
        jfjs_Params.width = width / 6 + 3;
        jfjsTextview.setLayoutParams(jfjs_Params);

        View bb = LayoutInflater.from(this).inflate(R.layout.info_zcjhvp_bb, null);
        mlistviewb = (ListView) bb.findViewById(R.id.zcjh_titlelistb);
        //选择了哪一页
        zmPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int postion) {
                if (postion == 0) {
                    indexPage = 1;
                    flagHz = "";
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "");
                    bundle.putString("zcOrhz", "1");
                    sendMessage(NETWORK_REQUEST_MRLBLSTQUERY, bundle);
                } else if (postion == 1) {
                    indexPage = 2;
                    sendMessage(NETWORK_REQUEST_HDHLBQUERY, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });
        //实例化List
        views = new ArrayList<View>();
        //将要分页显示的View装入数组中
        views.add(aa);
        // The order in views gives the page positions 0 and 1 that onPageSelected tests.
        views.add(bb);
        //给viewpage设置值
        viewpageAdapter = new ViewpageAdapter();
        viewpageAdapter.setViews(views);
        //数据适配器
        zmPageVp.setAdapter(viewpageAdapter);
        zmPageVp.setCurrentItem(0);
    }

    @Override
    protected void initializData() {
        // Starts the message chain. The header fields and counters stay unset until the summary
        // reply arrives.
        sendMessage(NETWORK_REQUEST_MRLBQUERY, null);
    }

    @Override
    protected void handleMyMessage(Message msg) {
        // Asks for the summary of SjfwConstant.CBID. The reply string is passed on as the RESULT
        // extra of NETWORK_REQUEST_MRLB, and a failure only closes the dialog.
        if (msg.what == NETWORK_REQUEST_MRLBQUERY) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("cbId", SjfwConstant.CBID);
            String url = "/ddController!getCbzcxxBy.a";
            GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map,
                    null, new ResultCallback() {
                @Override
                public void onSuccess(Object object) throws JSONException {
                    String strObject = (String) object;
                    Bundle bundle = new Bundle();
                    bundle.putString("RESULT", strObject);
                    sendMessage(NETWORK_REQUEST_MRLB, bundle);
                }

                @Override
                public void onFail(int errorCode) {
                    dismissProgressDialog();
                }
            });
            mDefaultThreadPool.execute(parameter);
        }
        if (msg.what == NETWORK_REQUEST_MRLB) {
            // Reads the summary and resets both counters from it before the first list request.
            JSONObject json = JSON.parseObject(msg.getData().getString("RESULT"));
            strDqcz = json.getString("DQCZ");
            textViewczs = (TextView) findViewById(R.id.zcjh_czs);
            textViewczs.setText(strDqcz);
            String strHz;
            // Maps the NUMHZ text to a digit, checking in this order: text containing 一 gives 1,
            // text containing 二 gives 2, anything else gives 3. For example, "二号闸" gives currHz 2
            // and shows "2号闸".
            if (json.getString("NUMHZ").contains("一")) {
                strHz = "1";
            } else if (json.getString("NUMHZ").contains("二")) {
                strHz = "2";
            } else {
                strHz = "3";
            }
            currHz = Integer.parseInt(strHz);
            textViewnumhz = (TextView) findViewById(R.id.zcjh_numhz);
            textViewnumhz.setText(strHz + "号闸");
            // allHz is the upper bound for the right arrow. Integer.parseInt throws
            // NumberFormatException if the field is missing or not an integer.
            allHz = Integer.parseInt(json.getString("HZNUM"));
            allZc = Integer.parseInt(json.getString("ZCNUM"));
            String strZc = json.getString("NUMZC");
            textViewnumzc = (TextView) findViewById(R.id.zcjh_numzc);
            textViewnumzc.setText(strZc + "闸次");
            currZc = Integer.parseInt(strZc);
            strHx = json.getString("HX");
            textViewfx = (TextView) findViewById(R.id.zcjh_fx);
            // Only "1" shows 上行; any other value, including a missing HX, shows 下行.
            if ("1".equals(strHx)) {
                textViewfx.setText("上行");
            } else {
                textViewfx.setText("下行");
            }
            strYjddsj = json.getString("YJDDSJ");
            textViewyjddtime = (TextView) findViewById(R.id.zcjh_time_txt);
            textViewyjddtime.setText(strYjddsj);
            // First list request. The empty flag and flagHz mean a "null" reply moves no counter,
            // and zcOrhz "0" leaves NUMZC and YJDDSJ blank.
            flagHz = "";
            Bundle bundle = new Bundle();
            bundle.putString("flag", "");
            bundle.putString("zcOrhz", "0");
            sendMessage(NETWORK_REQUEST_MRLBLSTQUERY, bundle);
        }
        if (msg.what == NETWORK_REQUEST_MRLBLSTQUERY) {
            showProgressDialog(this);
            // Builds mapInfo from the header state. currHz is turned back into NUMHZ text, so any
            // value other than 1 or 2 is sent as 三号闸.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("DQCZ", strDqcz);
            if (currHz == 1) {
                jsonObject.put("NUMHZ", "一号闸");
            } else if (currHz == 2) {
                jsonObject.put("NUMHZ", "二号闸");
            } else {
                jsonObject.put("NUMHZ", "三号闸");
            }
            jsonObject.put("HX", strHx);
            // zcOrhz "0" (gate steps and the first load) blanks NUMZC and YJDDSJ. "1" (count steps
            // and page one) sends the current values.
            if (msg.getData().getString("zcOrhz").equals("0")) {
                jsonObject.put("NUMZC", "");
                jsonObject.put("YJDDSJ", "");
            } else {
                jsonObject.put("NUMZC", currZc);
                jsonObject.put("YJDDSJ", strYjddsj);
            }

            // Declared final so both callbacks read the flag of this request, which may differ
            // from the flag of a request sent later.
            final String flag = msg.getData().getString("flag");
            jsonObject.put("FLAG", flag);
            Map<String, String> map = new HashMap<String, String>();
            map.put("mapInfo", jsonObject.toString());
            String url = "/ddController!getZclistBy.a";
            GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map,
                    null, new ResultCallback() {
                @Override
                public void onSuccess(Object object) throws JSONException {
                    String strObject = (String) object;
                    // The reply is the literal text "null" when nothing matches, and the step that
                    // led here is undone. For example, 下一站 moves currZc from 5 to 6, and a "null"
                    // reply puts it back to 5.
                    if ("null".equals(strObject)) {
                        if (flag.equals("0")) {
                            currZc = currZc + 1;
                        } else if (flag.equals("1")) {
                            currZc = currZc - 1;
                        } else {
                            // An empty flag marks a gate (闸) step or a plain refresh. Here flagHz
                            // alone decides whether currHz is moved up, down or left as it is.
                            if (flagHz.equals("0")) {
                                currHz = currHz + 1;
                            } else if (flagHz.equals("1")) {
                                currHz = currHz - 1;
                            }
                        }
                        sendMessage(MSG_NO_ZCJH, null);
                    } else {
                        // The same reply is parsed twice: as a list for the page-one adapter and
                        // as array1 for page two.
                        List<JSONObject> list = JSON.parseObject(strObject, List.class);
                        array1 = JSON.parseArray(strObject);
                        // The first row sets strYjddsj and currZc, so the header shows the values
                        // the server returned rather than the requested ones.
                        strYjddsj = JSON.parseObject(array1.get(0).toString()).getString("YJDDSJ");
                        currZc = Integer.parseInt(JSON.parseObject(array1.get(0).toString()).getString("ZCYBH"));
                        // Only the selected page is refreshed. On page two the result goes through
                        // NETWORK_REQUEST_HDHLBQUERY, which rebuilds that adapter from array1.
                        if (indexPage == 1) {
                            mAdapter = new ZcjhAdaptera();
                            mAdapter.setDataList(list);
                            sendMessage(MSG_MRLBSUCCESS, null);
                        } else {
                            sendMessage(NETWORK_REQUEST_HDHLBQUERY, null);
                        }
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    // A failure undoes the step the same way as a "null" reply but shows no
                    // message.
                    dismissProgressDialog();
                    if (flag.equals("0")) {
                        currZc = currZc + 1;
                    } else if (flag.equals("1")) {
                        currZc = currZc - 1;
                    } else {
                        if (flagHz.equals("0")) {
                            currHz = currHz + 1;
                        } else if (flagHz.equals("1")) {
                            currHz = currHz - 1;
                        }
                    }
                }
            });
            mDefaultThreadPool.execute(parameter);
        }
        if (msg.what == MSG_MRLBSUCCESS) {
            // Shows currHz and currZc as numbers with their suffixes; currZc is the ZCYBH value
            // just read from the reply.
            textViewnumhz = (TextView) findViewById(R.id.zcjh_numhz);
            textViewnumhz.setText(currHz + "号闸");
            TextView zcjh_time_txt = (TextView) findViewById(R.id.zcjh_time_txt);
            zcjh_time_txt.setText(strYjddsj);
            TextView zcjh_numzc = (TextView) findViewById(R.id.zcjh_numzc);
            zcjh_numzc.setText(currZc + "闸次");
            dismissProgressDialog();
            mlistviewa.setAdapter(mAdapter);
            //刷新
            mAdapter.notifyDataSetChanged();
        }
        // Builds a fresh page-two adapter from array1 by converting it to JSON text and back. The
        // null check keeps the adapter's empty default list when nothing parses.
        if (msg.what == NETWORK_REQUEST_HDHLBQUERY) {
            String strObject = JSON.toJSONString(array1);
            List<JSONObject> list = JSON.parseObject(strObject, List.class);
            madapter = new ZcjhAdapterb();
            if (list != null) {
                madapter.setDataList(list);
            }
            sendMessage(MSG_HDHLBSUCCESS, null);
        }
        if (msg.what == MSG_HDHLBSUCCESS) {
            textViewnumhz = (TextView) findViewById(R.id.zcjh_numhz);
            textViewnumhz.setText(currHz + "号闸");
            TextView zcjh_time_txt = (TextView) findViewById(R.id.zcjh_time_txt);
            zcjh_time_txt.setText(strYjddsj);
            TextView zcjh_numzc = (TextView) findViewById(R.id.zcjh_numzc);
            zcjh_numzc.setText(currZc + "闸次");
            dismissProgressDialog();
            mlistviewb.setAdapter(madapter);
            madapter.notifyDataSetChanged();
        }
        // Closes any open dialog and shows the no-more message. This is reached at either gate
        // bound and after a "null" list reply.
        if (msg.what == MSG_NO_ZCJH) {
            dismissProgressDialog();
            show("暂无更多闸次计划!", 0);
        }

        // Every message also reaches the base handler after the checks above.
        super.handleMyMessage(msg);
    }

    /**
     * Page-two rows show a row number, CMCH, CBSIZE, HZ and a check mark when TF is "1".
     */
    private class ZcjhAdapterb extends BaseAdapter {
        private LayoutInflater inflater = getLayoutInflater();

        private List<JSONObject> dataListb = new ArrayList<JSONObject>();

        @Override
        public int getCount() {
            return dataListb.size();
        }

        /**
         * Replaces the list reference; the caller then calls notifyDataSetChanged.
         */
        public void setDataList(List<JSONObject> dataList) {
            this.dataListb = dataList;
        }

        public ZcjhAdapterb() {
        }

        @Override
        public Object getItem(int position) {
            return dataListb.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Each row view is inflated once and then reused through the ViewHolder stored in its
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.info_zcjh_itemcblx, null);
                holder.tvjzcx = (TextView) convertView
                        .findViewById(R.id.zcjh_cblxjzcx);
                holder.tvcmch = (TextView) convertView
                        .findViewById(R.id.zcjh_cblxcmch);
                holder.tvcblx = (TextView) convertView
                        .findViewById(R.id.zcjh_cblx);
                holder.tvhz = (TextView) convertView
                        .findViewById(R.id.zcjh_cblxhz);
                holder.tvtf = (TextView) convertView
                        .findViewById(R.id.zcjh_cblxtf);
                holder.view11 = convertView
                        .findViewById(R.id.view11);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Odd and even rows get different backgrounds. view11 is shown only on the last row,
            // and because rows are reused it is explicitly hidden on every other row.
            if ((position % 2) != 0) {
                convertView.setBackgroundResource(R.mipmap.y);
                if (position == dataListb.size() - 1) {
                    holder.view11.setVisibility(View.VISIBLE);
                } else {
                    holder.view11.setVisibility(View.GONE);
                }
            } else {
                convertView.setBackgroundResource(R.mipmap.b);
                if (position == dataListb.size() - 1) {
                    holder.view11.setVisibility(View.VISIBLE);
                } else {
                    holder.view11.setVisibility(View.GONE);
                }
            }
            // Gets the row by converting the whole list to a JSONArray and reading its element at
            // position as a JSONObject.
            JSONArray arraya = JSON.parseArray(dataListb.toString());
            JSONObject message = JSON.parseObject(arraya.get(position)
                    .toString());
            // The first column shows a 1-based row number, not a field of the row.
            String strJzcx = String.valueOf(position + 1);
            holder.tvjzcx.setText(strJzcx);
            holder.tvcmch.setText(message.getString("CMCH"));
            holder.tvcblx.setText(message.getString("CBSIZE"));
            holder.tvhz.setText(message.getString("HZ"));
            String tf = message.getString("TF");
            // Only "1" shows the mark. The else branch clears it because the view may be reused
            // from a marked row.
            if ("1".equals(tf)) {
                holder.tvtf.setText("√");
            } else {
                holder.tvtf.setText("");
            }

            return convertView;
        }

        public final class ViewHolder {
            TextView tvjzcx;
            TextView tvcmch;
            TextView tvcblx;
            TextView tvhz;
            TextView tvtf;
            View view11;

        }
    }

    /**
     * Page-one rows show a row number, CMCH, DJH, DWH and JFJS, with the same striping and
     * last-row marker as the page-two adapter.
     */
    private class ZcjhAdaptera extends BaseAdapter {
        private LayoutInflater inflater = getLayoutInflater();
        private List<JSONObject> dataList = new ArrayList<JSONObject>();

        @Override
        public int getCount() {
            return dataList.size();
        }

        public ZcjhAdaptera() {
        }

        public void setDataList(List<JSONObject> dataList) {
            this.dataList = dataList;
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
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.info_zcjh_itemdjh, null);
                holder.textviewjzcx = (TextView) convertView
                        .findViewById(R.id.zcjh_djhjzcx);
                holder.textviewcmch = (TextView) convertView
                        .findViewById(R.id.zcjh_djhcmch);
                holder.textviewdjh = (TextView) convertView
                        .findViewById(R.id.zcjh_djh);
                holder.textviewdwh = (TextView) convertView
                        .findViewById(R.id.zcjh_djhdwh);
                holder.textviewjfjs = (TextView) convertView
                        .findViewById(R.id.zcjh_djhjfjs);
                holder.view11 = convertView.findViewById(R.id.view11);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //计算下标奇偶设置背景
            if ((position % 2) != 0) {
                convertView.setBackgroundResource(R.mipmap.y);
                if (position == dataList.size() - 1) {
                    holder.view11.setVisibility(View.VISIBLE);
                } else {
                    holder.view11.setVisibility(View.GONE);
                }
            } else {
                convertView.setBackgroundResource(R.mipmap.b);
                if (position == dataList.size() - 1) {
                    holder.view11.setVisibility(View.VISIBLE);
                } else {
                    holder.view11.setVisibility(View.GONE);
                }
            }
            // Gets the row the same way as the page-two adapter: the whole list is converted to a
            // JSONArray and the element at position is read.
            JSONArray arraya = JSON.parseArray(dataList.toString());
            JSONObject message = JSON.parseObject(arraya.get(position)
                    .toString());
            String strJzcx = String.valueOf(position + 1);
            holder.textviewjzcx.setText(strJzcx);
            holder.textviewcmch.setText(message.getString("CMCH"));
            holder.textviewdjh.setText(message.getString("DJH"));
            holder.textviewdwh.setText(message.getString("DWH"));
            holder.textviewjfjs.setText(message.getString("JFJS"));
            return convertView;
        }

        public final class ViewHolder {
            TextView textviewjzcx;
            TextView textviewcmch;
            TextView textviewdjh;
            TextView textviewdwh;
            TextView textviewjfjs;
            View view11;
        }

    }
}
