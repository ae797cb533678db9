/*
 * Sends a URL-encoded form POST to the given URI and returns the response body as a UTF-8 string
 * with every line break removed. Map entries become form fields, the reply is read byte by byte,
 * then passed through StringUtil.stringBlank. Any exception, including the one raised for a
 * non-200 status, is printed and swallowed, so callers get an empty string instead of an
 * exception.
 */
package talrinor.app.server.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class HttpUtil {
	private static final String charSet = "UTF-8";

	@SuppressWarnings("deprecation")
    public static String executePostToChinaBank(String action, Map<String, String> data) {
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost();
		InputStream fis = null;
		try {
			HttpParams params = httpClient.getParams();
			// Connect and read timeouts are each 60000 ms, one minute.
			params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
			params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(); 
			for (Map.Entry<String, String> entry : data.entrySet()) {
				nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			// Fields are encoded as UTF-8, the same charset later used to decode the reply.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, charSet);
            httpPost.setEntity(entity);
			URI uri = new URI(action);
			httpPost.setURI(uri);
            HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entityIn = response.getEntity();
			if (entityIn != null) {
				fis = entityIn.getContent();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int ch;
				while ((ch = fis.read()) != -1) {
					baos.write(ch);
				}
				byte[] str = baos.toByteArray();
				result = StringUtil.stringBlank(new String(str, charSet));
			}
			// The status is checked only after the body is read, so a non-200 reply discards that
			// body; the thrown exception lands in the generic catch below and the method returns
			// an empty string.
			if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
				result = "";
				throw new Exception("\u7f51\u7edc\u5f02\u5e38"); 
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, closing the stream, releasing the connection and shutting down
			// the connection manager of the client built for this single call.
			try {
				if (fis != null) {
					fis.close();
				}
				httpPost.releaseConnection();
				httpClient.getConnectionManager().shutdown();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
