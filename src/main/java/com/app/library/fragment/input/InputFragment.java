/*
 * Base for screens with a soft keyboard and a set of buttons. After the Activity is created, a
 * background view gets a click listener that does nothing, and each id from getButtonIds gets this
 * fragment as its listener. onClick tells the OnSubmitListener only when the clicked id equals
 * getSubmitButtonId. The keyboard helpers look an EditText up in the Activity by id and ask the
 * InputMethodManager to show or hide the keyboard for it.
 */
package com.app.library.fragment.input;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.library.fragment.BaseFragment;

/*
    共通
    キーボードが表示する前提の Fragment の基底クラス
 */
public abstract class InputFragment extends BaseFragment implements View.OnClickListener {

    // 送信ボタンのリスナー
    protected OnSubmitListener listener = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 背景のクリックを何もしないリスナーで受け止める
        View view = getBackgroundView();
        if( view != null) {
            // Setting a listener makes the view clickable, so taps on the background are consumed
            // here instead of reaching views beneath it.
            view.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 反応しないためにあえて処理を分けている（キーボードの制御場所）
                }
            });
        }
        // Runs after super so the Activity's views exist. Each button id is searched in this
        // fragment's view first, then in the whole Activity, and must resolve.
        bindButtons();
    }

    protected abstract View getBackgroundView();

    /*
        クリックイベントのリスナーを差し込む
     */
    protected void bindButtons(){
        // ボタンごとに Listener を登録する
        for( int id : getButtonIds()) {
            // TODO nullcheck
            View own = getView() == null ? null : getView().findViewById( id);
            (own != null ? own : getActivity().findViewById( id)).setOnClickListener(this);
        }
    }

    // ボタンが押された際に動作する
    @Override
    public void onClick(View v) {
        int id =  v.getId();
        // Other bound buttons do nothing here unless a subclass overrides this, and with no
        // listener set the submit button does nothing either.
        if(listener != null && id == getSubmitButtonId()) {
            // 送信ボタン
            listener.onSubmit();
        }
    }

    // キーボードを表示する
    public void showKeyboard(int id) {
        Activity activity = getActivity();
        // The id must belong to an EditText or the cast throws; an id that is not found gives null
        // and nothing happens.
        final EditText inputText = (EditText) activity.findViewById(id);
        if(inputText != null) {
            // InputMethodManagerを取得。
            InputMethodManager imm =(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // キーボードを明示的に表示する
            imm.showSoftInput(inputText, 0);
        }
    }

    // キーボードを非表示にする
    public void hideKeyboard(int id ) {
        final EditText inputText = (EditText)getActivity().findViewById( id);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED; the window
        // token comes from the field, so the field must be attached to a window.
        if( inputText != null) {
            // InputMethodManagerを取得。
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // 虚空からキーボードを殲滅する
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /*
        実装クラスのサブミットボタンを返します
     */
    protected abstract int getSubmitButtonId();

    /*
        実装クラスのボタン Id を返します
     */
    protected abstract int[] getButtonIds();

    /*
        送信ボタンのリスナー
    */
    public interface OnSubmitListener {
        /*
            送信ボタンが押されたことを通知する
         */
        void onSubmit();
    }
}
