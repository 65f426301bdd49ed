/*
 * Connects the library's CropImageActivity to this app's crop layout by returning the crop view
 * and the cancel and done buttons found in it.
 */
package tw.evvebex.frisbeetalk.activities;

import android.view.View;

import com.app.library.activity.CropImageActivity;
import com.isseiaoki.simplecropview.CropImageView;

import tw.evvebex.frisbeetalk.R;

public class ICCropImageActivity extends CropImageActivity {

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_crop_image);
	}

	@Override
	protected CropImageView createCropView() {
		// Each of these views must exist in activity_crop_image, set by initLayout, or
		// findViewById returns null.
		return (CropImageView)findViewById(R.id.crop_image_view);
	}

	@Override
	protected View createCancelButton() {
		return findViewById(R.id.crop_cancel_button);
	}

	@Override
	protected View createSaveButton() {
		return findViewById(R.id.crop_done_button);
	}
}
