/*
 * Lists payment records for SjfwConstant.CBID in a list that supports pull-to-refresh and
 * load-more. Loading a page follows a fixed chain: message 1001 sends the request on a pool
 * thread, setAdapterData appends the parsed rows on the main thread, and message 1000 then
 * attaches or refreshes the adapter and sets the list footer. initializData and a pull both start
 * from a fresh adapter at page 1. Tapping a paid row opens its details, while tapping an unpaid
 * row first asks the server and then opens ZfjnZfActivity. A static handler lets ZfView ask the
 * newest instance to reload.
 */
package com.alsabex.nj.sjfw.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwUtil;
import com.alsabex.nj.androidFramework.widget.RefreshListView;
import com.alsabex.nj.sjfw.widget.RefreshableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *缴纳费用-主页
 */
public class ZfjnMainActivity extends AppBaseListActivity {

    private static final String TAG = "ZfjnMainActivity";

    private RefreshListView mlistview;

    private ZfjnListAdapter mAdapter;

    /**
     * Has the same value as the code that ZfView sends and MyHander handles as case 1.
     */
    public static final int NOTICE_ORDER_PAGE_UPDATE = 1;

    /**
     * This is static so ZfView can reach it. Each setupView replaces it with a handler for the
     * newest instance, and that instance clears it when it is destroyed.
     */
    private static  MyHander myHander ;

    /**
     * Returns whichever instance registered most recently, or null if none is set up or the last
     * one has been destroyed.
     */
    public static Handler getMainHandler() {

        return  myHander;
    }

    public class MyHander extends Handler{

        /**
         * Compares against the outer instance that built this handler. For example, if instance A
         * is replaced by B, A's onDestroy sees a handler built by B and leaves it in place.
         */
        private boolean isFor(ZfjnMainActivity activity) {
            return activity == ZfjnMainActivity.this;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Code 1 restarts from page 1 with a new, empty adapter; other codes are ignored.
            switch (msg.what){
                case 1:
                    // 重新加载页面数据 查询  page 1
                    initializData();
                    break;
            }
        }
    }

    /**
     * Posted when the server answers -1 for a tapped unpaid record.
     */
    private static final int MSG_DJSC =106;

    protected int getLayoutId() {
        return R.layout.zfjn_main;
    }

