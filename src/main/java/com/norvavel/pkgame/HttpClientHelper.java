package com.norvavel.pkgame;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Wraps one Apache DefaultHttpClient request. getResponseCode performs it, so every response
 * getter must come after that call.
 */
public class HttpClientHelper {
	public final static String GET = "GET";
	public final static String POST = "POST";
	private String requestMethod;
	private DefaultHttpClient httpclient;
	private HttpPost httpPost;
	private HttpGet httpGet;
	private HttpParams httpParameters ;
	private HttpResponse httpResponse;
	
	public HttpClientHelper(String strUrl, String requestMethod) throws MalformedURLException, URISyntaxException {
		this.requestMethod = requestMethod;
		
			httpParameters = new BasicHttpParams();
		
		httpclient = new DefaultHttpClient(httpParameters);
		URI uri = new URI(strUrl);
		// The method is matched with endsWith, so only strings ending in "POST" or "GET" create a
		// request.
		if(requestMethod.endsWith(POST)) {
			httpPost = new HttpPost(uri);
		} else if(requestMethod.endsWith(GET)) {
			httpGet = new HttpGet(uri);
		}
	}
	
	
	public void setParameter(String parameter, Object parameterObject) {
		httpclient.getParams().setParameter(parameter, parameterObject);
	}
	
	public long getContentLength() {
		return httpResponse.getEntity().getContentLength();
	}

	
	/**
	 * Timeouts go into the params object the client was built with, so set them before
	 * getResponseCode.
	 */
	public void setConnectTimeout(int timeout) {
		
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
	}
	
	public void setReadTimeout(int timeout) {
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
	}
	
	/**
	 * Each call executes the request again and replaces the stored response.
	 */
	public int getResponseCode() throws ClientProtocolException, IOException {
		if(requestMethod.endsWith(POST)) {
			httpResponse = httpclient.execute(httpPost);
		} else if(requestMethod.endsWith(GET)) {
			httpResponse = httpclient.execute(httpGet);
		}
		return httpResponse.getStatusLine().getStatusCode();
	}
	
	public String getResponseMessage() {
		return httpResponse.getStatusLine().getReasonPhrase();
	}
	
	/**
	 * The body is encoded as UTF-8 and is ignored unless the method ends in "POST".
	 */
	public void setOutputString(String outputStr) throws UnsupportedEncodingException {
		StringEntity entity = new StringEntity(outputStr, "utf-8");
		if(requestMethod.endsWith(POST)) {
			httpPost.setEntity(entity);
		}
	}
	
	public String getInputString() throws ParseException, IOException {
		// The string, byte and stream getters all read the same entity, so use only one per
		// response.
		return EntityUtils.toString(httpResponse.getEntity());
	}
	
	public byte[] getInputByte() throws IOException {
		return EntityUtils.toByteArray(httpResponse.getEntity());
	}
	
	public InputStream getInputStream() throws IllegalStateException, IOException {
		return httpResponse.getEntity().getContent();
	}
	
	/**
	 * Shutting down the connection manager closes its connections, so this helper cannot send
	 * again.
	 */
	public void disconnect() {
		if(httpclient != null) {
			httpclient.getConnectionManager().shutdown();
		}
	}
	
}
