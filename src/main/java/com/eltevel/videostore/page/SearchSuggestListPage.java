/*
 * Shows hot words while the search box is empty and suggestions while the user types. Each code
 * 211 from SearchPage carries the current text, which is kept in mCurSuggestWord; an empty key is
 * served from the mHotWords cache when it holds rows, and otherwise a category 2 code 721 request
 * is sent. Hot-word replies are cached. A suggestion reply is dropped while the box is empty and
 * hot words are cached, and any reply whose keyword differs from mCurSuggestWord is not shown.
 * Showing a list sends 311 false to hide SearchListPage, and a row click sends 314 so SearchPage
 * fills in the word and searches.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.entity.SearchEntity;
import com.eltevel.videostore.entity.SearchSuggestEntity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 提示列表组件
 */
public class SearchSuggestListPage extends StoreTablePage {

	private String searchText;
	/**
	 * Result list of the last reply with an empty keyword; it is reused for empty code 211
	 * messages instead of being requested again.
	 */
	private List<ProgramEntity> mHotWords = null;
	
	//用于保存当前用户正在Key的提示词
	//进行热词或提示词加载时，需要对该字段进行判定，因为它可能被刷新
	private String mCurSuggestWord = "";

	public SearchSuggestListPage(Context context) {
		super(context);
	}

	public SearchSuggestListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchSuggestListPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {}

	@Override
	public boolean canHandle(IMsg msg) {
		boolean canhandle = false;
		// Claims category 2 code 721 and category 1 codes 211 and 312; anything else is offered to
		// the superclass.
		if (msg.getCategory() == 2) {
			// 请求提示词
			if (msg.getCode() == 721) {
				canhandle = true;
			} else {
				canhandle = false;
			}
		} else if (msg.getCategory() == 1) {
			if(msg.getCode() == 211
					|| msg.getCode() == 312) {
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
			if (msg.getCode() == 211) {
				if (null != msg.getData()) {
					String key = msg.getData().toString();
					mCurSuggestWord = key;
					if(TextUtils.isEmpty(key)){
						/*HotWord 缓存已经存在，显示热点词；否则重新发出请求*/
						if(null != mHotWords && mHotWords.size() > 0) {
							TudouLog.d("SearchSuggestListPage", "from HotWords cache!");
							setHotWordOrSuggestWord(mHotWords);
							return true;
						}
					}
					// Reached for any non-empty key, and for an empty key when no hot words are
					// cached.
					MsgDispatcher.getInstance().rootHandle(
							this,
							new Msg(2,
									721,
									new SearchSuggestEntity(key)));
				}
			} else if (msg.getCode() == 312) {
				// Same lower-cased "true"/"false" handling as SearchListPage uses for 311.
				if (msg.getData() != null) {
					String visible = msg.getData().toString();
					visible = visible.toLowerCase();
					if ("false".equals(visible)) {
						setVisibility(View.GONE);
					} else if ("true".equals(visible)) {
						setVisibility(View.VISIBLE);
					}
				}
			}
		}else if(msg.getCode() == 721) {
			// Handles every message outside category 1 whose code is 721.
			List<ProgramEntity> searchRecomDatas = new ArrayList<ProgramEntity>();
			Response rsp = (Response) msg.getData();
			SearchSuggestEntity entity = (SearchSuggestEntity) rsp.getRequest().getData();
			searchRecomDatas.addAll(entity.getResults());
			if(searchRecomDatas != null && searchRecomDatas.size() > 0) {
				// An empty request keyword marks a hot-word reply; the flag is set only on the
				// first row, which must be a SearchEntity for the cast to succeed.
				boolean isHotWords = TextUtils.isEmpty(entity.getKw());
				((SearchEntity)searchRecomDatas.get(0)).setHotWord(isHotWords);
				
				if(isHotWords) { //保存热词缓存
					mHotWords = searchRecomDatas;
				} else {
					if(TextUtils.isEmpty(mCurSuggestWord) //当前提示词为空，即热词优先级较高，再返回时不应覆盖
							&& null != mHotWords && mHotWords.size() > 0)
					{
						return true;
					}
				}
				//返回的关键词与当前提示词不一致时，只保存缓存，不刷新列表
				if(!TextUtils.equals(isHotWords ? "" : entity.getKw(), mCurSuggestWord)) {
					// Example: after typing "a" and then "ab", a late reply for "a" is compared
					// with "ab" and is not shown.
					return true;
				}
				setHotWordOrSuggestWord(searchRecomDatas);
			}
			return true;
		}
		
		return super.handle(msg, direction);
	}

	@Override
	protected void addFlurry(ProgramEntity table) {
		//do nothing
	}

	@Override
	public void onError(IMsg errorMsg) {
		Toast.makeText(getContext(), R.string.search_timeout, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTableClick(ProgramEntity table) {
		// Only SearchEntity rows react to a click; null and any other row type are ignored.
		if(table == null || !(table instanceof SearchEntity))
			return;
		
		String word = ((SearchEntity)table).getSuggestWord();
		if(TextUtils.isEmpty(word)) {
			word = "";
		}else {
			word = word.trim();
		}
		// The word is sent URL-encoded, and SearchPage decodes it before putting it in the box.
		MsgDispatcher.getInstance().rootHandle(
				this,
				new Msg(1,
						314,
						URLEncoder.encode(word)));
	}

	/**
	 * Hides SearchListPage through 311 false, then shows this list with the new rows.
	 */
	private void setHotWordOrSuggestWord( List<ProgramEntity> searchRecomDatas) {
		MsgDispatcher.getInstance().rootHandle(this,
				new Msg(1,
						311, false));
		setVisibility(View.VISIBLE);
		setTables(searchRecomDatas);
	}
}
