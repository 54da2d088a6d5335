/*
 * A bottom navigation bar with four tabs: manage, category, search and history. Each tab click
 * sends a category 1 message to the root handler with the tab's own code and an index as data, and
 * the bar highlights a tab when it receives CODE_BOTTOM_INDEX. A new badge on the manage tab
 * follows the static VSApplication.hasNewVersion flag: init reads the flag, CODE_HAS_NEWVERSION
 * sets the badge, and a click on manage clears both the flag and the badge.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.videostore.R;
import com.eltevel.videostore.VSApplication;
import com.eltevel.videostore.fw.VSMsg;

/**
 * 底边条
 */
public class BottomBarPage extends BaseComponent implements MsgHandler {
	public static final int NOT_SELECTED_COLOR = android.R.color.darker_gray;
	public static final int SELECTED_COLOR = android.R.color.white;
	private int newProgram = 0;
	private LinearLayout tvManage;
	private int curIndex;
	/**
	 * The tabs are stored in index order, and each position matches the data that tab sends:
	 * manage 0, category 1, search 2, history 3. So an index from CODE_BOTTOM_INDEX selects the
	 * same tab that sent it.
	 */
	private LinearLayout[] mTextViews;
	
	public BottomBarPage(Context context) {
		super(context);
		init();
	}
	
    public BottomBarPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    	init();
    }
	    
    public BottomBarPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    	init();
    }
    
    private void init() {
		inflate(getContext(), R.layout.bottom_bar, this);
		LinearLayout tvCategory = (LinearLayout) findViewById(R.id.bar_category);
		tvCategory.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Msg msg = new Msg(1, VSMsg.CODE_CALL_STORE, 1);
				MsgDispatcher.getInstance().rootHandle(BottomBarPage.this, msg);
				FlurryUtil.logEvent("BOTTOM_BAR_CATEGORY_CLICKED");
			}
		});
		
		LinearLayout tvSearch = (LinearLayout) findViewById(R.id.bar_search);
		tvSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Msg msg = new Msg(1, VSMsg.CODE_CALL_SEARCH, 2);
				MsgDispatcher.getInstance().rootHandle(BottomBarPage.this, msg);
				FlurryUtil.logEvent("BOTTOM_BAR_SEARCH_CLICKED");
			}
		});
		
		tvManage = (LinearLayout) findViewById(R.id.bar_manage);
		tvManage.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				Msg msg = new Msg(1, VSMsg.CODE_CALL_MANAGE, 0);
				MsgDispatcher.getInstance().rootHandle(BottomBarPage.this, msg);
				FlurryUtil.logEvent("BOTTOM_BAR_MANAGER_CLICKED");
				
				//取消new标记
				if (VSApplication.hasNewVersion) {
					VSApplication.hasNewVersion = false;
					setManageWithNewIcon(VSApplication.hasNewVersion);
				}
			}
		});
		
		LinearLayout tvHistory = (LinearLayout) findViewById(R.id.bar_history);
		tvHistory.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Msg msg = new Msg(1, VSMsg.CODE_CALL_HISTORY, 3);
				MsgDispatcher.getInstance().rootHandle(BottomBarPage.this, msg);
				FlurryUtil.logEvent("BOTTOM_BAR_HISTORY_CLICKED");
			}
		});
		
		mTextViews = new LinearLayout[]{tvManage, tvCategory, tvSearch, tvHistory};
		
		// Here the badge is found from the whole bar, while setManageWithNewIcon finds it from
		// tvManage; both lookups use the same id.
		if (VSApplication.hasNewVersion) {
			findViewById(R.id.bottom_new_count).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.bottom_new_count).setVisibility(View.INVISIBLE);
		}
    }
    
	/**
	 * -1 leaves the current selection as it is; any other value must be 0 to 3, the length of
	 * mTextViews.
	 */
	public void setCurrent(int index) {
		if(index != -1) {
			for (int i = 0; i < mTextViews.length; i++) {
				mTextViews[i].setSelected(false);
			}
			mTextViews[index].setSelected(true);
		}
	}

	@Override
	public boolean canHandle(IMsg msg) {
		return msg.getCategory() == 1 &&
				(msg.getCode() == VSMsg.CODE_BOTTOM_INDEX
				|| msg.getCode() == VSMsg.CODE_HAS_NEWVERSION);
	}
	
	@Override
	public boolean handle(IMsg msg, int stage) {
		
		if (msg.getCategory() == 1) {
			if (msg.getCode() == VSMsg.CODE_BOTTOM_INDEX) {
				// Calling toString and then parseInt accepts both an Integer and a numeric String
				// as data.
				setCurrent(Integer.parseInt(msg.getData().toString()));
				return true;
			} else if (msg.getCode() == VSMsg.CODE_HAS_NEWVERSION) {
				// The data must be a Boolean, and the cast unboxes it for setManageWithNewIcon.
				setManageWithNewIcon((Boolean) msg.getData());
				return true;
			}
		}
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}

	@Override
	public void onError(IMsg arg0) {

	}
	
	public void setManageWithNewIcon(boolean visible) {
		tvManage.findViewById(R.id.bottom_new_count)
				.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
