/*
 * Passcode screen for the library's PassCodeActivity: bindViews fills the base class's input, four
 * digit fields, texts and back button from this layout. updateView picks the caption for the
 * current mode, shows or hides the error text, and clears the entry. Cancelling opens
 * ICHomeActivity with clear-top and a force_finish extra.
 */
package tw.evvebex.frisbeetalk.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.library.activity.PassCodeActivity;
import com.app.library.views.LBImeInterceptEditText;

import java.util.HashMap;

import tw.evvebex.frisbeetalk.R;

public class ICPassCodeLockActivity extends PassCodeActivity {

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_pass_code_lock);
	}

	@Override
	protected void bindViews() {

		// パスコードフィールド
		inputField = (LBImeInterceptEditText) findViewById(R.id.editText_Password_Master);

		// パスコード桁フィールド
		digit1Field = (EditText) findViewById(R.id.editText_Pass1);
		// The four digit fields each show one character of the code typed into the single
		// intercepting input field.
		digit2Field = (EditText) findViewById(R.id.editText_Pass2);
		digit3Field = (EditText) findViewById(R.id.editText_Pass3);
		digit4Field = (EditText) findViewById(R.id.editText_Pass4);

		// 表示テキスト
		titleText = (TextView) findViewById(R.id.pass_code_text_view);
		// Shown only while the base class's hasError is true; updateView keeps it INVISIBLE
		// otherwise, so the layout keeps its space.
		errorText = (TextView) findViewById(R.id.incorrect_pass_code_text_view);

		backButton = findViewById(R.id.pass_code_cancel_and_close_button);
	}

	@Override
	protected void onCancel() {

		// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing ICHomeActivity in the task,
		// and force_finish is passed for the home screen to read.
		startActivity(new Intent(this, ICHomeActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("force_finish", true)
		);
	}

	/**
	 * 表示の更新
	 */
	@Override
	public void updateView() {

		// The caption map is rebuilt on every call; setting, unlocking and unsetting share one
		// caption, both confirm steps share another, and changing uses separate captions for the
		// current and new code.
		HashMap<PassCodeActivity.PassCodeMode, String> captions = new HashMap<PassCodeActivity.PassCodeMode, String>() {{
			put(PassCodeActivity.PassCodeMode.SET_NEW, getString(R.string.passcode_lock_caption_input_code));
			put(PassCodeActivity.PassCodeMode.UNLOCK_PERMIT, getString(R.string.passcode_lock_caption_input_code));
			put(PassCodeActivity.PassCodeMode.UNSET_PERMIT, getString(R.string.passcode_lock_caption_input_code));

			put(PassCodeActivity.PassCodeMode.CHANGE_PERMIT, getString(R.string.passcode_lock_caption_input_current));
			put(PassCodeActivity.PassCodeMode.CHANGE_NEW, getString(R.string.passcode_lock_caption_input_renewal));

			put(PassCodeActivity.PassCodeMode.SET_CONFIRM, getString(R.string.passcode_lock_caption_input_confirm));
			put(PassCodeActivity.PassCodeMode.CHANGE_CONFIRM, getString(R.string.passcode_lock_caption_input_confirm));
		}};

		// A mode missing from the map makes get return null.
		titleText.setText(captions.get(mode));
		errorText.setVisibility(hasError ? View.VISIBLE : View.INVISIBLE);

		// Each refresh clears the shown digits and the input, so an entry restarts after every
		// mode change or error.
		showDigits("");
		inputField.setText("", TextView.BufferType.EDITABLE);
	}

}