    @Override
    protected void setupView() {

        myHander = new MyHander();

        mlistview = (RefreshListView) getListView();

        //将下面的线去了
        mlistview.setDivider(null);
        //去除头部
        mlistview.removeHeaderView();
        //刷新操作
        mlistview.setOnRefreshListener(new RefreshListView.RefreshListener() {
            @Override
            public Object refreshing() {

                return null;
            }

            @Override
            public void refreshed(Object obj) {

            }

            @Override
            public void more() {
                Bundle bundle = new Bundle();
                // Requests the page after the adapter's current one: with currPage 2, page 3 is
                // asked for, and its rows are appended to the same adapter.
                bundle.putString("pageNo", String.valueOf(mAdapter.currPage + 1));
                // 下一页请求处理
                sendMessage(1001, bundle);

            }
        });
        RefreshableView refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

            @Override
            public void onRefresh() {

                // A pull drops the current rows by swapping in an empty adapter, which is attached
                // once page 1 arrives and message 1000 sees currPage of 1 or less.
                mAdapter = new ZfjnListAdapter(ZfjnMainActivity.this);

                Bundle bundle = new Bundle();
                bundle.putString("pageNo", "1");
                sendMessage(1001, bundle);
                RefreshableView r = (RefreshableView) findViewById(R.id.refreshable_view);
                // The pull indicator is closed right away, before the page 1 reply arrives.
                r.finishRefreshing();

            }
        }, 0);

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows are the JSONObject values the adapter stores; an sfjf of 1 marks a paid
                // record, which opens the detail screen.
                JSONObject msgJfxx = (JSONObject) parent.getItemAtPosition(position);
                String jfzt = msgJfxx.getString("sfjf");
                if("1".equals(jfzt)){
                    //已交费的点击进去之后显示交费详情
                    Intent intent = new Intent(ZfjnMainActivity.this, ZfjnXxActivity.class);
                    intent.putExtra("cbjfpjId", msgJfxx.getString("cbjfpjId"));
                    startActivity(intent);
                }else{
                    //未交费的点击进去之后判断该债务是否存在
                    String url = "/ad!w.a";
                    // An unpaid row is checked with the server first. A reply of -1 shows the
                    // deletion notice through MSG_DJSC, any other reply opens ZfjnZfActivity with
                    // the row's fields plus the reply as result, and a failure does nothing.
                    Map<String, String> map = new HashMap<>();
                    map.put("x", msgJfxx.getString("cbjfpjId"));
                    GetServerPostByHttpService post = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                        @Override
                        public void onSuccess(Object obj) throws JSONException {

                            String result = (String)obj;
                            if("-1".equals(result)){
                                sendMessage(MSG_DJSC,null);

                            }else{
                                Intent intent = new Intent(ZfjnMainActivity.this, ZfjnZfActivity.class);
                                intent.putExtra("cbjfpjId", msgJfxx.getString("cbjfpjId"));
                                intent.putExtra("sfkjf", msgJfxx.getString("sfkjf"));
                                Log.d(TAG, "onSuccess: sfcbp="+msgJfxx.getString("sfcbp"));
                                intent.putExtra("sfcbp",msgJfxx.getString("sfcbp"));
                                intent.putExtra("result", result);
                                startActivity(intent);
                            }

                        }

                        @Override
                        public void onFail(int errorCode) {

                        }
                    });
                    mDefaultThreadPool.execute(post);
                }


            }
        });

    }
    

    @Override
    protected void initializData() {
        // Starts over from page 1 with an empty adapter; MyHander also calls this for message 1.
        mAdapter = new ZfjnListAdapter(this);
        Bundle bundle = new Bundle();
        bundle.putString("pageNo", "1");
        sendMessage(1001, bundle);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the static handler only if this instance built it, and drops its queued messages
        // so that a late message 1 cannot reach a destroyed screen.
        if (myHander != null && myHander.isFor(this)) {
            myHander.removeCallbacksAndMessages(null);
            myHander = null;
        }
        super.onDestroy();
    }

    @Override
    protected void handleMyMessage(Message msg) {
        // Only page 1 shows the blocking progress dialog; later pages rely on the list footer.
        if(msg.what == 1001){
            String pageNo = msg.getData().getString("pageNo");
            if("1".equals(pageNo)){
                showProgressDialog(ZfjnMainActivity.this);
            }
            //获得页面展示的数据
            String url = "/ad!vNew.a";
            Map<String, String> map = new HashMap<>();
            map.put("x", SjfwConstant.CBID);
            map.put("y", pageNo);
            // x carries CBID, y the page number and z the fixed value 8.
            map.put("z", "8");
            GetServerPostByHttpService post = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) throws JSONException {
                    String result = (String)obj;
                    // The reply is parsed on the request thread; only the adapter update moves to
                    // the main thread.
                    final JSONObject resultObj = JSON.parseObject(result);
                    // The rows go to the adapter the list shows, so they are added on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setAdapterData(resultObj);
                        }
                    });
                }

                @Override
                public void onFail(int errorCode) {
                    // On failure the dialog is closed, a later page's footer is reset on the main
                    // thread, and the request parameters are written to a text file.
                    dismissProgressDialog();
                    if(!"1".equals(pageNo)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mlistview.moreDone();
                            }
                        });
                    }
                    SjfwUtil.writeTxtToFile(getApplicationContext(),"参数:"+SjfwConstant.CBID+"、"+pageNo+"、8\n接口:/ad!v.a", "/sdcard/船讯通/","船讯通.txt");
                }
            });
            mDefaultThreadPool.execute(post);
        }
        if(msg.what == MSG_DJSC){
            show("该船舶已登记删除，无法缴费", 0);
        }
        if(msg.what == 1000){
            // A currPage of 1 or less means a fresh adapter, which is attached now; later pages
            // only refresh the adapter already shown.
            if(mAdapter.currPage <= 1){
                dismissProgressDialog();
                setListAdapter(mAdapter);
            }else{
                mAdapter.notifyDataSetChanged();
            }
            // The footer is removed when the last page has arrived or there are no pages, and
            // otherwise reset for the next load-more. With totalpages 3, currpage 1 keeps the
            // footer and currpage 3 removes it.
            if(mAdapter.totalPage == mAdapter.currPage){
                mlistview.removeFootView();
            }else if(mAdapter.totalPage == 0){
                mlistview.removeFootView();
            }else{
                mlistview.moreDone();
            }
        }
        super.handleMyMessage(msg);
    }

    /**
     * 设置适配器内容
     * @param object
     */
    private void setAdapterData(JSONObject object) {
        // The reply must hold a result array plus totalpages and currpage, because a missing
        // number throws when it is unboxed into the int fields.
        JSONArray array = JSON.parseArray(object.getString("result"));
        mAdapter.totalPage = object.getInteger("totalpages");
        mAdapter.currPage = object.getInteger("currpage");
        // Each add notifies the list, and message 1000 then decides whether to attach or refresh
        // the adapter.
        for(int i=0;i<array.size();i++){
            mAdapter.add(array.getJSONObject(i));
        }
        sendMessage(1000, null);
    }

    class ZfjnListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private List<JSONObject> dataList;
        /**
         * Paging state copied from the latest reply; both fields stay 0 until the first reply
         * arrives.
         */
        protected int totalPage;
        protected int currPage;
        public ZfjnListAdapter(Context context) {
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

        /**
         * Appends one row and notifies the list at once, so a page of rows triggers one
         * notification per row.
         */
        public void add(JSONObject data) {
            dataList.add(data);
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled row views reuse the ViewHolder kept in their tag, so findViewById runs only
            // when a row view is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.zfjn_list, null);
                holder.zfzt_img = (ImageView) convertView.findViewById(R.id.zfzt_img);
                holder.zfjn_je_txt = (TextView) convertView.findViewById(R.id.zfjn_je_txt);
                holder.zfjn_czs_txt = (TextView) convertView.findViewById(R.id.zfjn_czs_txt);
                holder.zfjn_sj_txt = (TextView) convertView.findViewById(R.id.zfjn_sj_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JSONObject message = dataList.get(position);
            // Every row must carry sfjf, because equals is called on it; 1 shows the paid image
            // and any other value shows the unpaid one.
            if(message.getString("sfjf").equals("1")){
                //已支付
                holder.zfzt_img.setBackgroundResource(R.mipmap.zfjn_yzf);
            }else {
                //未支付
                holder.zfzt_img.setBackgroundResource(R.mipmap.zfjn_wzf);
            }
            // The amount is shown with 元 appended.
            holder.zfjn_je_txt.setText(message.getString("sfje")+"元");
            holder.zfjn_czs_txt.setText(message.getString("czs"));
            holder.zfjn_sj_txt.setText(message.getString("pjsj"));


            return convertView;
        }

        public final class ViewHolder {
            public ImageView zfzt_img;
            public TextView zfjn_je_txt;
            public TextView zfjn_czs_txt;
            public TextView zfjn_sj_txt;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK ){
            // Back always closes this screen and starts HomeMenu, and the key event is still
            // passed on to super afterwards.
            ActivityManager.finishActivityByName(ZfjnMainActivity.class.getName());
            Intent intent = new Intent(this, HomeMenu.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
