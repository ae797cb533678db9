package com.telvatia.torsavel.httpdns;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 通过 HTTP-DNS 服务解析域名: 返回第一个 IP, 解析失败时返回 null (调用方改用原域名)
 */
public class NetworkRequestUsingHttpDNS {
    // HTTP-DNS 服务地址: 本机的 HTTP-DNS 服务替身
    public static String HTTPDNS_SERVER = "http://localhost:8053/d";

    public static String getIp(String host) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(HTTPDNS_SERVER + "?host=" + URLEncoder.encode(host, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            // {"host":"...","ips":["1.2.3.4",...]}
            JSONArray ips = new JSONObject(body.toString("UTF-8")).optJSONArray("ips");
            if (ips == null || ips.length() == 0) {
                return null;
            }
            return ips.getString(0);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
