package tw.evvebex.frisbeetalk.activities;

import android.view.View;

import com.app.library.activity.CropImageActivity;
import com.isseiaoki.simplecropview.CropImageView;

import tw.evvebex.frisbeetalk.R;

/**
 * Connects the base crop screen to activity_crop_image. Each getter needs its ID to exist in that
 * layout.
 */
public class ICCropImageActivity extends CropImageActivity {

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_crop_image);
	}

	@Override
	protected CropImageView getCropImageView() {
		return (CropImageView)findViewById(R.id.crop_image_view);
	}

	@Override
	protected View getCancelButton() {
		return findViewById(R.id.crop_cancel_button);
	}

	@Override
	protected View getDoneButton() {
		return findViewById(R.id.crop_done_button);
	}
}
