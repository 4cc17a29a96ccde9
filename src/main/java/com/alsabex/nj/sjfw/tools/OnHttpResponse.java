/*
 * Callback pair that gets either a raw OkHttp Response or the IOException.
 */
package com.alsabex.nj.sjfw.tools;

import java.io.IOException;

import okhttp3.Response;

public interface OnHttpResponse {
    void onResponse(Response response);

    void onFailure(IOException e);
}
