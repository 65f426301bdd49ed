package com.app.library.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/*
    共通
*/
public abstract class BaseFragment extends Fragment {

    // View を保持
    protected View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    protected String getSimpleClassName() {
        String className = getClass().toString(); // class를 풀네임으로 반환
        String[] temp = className.split("\\.");
        // toString gives "class com.x.Foo", so the last piece is "Foo"; a nested class gives
        // "Outer$Inner".
        return temp[temp.length - 1]; // 단일클래스명 추출
    }

    /*
        クラスごとのデフォルト LayoutId を取得する
     */
    protected int getLayoutId() { return getLayoutResource(); }

    /** The same layout id under the name some fragments use. */
    protected int getLayoutResource() { return 0; }
}
