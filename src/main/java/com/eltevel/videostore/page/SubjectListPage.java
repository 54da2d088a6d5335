/*
 * Shows a list of subjects built from banner entities received as local code 330. handle swaps in
 * a SubjectAdapter and fills the list through handleBanners. A click sends the chosen banner back
 * out as code 331. Other messages go to StoreTablePage.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.entity.BannerEntity;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.ui.adapter.SubjectAdapter;

import java.util.ArrayList;
import java.util.List;

public class SubjectListPage extends StoreTablePage {

    public SubjectListPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SubjectListPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectListPage(Context context) {
        this(context, null);
    }

    @Override
    public boolean canHandle(IMsg msg) {
        int category = msg.getCategory();
        int code = msg.getCode();
        boolean canHandle = false;
        if (category == 1 && code == 330) {
            canHandle = true;
        } else {
            canHandle = super.canHandle(msg);
        }
        return canHandle;
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        boolean handled = true;
        int category = msg.getCategory();
        
        if (category == 1 && msg.getCode() == 330) {
            // A 330 message with a non-List payload changes nothing yet still counts as handled.
            if ((msg.getData() != null) && (msg.getData() instanceof List)) {
                List<BannerEntity> data = (List<BannerEntity>) msg.getData();
                setAdapter(new SubjectAdapter(getContext(), 0));
                handleBanners(data);
                // Loading is ended as page 1 after the list is filled.
                stopLoadingMore(1, 0);
            }
        } else {
            handled = super.handle(msg, direction);
        }
        return handled;
    }

    private void handleBanners(List<BannerEntity> banners) {
        // A null or empty banner list leaves the shown list as it is. Banners go straight to
        // setTables, without handlePrograms' state checks or its 2001 message.
        if(AndroidUtils.isNotEmpty(banners)){
        	List<ProgramEntity> programs = new ArrayList<ProgramEntity>();
    		for (BannerEntity banner : banners) {
    			programs.add(banner);
    		}
    		setTables(programs);
    		if (getVisibility() != VISIBLE) {
    		    setVisibility(VISIBLE);
    		}
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts a page-1, size-0 load only while no subjects are shown: 330 arrives in onCreate,
        // before the attach.
        if (!AndroidUtils.isNotEmpty(getTables())) {
            startLoadingMore(1, 0);
        }
    }

	@Override
	public void onTableClick(ProgramEntity table) {
		// The cast relies on each list item being a BannerEntity, as handleBanners supplies.
		BannerEntity entity = (BannerEntity) table;
		Msg msg = new Msg(1, 331, entity);
        MsgDispatcher.getInstance().rootHandle(this, msg);
	}
	
}
