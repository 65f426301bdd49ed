/*
 * Builds an offerwall row with two campaigns and inspects the cards by child position and view id.
 * The card container is the third child of the row's second child, and the assertions read each
 * card's title, reward, action label and icon under ids 4, 7, 10 and 9. A click on a card reaches
 * the host listener with that card's tag.
 */
package com.igaworks.adpopcorn.activity.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.OfferwallStrings;
import com.igaworks.adpopcorn.cores.model.Campaign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An offerwall row shows its two campaigns as cards and hands their clicks to the host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardListViewTest {

    @Test
    public void theRowShowsItsCampaigns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> clicked = new ArrayList<>();
        RewardListView row = new RewardListView(activity, 720, 1.0, 1.0, true, false,
                OfferwallStrings.getInstance(activity), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked.add(v.getTag());
                    }
                });
        activity.setContentView(row);
        row.setItems(Arrays.asList(
                new Campaign("c1", 1, "Install the puzzle game", "100P", "", 1, false, 0, null),
                new Campaign("c2", 7, "Open the quiz app", "50P", "", 0, false, 0, null)));

        // Positional lookup: a change in the row's child order breaks these casts before any
        // assertion runs.
        ViewGroup cards = (ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(2);
        View first = cards.getChildAt(0);
        View second = cards.getChildAt(1);
        assertEquals("Install the puzzle game", ((TextView) first.findViewById(4)).getText().toString());
        assertEquals("100P", ((TextView) first.findViewById(7)).getText().toString());
        assertEquals("Install", ((TextView) first.findViewById(10)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(9)).getDrawable());
        assertEquals("Open the quiz app", ((TextView) second.findViewById(4)).getText().toString());
        // Unlike the first card, whose view 9 has a drawable, the second card hides that view.
        assertEquals(View.GONE, second.findViewById(9).getVisibility());

        second.performClick();
        // Clicking the second card hands its tag, 2, to the host listener.
        assertEquals(Arrays.asList((Object) 2), clicked);
    }
}
