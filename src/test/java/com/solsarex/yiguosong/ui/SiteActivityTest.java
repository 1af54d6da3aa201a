/*
 * Checks SiteActivity's site list. Adapter position 0 is a header holding the search field.
 * Tapping a site row sets RESULT_OK, puts that site's name in the site_name extra and finishes the
 * screen.
 */
package com.solsarex.yiguosong.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solsarex.yiguosong.AppTestBase;
import com.solsarex.yiguosong.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SiteActivityTest extends AppTestBase {

    @Test
    public void theHeaderAndSitesShowAndATapReturnsTheSite() {
        SiteActivity sites = Robolectric.setupActivity(SiteActivity.class);
        RecyclerView list = sites.findViewById(R.id.rcy_site);
        // Measuring and laying out the list gives it a size, so findViewHolderForAdapterPosition
        // returns holders for the visible positions instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // Four items: the header plus three sites. Position 2 is expected to show 3km and to
        // return the name asserted below.
        assertEquals(4, list.getAdapter().getItemCount());
        assertNotNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_search));
        TextView distance = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_distance);
        assertEquals("3km", distance.getText().toString());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sites).getResultCode());
        assertEquals("莞香站", shadowOf(sites).getResultIntent().getStringExtra("site_name"));
        assertTrue(sites.isFinishing());
    }
}
