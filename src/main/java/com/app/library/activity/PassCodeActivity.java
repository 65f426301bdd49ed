/*
 * Drives a four-digit passcode screen as a state machine over PassCodeMode, starting from the mode
 * passed in the launching intent. Typing goes into a single input field whose text changes feed
 * onInputChanged; the four digit fields act as masks showing "1" per entered character. At four
 * characters handleEntry checks or records the code, advances the mode or flags an error, then
 * updateView retitles the screen and clears the input for the next entry. Successful set, unlock
 * or unset finishes the activity after updating PasscodeStore, and back presses are routed through
 * handleBack. Subclasses must assign the views in initViews or bindViews before setupInput and
 * updateView run.
 */
package com.app.library.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.library.util.PasscodeStore;
import com.app.library.views.LBImeInterceptEditText;

import java.util.HashMap;

public abstract class PassCodeActivity extends FragmentActivity {
    public static enum PassCodeMode {
        UNKNOWN,
        SET_NEW,
        SET_CONFIRM,
        UNLOCK_PERMIT,
        UNSET_PERMIT,
        CHANGE_PERMIT,
        CHANGE_NEW,
        CHANGE_CONFIRM,
    };

    /**
     * Current step of the flow; handleEntry moves it forward, e.g. SET_NEW to SET_CONFIRM,
     * CHANGE_PERMIT to CHANGE_NEW to CHANGE_CONFIRM.
     */
    protected PassCodeMode mode = PassCodeMode.UNKNOWN;

    public LBImeInterceptEditText inputField;
    public EditText digit1Field;
    public EditText digit2Field;
    public EditText digit3Field;
    public EditText digit4Field;
    protected TextView titleText;
    protected TextView errorText;

    protected View backButton;

