/*
 * Replacement for kSOAP2's HttpTransport, which no registry serves: only the members that
 * ThreadConexao uses. POSTs the envelope through MIDP's Connector and reads the reply with kXML2.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransport {

    /** kSOAP2's flag for keeping the dumps; kept as a field, no dump is kept. */
    public boolean debug;

    private final String url;

    public HttpTransport(String url) {
        this.url = url;
    }

    /** An HTTP status other than 200, or a SOAP Fault, throws an IOException. */
    public void call(String soapAction, SoapSerializationEnvelope envelope)
            throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        KXmlSerializer writer = new KXmlSerializer();
        writer.setOutput(request, "UTF-8");
        envelope.write(writer);
        byte[] body = request.toByteArray();

        HttpConnection connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
        try {
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("Content-Length", String.valueOf(body.length));
            OutputStream out = connection.openOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            InputStream in = connection.openInputStream();
            try {
                KXmlParser reader = new KXmlParser();
                reader.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                reader.setInput(in, null);
                envelope.parse(reader);
            } finally {
                in.close();
            }
        } finally {
            connection.close();
        }
    }
}
