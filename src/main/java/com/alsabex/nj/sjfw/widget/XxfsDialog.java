/*
 * Shows one pushed message in a dialog and marks it read, both in the local caches and on the
 * server. setupView reads the title, send time, message id and a JSON "content" string from the
 * starting intent and fills the views. initializData sets "sfck" to "1" on each entry in the
 * "MESSAGE" cache row that matches xxId. It then posts that id to the server on the shared thread
 * pool and, only on success, removes the id from the "DXX_NOT_READ" cache row.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;

import java.util.HashMap;
import java.util.Map;

public class XxfsDialog extends AppBaseActivity {

    private String title = "";
    private String fssj = "";
    private String xxId = "";
    private Intent intent;
    private SjfwDatabase database;

    @Override
    protected int getLayoutId() {
        return R.layout.xxfs_dialog;
    }

    @Override
    protected void initializData() {
        // 更改缓存中消息状态
        database = SjfwDatabase.getDatabase(this);
        // Cache rows are keyed by type plus the current CBID, so each CBID keeps its own message
        // list.
        TCache cache = database.getCacheByType("MESSAGE"
                + SjfwConstant.CBID);
        if (cache != null) {
            String content = cache.getContent();
            JSONArray array = JSON.parseArray(content);
            for (int j = 0; j < array.size(); j++) {
                // Each element is reparsed and written back with set, so the change is held in
                // array when the array is serialised below.
                JSONObject cacheObj = JSON.parseObject(array.get(j).toString());

                if (xxId.equals(cacheObj.getString("xxId"))) {
                    // "1" marks the message read; every entry with this id is marked, and entries
                    // with other ids are left as they are.
                    cacheObj.put("sfck", "1");// 1代表已读
                    array.set(j, cacheObj);

                }
            }
            // The whole list is written back into the single cache row.
            cache.setContent(array.toString());
            database.updateCache(cache);
        }
        // 更新未读消息缓存中的数据

        // 发个请求告诉服务端一条zd类消息的某一个接收方已经读过了
        String url = "/xxController!saveReadedZdMessage.a";
        Map<String, String> map = new HashMap<String, String>();
        map.put("xxId", xxId);
        map.put("cbId", SjfwConstant.CBID);
        // The request runs off the UI thread, and the unread cache changes only in onSuccess, so a
        // failed request leaves that cache as it was.
        GetServerPostByHttpService request1 = new GetServerPostByHttpService(
                url, map, null, new ResultCallback() {

            @Override
            public void onSuccess(Object obj) throws JSONException {
                //将缓存中这条没有读的消息删除
                TCache cache_not_read = database.getCacheByType("DXX_NOT_READ" + SjfwConstant.CBID);
                if (cache_not_read != null) {
                    JSONArray array = JSON.parseArray(cache_not_read.getContent().toString());
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj1 = JSON.parseObject(array.get(i).toString());
                        String xxId_cache = obj1.getString("xxId");
                        if (xxId_cache.equals(xxId)) {
                            array.remove(i);
                            // Stepping i back after a removal re-checks the element that shifted
                            // into slot i; for ids [a, b, b], removing index 1 moves the second b
                            // to index 1, and i-- makes the loop check it instead of skipping it.
                            i--;
                        }
                    }
                    cache_not_read.setContent(array.toString());
                    database.updateCache(cache_not_read);
                }
            }

            @Override
            public void onFail(int errorCode) {
                Log.e("error getTsMsgByZdId", String.valueOf(errorCode));
            }
        });
        mDefaultThreadPool.execute(request1);
    }

    @Override
    protected void setupView() {
        // An empty BitmapDrawable replaces the window background, so only the layout's own drawing
        // shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // 初始化控件
        intent = getIntent();
        String content = intent.getStringExtra("content");
        title = intent.getStringExtra("title");// 标题

        fssj = intent.getStringExtra("fssj");
        xxId = intent.getStringExtra("xxId");
        // 选好内容设置并显示出来
        TextView message_sj = (TextView) findViewById(R.id.message_sj);
        message_sj.setText(fssj);
        TextView message_title = (TextView) findViewById(R.id.message_title);
        // Titles over 10 characters show their first 10 followed by "。。。"; a 12-character title
        // shows characters 0 to 9 plus the marker.
        if (title.length() > 10) {
            message_title.setText(title.subSequence(0, 10)
                    + "。。。");
        } else {
            message_title.setText(title);
        }
        // 把Json解析成一个Map 再取出具体内容放在页面上显示
        JSONObject object = JSON.parseObject(content);
        TextView mTextView = (TextView) findViewById(R.id.show_info_txt);
        // The "contentMsg" field of content is rendered as HTML rather than shown as plain text.
        mTextView.setText(Html.fromHtml(object.getString("contentMsg")
                .toString()));

        // The footer label and text stay hidden unless footMsg is non-empty by CommonUtil.isNull.
        if (!CommonUtil.isNull(object.getString("footMsg"))) {// 如果底部信息为不为空
            TextView txt1 = (TextView) findViewById(R.id.txt1);
            txt1.setVisibility(View.VISIBLE);
            TextView message_blue_info = (TextView) findViewById(R.id.message_blue_info);
            message_blue_info.setVisibility(View.VISIBLE);
            message_blue_info.setText(object.getString("footMsg"));
        }
        TextView show_info_btn = (TextView) findViewById(R.id.show_info_btn);
        show_info_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closes through ActivityManager by this class's name, while the delete icon below
                // calls finish directly.
                ActivityManager.finishActivityByName(XxfsDialog.class.getName());
            }
        });
        ImageView show_info_del = (ImageView) findViewById(R.id.show_info_del);
        show_info_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }


}
