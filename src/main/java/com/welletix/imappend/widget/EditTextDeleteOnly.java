/*
 * Text field whose input connection is wrapped so that the IME's delete and commit calls are
 * rewritten. Deletion is reduced to at most one character before the cursor, chosen from state
 * left by earlier key and composing calls. Committed text can be cut short so the field never
 * grows past a configurable maximum length.
 */
package com.welletix.imappend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 功能描述：自定义输入连接处理删除与组合输入，并可限制最大可编辑长度的输入框。
 */
public class EditTextDeleteOnly extends EditText {


    private String mText;
    /**
     * Any negative value turns the limit off; zero or more caps the total length that commitText
     * will allow.
     */
    private int maxEditableLength = -1;

    public EditTextDeleteOnly(Context context) {
        super(context);
        iniview();
    }

    public EditTextDeleteOnly(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniview();
    }

    public EditTextDeleteOnly(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniview();
    }

    private void iniview() {
    }

    public int getMaxEditableLength() {
        return maxEditableLength;
    }

    public void setMaxEditableLength(int maxEditableLength) {
        this.maxEditableLength = maxEditableLength;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int
            lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        InputConnection superResult = super.onCreateInputConnection(outAttrs);
        // Every input connection handed to the IME goes through the wrapper, so the rules below
        // apply to all keyboard input.
        return new MyInputConnect(superResult, true);
    }

    private class MyInputConnect extends InputConnectionWrapper {

        // 是否刚发送过删除键
        private boolean del = false;

        public MyInputConnect(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        private int composing;
        private boolean composed = false;

        /**
         * Does not forward the composing text to the field; it only records whether the IME sent
         * an empty composition, which deleteSurroundingText later reads.
         */
        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            if (text.length() == 0) {
                composed = true;
            } else {
                composed = false;
            }
            return false;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            boolean ret;
            // A DEL key event just before this call wins: one character before the cursor is
            // removed and the flag is cleared, whatever beforeLength asked for.
            if (del) {
                del =false;
                ret = super.deleteSurroundingText(1, afterLength);
            }else {
                // With no preceding DEL key, nothing before the cursor is deleted unless the last
                // composition was empty, in which case one character is.
                if (!composed) {
                    ret = super.deleteSurroundingText(0, afterLength);
                } else {
                    ret = super.deleteSurroundingText(1, afterLength);
                }
            }
            return ret;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Marks the DEL key so the next deleteSurroundingText removes exactly one character.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                del = true;
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {

            boolean ret = false;
            if (maxEditableLength < 0) {
                ret = super.commitText(text, newCursorPosition);
            } else {
                // getText here is the enclosing field's text. Example: limit 10, current length 8,
                // committing "abcd" gives 12 > 10, so only "ab" is committed.
                if (getText().toString().length() + text.length() > maxEditableLength) {
                    // 只提交剩余可编辑长度内的部分
                    int tLength = maxEditableLength - getText().length();
                    // When the field is already full, nothing is committed and the method returns
                    // false.
                    if (tLength > 0) {
                        CharSequence send = text.subSequence(0, tLength);
                        ret = super.commitText(send, newCursorPosition);
                    }
                } else {
                    ret = super.commitText(text, newCursorPosition);
                }
            }
            return ret;
        }

    }


}
