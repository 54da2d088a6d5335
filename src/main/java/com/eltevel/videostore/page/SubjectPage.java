/*
 * Shows the programs of one subject chosen from a banner. A category-1 message with code 331
 * carries a BannerEntity: the page sets the title from the banner's name and posts a code-740
 * request built from the banner's id through the dispatcher root. The matching 740 reply fills a
 * fresh TableAdapter with the returned programs. It also ends the footer loading state that was
 * started when the page was attached. Any message the page does not claim is decided by
 * StoreTablePage.
 */
package com.eltevel.videostore.page;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.BannerEntity;
import com.eltevel.videostore.entity.SubjectDetailRspEntity;
import com.eltevel.videostore.fw.VSMsg;
import com.eltevel.videostore.ui.adapter.TableAdapter;

/**
 * 专辑详情页面
 *
 */
public class SubjectPage extends StoreTablePage {

    public SubjectPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SubjectPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectPage(Context context) {
        this(context, null);
    }

    @Override
    public boolean canHandle(IMsg msg) {
        // Code 331 is claimed only in category 1, and code 740 only in any category other than 1;
        // every other message is left to the parent's canHandle.
        if (msg.getCategory() == 1) {
            if (msg.getCode() == 331) {
                return true;
            }
        } else {
            if (msg.getCode() == 740) {
                return true;
            }
        }
        return super.canHandle(msg);
    }

    @Override
    public boolean handle(final IMsg msg, int direction) {
        if (msg.getCategory() == 1) {
            if (msg.getCode() == 331) {
                // The 331 payload must be a BannerEntity. Its id keys the detail request and its
                // name becomes the visible title.
                BannerEntity mEntity = (BannerEntity) msg.getData();
                Msg programsMsg = new VSMsg(2, 740,
                        new SubjectDetailRspEntity(mEntity.getId()));
                MsgDispatcher.getInstance().rootHandle(this, programsMsg);
                // The title is looked up through the hosting Activity, so the page's context must
                // be an Activity whose layout contains subject_title.
                TextView title = (TextView) ((Activity) getContext()).findViewById(R.id.subject_title);
                title.setText(mEntity.getName());
                return true;
            }
        } else {
            if (msg.getCode() == 740) {
                Response rsp = (Response) msg.getData();// 响应对象
                // The result is read from the request's data rather than from the response itself,
                // and is expected to be a SubjectDetailRspEntity whose programs field holds the
                // list.
                SubjectDetailRspEntity subRsp = (SubjectDetailRspEntity) rsp.getRequest().getData();// 返回数据对象
                // A new adapter replaces any earlier one before handlePrograms runs, so each reply
                // shows only its own programs.
                setAdapter(new TableAdapter(getContext(), 0));
                // 处理返回数据
                handlePrograms(subRsp.programs);
                // 设置footer状态
                stopLoadingMore(1, 0);
            }
        }
        // The 740 branch does not return true itself; its result is whatever the parent's handle
        // returns.
        return super.handle(msg, direction);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The footer shows its loading state from attach time until stopLoadingMore(1, 0) runs in
        // the 740 branch.
        startLoadingMore(1, 0);
    }
}
