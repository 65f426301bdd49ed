package com.app.library.fragment.input;

/*
    共通
 */
public abstract class SimpleInputFragment extends InputFragment {
}
