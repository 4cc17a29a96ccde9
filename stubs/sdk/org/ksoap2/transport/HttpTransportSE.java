// Stand-in for the ksoap2 SDK's HTTP transport: posts the SOAP 1.1 envelope through OkHttp and parses the answer.
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

    private static final MediaType XML = MediaType.parse("text/xml; charset=utf-8");

    private final String url;
    private final OkHttpClient client;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.client = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope)
            throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer out = Xml.newSerializer();
        out.setOutput(request, "UTF-8");
        envelope.write(out);
        // Here a non-null SOAP action is sent wrapped in quotes, unlike ksoap2, which sends the
        // action as given and uses a quoted empty string only for null.
        Request.Builder builder = new Request.Builder().url(url)
                .header("SOAPAction", soapAction == null ? "\"\"" : "\"" + soapAction + "\"")
                .post(RequestBody.create(XML, request.toByteArray()));
        Response response = client.newCall(builder.build()).execute();
        try {
            // A SOAP fault comes with status 500 and is read from the body.
            if (!response.isSuccessful() && response.code() != 500) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            XmlPullParser in = Xml.newPullParser();
            in.setInput(response.body().byteStream(), null);
            try {
                envelope.parse(in);
            } catch (XmlPullParserException e) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message(), e);
                }
                throw e;
            }
        } finally {
            response.close();
        }
    }
}
