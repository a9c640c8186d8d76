/*
 * Builds and sends one HTTPS GET request. execute appends the URL-encoded parameters to the base
 * URL, applies the headers gathered by addHeader, and reads the whole body as UTF-8 text into an
 * HttpResponse along with the status code. Headers must be added before execute, because they are
 * read only when the connection opens. The stream and connection are closed whether or not the
 * request succeeds, and any IOException reaches the caller.
 */
package app.http;

import app.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {
    private final String url;
    private final Map headers;
    private final Map params;

    public HttpGetRequest(String url, Map params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap();
    }

    /**
     * Joins entries as key=value pairs separated by '&', in the map's iteration order. Only values
     * are UTF-8 URL-encoded; keys go in as given, and a null value leaves "key=". Example: {a:"x
     * y", b:null} gives "a=x+y&b=". An empty map gives "", and a null map throws
     * NullPointerException.
     */
    private String encodeQuery(Map params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();

        Iterator iter = params.entrySet().iterator();
        if (!iter.hasNext()) return "";
        Map.Entry entry = (Map.Entry) iter.next();

        sb.append((String)entry.getKey()).append("=");

        String value = "";
        if (entry.getValue() == null) sb.append(value);
        else {
            value = (String)entry.getValue();
            sb.append(URLEncoder.encode(value, "UTF-8"));
        }

        while (iter.hasNext()) {
            entry = (Map.Entry) iter.next();

            sb.append("&").append((String)entry.getKey()).append("=");

            value = "";
            if (entry.getValue() == null) sb.append(value);
            else {
                value = (String)entry.getValue();
                sb.append(URLEncoder.encode(value, "UTF-8"));
            }
        }

        return sb.toString();
    }

    private String appendQuery(String url, Map params) throws UnsupportedEncodingException {
        String q = encodeQuery(params);

        if (q.isEmpty()) return url;

        if (!url.contains("?")) return url + "?" + q;
        else if (!url.endsWith("&")) return url + "&" + q;
        else return url + q;
    }

    private String readStream(InputStream stream) throws IOException {
        BufferedReader streamReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        char[] buffer = new char[8192];
        StringBuilder responseStrBuilder = new StringBuilder();

        int n = 0;
        while ((n = streamReader.read(buffer)) != -1) {
            responseStrBuilder.append(buffer, 0, n);
        }

        return responseStrBuilder.toString();
    }

    public HttpResponse execute() throws IOException {
        HttpsURLConnection conn = null;
        InputStream stream = null;

        int statusCode;
        String data = null;
        try {
            String url = appendQuery(this.url, this.params);
            Logger.getInstance().i("GET Request URL: " + url);

            // The cast requires an https URL, because openConnection for a plain http URL gives a
            // connection that is not an HttpsURLConnection.
            conn = (HttpsURLConnection) (new URL(url)).openConnection();
            // Both values are milliseconds, so connecting and each read wait at most 10 seconds.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");

            // Add headers to Request
            Set headerEntrySet = this.headers.entrySet();
            for (Object aHeaderEntrySet : headerEntrySet) {
                Map.Entry mapEntry = (Map.Entry) aHeaderEntrySet;
                String mapKey = (String) mapEntry.getKey();
                String mapValue = (String) mapEntry.getValue();
                // Request properties can only be added before the connection opens, so all headers
                // are applied ahead of connect.
                conn.addRequestProperty(mapKey, mapValue);
            }

            conn.connect();

            // start transfer
            statusCode = conn.getResponseCode();

            // For an error status, HttpURLConnection throws here instead of returning a stream, so
            // the exception leaves execute and no HttpResponse is built.
            stream = conn.getInputStream();
            if (stream != null) data = readStream(stream);
        } finally {

            // close stream and connection
            if (stream != null) stream.close();
            if (conn != null) conn.disconnect();
        }

        return new HttpResponse(statusCode, data);
    }

    /**
     * Returns this so calls can be chained before execute. A repeated name replaces the earlier
     * value in the map.
     */
    public HttpGetRequest addHeader(String name, String value) {
        this.headers.put(name, value);
        return this;
    }

}
