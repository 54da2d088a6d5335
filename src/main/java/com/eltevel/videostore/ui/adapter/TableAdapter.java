/*
 * Base adapter for program rows; subclasses share its image loader and can draw program rows
 * through its getView. A row shows the cover with status badges, name, actors, score, an update
 * label, a collection toggle and a strip of source-site icons. The collection toggle writes to the
 * "tbl_collection" table through ProviderImplEx when a touch ends on the icon.
 */
package com.eltevel.videostore.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.model.entity.ActorsEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.doubao.util.ImageUtils;
import com.eltevel.doubao.util.StringUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.ui.ProgramListImageView;
import com.eltevel.videostore.ui.SourceSiteImage;

import java.util.List;

/**
 * 列表适配器
 * 
 */
public class TableAdapter extends ArrayAdapter<ProgramEntity> {
	/**
	 * Created in both constructors through init and used by subclasses for cover loading.
	 */
	protected ImageWorkWrapper mImageWorkWrapper;

	public TableAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);

		init(context);
	}

	public TableAdapter(Context context, int textViewResourceId,
			List<ProgramEntity> objects) {
		super(context, textViewResourceId, objects);

		init(context);
	}

	/**
	 * Runs after the ArrayAdapter constructor, so getContext() is already available.
	 */
	private void init(Context context) {
		mImageWorkWrapper = ImageWorkWrapper.getInstance(getContext(),
				0,
				-1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.list_table_view, null);
		}
		
		final ProgramEntity entity = getItem(position);		
		entity.getDigest();
		entity.getVideoTypes();
		TextView tv = (TextView) v.findViewById(R.id.table_name);
		TextView tv2 = (TextView) v.findViewById(R.id.table_count);
		TextView tv3 =(TextView) v.findViewById(R.id.table_collection_count);
		TextView tv4 = (TextView) v.findViewById(R.id.program_update_to);
		final ImageView rssText =(ImageView) v.findViewById(R.id.program_collection);
		TextView downloadText =(TextView) v.findViewById(R.id.program_download);
		// The entity is stored on the collection and download views so that handlers attached to
		// them can find the program.
		rssText.setTag(entity);
		downloadText.setTag(entity);

		ProgramListImageView cover = (ProgramListImageView) v
				.findViewById(R.id.album_cover);
		LinearLayout centerArea = (LinearLayout) v.findViewById(R.id.item_center_area);
		mImageWorkWrapper.loadImageWithoutDefaultLoading(entity.getCoverUrl(),
				cover);
		// Badges add up, so they are cleared first; otherwise a recycled cover would keep the
		// previous row's states.
		cover.clearState();
		if (entity.isPay()) {
			cover.addState(2);
		}

		// A program with no source sites gets one badge and no update label; one that has sites
		// but nothing playable gets a different badge.
		if (!AndroidUtils.isNotEmpty(entity.getSourceSites())) {
			cover.addState(1);
			tv4.setVisibility(View.INVISIBLE);  //没有播放源
		}else {
			if (!entity.isHasPlaySource()) {
				cover.addState(4);
			}
			
			// The update label reads the first source site. Movies hide it, entertainment shows
			// the latest value, with "期" added when its text is shorter than six characters ("20"
			// gives "20期"), and other channels show e.g. "更新至12集".
			if(!entity.getChannelId().equals(
					getContext().getString(R.string.movie))){
				tv4.setVisibility(View.VISIBLE); //有播放源
				if(!entity.getChannelId().equals(
						getContext().getString(R.string.entain)))
					tv4.setText("更新至" + entity.getSourceSites().get(0).latest +"集");
				else{
					tv4.setText("" + entity.getSourceSites().get(0).latest);
					String tempIndex = entity.getSourceSites().get(0).latest + "";
					if(!TextUtils.isEmpty(tempIndex) && tempIndex.length() < 6){
						tv4.setText("" + entity.getSourceSites().get(0).latest+"期");
					}
				}
			}else{
				tv4.setVisibility(View.INVISIBLE);
			}
			
		}
		
		AndroidUtils.setRssInList(entity, rssText, entity.isCollected());

		// 抬起时切换收藏状态
		rssText.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_UP){
						long result = ProviderImplEx.getInstance("tbl_collection").insertProgram(entity);
						if(result != -1){
							AndroidUtils.setRssInList(entity, rssText, true);
							Toast.makeText(getContext(), R.string.collection_ok, Toast.LENGTH_SHORT).show();
						}else{
							ProviderImplEx.getInstance("tbl_collection").deleteProgram(entity);
							AndroidUtils.setRssInList(entity, rssText, false);
							Toast.makeText(getContext(), R.string.collection_delete_ok, Toast.LENGTH_SHORT).show();
						}
					}
				return true;
			}
		});
	

	

		String name = entity.getProgramName();

		tv.setText(name);
		
		// Actors and score go into the second and third text views.
		setActorsText(tv2, position, entity.getChannelId());
		setScore(tv3, getItem(position).getScore());

		drawSourceSiteIcon(centerArea.getWidth(),(LinearLayout) v.findViewById(R.id.program_source_site),entity, v.findViewById(R.id.program_source_null));

		v.setTag(entity);
		
		return v;
	}

	/**
	 * Removes the old icons first because the layout may come from a recycled row. Either the icon
	 * strip or the null view is shown, never both. Sites are drawn in list order, with "其他" moved
	 * to the end: [A, 其他, B] draws A, B, 其他. If "其他" appears more than once, only the last one is
	 * drawn.
	 */
	private void drawSourceSiteIcon(int matchParentDistance,LinearLayout layout,ProgramEntity entity,View nullView) {
		List<SourceSiteEntity> sources = entity.getSourceSites();
		layout.removeAllViews();
		if(AndroidUtils.isNotEmpty(sources)){
			layout.setVisibility(View.VISIBLE);
			nullView.setVisibility(View.GONE);
		}else{
			layout.setVisibility(View.GONE);
			nullView.setVisibility(View.VISIBLE);
			return;
		}

		// Left margin in pixels between adjacent icons.
		int distance =5;
		SourceSiteEntity lastSource =null;
		//显示源站
		for(SourceSiteEntity source : sources){
			//其他源站放在最后显示
			if(source.sourceSite.equals("其他")){
				lastSource = source;
				continue;
			}
			createSiteImageAndAdd(matchParentDistance,layout, distance, source);
		}
		//显示"其他"源站
		if(lastSource != null){
			createSiteImageAndAdd(matchParentDistance,layout, distance, lastSource);	
		}
	}
	private void createSiteImageAndAdd(int matchParentDistance,LinearLayout layout,
			int distance, SourceSiteEntity source) {
		SourceSiteImage iv = new SourceSiteImage(getContext());
		iv.setAdjustViewBounds(false);
		// Loads a remote icon when DouBaoApplication.sourceSiteImgs has a non-empty URL for the
		// site, passing the local icon resource as well; otherwise it sets the local resource
		// directly. Each icon is tagged with its site name.
		if(AndroidUtils.isNotEmpty(DouBaoApplication.sourceSiteImgs)&&!TextUtils.isEmpty(DouBaoApplication.sourceSiteImgs.get(source.sourceSite))){
				mImageWorkWrapper.loadImage(
						DouBaoApplication.sourceSiteImgs.get(source.sourceSite),
						iv, 
						ImageUtils.getSourceSiteIcon(source.sourceSite),
						ImageView.ScaleType.FIT_XY);
		}else{
			iv.setImageResource(ImageUtils.getSourceSiteIcon(source.sourceSite));
		}
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		param.setMargins(distance, 0, 0, 0);
		iv.setTag(source.sourceSite);
		layout.addView(iv, param);
	}

	private void setScore(TextView tv, String score) {
		// At most the first three characters are shown, so "8.75" displays as "8.7", truncated
		// rather than rounded. Any score starting with "0.0" counts as no score.
		if(StringUtils.isEmpty(score)||score.startsWith("0.0"))
			tv.setText("暂无评分");
		else
		tv.setText("评分："+ score.substring(0,Math.min(3, score.length())));
	}

	/**
	 * The label depends on the channel: 综艺 uses 主持人, 动漫 uses 配音 and every other channel uses 主演.
	 * Names are joined with commas and no trailing comma, e.g. "主演：A,B". An empty actor list shows
	 * the unknown string.
	 */
	private void setActorsText(TextView tv2, int position, String channelId)
	{
		String title = "主演";
		if("综艺".equals(channelId))
		{
			title= "主持人";
		}
		else if("动漫".equals(channelId))
		{
			title = "配音";
		}
		
		List<ActorsEntity> actors = getItem(position).getActors();
		StringBuffer actorsText =new StringBuffer();
		if(AndroidUtils.isNotEmpty(actors)){
			for(int i=0;i<actors.size();i++){
				actorsText.append(actors.get(i).getName());
				if(i<actors.size()-1)
				actorsText.append(",");
			}
		}else{
			actorsText.append(getContext().getString(R.string.unknown));
		}
		tv2.setText(title+"：" + actorsText);
	}
}
