package com.alsabex.nj.sjfw.activity.info;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.AppRun;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import backend.State;

/** What the information screens' tests share: login, the gated entries, a declaration, list rows. */
final class InfoRun {

    private InfoRun() {
    }

    /** The stand-in's state (AppRun.backend() would reset it). */
    static State state;

    /** Logs in as AppRun does, counting HomeMenu's calls from here. */
    static HomeMenu login() throws Exception {
        state = AppRun.backend().state;
        ShadowLog.clear();
        return AppRun.login();
    }

    /**
     * Taps an entry that checks the account and the credit level's functions, once HomeMenu has
     * built the functions of both its status rounds (on resume and after the version check).
     */
    static <T extends Activity> T gated(HomeMenu home, int button, Class<T> screen) {
        AppRun.homeReady();
        AppRun.view(home, button).performClick();
        return AppRun.next(home, screen);
    }

    /** The ship's declaration in this state (sbzt), as the declaration stand-in keeps it. */
    static JSONObject declare(String czsId, String hx, String sbzt) {
        JSONObject d = new JSONObject(true);
        d.put("id", "SB-T1");
        d.put("djh", "DJ-T1");
        d.put("cbId", "CB001");
        d.put("czsId", czsId);
        d.put("hx", hx);
        d.put("sbzt", sbzt);
        state.list("declarations").add(d);
        return d;
    }

    /** The data rows a list shows (headers and footers aside). */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of one row. */
    static List<String> row(ListView list, int row) {
        return AppRun.visibleTexts(list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list));
    }

    /** The texts of every data row. */
    static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            texts.addAll(row(list, i));
        }
        return texts;
    }
}
