/*
 * Checks profile editing on a 360×640 dp xhdpi screen: text fields typed into the edit panel and
 * saved, refusals shown as toasts, the area picker, and the icon's camera and gallery paths
 * through cropping to upload and removal. Results are read back from the server through myProfile,
 * so a pass means the change reached the backend and not only the views. The gallery tests
 * register DeviceMedia, or its subclass MissingMedia, under the "media" authority. DeviceMedia
 * hands out one temporary PNG file name per inserted row; MissingMedia answers every query with no
 * rows. Saves are waited for with host.settleUntil.
 */
package tw.evvebex.frisbeetalk.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICCropImageActivity;

/**
 * The profile tab: editing and saving the profile, with its checks; the label pickers. On a phone's
 * screen, where the keyboard takes more than 300 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTabTest extends HomeTestBase {

    @SuppressWarnings("unchecked")
    private Map<String, Object> myProfile() {
        // Calls the server anew each time, so a value read after a save shows what the backend
        // holds.
        return (Map<String, Object>) api(myId, "get_badges").get("user");
    }

    @Test
    public void editPanelSavesNameTitleAndIntroduction() {
        me();
        launchHome();
        tab(R.id.tab_button_profile);

        // The panel holding the completed button shows while the keyboard is up, so each edit
        // begins by opening it.
        openKeyboard();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_edit_text_panel).getVisibility());
        type(R.id.profile_placeholder_name_edit, "New Me");
        type(R.id.profile_placeholder_title_edit, "Hello");
        type(R.id.profile_placeholder_intro_edit, "I like frisbee");
        click(R.id.edit_panel_completed_button);
        // The wait is on the name alone; title and introduction are then read once, since one
        // click saved all three.
        host.settleUntil(() -> "New Me".equals(myProfile().get("name")));

        assertEquals("Hello", myProfile().get("title"));
        assertEquals("I like frisbee", myProfile().get("self_introduction"));
        assertTrue(home.findViewById(R.id.home_edit_text_panel).getVisibility() != View.VISIBLE);
    }

    @Test
    public void saveRefusesAnEmptyNameAndABannedWord() {
        me();
        launchHome();
        tab(R.id.tab_button_profile);

        openKeyboard();
        type(R.id.profile_placeholder_title_edit, "Hello"); // a first save completes the profile
        click(R.id.edit_panel_completed_button);
        host.settleUntil(() -> "Hello".equals(myProfile().get("title")));

        openKeyboard();
        // An empty name is refused with its own toast, and "the admin" below with the banned-word
        // toast.
        type(R.id.profile_placeholder_name_edit, "");
        click(R.id.edit_panel_completed_button);
        assertEquals(home.getString(R.string.profile_edit_result_void_user_name), toast());

        openKeyboard();
        type(R.id.profile_placeholder_name_edit, "the admin");
        click(R.id.edit_panel_completed_button);
        assertEquals(home.getString(R.string.profile_edit_result_include_ban_word), toast());

        // After both refusals the name is still "Me", so neither refused save changed the server's
        // record.
        assertEquals("Me", myProfile().get("name"));
    }

    @Test
    public void pickerSavesTheArea() {
        me();
        launchHome();
        tab(R.id.tab_button_profile);

        click(R.id.profile_deco_area_picker);
        pickDrum(0, "Tainan");
        click(R.id.picker_drum_done_button);

        // Tainan must come back from the server as area_id 3, while the picker's label shows the
        // name.
        host.settleUntil(() -> ((Number) myProfile().get("area_id")).intValue() == 3);
        assertEquals(3, ((Number) myProfile().get("area_id")).intValue());
        assertEquals("Tainan", text(home, R.id.profile_deco_area_picker));
    }

    @Test
    public void iconFromTheCameraIsCroppedUploadedShownAndDeleted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        me();
        launchHome();
        tab(R.id.tab_button_profile);

        click(R.id.profile_user_icon);
        click(R.id.icon_edit_camera);
        Intent camera = host.external.get(host.external.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries an empty intent; the picture sits at the EXTRA_OUTPUT URI
        // given at launch, which is why the crop request must name that same URI as its data.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent());
        host.settle();
        Intent crop = host.external.get(host.external.size() - 1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        // The crop returns a 120×120 bitmap under "data"; once it is uploaded, the server reports
        // an icon_thumbnail_url.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));

        host.settleUntil(() -> myProfile().get("icon_thumbnail_url") != null);
        String url = (String) myProfile().get("icon_thumbnail_url");
        // The URL is captured first, then the NetworkImageView is waited on until it holds that
        // exact URL.
        host.settleUntil(() -> url.equals(((NetworkImageView) home.findViewById(R.id.profile_user_icon)).getImageURL()));
        assertEquals(url, ((NetworkImageView) home.findViewById(R.id.profile_user_icon)).getImageURL());

        click(R.id.profile_user_icon);
        click(R.id.icon_edit_remove);
        answer(dialog(R.string.dialog_delete_icon_confirm_title), true);
        // Removal asks for confirmation; after true, the server's thumbnail URL goes back to null.
        host.settleUntil(() -> myProfile().get("icon_thumbnail_url") == null);
        assertNull(myProfile().get("icon_thumbnail_url"));
    }

    /** Opens the crop screen on a picture from the gallery, with the given media store. */
    private ICCropImageActivity openCropScreenWithAGalleryPicture(Class<? extends DeviceMedia> media) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MediaStore URIs use the "media" authority, so registering the given provider there
        // routes the app's inserts and queries to DeviceMedia or MissingMedia.
        Robolectric.setupContentProvider(media, "media");
        me();
        launchHome();
        tab(R.id.tab_button_profile);

        click(R.id.profile_user_icon);
        click(R.id.icon_edit_gallery);
        Intent gallery = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
        // The gallery returns a file URI to a fresh 400×300 PNG; after settle, the crop screen
        // should be on top and is handed to the caller.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(newPicture())));
        host.settle();
        return host.top(ICCropImageActivity.class);
    }

    private static File newPicture() throws IOException {
        File picture = DeviceMedia.newFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 400×300 picture is not square, so cropping has something to cut; PNG is lossless,
            // so the quality of 100 has no effect.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    @Test
    public void iconFromTheGalleryIsCroppedOnTheCropScreenAndUploaded() throws IOException {
        ICCropImageActivity crop = openCropScreenWithAGalleryPicture(DeviceMedia.class);
        crop.findViewById(R.id.crop_done_button).performClick();

        host.settleUntil(() -> myProfile().get("icon_thumbnail_url") != null);
        assertTrue(host.top() == home);
        assertTrue(myProfile().get("icon_thumbnail_url") != null);
    }

    @Test
    public void cropScreenLaunchedAgainSavesIntoTheNewTarget() throws IOException {
        ICCropImageActivity crop = openCropScreenWithAGalleryPicture(DeviceMedia.class);
        // The target row is inserted directly, so DeviceMedia picks its file name and the URI ends
        // in that name.
        Uri target = crop.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        // CLEAR_TOP with SINGLE_TOP hands the new intent to the crop screen already on top instead
        // of starting a second one, as the top check confirms.
        crop.startActivity(new Intent(crop, ICCropImageActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .setData(Uri.fromFile(newPicture())).putExtra("save_file_uri", target.toString()));
        host.settle();
        assertTrue(host.top() == crop);

        crop.findViewById(R.id.crop_done_button).performClick();
        host.settle();
        // The cropped image must land in the file behind the new target, found in DIR by the URI's
        // last segment; a length above zero shows it was written.
        assertTrue(new File(DeviceMedia.DIR, target.getLastPathSegment()).length() > 0);
    }

    @Test
    public void cropScreenWhoseSaveTargetHasNoMediaRowClosesWithoutAnIcon() throws IOException {
        ICCropImageActivity crop = openCropScreenWithAGalleryPicture(MissingMedia.class);
        crop.findViewById(R.id.crop_done_button).performClick();
        host.settle();

        // MissingMedia's query finds no row for the save target, so the crop screen closes back to
        // home and the server keeps no icon.
        assertTrue(host.top() == home);
        assertNull(myProfile().get("icon_thumbnail_url"));
    }

    /** A media store that has lost the rows of the files it gave. */
    public static class MissingMedia extends DeviceMedia {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has the requested columns and no rows; inserts still hand out URIs as
            // DeviceMedia's do.
            return new MatrixCursor(projection);
        }
    }

    /** The device's media store, where the app keeps the cropped icon: one file per inserted row. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * One folder under java.io.tmpdir, used by every test and by both providers.
         */
        private static final File DIR = new File(System.getProperty("java.io.tmpdir"), "device-media");

        static File newFile() {
            // mkdirs runs on each call, so the folder exists even the first time.
            DIR.mkdirs();
            // nanoTime keeps names from successive calls distinct.
            return new File(DIR, System.nanoTime() + ".png");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // No file is made here; a name is reserved and appended to the URI, and the file
            // appears only when something writes to that path.
            return Uri.withAppendedPath(uri, newFile().getName());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The row holds one value, so the projection must have exactly one column, since
            // MatrixCursor rejects a row of any other length; that column gets the file's path.
            cursor.addRow(new Object[] {new File(DIR, uri.getLastPathSegment()).getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Files are opened read-only; writing goes through the path that query returns.
            return ParcelFileDescriptor.open(new File(DIR, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
