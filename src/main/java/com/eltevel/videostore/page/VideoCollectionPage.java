/*
 * Backs the collection screen with the tbl_collection table. It accepts only local messages
 * (category 1) and then either reloads the whole list or deletes one program. A long-press edit
 * does not delete anything itself. It sends CODE_REQ_DELETE_COLLECTION up through MsgDispatcher,
 * and the row goes only when CODE_CONFIRM_DELETE_COLLECTION later comes back to handle with the
 * same ProgramEntity as its data.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.fw.VSMsg;
import com.eltevel.videostore.ui.VideoCollectionComponent;

/**
 * The page of VideoCollectionActivity: lists tbl_collection on CODE_COLLECTION_REFRESH, asks the
 * activity to confirm a delete (CODE_REQ_DELETE_COLLECTION) on edit and deletes on
 * CODE_CONFIRM_DELETE_COLLECTION.
 */
public class VideoCollectionPage extends VideoCollectionComponent implements MsgHandler {

	public VideoCollectionPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VideoCollectionPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public boolean canHandle(IMsg msg) {
		// Any other category is refused even when the code matches, so a category 2 message with
		// one of these codes never reaches handle.
		return msg.getCategory() == 1 && (msg.getCode() == VSMsg.CODE_COLLECTION_REFRESH
				|| msg.getCode() == VSMsg.CODE_CONFIRM_DELETE_COLLECTION);
	}

	@Override
	public boolean handle(IMsg msg, int direction) {
		ProviderImplEx provider = ProviderImplEx.getInstance("tbl_collection");
		if (msg.getCode() == VSMsg.CODE_CONFIRM_DELETE_COLLECTION) {
			// The program is removed from both the table and the adapter, so they stay in step
			// without re-querying the whole table.
			ProgramEntity program = (ProgramEntity) msg.getData();
			provider.deleteProgram(program);
			removeProgram(program);
		} else {
			// The only other accepted code is CODE_COLLECTION_REFRESH, and setCollections replaces
			// the grid's contents with every row of the table.
			setCollections(provider.queryProgram());
		}
		// Both branches change only the adapter's list, and this call makes the grid redraw for
		// either one.
		notifyDataChange();
		return true;
	}

	@Override
	public void onError(IMsg errorMsg) {
	}

	@Override
	public void onCollectionClick(ProgramEntity program) {
		AndroidUtils.sendProgramToDetail(getContext(), program, true);
	}

	@Override
	public void onCollectionEdit(ProgramEntity program) {
		// The program travels as the message data and comes back in the confirm message, where
		// handle casts it back to ProgramEntity.
		MsgDispatcher.getInstance().rootHandle(this, new Msg(1, VSMsg.CODE_REQ_DELETE_COLLECTION, program));
	}
}
