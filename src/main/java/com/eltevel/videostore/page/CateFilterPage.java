/*
 * Shows three filter labels (year, area, genre) for one channel. Tapping a label opens a popup
 * listing that field's values from a per-channel filter cache. The cache and the per-channel fetch
 * flags are static, so all instances share them. Attaching to a window requests the channel's
 * filter lists through MsgDispatcher; handle stores the reply and clears the flag, and onError
 * clears it on failure. Picking a popup item writes the choice into the label's text and tag, then
 * sends all three tags to the program list in a message whose code depends on the channel.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramFilterRspEntity;
import com.eltevel.videostore.entity.ProgramListFilterEntity;
import com.eltevel.videostore.fw.VSMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateFilterPage extends BaseComponent implements MsgHandler {

	private View contentView;
	/**
	 * Each label's text is a three-character prefix followed by the coloured choice. Its tag holds
	 * the raw chosen value, or null until a choice is made.
	 */
	private TextView yearText, areaText, genreText;
	private PopupWindow window;
	
	/**
	 * Popup content. filterList is shared by all three labels and rebuilt by setFilter on every
	 * label tap.
	 */
	private View popView;
	private TableLayout filterList;
	/**
	 * Resolved in init: the constructor argument if it is non-empty, otherwise the inflated
	 * layout's tag.
	 */
	private String channelId;

	public String getChannelId() {
		return channelId;
	}
	/**
	 * Keyed by channel id and shared across instances, so a list fetched by one page serves every
	 * page for that channel. A label tap does nothing until its channel has an entry.
	 */
	protected static Map<String, ProgramListFilterEntity> filters = new HashMap<String, ProgramListFilterEntity>();
	
	// one fetching flag per channel, indexed like R.array.channel
	private static boolean[] isFetchingFilterContents = { false, false, false, false };

	public CateFilterPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Sets channelId before init so the layout tag is not used. An empty id falls back to the tag,
	 * as with the other constructors.
	 */
	public CateFilterPage(Context context, String channelId) {
		super(context);
		if (!TextUtils.isEmpty(channelId))
			this.channelId = channelId;
		init();
	}

	public CateFilterPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CateFilterPage(Context context) {
		super(context);
		init();
	}

	/**
	 * Linear search of R.array.channel that returns -1 for an id not in the array.
	 * getStaticFilterContent and onError skip the flag in that case.
	 */
	private static int getChannelIdIndex(Context ctx, String channelId) {
		String[] channels = ctx.getResources().getStringArray(R.array.channel);
		for (int i = 0; i < channels.length; i++) {
			if (channelId.equals(channels[i])) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Sends a request only when the channel is known, no request for it is in flight and nothing
	 * is cached. The flag is set after dispatch and cleared by handle or onError, so several pages
	 * attaching for one channel send one request.
	 */
	protected static void getStaticFilterContent(CateFilterPage me, String channelId) {
		int index = getChannelIdIndex(me.getContext(), channelId);
		if (index != -1 && !isFetchingFilterContents[index]) {
			if (filters.get(channelId) == null) {
				Msg msg = new Msg(2, 720, new ProgramFilterRspEntity(
						channelId));
				MsgDispatcher.getInstance().rootHandle(me, msg);
				isFetchingFilterContents[index] = true;
			}
		}
	}

	/**
	 * Runs from the popup's dismiss listener, so every way of closing the popup clears the
	 * selected state that createTextView put on the label.
	 */
	private void dismissPopup() {
		window.dismiss();
		yearText.setSelected(false);
		areaText.setSelected(false);
		genreText.setSelected(false);
	}

	/**
	 * Keeps the label's first three characters and appends text, colouring from index 3 to the
	 * end. The current label text must therefore be at least three characters long; e.g. caption
	 * "Abc" plus "X" becomes "AbcX" with only "X" coloured.
	 */
	private void setTextSpan(TextView tv, String text) {
		int i = 3;
		String fullText = tv.getText().toString().substring(0, i);
		fullText += text;
		SpannableString spannable = new SpannableString(fullText);
		spannable.setSpan(new ForegroundColorSpan(0xffff6a10), i, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(spannable);
	}

	/**
	 * Copies each label's tag and text from another instance. Null values in the source leave this
	 * instance's label unchanged.
	 */
	public void syncWith(CateFilterPage from) {
		syncText(from.yearText.getTag(), from.yearText.getText(), yearText);
		syncText(from.areaText.getTag(), from.areaText.getText(), areaText);
		syncText(from.genreText.getTag(), from.genreText.getText(), genreText);
	}

	private void syncText(Object tagData, CharSequence textData, TextView tv) {
		if (tagData != null) {
			tv.setTag(tagData);
		}
		if (textData != null) {
			tv.setText(textData);
		}
	}

	/**
	 * When no channel id was passed, the layout must carry a tag, since channelId is dereferenced
	 * below.
	 */
	private void init() {
		contentView = inflate(getContext(), R.layout.category_spinner, this);
		if (TextUtils.isEmpty(channelId)) {
			channelId = contentView.getTag().toString();
		}

		yearText = (TextView) contentView.findViewById(R.id.cate_spin_year);
		areaText = (TextView) contentView.findViewById(R.id.cate_spin_area);
		genreText = (TextView) contentView.findViewById(R.id.cate_spin_genre);
		// Every label starts as its caption plus the R.string.all text, with its tag left null.
		setTextSpan(yearText, getResources().getString(R.string.all));
		setTextSpan(areaText, getResources().getString(R.string.all));
		setTextSpan(genreText, getResources().getString(R.string.all));
		contentView.setVisibility(View.VISIBLE);

		// The year filter is hidden for the cartoon channel.
		if (channelId.equals(getResources().getString(R.string.cartoon))) {
			yearText.setVisibility(View.GONE);
		} else {
			yearText.setVisibility(View.VISIBLE);
		}
		yearText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow, 0);
		areaText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow, 0);
		genreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_arrow, 0);
		
		int padding = (int) getContext().getResources().getDimension(R.dimen.filter_arrow_gap);
		yearText.setCompoundDrawablePadding(padding);
		areaText.setCompoundDrawablePadding(padding);
		genreText.setCompoundDrawablePadding(padding);

		// Inflated without a parent because it becomes the popup's content.
		popView = inflate(getContext(), R.layout.pop_layout, null);
		filterList = (TableLayout) popView.findViewById(R.id.pop_list);
		window = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside-touchable so that touches outside the
		// popup dismiss it.
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable());
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// when popup is dismiss, call function dismissPopup
			@Override
			public void onDismiss() {
				dismissPopup();
			}
		});

		// The three listeners differ only in which label and which list of the cached entity they
		// pass. With no cached entry for the channel, the tap is ignored.
		yearText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filters.get(channelId) != null) {
					ProgramListFilterEntity entity = filters.get(channelId);
					setFilter(yearText, filterList, entity.year);
					window.showAsDropDown(v);
				}
			}
		});

		areaText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filters.get(channelId) != null) {
					ProgramListFilterEntity entity = filters.get(channelId);
					setFilter(areaText, filterList, entity.area);
					window.showAsDropDown(v);
				}
			}
		});

		genreText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filters.get(channelId) != null) {
					ProgramListFilterEntity entity = filters.get(channelId);
					setFilter(genreText, filterList, entity.genre);
					window.showAsDropDown(v);
				}
			}
		});
	}

	@Override
	protected String getLogTag() {
		return CateFilterPage.class.getSimpleName();
	}

	@Override
	public boolean canHandle(IMsg msg) {
		return msg.getCategory() == 2 && msg.getCode() == 720;
	}

	@Override
	public boolean handle(IMsg msg, int direction) {
		boolean handled = false;
		if (msg.getCategory() == 2 && msg.getCode() == 720) {
			// The reply's data is a Response whose request still carries the
			// ProgramFilterRspEntity built for it. That entity's category is the channel id used
			// as the cache key.
			Response entity = (Response) msg
					.getData();
			ProgramFilterRspEntity rsp = (ProgramFilterRspEntity) entity.getRequest().getData();
			int index = getChannelIdIndex(getContext(), rsp.getCategory());
			isFetchingFilterContents[index] = false;
			// Overwrites any earlier entry for the channel.
			filters.put(rsp.getCategory(), rsp.entity);
			handled = true;
		}

		return handled;
	}

	/**
	 * The message code defaults to the movie table and switches for the drama, entain and cartoon
	 * channel ids. The data is the three values in year, area, genre order.
	 */
	private void sendFilter2List(String year, String area, String genre) {
		int msgId = VSMsg.CODE_STORE_TABLE_MOVIE;
		if (channelId.equals(getResources().getString(R.string.drama))) {
			msgId = VSMsg.CODE_STORE_TABLE_TV;
		} else if (channelId.equals(getResources().getString(R.string.entain))) {
			msgId = VSMsg.CODE_STORE_TABLE_ENTAIN;
		} else if (channelId.equals(getResources().getString(R.string.cartoon))) {
			msgId = VSMsg.CODE_STORE_TABLE_CARTOON;
		}
		
		Msg msg = new Msg(1, msgId, new String[]{ year, area, genre });
		MsgDispatcher.getInstance().rootHandle(this, msg);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach may trigger the channel's fetch; the static flag and cache stop duplicate
		// requests.
		getStaticFilterContent(this, channelId);
	}

	@Override
	public void onError(IMsg errorMsg) {
		// A failed filter request clears its channel's flag so a later attach can fetch again.
		if (errorMsg.getCategory() == 2 && errorMsg.getCode() == 720) {
			ProgramFilterRspEntity rsp = (ProgramFilterRspEntity) ((Response) errorMsg.getData()).getRequest().getData();
			int index = getChannelIdIndex(getContext(), rsp.getCategory());
			if (index != -1) {
				isFetchingFilterContents[index] = false;
			}
		}
	}

	
	/**
	 * Builds one popup item. The item is shown selected when its value equals the label text after
	 * the three-character prefix, and the label itself is marked selected while the popup is open.
	 */
	private TextView createTextView(String data, TextView typeTextView){
		
		TextView ret = (TextView) View.inflate(getContext(), R.layout.filter_pop_text, null);
		ret.setText(data);
		ret.setTag(data);
        if(typeTextView.getText().toString().substring(3).equals(data))
        	ret.setSelected(true);
        else
        	ret.setSelected(false);
		typeTextView.setSelected(true);
		
		ret.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// when popup window is showing, click item to send filter to program list page
				if (window.isShowing()) {
					// Dismissing first runs dismissPopup, which deselects all labels; the label is
					// then updated with the choice.
					window.dismiss(); 
					setTextSpan(typeTextView, data); 
					typeTextView.setTag(data); 
					typeTextView.setSelected(false);
					// A label never chosen has a null tag and is sent as a fixed default value
					// instead.
					String year = yearText.getTag() == null ? "全部" : yearText.getTag().toString(); 
					String area = areaText.getTag() == null ? "全部" : areaText.getTag().toString(); 
					String genre = genreText.getTag() == null ? "全部" : genreText.getTag().toString();
					sendFilter2List(year, area, genre); 
					FlurryUtil.logEvent("FILTER_CLICKED");
				}
			}
		});
		
		return ret;
	}
	
	/**
	 * Clears the table, then lays items out two per row with a separator image between consecutive
	 * pairs; an odd last item gets a separator and a row of its own. E.g. five values give rows
	 * (0,1), separator, (2,3), separator, (4). A list that AndroidUtils.isNotEmpty rejects leaves
	 * the table empty.
	 */
	private void setFilter(TextView tv, TableLayout tl, List<String> datas) {

		tl.removeAllViews();
		if(AndroidUtils.isNotEmpty(datas)){
			
			int count = datas.size();
			for(int i=0; i<count/2 ; i++) {

		        TableRow tr = new TableRow(getContext());
		        tr.addView(createTextView(datas.get(i*2), tv));
		        tr.addView(createTextView(datas.get(i*2+1), tv));
		        tl.addView(tr);

				// Adds a separator after every pair except the last.
				if((i+1)<(count/2) && (((i+1)*2) < count)) {
					ImageView iv = new ImageView(getContext());
					iv.setImageDrawable(new ColorDrawable(0xffbfbfbf));
					tl.addView(iv);
				}
			}
			if(count%2 != 0){
				ImageView iv = new ImageView(getContext());
				iv.setImageDrawable(new ColorDrawable(0xffbfbfbf));
				tl.addView(iv);
				
				TableRow tr = new TableRow(getContext());
		        tr.addView(createTextView(datas.get(count-1), tv));
		        tl.addView(tr);
			}
		}
	}

}
