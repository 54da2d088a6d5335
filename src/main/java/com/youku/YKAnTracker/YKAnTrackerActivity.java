/*
 * Demo screen that starts the tracker, records one custom event on creation, and wires two buttons
 * that each send three HTTP POSTs on a background thread.
 */
package com.youku.YKAnTracker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.youku.YKAnTracker.http.HttpApi;
import com.youku.YKAnTracker.http.HttpApiImpl;
import com.youku.YKAnTracker.tool.CommonUnitil;

public class YKAnTrackerActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Button start = (Button)findViewById(R.id.button1);

		// Set before startNew, which assigns it again from its own argument.
		BaseTracker.context = this;
		
		//获取经纬度
		CommonUnitil.getLocationInfo();
		BaseTracker.startNew(this, "pid", "guid", "uuid","versionName", "versionCode");

		// Must follow startNew: before it the storage manager is null and this record would be
		// dropped.
		TrackerEvent.tracker("name", "pageName", "target",true);

		start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The posts run off the main thread because Android throws
				// NetworkOnMainThreadException for network calls made on it.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The three posts run in sequence on this one thread, each with a new
						// HttpApiImpl and the shared callback.
						HttpApiImpl httpApi = new HttpApiImpl();
						httpApi.doHttpPost("http://203.0.113.64/sdk/demo/data.json?pid=PID_PLACEHOLDER&guid=GUID_PLACEHOLDER&data=wp7广告开始测试地址1", httpReulst, null);
						HttpApiImpl httpApi1 = new HttpApiImpl();
						httpApi1.doHttpPost("http://203.0.113.64/sdk/demo/data.json?pid=PID_PLACEHOLDER&guid=GUID_PLACEHOLDER&data=wp7广告开始测试地址2", httpReulst, null);
					
						HttpApiImpl httpApi3 = new HttpApiImpl();
						httpApi3.doHttpPost("http://203.0.113.64/sdk/demo/data.json?pid=PID_PLACEHOLDER&guid=GUID_PLACEHOLDER&data=wp7广告测开始试地址3", httpReulst, null);
					}
				}).start();
					
			}
		});

		Button endButton = (Button)findViewById(R.id.button2);
		
		endButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						HttpApiImpl httpApi = new HttpApiImpl();
						httpApi.doHttpPost("http://203.0.113.64/sdk/demo/data.json?pid=PID_PLACEHOLDER&guid=GUID_PLACEHOLDER&data=wp7广告结束测试地址1", httpReulst, null);
						HttpApiImpl httpApi1 = new HttpApiImpl();
						httpApi1.doHttpPost("http://203.0.113.64/sdk/demo/data.json?pid=PID_PLACEHOLDER&guid=GUID_PLACEHOLDER&data=wp7广告结束测试地址2", httpReulst, null);
					
						HttpApiImpl httpApi3 = new HttpApiImpl();
						httpApi3.doHttpPost("http://203.0.113.64/sdk/demo/data.json?pid=PID_PLACEHOLDER&guid=GUID_PLACEHOLDER&data=wp7广告结束测试地址3", httpReulst, null);
					}
				}).start();
					
			}
		});
		
		
	}
	
	/**
	 * Shared by all six posts; both methods are empty, so responses and failures are ignored.
	 */
	HttpApi.HttpReulst httpReulst = new HttpApi.HttpReulst() {
		
		@Override
		public void requestOK(String json) {
		}
		
		@Override
		public void requestFAIL(int status, String json) {
		}
	};
	
}
