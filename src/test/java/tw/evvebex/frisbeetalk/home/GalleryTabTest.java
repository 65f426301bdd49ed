/*
 * Checks that the gallery tab lists users with an icon and that tapping one opens that user's
 * profile. Bob uploads an image and Ann does not, so exactly one icon cell is expected.
 * `firstIcon` scans the grid's adapter until that holds.
 */
package tw.evvebex.frisbeetalk.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICUserProfileActivity;

/** The gallery tab: users with icons; a tap opens the user's profile. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTabTest extends HomeTestBase {

    @Test
    public void galleryShowsUsersWithIconsAndOpensTheProfile() {
        long bob = user("device-b", "Bob");
        // `put_image` gives Bob an icon; Ann is made without one, so she must not show as a user
        // cell.
        api(new byte[]{1, 2, 3}, bob, "put_image");
        user("device-c", "Ann without icon", 3, 2, 1);
        me();
        launchHome();

        tab(R.id.tab_button_gallery);
        View[] icon = new View[1];
        // The grid fills after a backend reply, so the test waits until `firstIcon` finds the
        // single user cell.
        host.settleUntil(() -> (icon[0] = firstIcon()) != null);
        click(icon[0]);

        assertTrue(host.top() instanceof ICUserProfileActivity);
        assertEquals(bob, host.top().getIntent().getLongExtra("userId", 0));
        assertEquals("Bob", host.top().getIntent().getStringExtra("userName"));
    }

    /** The icon of the grid's only user cell; null until the grid shows one. */
    private View firstIcon() {
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gallery_grid_view);
        View found = null;
        int users = 0;
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            View icon = cell == null ? null : cell.findViewById(R.id.gallery_grid_item_user_icon);
            // Only an icon that carries a tag counts as a user cell.
            if (icon != null && icon.getTag() != null) {
                found = icon;
                users++;
            }
        }
        // Returns null unless exactly one cell counts, so a grid that also showed Ann would keep
        // the wait going and the test would fail.
        return users == 1 ? found : null;
    }
}
