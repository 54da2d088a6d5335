/*
 * Shows the viewing-history table stored under "tbl_history" and reloads it on category 1 code
 * 1000, on attach, and after each deletion. A long press on a row offers to delete that one
 * record. The clear button in the hosting activity offers to delete every record, and it asks only
 * when rows are present. Each path ends in resetData, which reads the whole table again, passes
 * the rows to handlePrograms, refreshes the view and ends the loading state that
 * onAttachedToWindow starts.
 */
package com.eltevel.videostore.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.ui.adapter.HistoryAdapter;

import java.util.List;

public class ProgramHistoryPage extends StoreTablePage {

	public ProgramHistoryPage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgramHistoryPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgramHistoryPage(Context context) {
		this(context, null);
	}

	@Override
	public boolean canHandle(IMsg msg) {
		// Accepts only category 1 with code 1000 and, unlike handle, never asks the superclass, so
		// every other message is refused here.
		return (msg.getCategory() == 1 && msg.getCode() == 1000);
	}

	/**
	 * Re-reads the full history on every call instead of patching rows, so a delete or a clear
	 * becomes visible only through this reload; stopLoadingMore(1, 0) ends the state begun by
	 * startLoadingMore(1, 0) on attach.
	 */
	private void resetData() {
		List<ProgramEntity> datas = ProviderImplEx.getInstance("tbl_history").queryProgram();
		handlePrograms(datas);
		notifyDataChange();
		stopLoadingMore(1, 0);
	}

	@Override
	public boolean handle(IMsg msg, int direction) {
		
		boolean result = true;
		
		if(msg.getCategory() == 1 && msg.getCode() == 1000){
			resetData();
		}
		else {
			result = super.handle(msg, direction);
		}
		
		return result;
	}
	
	@Override
	public boolean onTableLongClick(final ProgramEntity table) {
		// The tapped row is captured as a final parameter so the confirm handler deletes that
		// exact entity; cancel has a null listener, which only dismisses the dialog.
		new AlertDialog.Builder(getContext()).
			setTitle(R.string.clear_history).
			setMessage(R.string.clear_this_record).
			setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ProviderImplEx.getInstance("tbl_history").deleteProgram(table);
					resetData();
				}
			}).
			setNegativeButton(R.string.cancel, null).
			create().
			show();
		// Consumes the long press so no ordinary click handling follows it.
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// The loading state stays on until resetData, which runs at the end here: the resume's
		// code 1000 arrives before the page is attached, and the adapter set below replaces its rows.
		startLoadingMore(1, 0);
		// The click hookup below casts the context to Activity and looks up R.id.history_clear, so
		// this page must sit inside an activity whose layout holds that view.
		setNoticeView(null, null, getContext().getString(R.string.has_never_watched_a_video), null);
		setAdapter(new HistoryAdapter(getContext(), 0));

		((Activity)getContext()).findViewById(R.id.history_clear).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no rows loaded the tap does nothing and no dialog is shown.
				if(AndroidUtils.isNotEmpty(getTables())){
					new AlertDialog.Builder(getContext()).
						setTitle(R.string.clear_history).
						setMessage(R.string.clear_all_records).
						setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes every history record at once, and the reload that
								// follows leaves the table empty so the notice text set on attach
								// appears.
								ProviderImplEx.getInstance("tbl_history").clearPrograms();
								resetData();
							}
						}).
						setNegativeButton(R.string.cancel, null).
						create().
						show();
				}
			}
		});
		resetData();
	}


}
