/*
 * A feedback form with two buttons. One button opens a web page through an ACTION_VIEW intent. The
 * commit button builds a single "content" parameter from the typed text and device details and
 * posts it on a background thread. Empty text shows an error toast and sends nothing. The page
 * handles no dispatcher messages.
 */
package com.eltevel.videostore.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.util.HttpUtils;
import com.eltevel.videostore.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackPage extends BaseComponent implements MsgHandler {

	private TextView content;
	private TextView email;

	public FeedbackPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FeedbackPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FeedbackPage(Context context) {
		super(context);
		init();
	}

	private void init() {
		View v = View.inflate(getContext(), R.layout.feedback_view, this);
		content = (TextView) v.findViewById(R.id.feedback_content);
		email = (TextView) v.findViewById(R.id.feedback_mail);
		
		v.findViewById(R.id.btn_feedback_focus).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uri = "http://social.example/app_account";
				// Assumes the view's context is an Activity; the cast fails otherwise.
				Activity activity = (Activity) getContext();
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			}
		});
		
		
		v.findViewById(R.id.feedback_commit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String FEEDBACK_URL = "http://report.example/feedback/commenfeedback";
				
				// Null means the content field was empty.
				final List<NameValuePair> params = checkAndGeneratePostParams();
				if (params != null) {
					// The post runs on a thread of its own and its result is only logged. The success
					// toast and clearing of the content depend only on params being non-null. The
					// email field keeps its text.
					new Thread(new Runnable() {

						@Override
						public void run() {
							String ret = HttpUtils.postConnect(params, FEEDBACK_URL);
							TudouLog.d("feedback_result", ret);
						}
					}).start();
					Toast.makeText(getContext(), R.string.feedback_ok, Toast.LENGTH_SHORT).show();
					content.setText("");
					FlurryUtil.logEvent("MENU_FEEDBACK_CLICK");
				}else
					Toast.makeText(getContext(), R.string.feedback_empty, Toast.LENGTH_SHORT).show();
				
			}
		});
	}

	/**
	 * Returns null for empty content. Otherwise it returns one pair whose value is a bracketed tag
	 * with the app version name, then the text, then each non-empty field among phone number,
	 * email, model, SDK level, package name and version code, each after a "|". E.g. text "hi"
	 * with no phone or email, model "X1", SDK 19, package "p" and code 5 gives the tag followed by
	 * hi|X1|19|p|5.
	 */
	private List<NameValuePair> checkAndGeneratePostParams() {
		
		List<NameValuePair> params = null;
		
		Context ctx = getContext();
		String strContent = content.getText().toString();
		String mail = email.getText().toString();
		
		if (!TextUtils.isEmpty(strContent)) {
			params = new ArrayList<NameValuePair>();
			StringBuilder sb = new StringBuilder();
			
			// append version
			sb.append("[doubao_android");
			PackageInfo info = null;
			try {
				// If the package lookup fails, the stack trace is printed and the version name,
				// package name and version code are left out.
				info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(info != null){
				sb.append("_").append(info.versionName);
			}
			sb.append("]");
			
			//content
			sb.append(strContent);
			
			//phone number
			TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// May be null or empty; TextUtils.isEmpty covers both cases, so the field is then
			// skipped.
			String phone = telephonyManager.getLine1Number();
			if (!TextUtils.isEmpty(phone)) {
				sb.append("|").append(phone);
			}
			
			//email
			if (!TextUtils.isEmpty(mail)) {
				sb.append("|").append(mail);
			}
			
			// mobile type:
			String model = Build.MODEL;
			if (!TextUtils.isEmpty(model)) {
				sb.append("|").append(model);
			}
			
			// system version
			String version = Integer.toString(Build.VERSION.SDK_INT);
			if (!TextUtils.isEmpty(version)) {
				sb.append("|").append(version);
			}
			
			if(info != null){
			// package name
				String packageName = info.packageName;
				if(!TextUtils.isEmpty(packageName))
					sb.append("|").append(packageName);
				
			// version code
				String versionCode = Integer.toString(info.versionCode);
				if (!TextUtils.isEmpty(versionCode)) {
					sb.append("|").append(versionCode);
				}
			}
			
			// append all infos for report
			params.add(new BasicNameValuePair("content", sb.toString()));
		}
		
		return params;
	}

	@Override
	public boolean canHandle(IMsg msg) {
		// no message handle indeed
		return false;
	}

	@Override
	public boolean handle(IMsg msg, int direction) {
		return false;
	}

	@Override
	public void onError(IMsg errorMsg) {
		
	}

	@Override
	protected String getLogTag() {
		return FeedbackPage.class.getSimpleName();
	}

}