    /**
     * Holds the code entered in SET_NEW or CHANGE_NEW so the following confirm step can compare
     * against it.
     */
    protected String firstPassCode = null;
    protected boolean hasError = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the mode first so initViews can already see it.
        this.readMode();
        this.initViews();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.setupInput();
        updateView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); // キーボードを常に表示
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back skips super.onKeyDown here and is instead handled through the input field's
                // pre-IME listener or the back button, both calling handleBack.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected abstract void initViews();

    protected abstract void bindViews();


    protected void readMode() {
        Bundle bundle = this.getIntent().getExtras();
        // Precondition: the launching intent carries extras holding a PassCodeMode under this key;
        // without it mode becomes null and the later switches on mode throw NullPointerException.
        this.mode = (PassCodeMode)bundle.getSerializable("pass_code_param_key_mode");
    }

    protected void setupInput() {
        this.bindViews();

        this.inputField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onInputChanged(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Catches back before the soft keyboard consumes it, so one press both leaves the keyboard
        // and runs handleBack.
        this.inputField.setOnKeyPreImeListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        handleBack();
                        return true;
                }
                return false;
            }
        });

        // 1行の電話番号用入力にする
        inputField.setMaxLines(1);
        inputField.setRawInputType(Configuration.KEYBOARD_12KEY);
        inputField.setInputType(InputType.TYPE_CLASS_PHONE);

        // キャンセル
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    public void updateView() {
        // タイトルの変更

        HashMap<PassCodeMode, String> titles = new HashMap<PassCodeMode, String>() {
            {
                put(PassCodeMode.SET_NEW, "パスコードを入力");
                put(PassCodeMode.UNLOCK_PERMIT, "パスコードを入力");
                put(PassCodeMode.UNSET_PERMIT, "パスコードを入力");

                put(PassCodeMode.CHANGE_PERMIT, "現在のパスコードを入力");
                put(PassCodeMode.CHANGE_NEW, "新しいパスコードを入力");

                put(PassCodeMode.SET_CONFIRM, "パスコードを再入力");
                put(PassCodeMode.CHANGE_CONFIRM, "パスコードを再入力");
            }
        };
        // UNKNOWN has no entry, so get returns null for that mode.
        titleText.setText(titles.get(this.mode));

        // エラーメッセージ
        this.errorText.setVisibility(this.hasError ? View.VISIBLE : View.INVISIBLE);

        // 入力editTextをクリアする
        this.showDigits("");
        // Clearing the text re-fires onTextChanged with "", which only blanks the digits since
        // length 0 is below 4, so no entry loop occurs.
        this.inputField.setText("", TextView.BufferType.EDITABLE);
    }

    protected void onInputChanged(String code) {
        this.showDigits(code);
        // Input longer than four characters at once, such as a paste, is still handled as a whole,
        // while showDigits has no case for it and leaves the masks unchanged.
        if (4 <= code.length()) {
            this.handleEntry(code);
        }
    }

    protected void showDigits(final String code) {
        switch (code.length()) {
            case 0:
                this.digit1Field.setText("");
                this.digit2Field.setText("");
                this.digit3Field.setText("");
                this.digit4Field.setText("");
                break;
            case 1:
                this.digit1Field.setText("1");
                this.digit2Field.setText("");
                this.digit3Field.setText("");
                this.digit4Field.setText("");
                break;
            case 2:
                this.digit1Field.setText("1");
                this.digit2Field.setText("1");
                this.digit3Field.setText("");
                this.digit4Field.setText("");
                break;
            case 3:
                this.digit1Field.setText("1");
                this.digit2Field.setText("1");
                this.digit3Field.setText("1");
                this.digit4Field.setText("");
                break;
            case 4:
                this.digit1Field.setText("1");
                this.digit2Field.setText("1");
                this.digit3Field.setText("1");
                this.digit4Field.setText("1");
                break;
        }
    }

    public boolean isSameAsFirst(final String code) {
        // Exact string equality; firstPassCode is non-null here only because the confirm modes are
        // reached solely through SET_NEW or CHANGE_NEW.
        return this.firstPassCode.compareTo(code) == 0;
    }

    public boolean matchesStoredPassCode(final String code) {
        return PasscodeStore.loadPasscode(this).compareTo(code) == 0;
    }


    protected void handleEntry(final String code) {
        // Each entry starts error-free, so the error text shows only for the latest attempt.
        this.hasError = false;

        switch (this.mode) {
            case SET_NEW:
                this.firstPassCode = code;
                this.mode = PassCodeMode.SET_CONFIRM;//  確認
                break;
            case CHANGE_NEW: // 変更
                this.firstPassCode = code;
                this.mode = PassCodeMode.CHANGE_CONFIRM; //  確認
                break;
            // Example: SET_NEW with "1234" stores it and switches to SET_CONFIRM; entering "1235"
            // then sets hasError and stays in SET_CONFIRM, so only the confirmation is retyped.
            case SET_CONFIRM: // Newでの確認
            case CHANGE_CONFIRM:
                if (this.isSameAsFirst(code)) {
                    PasscodeStore.savePasscode(this, code);
                    PasscodeStore.enabled = false;

                    // Success paths return before updateView, so the finishing screen isn't
                    // cleared or retitled.
                    finish();
                    return;
                } else {
                    // 合っていないのでエラー
                    this.hasError = true;
                }
                break;

            case UNLOCK_PERMIT: // ロック解除
                if  (this.matchesStoredPassCode(code)) {
                    PasscodeStore.enabled = false;
                    finish();
                    return;
                } else {
                    // 合っていないのでエラー
                    this.hasError = true;
                }
                break;

            case UNSET_PERMIT: // 解除
                if  (this.matchesStoredPassCode(code)) {
                    PasscodeStore.clearPasscode(this);

                    finish();
                    return;
                } else {
                    // 合っていないのでエラー
                    this.hasError = true;
                }
                break;

            case CHANGE_PERMIT: // 変更許可
                if  (this.matchesStoredPassCode(code)) {
                    // A correct current code stays on screen and moves on to entering the new
                    // code.
                    this.mode = PassCodeMode.CHANGE_NEW;
                } else {
                    // 合っていないのでエラー
                    this.hasError = true;
                }
                break;
        }

        updateView();
    }


    protected void handleBack() {
        switch (this.mode) {
            case SET_NEW:
            case CHANGE_NEW:
            case SET_CONFIRM:
            case CHANGE_CONFIRM:
            case UNSET_PERMIT: // 解除
            case CHANGE_PERMIT: // 変更許可
                finish();
                break;
            // UNLOCK_PERMIT and UNKNOWN fall here, so leaving the unlock screen is left to the
            // subclass's onCancel rather than a plain finish.
            default:
                this.onCancel();
                break;
        }
    }

    protected abstract void onCancel();

}
