package com.alsabex.nj.sjfw.activity.temp;

import static org.junit.Assert.assertTrue;

import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.activity.login.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The app's start: the splash, then Login against the backend stand-in. Also the README's start
 * command: it prints the screen reached and its texts and writes target/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPageTest {

    @Test
    public void splashOpensLogin() throws Exception {
        AppRun.backend();
        StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();
        Login login = AppRun.next(start, Login.class);
        assertTrue(start.isFinishing());

        List<String> texts = AppRun.visibleTexts(login.getWindow().getDecorView());
        File png = AppRun.screenshot(login, "login");
        System.out.println("Screen reached: " + login.getClass().getName());
        System.out.println("Texts: " + texts);
        System.out.println("Picture: " + png.getAbsolutePath());
        assertTrue(texts.toString(), texts.size() > 3);
    }
}
