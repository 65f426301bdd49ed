/*
 * Checks which tab events the bottom tab bar sends to its listener when the same tab is pressed
 * twice.
 */
package tw.evvebex.frisbeetalk.fragments;

import static org.junit.Assert.assertEquals;

import com.app.library.fragment.SelectableFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tw.evvebex.frisbeetalk.R;

/** The bottom tab bar reports tab changes; without the interstitial setting every change ends a cycle. */
@RunWith(RobolectricTestRunner.class)
public class TabBarTest extends FragmentTestBase {

    @Test
    public void tabChangesReachTheListenerWithoutTheCycleSetting() {
        final List<String> events = new ArrayList<>();
        ICHomeTabFragment tabs = show(new ICHomeTabFragment());
        // The listener is set after `show`, so events from the first layout are not recorded.
        tabs.setListener(new SelectableFragment.OnSelectListener() {
            @Override public void onItemSelected(int index) { events.add("selected " + index); }
            @Override public void onItemReselected(int index) { events.add("reselected " + index); }
            @Override public void onCycleComplete(int index) { events.add("cycle " + index); }
        });

        click(R.id.tab_button_talk);
        click(R.id.tab_button_talk);

        // The first press selects tab 3 and, with no interstitial setting, at once ends a cycle on
        // it. The second press on the same tab only reports a reselect.
        assertEquals(List.of("selected 3", "cycle 3", "reselected 3"), events);
        assertEquals(true, tabs.isTalkTab());
    }
}
