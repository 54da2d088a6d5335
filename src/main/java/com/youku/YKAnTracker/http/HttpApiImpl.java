/*
 * Sends tracker data over HTTP in two ways. doHttpPost sends form-encoded fields through Apache
 * HttpClient, and doPostFile uploads a file as multipart/form-data through HttpURLConnection. Both
 * loop for up to RETRY_COUNT attempts and stop at the first 200 response, calling requestOK.
 * Otherwise they call requestFAIL once with the last status code and body. Headers passed to
 * addHeaders are kept in a field and applied to every later request.
 */
package com.youku.YKAnTracker.http;

import com.youku.YKAnTracker.data.Profile;
import com.youku.YKAnTracker.tool.F;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpApiImpl implements HttpApi {
	private Map<String, String> headers;
	/**
	 * Replaced by a new client on every doHttpPost attempt. It stays null until the first post.
	 */
	DefaultHttpClient httpClient = null;

	@Override
	public void doHttpPost(String requesturl, HttpReulst result, ArrayList<BasicNameValuePair> params) {
		HttpUnitil.log("url:" + requesturl);
		boolean isConnected = false;
		int times = 0;
		String responsedata = "";
		// Stays 0 when no response arrives, such as on a connection error, and that 0 is what
		// reaches requestFAIL.
		int code = 0;
		// 获取超时相关的参数
		HttpParams httpParams = HttpUnitil.getHttpParams();
		while (!isConnected && times < RETRY_COUNT) {
			times++;
			HttpResponse httpResponse;
			try {
				httpClient = new DefaultHttpClient(httpParams);
				HttpPost httpPost = new HttpPost(requesturl);

				HttpUnitil.setHttpHeaders(httpPost, headers);
				if (params != null && params.size() > 0) {
					// Parameters are form-encoded as UTF-8. With null or empty params the POST
					// carries no body.
					UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params, "utf-8");
					httpPost.setEntity(p_entity);
				}
				httpResponse = httpClient.execute(httpPost);
				code = httpResponse.getStatusLine().getStatusCode();
				HttpUnitil.log("code:" + code);
				if (httpResponse != null) {
					HttpEntity responseEntity = httpResponse.getEntity();
					// The body is read whatever the status, so the text of a non-200 response can
					// reach requestFAIL.
					responsedata = EntityUtils.toString(responseEntity);
				}
				// Only 200 counts as success. Any other code, such as 204 or 302, leads to another
				// attempt or to requestFAIL.
				if (code == 200) {
					isConnected = true;
					result.requestOK(responsedata);
				}
			} catch (Throwable e) {
				// Any Throwable is printed and the loop goes on. Because isConnected is set before
				// requestOK runs, a throw from requestOK does not also trigger requestFAIL.
				e.printStackTrace();
			}
		}
		if (!isConnected) {
			result.requestFAIL(code, responsedata);
		}
	}

	@Override
	public void addHeaders(Map<String, String> map) {
		// The map is stored as given, so changes the caller makes to it later show up in later
		// requests.
		headers = map;
	}

	@Override
	public void doPostFile(String URL, final File file, final HttpReulst httpReulst) {
		HttpUnitil.log(URL);
		boolean isConnected = false;
		int times = 0;
		String responsedata = "";
		int code = 0;
		while (!isConnected && times < RETRY_COUNT) {
			times++;
			// Every part and the closing marker use this boundary, which must match the one sent
			// in the Content-Type header.
			final String BOUNDARY = "---------7d4a6d158c9";// 定义数据分割区 BOUNDARY
			final String MULTIPART_FORM_DATA = "multipart/form-data";
			try {
				HttpURLConnection conn;
				URL post_uri = new URL(URL);
				conn = (HttpURLConnection) post_uri.openConnection();
				conn.setRequestProperty("Content-Type", new StringBuilder().append(MULTIPART_FORM_DATA)
						.append(";boundary=").append(BOUNDARY).toString());
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(CONNECTION_TIMEOUT);
				conn.setReadTimeout(SO_TIMEOUT);
				HttpUnitil.setHttpConnectionHeaders(conn, headers);
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				// 数据分割线
				StringBuilder sb = new StringBuilder();
				// Each part starts with CRLF, two dashes and the boundary, followed by its headers
				// and a blank line. This part carries Profile.pid as plain text.
				sb.append("\r\n");
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"pid\"\r\n\r\n");
				sb.append(Profile.pid);
				// getBytes uses the platform's default charset.
				out.write(sb.toString().getBytes());

				StringBuilder sb2 = new StringBuilder();
				sb2.append("\r\n");
				sb2.append("--");
				sb2.append(BOUNDARY);
				sb2.append("\r\n");
				sb2.append("Content-Disposition: form-data; name=\"guid\"\r\n\r\n");
				sb2.append(Profile.guid);
				out.write(sb2.toString().getBytes());

				StringBuilder split = new StringBuilder();
				split.append("\r\n");
				split.append("--");
				split.append(BOUNDARY);
				split.append("\r\n");
				// The part is labelled text.zip with a zip content type, whatever file is passed
				// in.
				split.append("Content-Disposition: form-data; name=\"file\"; filename=\"text.zip\"");
				split.append("\r\n");
				split.append("Content-Type: application/x-zip-compressed");
				split.append("\r\n");
				split.append("\r\n");
				out.write(split.toString().getBytes());
				// 上传文件内容
				FileInputStream fStream = new FileInputStream(file);
				/*
				 * 设置每次写入1024bytes
				 */
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int length = -1;
				// Copies the file in 1024-byte chunks. The last read may return fewer bytes, so
				// only length bytes are written each time.
				while ((length = fStream.read(buffer)) != -1) {
					// 将数据写入DataOutputStream中
					out.write(buffer, 0, length);
				}
				fStream.close();
				// 数据结束标志
				final String ss = "\r\n--" + BOUNDARY + "--";
				out.write(ss.getBytes());
				out.flush();
				out.close();

				// Reading the response code completes the request and gets the status.
				code = conn.getResponseCode();
				HttpUnitil.log("file code:" + code);
				// HttpURLConnection throws here for error statuses. In that case code keeps the
				// status but responsedata keeps its earlier value.
				InputStream is = conn.getInputStream();// 获取服务器返回的数据
				responsedata = F.convertStreamToString(is);
				HttpUnitil.log("file result:" + responsedata);
				if (code == HttpURLConnection.HTTP_OK) {
					// requestOK runs before isConnected is set. If it throws, the attempt counts
					// as failed and requestFAIL fires as well.
					httpReulst.requestOK(responsedata);
					isConnected = true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (!isConnected) {
			httpReulst.requestFAIL(code, responsedata);
		}
	}

	@Override
	public void doHttpGet(String requesturl, HttpReulst result) {

	}

	@Override
	public DefaultHttpClient getDefaultHttpClient() {
		// Returns the client from the most recent doHttpPost attempt, or null if none has been
		// made.
		return httpClient;
	}

}
