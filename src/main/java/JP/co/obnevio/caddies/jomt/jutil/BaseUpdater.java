package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Base of the clients of the update server: asks the server with parameters and reads its XML
 * answer, and logs messages that are not shown to the user.
 */
public class BaseUpdater {

    private static final Logger logger = LoggerFactory.getLogger(BaseUpdater.class);

    /** Timeout of connecting to and reading from the server, in milliseconds. */
    protected static int connectionTimeout = 30000;

    /**
     * Sends the parameters (URL-encoded, as a form POST when post is true, else in the query) to
     * the URL and reads the XML document it answers.
     */
    protected static Document fetchDocument(String url, Map parameters, boolean post) throws IOException {
        StringBuilder query = new StringBuilder();
        if (parameters != null) {
            for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (e.getKey() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        String target = url;
        if (!post && query.length() > 0) {
            target = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setConnectTimeout(connectionTimeout);
        connection.setReadTimeout(connectionTimeout);
        try {
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder builder = factory.newDocumentBuilder();
                return builder.parse(in);
            } catch (ParserConfigurationException | SAXException e) {
                throw new IOException("the answer of " + url + " is no XML document: " + e.getMessage(), e);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Logs a message (its text when the resources have one) instead of showing it. */
    public static void logMessage(String summary, String key) {
        logger.info("{}: {}", summary, MessageDialogs.formatMessage(summary, key));
    }
}
