/*
 * Declares the HTTP operations the tracker uses: a form-encoded POST, a multipart file upload and
 * a GET. Each reports its outcome through the HttpReulst callback, either with the response text
 * or with a status code and text.
 */
package com.youku.YKAnTracker.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public interface HttpApi {
	/**
	 * Both timeouts are in milliseconds, so 30 * 1000 is 30 seconds.
	 */
	static int CONNECTION_TIMEOUT = 30 * 1000;// 连接超时
	static int SO_TIMEOUT = 30 * 1000;// 读取超时
	/**
	 * In HttpApiImpl this is the total number of attempts, not extra retries. With a value of 1,
	 * each request is tried once.
	 */
	static int RETRY_COUNT = 1;// 失败重试次数
	static int SOCKET_BUFFER_SIZE = 8192;// 缓存大小

	/**
	 * 加入header
	 * 
	 * @param map
	 */
	public void addHeaders(Map<String, String> map);

	public void doHttpGet(String requesturl, HttpReulst result);

	public void doHttpPost(String requesturl, HttpReulst result, ArrayList<BasicNameValuePair> params);

	public void doPostFile(String URL, File file, HttpReulst httpReulst);

	public DefaultHttpClient getDefaultHttpClient();

	/**
	 * In HttpApiImpl, requestOK receives the body of a 200 response. requestFAIL receives the last
	 * status code, which is 0 if no response arrived, together with the last body read.
	 */
	public interface HttpReulst {
		public void requestOK(String response_xml);

		public void requestFAIL(int code, String response_xml);
	}

}
