package com.alsabex.nj.androidFramework.net;

/**
 * A web-service call: the service address, the method and its arguments. An empty address means
 * the web service of the server the app is pointed at (NetConfiguration).
 */
public class WebServiceParameter {

    private final String url;
    private final String methodName;

    public WebServiceParameter(String url, String methodName) {
        this.url = url;
        this.methodName = methodName;
    }

    public String getUrl() {
        if (url == null || url.length() == 0) {
            return "http://" + NetConfiguration.ServerIP + ":" + NetConfiguration.PortNumber
                    + "/cxtjr/webservice";
        }
        return url;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * No call passes arguments.
     */
    public String[] getArgs() {
        return null;
    }
}
