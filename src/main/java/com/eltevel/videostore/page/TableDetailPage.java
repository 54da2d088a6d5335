/*
 * Shows one program's detail view and reacts to dispatcher messages. A category-1 code 140 message
 * supplies the program; the program is drawn, and its description and the whole entity are sent on
 * as codes 640 and 180. A later code 1000 message rechecks the install state and redraws the same
 * program. A code 300 message from another category carries the loaded cover image. The stored
 * program is shared state: the install refresh and tab clicks both read it.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Toast;

import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.android.fw.model.cache.ImageResponse;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.entity.AlbumEntity;
import com.eltevel.doubao.model.entity.ImageReqEntity;
import com.eltevel.videostore.PackageChecker;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.ui.TableDetailComponent;
import com.eltevel.videostore.util.StringUtils;

public class TableDetailPage  extends TableDetailComponent implements MsgHandler {
	private String TAG = getClass().getSimpleName();
	/**
	 * Set only by a code 140 message and null until then.
	 */
	private ProgramEntity mProgram;
	
	public TableDetailPage(Context context) {
		super(context);
	}

	public TableDetailPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TableDetailPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canHandle(IMsg msg) {
		int msgCode = msg.getCode();
		// Category 1 accepts codes 140 and 1000, and every other category accepts only code 300.
		if (msg.getCategory() == 1) {
			if (msgCode == 140 || msgCode == 1000) {
				return true;
			}
		} else if (msgCode == 300) {
			return true;
		}
		return false;
	}

	@Override
	public boolean handle(IMsg msg, int direction) {
		int code = msg.getCode();
		int category = msg.getCategory();
		if(category==1){
			if (code == 140) {
				// The message data must be a ProgramEntity; any other type throws
				// ClassCastException here.
				mProgram = (ProgramEntity) msg.getData();
				addDetail(mProgram);
				ImageReqEntity imageReqEntity = new ImageReqEntity();
				imageReqEntity.setUrls(mProgram.getCoverUrl());
				// built but never dispatched
				Msg imageReqMsg = new Msg(2,300, imageReqEntity);
				Msg infoMsg = new Msg(1,640, mProgram.getDesc());
				MsgDispatcher.getInstance().rootHandle(this, infoMsg);
				Msg classicMsg = new Msg(1,180, mProgram);
				MsgDispatcher.getInstance().rootHandle(this, classicMsg);
			}else if(code == 1000){
				if(mProgram != null){
					// Install state is rechecked from the program's source type and id, then the
					// detail is redrawn.
					mProgram.setInstalled(PackageChecker.getInstance(getContext()).isPackageInstall(mProgram));
					addDetail(mProgram);
				}
			}
		}else{
			if(code == 300){
				ImageResponse iresp = (ImageResponse) msg.getData();
				ImageResEntity ieEntity = (ImageResEntity) iresp.getData();
				updateImage(ieEntity);
			}
		}
		// Returns false for every message, including the ones it acted on.
		return false;
	}

	@Override
	public void onError(IMsg errorMsg) {
	}

	@Override
	public void onInstallButtonClick(ProgramEntity store) {
		// Does nothing for an installed program. Otherwise an empty download URL shows a short
		// toast, a non-empty one is opened through an ACTION_VIEW intent, and the subscribe event
		// is logged in both cases.
		if(!store.isInstalled()){
			String url = store.getDownloadUrl();
			if(StringUtils.isEmpty(url)){
				Toast.makeText(getContext(), "没有找到下载地址", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				getContext().startActivity(intent);
			}
			//点击订阅
			FlurryUtil.logEvent("VIDEOSTORE_ITEM_SUBSCRIBED");
		}
	}

	@Override
	public void onViewButtonClick(ProgramEntity store) {

	}

	@Override
	public void onTabClick(int position) {
		// Position 0 sends nothing. Any other tab sends a category-1 code 10 message with an album
		// built from the stored program's source id as text and its source code, so mProgram must
		// already be set.
		if(position!=0){
			AlbumEntity album = new AlbumEntity();
			album.setId(String.valueOf(mProgram.getSourceId()));
			album.setPlaylistCode(mProgram.getSourceCode());
			if(album!=null){
				Msg msg = new Msg(1,10,album);
				MsgDispatcher.getInstance().rootHandle(this, msg);
			}
		}
	}

}
