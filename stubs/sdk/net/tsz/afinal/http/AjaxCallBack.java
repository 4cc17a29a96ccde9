// Stand-in for the afinal SDK's HTTP callback: FinalHttp reports a request's start, progress and end through it.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

    private boolean progress;
    private int rate = 1000;

    /** Asks for onLoading calls, at most one every rate milliseconds. */
    public void progress(boolean progress, int rate) {
        this.progress = progress;
        this.rate = rate;
    }

    public boolean isProgress() {
        return progress;
    }

    public int getRate() {
        return rate;
    }

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
