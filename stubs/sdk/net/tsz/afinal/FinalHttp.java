// Stand-in for the afinal SDK's HTTP client: downloads a file through OkHttp and reports to the callback on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.tsz.afinal.http.AjaxCallBack;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FinalHttp {

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Saves the body of url in the file target on a background thread. */
    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        // Here download returns nothing and starts a new thread for each call, unlike afinal,
        // whose download returns an HttpHandler that the caller can use to stop the transfer.
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url, new File(target), callBack);
            }
        }).start();
    }

    private void fetch(String url, final File file, final AjaxCallBack<File> callBack) {
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                fail(callBack, new IOException("HTTP " + response.code()), response.code(), response.message());
                return;
            }
            final long total = response.body().contentLength();
            long current = 0;
            long last = 0;
            byte[] buffer = new byte[8192];
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (callBack.isProgress() && now - last >= callBack.getRate()) {
                        last = now;
                        loading(callBack, total, current);
                    }
                }
            } finally {
                out.close();
            }
            if (callBack.isProgress()) {
                loading(callBack, total < 0 ? current : total, current);
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(file);
                }
            });
        } catch (IOException e) {
            fail(callBack, e, 0, String.valueOf(e.getMessage()));
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private void loading(final AjaxCallBack<File> callBack, final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current);
            }
        });
    }

    private void fail(final AjaxCallBack<File> callBack, final Throwable t, final int errorNo, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, msg);
            }
        });
    }
}
