/*
 * Tab bar with three buttons, each paired with a grid, for an actor's movies, TV and zy works.
 * After inflation, init looks up the six views, hides every grid and wires each button to show its
 * own grid, highlight itself and dim the other two. setDetail, called with the actor data, hides
 * the tabs whose list is empty and opens the first non-empty one in movie, TV, zy order. It also
 * appends each list's size to the button labels once. The static FLAG, reset through reSetFlag,
 * and the per-instance NEED together gate that append.
 */
package com.eltevel.doubao.ui.page;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.videostore.R;

public class ActorDetailGridLayout extends LinearLayout {

    /**
     * Text colours for the selected and the unselected tab.
     */
    private final int ON_FOCUS = 0xfff86d2d;
    private final int OFF_FOCUS = 0xff727272;
    /**
     * Static, so every instance shares it; the first label append clears it, and only reSetFlag
     * sets it again.
     */
    private static boolean FLAG = true;
    public static final int TV_BUTTON = 100;
    public static final int ZY_BUTTON = 200;
    public static final int MOVIE_BUTTON = 300;

    public Button movieButton;
    public Button zyButton;
    public Button tvButton;
    public View movieGrid;
    public View zyGrid;
    public View tvGrid;
    /**
     * Per-instance guard for the label append; once false it stays false, so later appends depend
     * on FLAG alone.
     */
    private boolean NEED = true;

    public ActorDetailGridLayout(Context context) {
	super(context);
    }

    public ActorDetailGridLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @TargetApi(11)
    public ActorDetailGridLayout(Context context, AttributeSet attrs,
	    int defStyle) {
	super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
	super.onFinishInflate();
	// The child views exist only after inflation, so setDetail and the visibility helpers must not
	// run before this.
	init();
    }

    public void setDetail(ActorDetailEntity detail) {
	if (detail.getMovies().size() == 0) {
	    setMovieMiss();
	} else {
	    setMovieVisible();
	    movieButton.setTextColor(ON_FOCUS);
	    movieButton.setBackgroundResource(R.drawable.tab_selected);
	}
	if (detail.getTvs().size() == 0) {
	    setTvMiss();
	} else {
	    // Movies take precedence: when the movie grid is open, the TV tab is shown but its grid
	    // stays closed.
	    if (movieGrid.getVisibility() == View.VISIBLE) {
		tvButton.setVisibility(View.VISIBLE);
	    } else {
		setTvVisible();
		tvButton.setTextColor(ON_FOCUS);
		tvButton.setBackgroundResource(R.drawable.tab_selected);
	    }
	}
	if (detail.getZys().size() == 0) {
	    setZyMiss();
	} else {
	    // Example: 0 movies, 2 TV and 5 zy opens the TV grid, so here only the zy button is shown.
	    if (movieGrid.getVisibility() == View.VISIBLE
		    || tvGrid.getVisibility() == View.VISIBLE) {
		zyButton.setVisibility(View.VISIBLE);
	    } else {
		setZyVisible();
		zyButton.setTextColor(ON_FOCUS);
		zyButton.setBackgroundResource(R.drawable.tab_selected);
	    }
	}

	// Appends the counts, e.g. "(3)", to the current label text; a second append without this
	// guard would give a label ending in "(3)(3)".
	if (FLAG || NEED) {
	    movieButton.append("(" + detail.getMovies().size() + ")");
	    tvButton.append("(" + detail.getTvs().size() + ")");
	    zyButton.append("(" + detail.getZys().size() + ")");
	    FLAG = false;
	    NEED = false;
	}

    }

    private void init() {
	// Descendants never take focus, so focus stays on this layout as a whole.
	setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	movieButton = (Button) findViewById(R.id.button_movie);
	movieButton.setTextColor(ON_FOCUS);
	zyButton = (Button) findViewById(R.id.button_zy);
	tvButton = (Button) findViewById(R.id.button_tv);
	movieGrid = findViewById(R.id.movie_grid);
	zyGrid = findViewById(R.id.zys_grid);
	tvGrid = findViewById(R.id.tvs_grid);
	// All grids start closed, and setDetail decides which one opens.
	movieGrid.setVisibility(View.GONE);
	zyGrid.setVisibility(View.GONE);
	tvGrid.setVisibility(View.GONE);
	movieButton.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		movieButton.setTextColor(ON_FOCUS);
		zyButton.setTextColor(OFF_FOCUS);
		tvButton.setTextColor(OFF_FOCUS);

		movieButton.setBackgroundResource(R.drawable.tab_selected);
		zyButton.setBackgroundResource(R.drawable.tab);
		tvButton.setBackgroundResource(R.drawable.tab);

		movieGrid.setVisibility(View.VISIBLE);
		zyGrid.setVisibility(View.GONE);
		tvGrid.setVisibility(View.GONE);
	    }
	});

	zyButton.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		movieButton.setTextColor(OFF_FOCUS);
		zyButton.setTextColor(ON_FOCUS);
		tvButton.setTextColor(OFF_FOCUS);

		movieButton.setBackgroundResource(R.drawable.tab);
		zyButton.setBackgroundResource(R.drawable.tab_selected);
		tvButton.setBackgroundResource(R.drawable.tab);

		movieGrid.setVisibility(View.GONE);
		zyGrid.setVisibility(View.VISIBLE);
		tvGrid.setVisibility(View.GONE);
	    }
	});

	tvButton.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		movieButton.setTextColor(OFF_FOCUS);
		zyButton.setTextColor(OFF_FOCUS);
		tvButton.setTextColor(ON_FOCUS);

		movieButton.setBackgroundResource(R.drawable.tab);
		zyButton.setBackgroundResource(R.drawable.tab);
		tvButton.setBackgroundResource(R.drawable.tab_selected);

		movieGrid.setVisibility(View.GONE);
		zyGrid.setVisibility(View.GONE);
		tvGrid.setVisibility(View.VISIBLE);
	    }
	});
    }

    /**
     * Accepts TV_BUTTON, ZY_BUTTON or MOVIE_BUTTON; any other value is ignored.
     */
    public void setButtonMiss(int type) {
	switch (type) {
	case TV_BUTTON:
	    setTvMiss();
	    break;
	case ZY_BUTTON:
	    setZyMiss();
	    break;
	case MOVIE_BUTTON:
	    setMovieMiss();
	    break;
	default:
	}
    }

    public void setZyMiss() {
	zyButton.setVisibility(View.GONE);
	zyGrid.setVisibility(View.GONE);
    }

    public void setTvMiss() {
	tvButton.setVisibility(View.GONE);
	tvGrid.setVisibility(View.GONE);
    }

    public void setMovieMiss() {
	movieButton.setVisibility(View.GONE);
	movieGrid.setVisibility(View.GONE);
    }

    public void setZyVisible() {
	zyButton.setVisibility(View.VISIBLE);
	zyGrid.setVisibility(View.VISIBLE);
    }

    public void setTvVisible() {
	tvButton.setVisibility(View.VISIBLE);
	tvGrid.setVisibility(View.VISIBLE);
    }

    public void setMovieVisible() {
	movieButton.setVisibility(View.VISIBLE);
	movieGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the next setDetail on any instance append the counts again, whatever that instance's
     * NEED value is.
     */
    public static void reSetFlag() {
	FLAG = true;
    }

}
