/*
 * Base for dialogs with up to four button views. A subclass stores the views in the fields, clicks
 * are mapped back to a ButtonType by identity, and the result goes to a single listener. Text can
 * be set directly or from string resources, and showDialog adds the fragment through the host
 * Activity's fragment manager.
 */
package com.app.library.fragment.dialog;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;

/*
    共通
    アラートダイアログ
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment implements View.OnClickListener {

    public enum ButtonType {
        POSITIVE,
        NEGATIVE,
        NEUTRAL,
        CANCEL,
    }

    protected OnButtonClickListener callback;
    protected String messageText;
    protected String titleText;
    protected View positiveView;
    protected View cancelView;
    protected View negativeView;
    protected View neutralView;

    // 表示先の Activity
    protected FragmentActivity activity;

    // 継承クラスへの実質的な無コンストラクタアクセス
    public BaseDialogFragment() {
        // Leaves activity null, so setTextIds and showDialog need the constructor that takes an
        // Activity.
        super();
    }

    public BaseDialogFragment( FragmentActivity activity) {
        this.activity = activity;
    }

    protected ButtonType resolveButtonType(View view) {
        return resolveButtonType(view, false);
    }

    protected ButtonType resolveButtonType(View view, boolean default_is_cancel) {
        ButtonType ret = null;
        // Cancel is tested first, so a view stored as both cancel and positive resolves to CANCEL;
        // a view that matches none gives null unless default_is_cancel is true.
        if(view == cancelView) {
            ret = ButtonType.CANCEL;
        }
        else if( view == positiveView) {
            ret = ButtonType.POSITIVE;
        }
        else if( view == negativeView) {
            ret = ButtonType.NEGATIVE;
        }
        else if( view == neutralView) {
            ret = ButtonType.NEUTRAL;
        }
        else if( default_is_cancel) {
            ret = ButtonType.CANCEL;
        }
        return ret;
    }

    public BaseDialogFragment setCallback(OnButtonClickListener callback) {
        this.callback = callback;
        return this;
    }

    public BaseDialogFragment setTexts(String title, String message) {
        titleText = title;
        messageText = message;
        return this;
    }

    // テキスト ID で設定
    public BaseDialogFragment setTextIds(int title, int message) {
        titleText = activity.getResources().getString(title); // R.string.xxxxx
        messageText = activity.getResources().getString(message);
        return this;
    }

    public BaseDialogFragment showDialog() {
        // Tagged with the class's simple name; commitAllowingStateLoss lets this run even after
        // the Activity has saved its state, though the dialog may then be lost when that state is
        // restored.
        activity.getSupportFragmentManager().beginTransaction().add( this, getClass().getSimpleName()).commitAllowingStateLoss();
        return this;
    }

    /*
        アラートの Listener
     */
    public interface OnButtonClickListener {
        /*
            押されたボタンの種別を通知する
         */
        void onButtonClick(ButtonType button);
    }
}
