/*
 * Lists search results page by page. A category 1 code 210 message carries the keyword; it resets
 * the paging state, installs a new SearchAdapter and dispatches a category 2 code 501 request for
 * page 1 of PAGE_SIZE items. Each 501 reply fills or extends the list, and the loading listener
 * from init requests the next page when the list wants more. hasMoreOrHasData and isFirstPage are
 * shared by that listener and handle: the first empty reply stops paging, and on page one it also
 * shows a toast and a placeholder row. Code 710 replies append recommended programs under a
 * divider row, and code 311 shows or hides the page.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.model.entity.SearchEntity;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.entity.SearchRspEntity;
import com.eltevel.videostore.ui.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchListPage extends StoreTablePage {

	/**
	 * Keyword of the current search as received with code 210; it is set only there and is
	 * compared against each 501 reply.
	 */
	private String searchText;
	/**
	 * Reported to the list as hasMore; once a reply comes back empty it stays false until the next
	 * code 210, so no further pages are requested.
	 */
	private boolean hasMoreOrHasData = true;
	/**
	 * True until the first reply of a search is handled; it picks setTables, which replaces rows,
	 * over addTables, which appends them.
	 */
	private boolean isFirstPage = true;

	/** 每页数据数 */
	protected static final int PAGE_SIZE = 20;
	/** 当前页索引 */
	private int currentPageIndex = 1;

	public SearchListPage(Context context) {
		super(context);
		init();
	}

	public SearchListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchListPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Shared by all three constructors so the paging listener is installed however the view is
	 * created.
	 */
	private void init() {
		setOnLoadingListener(new ILoadingComp.OnLoadingListener() {
			@Override
			public boolean hasMore() {
				return hasMoreOrHasData;
			}

			@Override
			public void onRequestLoadingMore(int loadPageCount,int oldTableCount) {
				// currentPageIndex is pre-incremented, so starting from 1 the first call requests
				// page 2 and the next page 3; the last two flags differ from the first-page
				// request, which passes true, true.
				if (hasMore()) {
					MsgDispatcher.getInstance()
							.rootHandle(
									SearchListPage.this,
									new Msg(
											2,
											501,
											new SearchEntity(searchText,
													++currentPageIndex,
													PAGE_SIZE, false, true)));
				}
			}
		});
	}

	@Override
	public boolean canHandle(IMsg msg) {
		boolean canhandle = false;
		
		// Claims category 2 codes 501 and 710 and category 1 codes 210 and 311; anything else is
		// offered to the superclass.
		if (msg.getCategory() == 2) {
			// 请求搜索
			if (msg.getCode() == 501
					|| msg.getCode() == 710) {
				canhandle = true;
			} else {
				canhandle = false;
			}
		} else if (msg.getCategory() == 1) {
			if(msg.getCode() == 210 
					|| msg.getCode() == 311) {
				canhandle = true;
			} else {
				canhandle = false;
			}
		}
		
		if(!canhandle)
			canhandle = super.canHandle(msg);

		return canhandle;
	}

	@Override
	public boolean handle(IMsg msg, int direction) {
		if (msg.getCategory() == 1) {
			if (msg.getCode() == 210) {
				// A null payload leaves the running search untouched, yet the message is still
				// reported as handled.
				if (null != msg.getData()) {
					searchText = msg.getData().toString();
					// A new adapter for each search drops the previous keyword's rows before page
					// 1 arrives.
					setAdapter(new SearchAdapter(getContext(), 0));
					isFirstPage = true;
					hasMoreOrHasData = true;
					currentPageIndex = 1;
					
					MsgDispatcher.getInstance().rootHandle(
							this,
							new Msg(2,
									501,
									new SearchEntity(searchText,
											currentPageIndex, PAGE_SIZE, true, true)));
				}
				return true;
			} else if (msg.getCode() == 311) {
				if (msg.getData() != null) {
					// The payload is lower-cased and compared with "true" and "false"; any other
					// text leaves visibility unchanged, and afterwards the message still falls
					// through to the superclass handle.
					String visible = msg.getData().toString();
					visible = visible.toLowerCase();
					if ("false".equals(visible)) {
						setVisibility(View.GONE);
					} else if ("true".equals(visible)) {
						setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			// Every message that is not category 1 arrives here and is told apart by its code
			// alone.
			if (msg.getCode() == 501) {
				// An answer for an earlier keyword, come after a new search began, is dropped.
				if (!searchText.equals(((SearchEntity) ((Response) msg.getData()).getRequest().getData()).getKeyword())) {
					return true;
				}
				// Sends category 1 code 312 with false, which SearchSuggestListPage handles by
				// hiding itself, then makes this page visible.
				MsgDispatcher.getInstance().rootHandle(
						this,
						new Msg(1,
								312, false));
				setVisibility(View.VISIBLE);
				Response rsp = (Response) msg.getData();
				SearchEntity entity = (SearchEntity) rsp.getRequest().getData();
				List<ProgramEntity> searchDatas = entity
						.getResultEntities();
				// Example: an empty first reply clears both flags, shows the search_none toast and
				// makes a single placeholder row the whole table, while an empty later page only
				// stops paging.
				if (!AndroidUtils.isNotEmpty(searchDatas)) {
					hasMoreOrHasData = false;
					if (isFirstPage) {
						isFirstPage = false;
						Toast.makeText(getContext(), R.string.search_none,
								Toast.LENGTH_SHORT).show();
						searchDatas.add(createEmptyItem());
						setTables(searchDatas);
					}
					// the list asks again and, with no more, hides its loading footer
					notifyDataChange();
					return true;
				}

				if (null == searchDatas || searchDatas.size() == 0) {
					hasMoreOrHasData = false;
					if (isFirstPage) {
						Toast.makeText(getContext(), R.string.search_none,
								Toast.LENGTH_SHORT).show();
						searchDatas.add(createEmptyItem());
					}
				}
				// Rows are passed through the inherited checkProgramState before they are set or
				// appended.
				checkProgramState(searchDatas);
				if (isFirstPage) {
					isFirstPage = false;
					setTables(searchDatas);
				} else {
					addTables(searchDatas);
				}
				return true;
			} else if (msg.getCode() == 710) {
				Response rsp = (Response) msg.getData();
				SearchRspEntity entity = (SearchRspEntity) rsp.getRequest()
						.getData();
				// The divider row is placed first so the recommended programs appear under a
				// labelled row after the results.
				List<ProgramEntity> searchRecomDatas = new ArrayList<ProgramEntity>();
				checkProgramState(entity.getTable());
				searchRecomDatas.add(createDividerItem());
				searchRecomDatas.addAll(entity.getTable());
				if (searchRecomDatas != null && searchRecomDatas.size() > 0) {
					addTables(searchRecomDatas);
				}
				return true;
			}
		}
		return super.handle(msg, direction);
	}

	/**
	 * Placeholder and divider rows are plain ProgramEntity objects that carry only a name.
	 */
	private ProgramEntity createEmptyItem() {
		ProgramEntity p = new ProgramEntity();
		p.setProgramName(getResources().getString(R.string.search_none));
		return p;
	}

	private ProgramEntity createDividerItem() {
		ProgramEntity p = new ProgramEntity();
		p.setProgramName(getResources().getString(R.string.search_recommend));
		return p;
	}

	/**
	 * Logs the event to open a detail page with the program name as its only parameter.
	 */
	@Override
	protected void addFlurry(ProgramEntity table) {
		table.getChannelId();
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("ProgramName", table.getProgramName());
		FlurryUtil.logEvent("GO_DETAIL_FROM_SEARCH", parameters);
	}

	@Override
	public void onError(IMsg errorMsg) {
		// Every error routed to this page shows the same timeout toast, whatever its content.
		Toast.makeText(getContext(), R.string.search_timeout, Toast.LENGTH_SHORT).show();
	}

}
