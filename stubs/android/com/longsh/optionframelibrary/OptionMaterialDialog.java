/*
 * Stand-in for the OptionMaterialDialog of com.longsh:optionframelibrary, which no registry serves
 * here: a plain AlertDialog with a title, a message and two buttons. As in the app's use, a button
 * runs its listener and leaves the dialog open; the caller dismisses it.
 */
package com.longsh.optionframelibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class OptionMaterialDialog {
    private final AlertDialog.Builder builder;
    private View.OnClickListener positive, negative;
    private boolean cancelOutside;
    private AlertDialog dialog;

    public OptionMaterialDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public OptionMaterialDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public OptionMaterialDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public OptionMaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, null);
        positive = listener;
        return this;
    }

    public OptionMaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, null);
        negative = listener;
        return this;
    }

    public OptionMaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        cancelOutside = cancel;
        return this;
    }

    public OptionMaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(positive);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(negative);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
