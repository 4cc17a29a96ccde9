/*
 * An activity styled as a dialog that shows one pushed message and marks it as read. setupView
 * reads the title, send time, message id and JSON content from the intent, and fills the views.
 * initializData then flags the message as read in the local "MESSAGE" cache for the current cbid,
 * and reports the read to the server on the base thread pool. Only when the server accepts does it
 * remove the message from the local not-read cache. initializData uses xxId, which setupView
 * assigns, so it depends on setupView running first.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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

public class CommonDialog extends AppBaseActivity {
    private Intent intent;
    private String title = "";
    private String fssj = "";
    /**
     * Message id used to match entries in both local caches and sent to the server.
     */
    private String xxId = "";
    private SjfwDatabase database;

    @Override
    protected int getLayoutId() {
        return R.layout.new_common_dialog;
    }

    @Override
    protected void setupView() {
        this.getWindow().setBackgroundDrawable(new BitmapDrawable()); // 设置背景透明

        /** 获取传值 **/
        intent = getIntent();
        String content = intent.getStringExtra("content"); // 获取消息内容
        title = intent.getStringExtra("title"); // 获取标题
        fssj = intent.getStringExtra("fssj"); // 获取发送时间
        xxId = intent.getStringExtra("xxId"); // 获取消息Id

        TextView message_sj = (TextView) findViewById(R.id.message_sj); // 获取时间显示组件
        message_sj.setText(fssj);

        TextView message_title = (TextView)findViewById(R.id.message_title); // 获取标题组件
        message_title.setText(title);

        // The content extra must be a JSON object string carrying contentMsg and, optionally,
        // footMsg.
        JSONObject object = JSON.parseObject(content); // 解析消息内容

        TextView mTextView = (TextView) findViewById(R.id.show_info_txt); // 获取显示文字内容组件
        mTextView.setText(object.getString("contentMsg"));
        // The footer label and text are shown only when footMsg is non-empty by CommonUtil.isNull;
        // otherwise they keep the visibility set in the layout.
        if (!CommonUtil.isNull(object.getString("footMsg"))) {
            TextView txt1 = (TextView) findViewById(R.id.txt1);
            txt1.setVisibility(View.VISIBLE);
            TextView message_blue_info = (TextView) findViewById(R.id.message_blue_info); // 底部信息
            message_blue_info.setVisibility(View.VISIBLE);
            message_blue_info.setText(object.getString("footMsg"));
        }
        TextView show_info_btn = (TextView)findViewById(R.id.show_info_btn); // 获取按钮组件
        show_info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityManager.finishActivityByName(CommonDialog.class.getName());
            }
        });

        ImageView show_info_del = (ImageView) this.findViewById(R.id.show_info_del); // 获取X图标
        show_info_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonDialog.this.finish();
            }
        });
    }

    @Override
    protected void initializData() {
        database = SjfwDatabase.getDatabase(this);
        // The cache type is "MESSAGE" followed by the cbid, so each cbid keeps its own message
        // list.
        TCache cache = database.getCacheByType("MESSAGE"+SjfwConstant.CBID);
        if(cache != null){
            String content = cache.getContent();
            JSONArray array = JSON.parseArray(content);
            for (int j = 0; j < array.size(); j++) {
                // Each element is re-parsed into its own object, so a match is written back with
                // array.set; otherwise the change would not appear when the array is serialized.
                JSONObject cacheObj = JSON.parseObject(array.get(j).toString());
                if (xxId.equals(cacheObj.getString("xxId"))) {
                    // The local read flag is set before the server confirms. Every entry with this
                    // xxId is flagged, because the loop does not stop at the first match.
                    cacheObj.put("sfck", "1");
                    array.set(j, cacheObj);
                }
            }
            // The whole array is serialized again and replaces the stored content.
            cache.setContent(array.toString());
            database.updateCache(cache);
        }

        // 更新消息已读
        String url = "/xxController!saveReadedZdMessage.a";
        // 发送请求参数
        Map<String, String> map = new HashMap<>();
        map.put("xxId", xxId);
        map.put("cbId", SjfwConstant.CBID);
        GetServerPostByHttpService request1 = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) throws JSONException {
                        TCache cache_not_read = database.getCacheByType("DXX_NOT_READ"+ SjfwConstant.CBID);
                        if (cache_not_read != null) {
                            // The not-read cache is pruned only after the server accepts the read.
                            // If the server call fails, this cache still lists the message, while
                            // the MESSAGE cache already shows it as read.
                            JSONArray array = JSON.parseArray(cache_not_read.getContent().toString());
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = JSON.parseObject(array.get(i).toString());
                                String xxId_cache = obj.getString("xxId");
                                if (xxId_cache.equals(xxId)) {
                                    // The index steps back after a removal, so the element that
                                    // shifted into slot i is checked next. For example, with
                                    // matches at 2 and 3, removing 2 sets i to 1; the loop then
                                    // moves i to 2, which now holds the former element 3.
                                    array.remove(i--);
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
                }
        );
        // The request runs on the base activity's thread pool, not on the UI thread.
        mDefaultThreadPool.execute(request1);
    }

}
