/*
 * Holds one EditText and sets its typeface style from the text length whenever the text changes.
 */
package com.evvaria.home.utils;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Restyles its field as the text changes: an empty field shows its hint in italics, a filled one
 * shows its text in bold.
 */
public class TextWatcherForStyle implements TextWatcher {

    private EditText editText;

    public TextWatcherForStyle(EditText editText) {
        this.editText = editText;
        // Applies the style for text already present, since no change event will arrive for it.
        // The constructor does not register the watcher, so the caller must add it to the field.
        afterTextChanged(editText.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null typeface with a style selects the default family in that style.
        editText.setTypeface(null, s.length() == 0 ? Typeface.ITALIC : Typeface.BOLD);
    }
}
