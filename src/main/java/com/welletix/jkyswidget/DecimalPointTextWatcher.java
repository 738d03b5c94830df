/*
 * afterTextChanged splits the text at the first dot and cuts each side to its limit. It drops the
 * dot when decimal is 0 and puts a 0 before a leading dot. When the result differs, it replaces
 * the whole text, and the editing flag blocks the nested callback that this replace sets off. Both
 * limits default to Integer.MAX_VALUE, which means no limit.
 */
package com.welletix.jkyswidget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Limits a number field to a count of digits before and after the decimal point.
 */
public class DecimalPointTextWatcher implements TextWatcher {
    private final EditText editText;
    private int integer = Integer.MAX_VALUE;
    private int decimal = Integer.MAX_VALUE;
    private boolean editing;

    public DecimalPointTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public DecimalPointTextWatcher setInteger(int integer) {
        this.integer = integer;
        return this;
    }

    public DecimalPointTextWatcher setDecimal(int decimal) {
        this.decimal = decimal;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing) {
            return;
        }
        String text = s.toString();
        int dot = text.indexOf('.');
        String intPart = dot < 0 ? text : text.substring(0, dot);
        String decPart = dot < 0 ? null : text.substring(dot + 1);
        if (intPart.length() > integer) {
            intPart = intPart.substring(0, integer);
        }
        if (decPart != null && decPart.length() > decimal) {
            decPart = decPart.substring(0, decimal);
        }
        // With integer 3 and decimal 2, "12345.678" becomes "123.67". With decimal 0, "12.5"
        // becomes "12".
        String fixed = decPart == null ? intPart : (decimal == 0 ? intPart : intPart + "." + decPart);
        if (text.startsWith(".")) {
            // For example, ".5" becomes "0.5".
            fixed = "0" + fixed;
        }
        if (!fixed.equals(text)) {
            // replace notifies the text watchers again; the flag makes that nested call return
            // early instead of working on its own change.
            editing = true;
            s.replace(0, s.length(), fixed);
            editing = false;
            if (editText != null) {
                // Puts the cursor at the end of the corrected text.
                editText.setSelection(editText.getText().length());
            }
        }
    }
}
