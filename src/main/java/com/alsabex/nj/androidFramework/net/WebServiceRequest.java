/*
 * Calls a SOAP 1.1 operation through ksoap2 and reports the response text through ResultCallback.
 * The endpoint, operation name and argument strings come from a WebServiceParameter, and the
 * request is built in the NetConfiguration.WebServiceNamespace namespace. An empty or "anyType{}"
 * response is reported as NETWORK_REQUEST_RETUN_NULL. Otherwise the string is parsed when a
 * ParseCallback exists, and the parse result, or the raw string when that result is null, goes to
 * onSuccess.
 */
package com.alsabex.nj.androidFramework.net;

import com.alibaba.fastjson.JSONException;
import com.alsabex.nj.androidFramework.common.Constant;

import java.io.IOException;

import junit.framework.Assert;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 发送请求到服务器
 */
public class WebServiceRequest implements Runnable {
    private String url;
    private String methodName;
    private String[] args;
    private ResultCallback requestCallback;
    private ParseCallback parseHandler;
    
    public WebServiceRequest(WebServiceParameter parameter, ParseCallback parseHandler, ResultCallback requestCallback) {
    	this.url = parameter.getUrl();
    	this.methodName = parameter.getMethodName();
    	this.args = parameter.getArgs();
    	this.parseHandler = parseHandler;
        this.requestCallback = requestCallback;
    }
    
    @Override
    public void run() {
        try {
            String resultStr = getResultByMethodAndParameters(url, methodName, args);
            // This text is what an empty SOAP result prints as, so it is treated the same as an
            // empty reply.
            if("anyType{}".equals(resultStr)) {
            	resultStr = "";
            }
            if(resultStr==null || resultStr.length()<=0) {
            	requestCallback.onFail(Constant.NETWORK_REQUEST_RETUN_NULL);
				return;
			}
            
            Object result = null;
			if(parseHandler!=null) {
				result = parseHandler.parse(resultStr);
			}
			requestCallback.onSuccess(result==null?resultStr:result);
        } catch (IOException e) {
            // IO failures map to the IO code, and XML or JSON parse failures map to the
            // parse-error code. A failed null assertion on the url or method name escapes run.
            requestCallback.onFail(Constant.NETWORK_REQUEST_IOEXCEPTION_CODE);
        } catch (XmlPullParserException e) {
            requestCallback.onFail(Constant.NETWORK_REQUEST_RESULT_PARSE_ERROR);
        } catch (JSONException e) {
            requestCallback.onFail(Constant.NETWORK_REQUEST_RESULT_PARSE_ERROR);
        }
    }
    
    private static String getResultByMethodAndParameters(String serviceURL, String methodname, String[] args)
            throws IOException, XmlPullParserException {
    	 Assert.assertNotNull(serviceURL);
    	 Assert.assertNotNull(methodname);

        StringBuilder wholeuri = new StringBuilder(serviceURL);

        SoapObject request = new SoapObject(NetConfiguration.WebServiceNamespace, methodname);

        if (args != null) {
            String temp = "arg";
            // Properties are named by array position, so args {"a","b"} are sent as arg0="a" and
            // arg1="b".
            for (int i = 0; i < args.length; i++) {
                request.addProperty(temp + i, args[i]);
            }
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = request;
        envelope.dotNet = false;

        HttpTransportSE httpTransportSE = new HttpTransportSE(
                wholeuri.toString(), NetConfiguration.Timeout);
        // The SOAPAction passed is null, so the operation is chosen only by the body element.
        httpTransportSE.call(null, envelope);

        // Returns the text form of the envelope's response object.
        return envelope.getResponse().toString();
    }
}
