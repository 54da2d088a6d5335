/*
 * Search box component: an AutoCompleteTextView with a clear icon and a search button, which talks
 * to other pages only through MsgDispatcher. Typing sends category 1 code 211 with the trimmed,
 * URL-encoded text for the suggestion list. A search, started by the button, by Enter or by code
 * 314, sends code 210 with the encoded keyword to SearchListPage. Code 313 fills the box without
 * searching, and code 314 fills it with decoded text and then searches.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.videostore.R;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public class SearchPage extends BaseComponent implements MsgHandler {

	public final static String TAG = SearchPage.class.getSimpleName();
	private AutoCompleteTextView textView;
	/**
	 * True only while handle writes text into the box; afterTextChanged checks it so those writes
	 * do not emit code 211.
	 */
	private boolean isAutoAdd = false;

	public SearchPage(Context context) {
		super(context);
		init();
	}

	public SearchPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void doSearch() {

		// Blank input shows the hint toast and sends nothing.
		String kw = textView.getText().toString().trim();
		if (!(kw != null && kw.trim().length() > 0)) {
			Toast.makeText(getContext(), R.string.search_hint,
					Toast.LENGTH_SHORT).show();
			return;
		}

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("KEY_TEXT", kw);
		FlurryUtil.logEvent("SEARCH_SOKU_CLICKED", paramsMap);

		// The one-argument URLEncoder.encode uses the platform default charset; for example, "a b"
		// becomes "a+b".
		String encodeKw = URLEncoder.encode(kw);
		MsgDispatcher.getInstance().rootHandle(this,
				new Msg(1, 210,
						encodeKw));
		// The keyboard is hidden only after the search message has been dispatched.
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		Toast.makeText(getContext(), R.string.searching, Toast.LENGTH_SHORT)
			.show();
		
	}

	private void init() {

		inflate(getContext(), R.layout.search_widget, this);
		textView = (AutoCompleteTextView) findViewById(R.id.search_content);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size here; without them the clear icon would have zero size.
		final Drawable drawable = getResources().getDrawable(
				R.drawable.search_cancle);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());

		findViewById(R.id.btn_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doSearch();
					}
				});

		textView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (textView.getCompoundDrawables()[2] != null)
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// The tap counts as a clear only inside the icon strip at the right: with
						// width 400, right padding 10 and an icon 30 wide, x must exceed 360.
						if (event.getX() > textView.getWidth()
								- textView.getPaddingRight()
								- drawable.getIntrinsicWidth()) {
							textView.setText("");
							// The text was just emptied, so this always removes the icon.
							textView.setCompoundDrawables(
									null,
									null,
									textView.getText().toString().equals("") ? null
											: drawable, null);
						}
					}
				// Returning false keeps normal touch handling, such as focus and cursor placement.
				return false;
			}
		});

		textView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the clear icon visible only while the box holds text.
				textView.setCompoundDrawables(
						null,
						null,
						textView.getText().toString().equals("") ? null
								: drawable, null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Empty text is still sent, as "", so the suggestion list can switch back to hot
				// words.
				if (!isAutoAdd) {
					String kw = arg0.toString();
					if (TextUtils.isEmpty(kw)) {
						kw = "";
					} else {
						kw = kw.trim();
					}
					MsgDispatcher.getInstance().rootHandle(
							SearchPage.this,
							new Msg(1,
									211,
									URLEncoder.encode(kw)));
				}
			}
		});
		// Matches the icon to whatever text the box holds at creation.
		textView.setCompoundDrawables(null, null, textView.getText()
				.toString().equals("") ? null : drawable, null);

		textView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Searches on the release of Enter and returns false, so the key event is not
				// consumed.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					doSearch();
				}
				return false;
			}
		});
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	public boolean canHandle(IMsg msg) {
		boolean canhandle = false;
		// Only category 1 codes 313 and 314 are claimed; the superclass is never asked.
		if (msg.getCategory() == 1) {
			if (msg.getCode() == 313
					|| msg.getCode() == 314) {
				canhandle = true;
			} else {
				canhandle = false;
			}
		}
		return canhandle;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Sends an empty code 211 when attached with an empty box, so the suggestion list shows
		// cached hot words or requests them.
		if (TextUtils.isEmpty(textView.getText().toString())) {
			MsgDispatcher.getInstance().rootHandle(
					SearchPage.this,
					new Msg(1,
							211, ""));
		}
		
	}


	@Override
	public boolean handle(IMsg msg, int direction) {
		if (msg.getCategory() == 1) {
			if (msg.getCode() == 313) {
				if (null != msg.getData()) {
					String key = msg.getData().toString();
					if (!TextUtils.isEmpty(key)) {
						isAutoAdd = true;
						textView.setText(key);
						textView.setSelection(key.length());
						isAutoAdd = false;
					}
				}
			} else if (msg.getCode() == 314) {
				if (null != msg.getData()) {
					String key = msg.getData().toString();
					if (!TextUtils.isEmpty(key)) {
						isAutoAdd = true;
						// The 314 payload arrives URL-encoded from SearchSuggestListPage; it is
						// decoded for display, and doSearch encodes it again for code 210.
						String decodeKw = URLDecoder.decode(key);
						textView.setText(decodeKw);
						textView.setSelection(decodeKw.length());
						isAutoAdd = false;
						doSearch();
					}
				}
			}
		}
		// Reports false even after acting on 313 or 314.
		return false;
	}

	@Override
	public void onError(IMsg errorMsg) {
	}
}
