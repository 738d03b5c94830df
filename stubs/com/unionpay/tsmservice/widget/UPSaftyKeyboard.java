// Stand-in for the UnionPay TSM safety keyboard (com.unionpay.tsmservice.widget), written for this project: it holds
// the listeners and state that the keyboard's message handler (UPSaftyKeyboard$1) reads. No anonymous classes here:
// their class file name would clash with UPSaftyKeyboard$1.
package com.unionpay.tsmservice.widget;

public class UPSaftyKeyboard {
    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorChangeListener {
        void onEditorChanged(int editorState);
    }

    OnShowListener onShowListener;
    OnHideListener onHideListener;
    OnEditorChangeListener editorChangeListener;
    int editorState;
    private boolean showing;

    /** Marks the keyboard hidden once the hide message has been handled. */
    static void access$8200(UPSaftyKeyboard keyboard) {
        keyboard.showing = false;
    }
}
