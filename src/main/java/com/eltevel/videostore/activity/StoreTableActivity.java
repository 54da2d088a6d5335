/*
 * Shows one store category. It inflates the table layout and writes the name of the EXTRA_CATEGORY
 * extra into category_name. It then dispatches the category, followed by a message with argument
 * 1.
 */
package com.eltevel.videostore.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eltevel.doubao.Msg;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.StoreCategoryEntity;

public class StoreTableActivity extends VSBaseActivity{
	
	public static final String EXTRA_CATEGORY = "com.eltevel.videostore.extra.category";
	private final String TAG = getClass().getSimpleName();
	
	@Override
	protected View onCreateContentView(LayoutInflater layoutInflator){
		return layoutInflator.inflate(R.layout.table, null);
	}
	
	@Override
    protected String getTag() {
	    return TAG;
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The extra is a precondition: if it is absent, getmName throws NullPointerException
	    // before either message is sent.
	    StoreCategoryEntity entity = getIntent().getParcelableExtra(EXTRA_CATEGORY);
	    TextView tv = (TextView)findViewById(R.id.category_name);
	    tv.setText(entity.getmName());
	    Msg msg = new Msg(1, 80, entity);
	    dispatchMsg(msg);
	    msg = new Msg(1, 240, 1);
	    dispatchMsg(msg);
    }
}
