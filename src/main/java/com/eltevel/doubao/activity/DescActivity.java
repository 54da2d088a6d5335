/*
 * Shows a description screen. The static start helper packs a title and a description into the
 * launching intent, and onCreate fills the two text views from it.
 */
package com.eltevel.doubao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.eltevel.videostore.R;

public class DescActivity extends Activity {
	private static final String TAG = DescActivity.class.getSimpleName();
	private static final String TITLE = "title";
	private static final String DESC = "desc";

	public static void start(Context context, String title, String desc) {
		Intent intent = new Intent(context, DescActivity.class);
		intent.putExtra(TITLE, title);
		intent.putExtra(DESC, desc);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.actor_desc_layout);
		 Intent intent = getIntent();
		 intent.getStringExtra(TITLE);
		 String desc = intent.getStringExtra(DESC);
		 TextView titleTextView = (TextView)
		 findViewById(R.id.detail_title);
		 TextView descTextView = (TextView)
		 findViewById(R.id.detail_desc);
		 titleTextView.setText("简介");
		 // A null or empty description shows a fixed placeholder line. Otherwise the text is
		 // trimmed and indented with leading spaces.
		 if (TextUtils.isEmpty(desc)){
			 descTextView.setText("     暂无简介内容");
		 }
		 else {
			 descTextView.setText("    "+desc.trim());
		 }
	}
}
