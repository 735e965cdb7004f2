package com.evvaria.home.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

public class CustomDialogBuilder {

    private AlertDialog.Builder builder;

    /**
     * Creates a dialog builder using the light Holo dialog theme without action bar.
     *
     * @param context current context
     */
    public CustomDialogBuilder(Context context) {
        // Wrapping the context applies the dialog theme whatever the caller's own theme is.
        Context tempContext = new ContextThemeWrapper(context,
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        builder = new AlertDialog.Builder(tempContext);
    }

    /**
     * Returns the same builder on every call, so settings made through it accumulate.
     */
    public AlertDialog.Builder getBuilder() {
        return builder;
    }
}
