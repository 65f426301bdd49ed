/*
 * Robolectric test of the drum picker. It adds two drums built from ordered key-to-label maps,
 * lays the picker out, and taps a row. It then checks that getSelectedItems gives one key per
 * drum, in drum order, and that setSelectedItems returns the picker with the new selection.
 */
package tw.evvebex.frisbeetalk.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import tw.evvebex.frisbeetalk.R;

/** The drum picker shows each drum's labels and returns the keys of the rows the user picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LBPickerDrumViewTest {

    @Test
    public void tappedRowsAreTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LBPickerDrumView picker = new LBPickerDrumView(activity, null, 0);
        Map<Integer, String> ages = new LinkedHashMap<Integer, String>();
        ages.put(10, "10s");
        ages.put(20, "20s");
        ages.put(30, "30s");
        Map<Integer, String> areas = new LinkedHashMap<Integer, String>();
        areas.put(1, "North");
        areas.put(2, "South");
        // addDrum returns the picker, so calls chain. The LinkedHashMaps keep the rows in
        // insertion order.
        picker.addDrum(ages).addDrum(areas);
        activity.setContentView(picker);
        // A fixed 480x800 layout makes the drums create their rows as children, so they can be
        // found and tapped.
        picker.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 480, 800);

        // Before any tap, each drum's selection is its first key: 10 for ages and 1 for areas.
        assertEquals(Arrays.asList(10, 1), picker.getSelectedItems());

        // List position 3 is the third age row (position 0 is the drum's header).
        LBPickerDrumView.DrumListView drum = (LBPickerDrumView.DrumListView) picker.getChildAt(0);
        // A list child's index is its list position minus the first visible position.
        View row = drum.getChildAt(3 - drum.getFirstVisiblePosition());
        assertEquals("30s", ((TextView) row.findViewById(R.id.picker_drum_item_label)).getText().toString());
        // Position 3, minus the header, is the third age row, with key 30. The area drum keeps 1,
        // so the selection becomes [30, 1].
        drum.performItemClick(row, 3, 3);

        assertEquals(Arrays.asList(30, 1), picker.getSelectedItems());
        // setSelectedItems returns the picker itself, so the new selection can be read back at
        // once.
        assertEquals(Arrays.asList(30, 2), picker.setSelectedItems(Arrays.asList(30, 2)).getSelectedItems());
    }
}
