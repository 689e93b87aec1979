/*
 * Builds a titleless dialog from the loading_dialog layout showing the given message. The caller
 * must show it and dismiss it.
 */
package com.pelvelia.pelvelia.Tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelvelia.pelvelia.R;

public class LoadingDialog {

    //加载中对话框：转圈和提示文字
    public static Dialog createLoadingDialog(Context context, String message) {
        View view = View.inflate(context, R.layout.loading_dialog, null);
        ((TextView) view.findViewById(R.id.loading_text)).setText(message);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back can't close it, so it stays up until code dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        return dialog;
    }
}
