/*
 * EditText whose input connection limits how much committed text fits and rewrites the IME's
 * delete requests. Each connection handed to the IME is wrapped by MyInputConnect: commitText
 * trims incoming text so the field's total length stays within maxEditableLength, and
 * deleteSurroundingText replaces the requested before-length with 1 or 0 depending on whether a
 * DEL key event or an empty composing text came just before. A negative max length turns the limit
 * off.
 */
package com.welletix.jkysim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class EditTextDeleteOnly extends EditText {

    /**
     * At -1 or any negative value there is no limit; otherwise this is the most characters
     * commitText lets the field hold. Only text committed through the IME connection is counted
     * against it; setComposingText passes through unchecked.
     */
    private int maxEditableLength = -1;

    public int getMaxEditableLength() {
        return maxEditableLength;
    }

    public void setMaxEditableLength(int maxEditableLength) {
        this.maxEditableLength = maxEditableLength;
    }

    public EditTextDeleteOnly(Context context) {
        super(context);
        iniview();
    }

    public EditTextDeleteOnly(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniview();
    }

    public EditTextDeleteOnly(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iniview();
    }

    private void iniview() {

    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps whatever connection EditText builds; the EditorInfo that super fills goes back to
        // the IME unchanged.
        return new MyInputConnect(super.onCreateInputConnection(outAttrs), true);
    }

    private class MyInputConnect extends InputConnectionWrapper {
        /**
         * Set by a DEL key event and cleared by the next deleteSurroundingText call.
         */
        private boolean del = false;
        /**
         * True when the last composing text was empty.
         */
        private boolean composed = false;
        private int composing;

        public MyInputConnect(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            if(maxEditableLength<0)
                return super.commitText(text,newCursorPosition);


            // Worked example: max 10, current length 8, commit "abcd" gives 12 > 10, so canInput
            // is 2 and only "ab" is committed; at length 10 canInput is 0 and false is returned
            // with nothing committed. The whole field length is counted, even when a selection
            // would be replaced.
            if(getText().toString().length()+text.length()>maxEditableLength){
                int canInput=maxEditableLength-getText().length();
                if(canInput>0){
                    return super.commitText(text.subSequence(0,canInput),newCursorPosition);
                }else{
                    return false;
                }
            }else{
                return super.commitText(text, newCursorPosition);
            }
        }

        @Override
        /**
         * 删除事件
         * BackSpace
         */
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // After a DEL key exactly one character before the cursor is removed, whatever
            // beforeLength asks; resetting the flag limits this to the next call only.
            if (del) {
                del = false;
                return super.deleteSurroundingText(1, afterLength);
            }
            // With no preceding DEL key and a non-empty composing text, nothing before the cursor
            // is removed; only afterLength characters after it go.
            if (!composed)
                return super.deleteSurroundingText(0, afterLength);
            return super.deleteSurroundingText(1, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Any DEL key event, down or up, sets the flag; the event itself is forwarded
            // unchanged.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
                del = true;
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            // An empty composing text sets the flag; any non-empty one clears it.
            if (text.length() == 0)
                composed = true;
            else
                composed = false;
            return super.setComposingText(text, newCursorPosition);
        }

    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

}
