package com.alsabex.nj.sjfw.tools;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Offline speech models: copies the text model and the model of the chosen voice from the app's
 * assets into the folder the speech service reads them from, unless they are already there.
 * Throws IOException when the assets are missing or the copy fails.
 */
public class OfflineResource {

    private static final String DIR = "/sdcard/baiduCmsjTTS";
    private static final String TEXT_MODEL = "bd_etts_text.dat";
    /** Voice "M": the male voice model. */
    private static final String VOICE_M_MODEL = "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";

    public OfflineResource(Context context, String voiceType) throws IOException {
        if (!"M".equals(voiceType)) {
            throw new IOException("no offline model for voice " + voiceType);
        }
        AssetManager assets = context.getAssets();
        // No folder is made for models the app does not ship.
        assets.open(TEXT_MODEL).close();
        File dir = new File(DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + DIR);
        }
        copy(assets, TEXT_MODEL, new File(dir, TEXT_MODEL));
        copy(assets, VOICE_M_MODEL, new File(dir, VOICE_M_MODEL));
    }

    private static void copy(AssetManager assets, String name, File target) throws IOException {
        if (target.canRead()) {
            return;
        }
        InputStream in = assets.open(name);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A part copy would pass the reader's check next time.
            target.delete();
            throw e;
        } finally {
            in.close();
        }
    }
}
