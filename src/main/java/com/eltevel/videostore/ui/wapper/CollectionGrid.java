/*
 * Shows collected programs in a grid whose ArrayAdapter holds the ProgramEntity objects
 * themselves. A tap or long press on a cell looks up the entity at that position and passes it to
 * the single registered listener as a click or an edit. setCollections, addCollections and
 * mergeCollection change the adapter's list. The owning page then calls notifyDataChange so the
 * grid redraws. getPrograms reads back a snapshot in display order.
 */
package com.eltevel.videostore.ui.wapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.ui.IVideoCollectionComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf grid of collected programs (pageLayout of VideoCollectionPage): a tap is a click, a
 * long press an edit.
 */
public class CollectionGrid extends CollectionGridView implements IVideoCollectionComponent {

	private final ArrayAdapter<ProgramEntity> mAdapter;
	private OnCollectionClickListener mListener;

	public CollectionGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAdapter = new ArrayAdapter<ProgramEntity>(context, android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base adapter inflates a TextView row. Its text is then set to the program
				// name instead of the entity's toString.
				TextView v = (TextView) super.getView(position, convertView, parent);
				v.setText(getItem(position).getProgramName());
				return v;
			}
		};
		setAdapter(mAdapter);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCollectionClick(mAdapter.getItem(position));
			}
		});
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				onCollectionEdit(mAdapter.getItem(position));
				// Returning true consumes the long press, so the tap listener does not also fire
				// for the same touch.
				return true;
			}
		});
	}

	@Override
	public void setCollections(List<ProgramEntity> programs) {
		// This replaces the contents rather than appending to them: the adapter is emptied first,
		// so an empty list leaves an empty grid.
		mAdapter.clear();
		addCollections(programs);
	}

	@Override
	public void mergeCollection(List<ProgramEntity> programs) {
		for (ProgramEntity p : programs) {
			// getPosition compares with equals, so a program already shown is skipped. A program
			// listed twice in programs is added once, because the second check sees the first add.
			if (mAdapter.getPosition(p) < 0) {
				mAdapter.add(p);
			}
		}
	}

	@Override
	public void addCollections(List<ProgramEntity> programs) {
		for (ProgramEntity p : programs) {
			mAdapter.add(p);
		}
	}

	@Override
	public void addEmptyProgramAtEnd() {
		mAdapter.add(new ProgramEntity());
	}

	@Override
	public void removeProgram(ProgramEntity program) {
		// remove matches with equals and drops only the first match; a program that is not shown
		// is ignored.
		mAdapter.remove(program);
	}

	@Override
	public void notifyDataChange() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public List<ProgramEntity> getPrograms() {
		// The adapter's items are copied in display order into a new list, so a caller can change
		// the result without touching the grid.
		List<ProgramEntity> result = new ArrayList<ProgramEntity>();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			result.add(mAdapter.getItem(i));
		}
		return result;
	}

	@Override
	public void onCollectionClick(ProgramEntity program) {
		// A click that comes before a listener is set is dropped.
		if (mListener != null) {
			mListener.onCollectionClick(program);
		}
	}

	@Override
	public void onCollectionEdit(ProgramEntity program) {
		if (mListener != null) {
			mListener.onCollectionEdit(program);
		}
	}

	@Override
	public void setOnCollectionClickListener(OnCollectionClickListener listener) {
		mListener = listener;
	}
}
