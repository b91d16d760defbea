/*
 * Replacement for kSOAP2's SoapSerializationEnvelope, which no registry serves: the members that
 * ThreadConexao uses, and the writing and reading of the envelope for HttpTransport, with kXML2.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * The version is ignored here; in kSOAP2 it picks the envelope namespaces.
     */
    public SoapSerializationEnvelope(int version) {
    }

    /** The first property of the body that came back. */
    public Object getResponse() {
        return ((SoapObject) bodyIn).getProperty(0);
    }

    /** bodyOut as one element in its namespace, with a child element per property. */
    public void write(XmlSerializer xml) throws IOException {
        SoapObject body = (SoapObject) bodyOut;
        xml.setPrefix("v", ENV);
        xml.setPrefix("n0", body.namespace);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Body");
        xml.startTag(body.namespace, body.name);
        for (int i = 0; i < body.getPropertyCount(); i++) {
            String property = (String) body.names.elementAt(i);
            xml.startTag("", property).text(String.valueOf(body.getProperty(i))).endTag("", property);
        }
        xml.endTag(body.namespace, body.name);
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
        xml.endDocument();
    }

    /** Puts the body's first element in bodyIn; a SOAP Fault throws an IOException. */
    public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
        xml.nextTag();
        xml.require(XmlPullParser.START_TAG, ENV, "Envelope");
        xml.nextTag();
        if ("Header".equals(xml.getName())) {
            readElement(xml, true);
            xml.nextTag();
        }
        xml.require(XmlPullParser.START_TAG, ENV, "Body");
        xml.nextTag();
        boolean fault = ENV.equals(xml.getNamespace()) && "Fault".equals(xml.getName());
        SoapObject body = (SoapObject) readElement(xml, true);
        // Throws at once here; kSOAP2 puts a SoapFault in bodyIn and getResponse throws it.
        if (fault) {
            int at = body.names.indexOf("faultstring");
            throw new IOException(at < 0 ? body.toString() : String.valueOf(body.getProperty(at)));
        }
        bodyIn = body;
    }

    /** An element with child elements as a SoapObject, one with text only as that text. */
    private static Object readElement(XmlPullParser xml, boolean object)
            throws IOException, XmlPullParserException {
        SoapObject element = new SoapObject(xml.getNamespace(), xml.getName());
        StringBuffer text = new StringBuffer();
        while (xml.next() != XmlPullParser.END_TAG) {
            if (xml.getEventType() == XmlPullParser.START_TAG) {
                String name = xml.getName();
                element.addProperty(name, readElement(xml, false));
            } else if (xml.getEventType() == XmlPullParser.TEXT) {
                text.append(xml.getText());
            }
        }
        return object || element.getPropertyCount() > 0 ? (Object) element : text.toString();
    }
}
