/*
 * Edits the server IP and port used by the app's network calls. setupView fills the two fields
 * from the cached "SBSJFW_SERVER" entry in SjfwDatabase, or from NetConfiguration when no entry is
 * stored. The save button runs saveSetting. saveSetting checks both values, updates
 * NetConfiguration and SjfwConstant.OKHTTP_URL in memory, stores the pair as a new JSON record in
 * place of the old one and closes the screen.
 */
package com.alsabex.nj.sjfw.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.NetConfiguration;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.widget.NavigationBar;

/**
 * 设置
 */
public class Setting extends AppBaseActivity {

    private EditText txtIp;

    private EditText txtPort;

    @Override
    protected int getLayoutId() {
        return R.layout.login_setting;
    }

    private SjfwDatabase database;

    @Override
    protected void setupView() {
        database = SjfwDatabase.getDatabase(this);
        NavigationBar navBar = (NavigationBar) findViewById(R.id.setting_navbar);
        navBar.hideHomeButton();

        txtIp = (EditText) findViewById(R.id.setting_txt_ip);
        txtPort = (EditText) findViewById(R.id.setting_txt_port);

        // 获取本地存储中服务配置信息
        TCache cache = null;
        cache = database.getCacheByType("SBSJFW_SERVER");
        // An entry that exists but has empty content leaves both fields blank instead of falling
        // back to the defaults.
        if (cache != null) {

            String result = cache.getContent();
            // 如果服务不为空，把服务信息填充到EditText
            if (!CommonUtil.isNull(result)) {
                // The stored content is a JSON object with SERVER_IP and SERVER_PORT strings, the
                // same shape that saveSetting writes.
                JSONObject jsonObject = JSON.parseObject(result);
                txtIp.setText(jsonObject.getString("SERVER_IP"));
                txtPort.setText(jsonObject.getString("SERVER_PORT"));
            }
        } else {//取默认的ip和port
            txtIp.setText(NetConfiguration.ServerIP);
            txtPort.setText(NetConfiguration.PortNumber);
        }

        Button imgBtn = (Button) findViewById(R.id.setting_btn_save);
        imgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                saveSetting();
            }
        });
    }

    @Override
    protected void initializData() {
    }

    /**
     * 校验输入有效性后保存设置。
     */
    private void saveSetting() {
        String ip = txtIp.getText().toString();
        String port = txtPort.getText().toString();

        // The checks run in this order and only the first failure is shown; e.g. an empty IP
        // reports that alone even if the port is also invalid.
        if (CommonUtil.isNull(ip)) {
            show(R.string.setting_msg_ip_empty, Toast.LENGTH_SHORT);

        } else if (!CommonUtil.checkIp(ip)) {
            show(R.string.setting_msg_ip_err, Toast.LENGTH_SHORT);

        } else if (CommonUtil.isNull(port)) {
            show(R.string.setting_msg_port_empty, Toast.LENGTH_SHORT);

        } else if (!CommonUtil.checkPort(port)) {
            show(R.string.setting_msg_port_err, Toast.LENGTH_SHORT);

        } else {

            // Updates the in-memory configuration before persisting it, so requests made later in
            // this process, OkHttp and loopj ones too, use the new server right away.
            NetConfiguration.ServerIP = ip;
            NetConfiguration.PortNumber = port;
            SjfwConstant.OKHTTP_URL = "http://" + NetConfiguration.ServerIP
                    + ":" + NetConfiguration.PortNumber;


            // 保存服务配置信息到数据库。
            TCache cache = null;
            cache = database.getCacheByType("SBSJFW_SERVER");
            // Both branches store the same record; when an entry already exists it is deleted
            // first and a new one saved, rather than edited in place.
            if (cache == null) {
                cache = new TCache();
                cache.setType("SBSJFW_SERVER");
                JSONObject serverObject = new JSONObject();
                serverObject.put("SERVER_IP", ip);
                serverObject.put("SERVER_PORT", port);
                cache.setContent(serverObject.toString());
                database.saveCache(cache);
            } else {
                database.delCache(cache);
                cache = new TCache();
                cache.setType("SBSJFW_SERVER");
                JSONObject serverObject = new JSONObject();
                serverObject.put("SERVER_IP", ip);
                serverObject.put("SERVER_PORT", port);
                cache.setContent(serverObject.toString());
                database.saveCache(cache);
            }

            show(R.string.setting_msg_save_ok, Toast.LENGTH_SHORT);
            ActivityManager.finishActivityByName(getClass().getName());
        }
    }
}
