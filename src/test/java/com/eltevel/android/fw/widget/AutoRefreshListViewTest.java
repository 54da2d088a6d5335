/*
 * Checks when AutoRefreshListView calls its OnLoadingListener. It must not call it on first
 * layout, or at the end while the loading footer is hidden. It calls it once when scrolled to the
 * end with the footer shown, and not again for the same end. It calls it again when the error
 * footer's re-load button is clicked.
 */
package com.eltevel.android.fw.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.eltevel.android.fw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoRefreshListViewTest {

    @Test
    public void asksForMoreAtItsEndAndOnReload() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoRefreshListView list = new AutoRefreshListView(activity);
        // A one-element array lets the anonymous listener increase a count that the test reads.
        final int[] asked = {0};
        list.setOnLoadingListener(new AutoRefreshListView.OnLoadingListener() {
            @Override
            public void onLoading() {
                asked[0]++;
            }
        });
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 50; i++) {
            items.add("item " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        // A fixed 480 by 800 size makes the 50 rows overflow the view, so the list starts at its
        // top and has a real end to reach.
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        // Idling runs pending layout and scroll callbacks before each count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, asked[0]);

        // with its loading footer hidden it does not ask; shown, it asks at the end
        list.setSelection(49);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, asked[0]);
        // showLoading(false) shows the plain loading footer. showLoading(true), used below, shows
        // the error footer with the re-load button.
        list.showLoading(false);
        list.setSelection(49);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked[0]);

        // at the same end it does not ask again, but the error footer's re-load button does
        list.setSelection(48);
        shadowOf(Looper.getMainLooper()).idle();
        list.showLoading(true);
        // The count is checked without idling, so the re-load click calls the listener directly.
        list.findViewById(R.id.lib_re_load).performClick();
        assertEquals(2, asked[0]);
    }
}
