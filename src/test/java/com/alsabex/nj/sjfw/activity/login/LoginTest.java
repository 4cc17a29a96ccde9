package com.alsabex.nj.sjfw.activity.login;

import static org.junit.Assert.assertEquals;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void logsInToHomeMenu() throws Exception {
        HomeMenu home = AppRun.login();
        assertEquals("CB001", SjfwConstant.CBID);
        assertEquals("苏宿货1234", SjfwConstant.SHIP_INFO.getString("cmch"));
    }
}
