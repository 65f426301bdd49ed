/*
 * Base for a fragment whose clickable item views act as a single-choice selector, tracked by each
 * view's position in the subclass's id list. Once the Activity is created, the views are bound and
 * the subclass is told the starting selection. After that each click either changes the selection,
 * notifying the subclass and then the listener, or reports a reselection. A counter fires
 * onCycleComplete after every clickCycle changes.
 */
package com.app.library.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/*
    共通
    選択状態、選択アイテムを認識する Fragment の基底クラス
 */
public abstract class SelectableFragment extends BaseFragment implements View.OnClickListener {

    // 選択可能なアイテムのView
    protected ArrayList<View> itemViews = new ArrayList<>();

    // 選択中のアイテムの Index
    protected int selectedIndex = 0;

    // 選択アイテムリスナー
    protected OnSelectListener listener = null;

    // 選択が入れ替わったイベント発生時に繰り返し回数をフックする
    protected static int clickCycle = 1;

    // アイテムの選択イベント発生時のイベント回数のキャッシュ
    protected int clickCount = 0;

    public SelectableFragment setListener( OnSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindItemViews();
        // 状態を通知する
        onSelectionChanged();
    }

    @Override
    public void onClick( View view) {
        // clickCycle is static, so all instances share whatever value was read last; it must be
        // non-zero or the modulo below throws ArithmeticException.
        clickCycle = getClickCycle();
        int index = itemViews.indexOf(view);
        if( index != selectedIndex) {
            // 選択状態が変化
            selectedIndex = index;
            // 状態を通知する
            onSelectionChanged();
            // 選択インデックスの変更イベントを発行する
            if( this.listener != null) {
                this.listener.onItemSelected(index);
                // Example with a cycle of 3: successive changes bring the count to 1, 2, then 0,
                // so every third change fires onCycleComplete; the count advances only when a
                // listener is set, and reselects leave it alone.
                clickCount = ( ++clickCount) % clickCycle;
                if( clickCount == 0) {
                    this.listener.onCycleComplete(index);
                }
            }
        }
        else {
            // 選択インデックスの再選択イベントを発行する
            if( this.listener != null) {
                this.listener.onItemReselected(index);
            }
        }
    }

    public int getItemCount() {
        return getItemIds().length;
    }

    // Selectable なアイテムを View から取得し、ClickEventListener を差し込む
    protected void bindItemViews() {
        Activity activity = getActivity();
        // 選択可能アイテムを検索
        int ids[] = getItemIds();
        // 一旦クリアしてから
        itemViews.clear();
        // 選択可能アイテム分登録します
        for (int id : ids) {
            // Ids are looked up in the whole Activity and each one must resolve; list order
            // follows getItemIds, which fixes each view's index.
            View view = activity.findViewById(id);
            // Listener を登録します！
            view.setOnClickListener(this);
            itemViews.add(view);
        }
    }

    /*
        選択アイテムのIdを取得する
     */
    protected abstract int[] getItemIds();

    /*
        選択時に反応する
     */
    protected abstract void onSelectionChanged();

    /*
        選択アイテムの Index を返す
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
        選択状態を変更する
     */
    public void setSelectedIndex(int index) {
        // Notifies only the subclass, not the listener, and leaves clickCount unchanged.
        this.selectedIndex = index;
        onSelectionChanged();
    }

    /*
       ループ回数プロパティ
    */
    protected abstract int getClickCycle();

    /*
        選択リスナー
    */
    public interface OnSelectListener {
        /*
            選択された Index を通知する
         */
        void onItemSelected( int index);
        /*
            再選択された Index を通知する
         */
        void onItemReselected( int index);
        /*
            ループ毎に反応する
         */
        void onCycleComplete( int index);
    }
}
