// Stand-in for the ksoap2 SDK's serialization envelope: writes the SOAP 1.1 request and reads the first return value.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** True: the properties are qualified with the method's namespace (as .NET services want). */
    public boolean dotNet;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The text of the response element's first child; "" when it has none. */
    public Object getResponse() {
        return response;
    }

    public void write(XmlSerializer out) throws IOException {
        SoapObject body = (SoapObject) bodyOut;
        out.startDocument("UTF-8", null);
        out.setPrefix("v", ENV);
        out.setPrefix("i", XSI);
        out.setPrefix("n0", body.namespace);
        out.startTag(ENV, "Envelope").startTag(ENV, "Body").startTag(body.namespace, body.name);
        String ns = dotNet ? body.namespace : "";
        for (int i = 0; i < body.names.size(); i++) {
            Object value = body.values.get(i);
            out.startTag(ns, body.names.get(i));
            if (value == null) {
                out.attribute(XSI, "nil", "true");
            } else {
                out.text(value.toString());
            }
            out.endTag(ns, body.names.get(i));
        }
        out.endTag(body.namespace, body.name).endTag(ENV, "Body").endTag(ENV, "Envelope");
        out.endDocument();
    }

    /** Reads the response; a SOAP fault is thrown as an IOException. */
    public void parse(XmlPullParser in) throws IOException, XmlPullParserException {
        in.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        while (in.next() != XmlPullParser.END_DOCUMENT) {
            if (in.getEventType() == XmlPullParser.START_TAG && ENV.equals(in.getNamespace())
                    && "Body".equals(in.getName())) {
                in.nextTag();
                if (in.getEventType() != XmlPullParser.START_TAG) {
                    throw new XmlPullParserException("empty SOAP Body");
                }
                if (ENV.equals(in.getNamespace()) && "Fault".equals(in.getName())) {
                    throw new IOException("SOAP fault: " + faultString(in));
                }
                // Keeps only the element's text as a String; ksoap2's own envelope answers a
                // SoapPrimitive or SoapObject here, so callers of this stub get no type and no
                // nested structure.
                response = in.nextTag() == XmlPullParser.START_TAG ? in.nextText() : "";
                return;
            }
        }
        throw new XmlPullParserException("no SOAP Body");
    }

    private static String faultString(XmlPullParser in) throws IOException, XmlPullParserException {
        int depth = in.getDepth();
        while (in.next() != XmlPullParser.END_DOCUMENT
                && !(in.getEventType() == XmlPullParser.END_TAG && in.getDepth() == depth)) {
            if (in.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(in.getName())) {
                return in.nextText();
            }
        }
        return "";
    }
}
