/*
 * Item view showing an actor's name and picture through child views found after XML inflation,
 * with the actor entity stored alongside for callers.
 */
package com.eltevel.doubao.ui.wrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.doubao.model.entity.ActorsEntity;
import com.eltevel.videostore.R;

public class ActorItemView extends LinearLayout {
	private TextView mActorNameTextView;
	private ImageView mActorImageView;
	private ActorsEntity mActorEntity;
	private ImageWorkWrapper imageWorkWrapper;

	@SuppressLint("NewApi")
	public ActorItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ActorItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActorItemView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are looked up here, so setText and setImageOfActor work only once inflation
		// from XML has finished.
		mActorNameTextView = (TextView) findViewById(R.id.actor_name);
		mActorImageView = (ImageView) findViewById(R.id.actor_image);

		imageWorkWrapper = ImageWorkWrapper.getInstance(null,0,0);
	}

	/**
	 * Only stores the entity; name and picture are set separately through setText and
	 * setImageOfActor.
	 */
	public void setContent(ActorsEntity actorsEntity) {
		mActorEntity = actorsEntity;
	}

	/**
	 * A null or empty URL shows the thumbnail_list drawable; any other URL is loaded through the
	 * image worker.
	 */
	public void setImageOfActor(final String url) {
		if (TextUtils.isEmpty(url))
			mActorImageView.setImageResource(R.drawable.thumbnail_list);
		else
			imageWorkWrapper.loadImageWithoutDefaultLoading(url, mActorImageView);
	}
	
	public ActorsEntity getContent(){
		return mActorEntity;
	}

	public void setText(String text){
		mActorNameTextView.setText(text);
	} 
}
