/*
 * Stand-in for ksoap2's HttpTransportSE (ksoap2 is served by no registry here): sends the
 * envelope as one SOAP POST over HttpURLConnection and parses the reply into SoapObject and
 * SoapPrimitive. A SOAP fault reaches the caller as an XmlPullParserException carrying the
 * fault's text.
 */
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * call writes the envelope, posts it, reads the whole reply (from the error stream when the status
 * is 400 or more) and stores what parse builds from the first Body element in envelope.bodyIn.
 */
public class HttpTransportSE {

    private final String url;
    private final int timeout;
    private String xmlVersionTag = "";

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    public List<HeaderProperty> call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers)
            throws IOException, XmlPullParserException {
        byte[] request = (xmlVersionTag + write(envelope)).getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        if (envelope.version == SoapEnvelope.VER12) {
            connection.setRequestProperty("Content-Type",
                    "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
        } else {
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", soapAction);
        }
        if (headers != null) {
            for (HeaderProperty header : headers) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        try (OutputStream os = connection.getOutputStream()) {
            os.write(request);
        }
        int status = connection.getResponseCode();
        InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (is == null) {
            throw new IOException("HTTP " + status);
        }
        byte[] reply;
        try (InputStream in = is) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bos.write(buffer, 0, n);
            }
            reply = bos.toByteArray();
        } finally {
            connection.disconnect();
        }
        envelope.bodyIn = parse(new String(reply, StandardCharsets.UTF_8), status);
        // Returns null, while ksoap2's call returns the response headers as a list, so a caller
        // here gets no headers back.
        return null;
    }

    private static String write(SoapEnvelope envelope) throws IOException {
        String env = envelope.getEnvelopeNamespace();
        StringWriter writer = new StringWriter();
        KXmlSerializer xml = new KXmlSerializer();
        xml.setOutput(writer);
        xml.setPrefix("v", env);
        xml.startTag(env, "Envelope");
        if (envelope.headerOut != null) {
            xml.startTag(env, "Header");
            for (org.kxml2.kdom.Element header : envelope.headerOut) {
                header.write(xml);
            }
            xml.endTag(env, "Header");
        }
        xml.startTag(env, "Body");
        SoapObject body = (SoapObject) envelope.bodyOut;
        boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
        xml.setPrefix("", body.getNamespace());
        xml.startTag(body.getNamespace(), body.getName());
        String paramNamespace = dotNet ? body.getNamespace() : "";
        for (int i = 0; i < body.getPropertyCount(); i++) {
            xml.startTag(paramNamespace, body.getPropertyName(i));
            // Each parameter is written as its String.valueOf text with no type attribute, so a
            // nested SoapObject does not become child elements as it would through ksoap2's
            // serialization envelope.
            xml.text(String.valueOf(body.getProperty(i)));
            xml.endTag(paramNamespace, body.getPropertyName(i));
        }
        xml.endTag(body.getNamespace(), body.getName());
        xml.endTag(env, "Body");
        xml.endTag(env, "Envelope");
        xml.flush();
        return writer.toString();
    }

    /** The first element of the Body; a Fault becomes an XmlPullParserException. */
    private static Object parse(String reply, int status) throws IOException, XmlPullParserException {
        KXmlParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new java.io.StringReader(reply));
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Body")) {
                parser.nextTag();
                if (parser.getName().equals("Fault")) {
                    // ksoap2 instead keeps a fault in bodyIn as a SoapFault, which getResponse
                    // then throws; here call itself throws, and bodyIn is left unchanged.
                    throw new XmlPullParserException(faultText(parser));
                }
                return readObject(parser);
            }
        }
        throw new IOException("HTTP " + status + ": no SOAP body");
    }

    private static SoapObject readObject(KXmlParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            object.addProperty(parser.getName(), readInner(parser));
        }
        return object;
    }

    /** An element with text only becomes a SoapPrimitive, one with child elements a SoapObject. */
    private static Object readInner(KXmlParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        StringBuilder text = new StringBuilder();
        SoapObject child = null;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                if (child == null) {
                    child = new SoapObject(namespace, name);
                }
                child.addProperty(parser.getName(), readInner(parser));
            }
        }
        return child != null ? child : new SoapPrimitive(namespace, name, text.toString());
    }

    /** All the text inside the Fault element (code, reason, detail), joined by spaces. */
    private static String faultText(KXmlParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() == XmlPullParser.TEXT && !parser.isWhitespace()) {
                text.append(text.length() > 0 ? " " : "").append(parser.getText().trim());
            }
        }
        return text.toString();
    }
}
