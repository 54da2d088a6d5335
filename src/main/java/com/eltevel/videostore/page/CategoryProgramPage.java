/*
 * Base for channel program lists that put a banner and two copies of the filter bar above the
 * table inherited from StoreTablePage. Messages go to the banner first, then to the scrolling
 * filter header. A filter reply handled there is also passed to the pinned copy, and anything else
 * falls through to the table. Subclasses supply the channel through getCategory and record the
 * chosen filters through setFilterCondition, which addFlurry reports when a program is opened.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.doubao.util.StringUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class CategoryProgramPage extends StoreTablePage {

	// data necessary for filter requirement
	protected String year;
	protected String area;
	protected String genre;

	/**
	 * A second filter bar for the same channel, added as the third header after the scrolling one.
	 */
	private HeaderFilterPage pinedFilterHeader;
	private HeaderFilterPage filterAsHeader;
	private HeaderBannerPage bannerAsHeader;

	public CategoryProgramPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CategoryProgramPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CategoryProgramPage(Context context) {
		this(context, null);
	}

	@Override
	public boolean canHandle(IMsg msg) {

		return bannerAsHeader.canHandle(msg) || filterAsHeader.canHandle(msg) || super.canHandle(msg);
	}
	
	/**
	 * Each header is built for the channel returned by getCategory.
	 */
	private void init(){
		bannerAsHeader = new HeaderBannerPage(getContext(), getCategory());
		filterAsHeader = new HeaderFilterPage(getContext(), getCategory());
		pinedFilterHeader =  new HeaderFilterPage(getContext(), getCategory());
	}

	@Override
	public void onError(IMsg errorMsg) {
		// Only the scrolling filter receives errors. Its onError clears the shared static fetch
		// flag, which also covers the pinned copy.
		if (filterAsHeader.canHandle(errorMsg)) {
			filterAsHeader.onError(errorMsg);
		}
		super.onError(errorMsg);
	}

	@Override
	public boolean handle(IMsg msg, int direction) {
		boolean handled = false;

		// The first true result ends the chain, except that a filter reply also reaches the pinned
		// copy so both bars see the same data.
		handled = bannerAsHeader.handle(msg, direction);
		if(!handled) {
			handled = filterAsHeader.handle(msg, direction);
			if(handled) {
				// if result is from server, sync data with header and pined in page
				pinedFilterHeader.handle(msg, direction);
			} else {
				// table data
				handled = super.handle(msg, direction);
			}
		}

		return handled;
	}

	protected abstract String getCategory();

	// Invoked by derived class
	protected void setFilterCondition(String year, String area, String genre) {
		// Paging state is reset through initPageInfo before the new filters are stored.
		initPageInfo();
		this.area = area;
		this.year = year;
		this.genre = genre;
	}

	@Override
	protected void handlePrograms(List<ProgramEntity> list) {

		// An empty list on a later page only reports that there is no more. On the first page it
		// reports no matches and passes the empty list to setTables.
		if(!AndroidUtils.isNotEmpty(list)){
			
			if(getPage().getPageNumber() > 1 )
				Toast.makeText(getContext(), R.string.no_more_program, Toast.LENGTH_SHORT).show();
			else{
				Toast.makeText(getContext(), R.string.no_filtered_program, Toast.LENGTH_SHORT).show();
				setTables(list);
			}
		}else
			super.handlePrograms(list);
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		addHeaders();
	}

	/**
	 * Headers are added in banner, filter, pinned order each time the view is attached.
	 */
	private void addHeaders() {
		List<View> headers = new ArrayList<View>();
		headers.add(bannerAsHeader);
		headers.add(filterAsHeader);
		headers.add(pinedFilterHeader);

		View[] headerArrays = new View[headers.size()];
		headers.toArray(headerArrays);
		addHeaderView(headerArrays);
	}

	private String getFilterString(String filter) {
		return StringUtils.isEmpty(filter) ? getContext().getString(R.string.all) : filter;
	}

	@Override
	protected void addFlurry(ProgramEntity table) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("VIDEOSTORE_FILTER_YEAR", getFilterString(year));
		parameters.put("VIDEOSTORE_FILTER_AREA", getFilterString(area));
		parameters.put("VIDEOSTORE_FILTER_GENRE", getFilterString(genre));
		FlurryUtil.logEvent("VIDEOSTORE_FILTER_CONTENTS_ON_CLICK_DETAIL", parameters);
		
		super.addFlurry(table);
	}

	/**
	 * Setting this header GONE removes it from the header container for good.
	 */
	private class HeaderFilterPage extends CateFilterPage {

		public HeaderFilterPage(Context context, String channelId) {
			super(context, channelId);
		}

		@Override
		public void setVisibility(int visibility) {
			super.setVisibility(visibility);
			if (visibility == View.GONE) {
				// when filter page is gone, we need to remove it from header
				// container and never show it again
				CategoryProgramPage.this.removeHeaderView(this);
			}
		}
	}

	/**
	 * Sets the inherited channelId after construction. Setting it GONE removes it from the
	 * headers, as with the filter header.
	 */
	private class HeaderBannerPage extends BannerPage {

		public HeaderBannerPage(Context context, String channel) {
			super(context);
			channelId = channel;
		}

		@Override
		public void setVisibility(int visibility) {
			super.setVisibility(visibility);

			if (visibility == View.GONE) {
				// when banner page is gone, we need to remove it from header
				// container and never show it again
				CategoryProgramPage.this.removeHeaderView(this);
			}
		}

	}

	/**
	 * Lets code outside this class recognise either filter header by its type.
	 */
	public static boolean isFilterHeader(View v) {
		return v instanceof HeaderFilterPage;
	}
}
