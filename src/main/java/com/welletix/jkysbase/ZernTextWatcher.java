/*
 * Limits a decimal number as it is typed into an EditText. It cuts digits beyond the allowed count
 * after the point, turns a lone point into "0.", and keeps only the "0" when a leading zero is
 * followed by anything other than a point. Each fix writes back through setText, which calls this
 * watcher again when it is attached to the same field.
 */
package com.welletix.jkysbase;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ZernTextWatcher implements TextWatcher { //限制小数点后位数，默认最多两位
    private EditText editText;
    /**
     * Maximum digits after the point. setDigits returns this so the call can be chained after the
     * constructor.
     */
    private int digits = 2;

    public ZernTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public ZernTextWatcher setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            // Example with digits 2: in "3.14159" the length is 7 and the point is at index 1, so
            // 5 digits follow the point. That is more than 2, so the text is cut to index 4,
            // giving "3.14".
            if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + digits + 1);
                editText.setText(s);
                editText.setSelection(s.length());
            }
        }
        // substring(0) is the whole trimmed text, so only an exact "." matches. It becomes "0."
        // with the cursor after the point.
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            editText.setText(s);
            editText.setSelection(2);
        }

        // "05" and "007" become "0", while "0.5" is left as it is. The cursor is placed after the
        // zero.
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                editText.setText(s.subSequence(0, 1));
                editText.setSelection(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
