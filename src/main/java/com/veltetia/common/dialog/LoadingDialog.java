/*
 * Wraps a MaterialDialog with a custom loading layout whose title text can change. The constructor
 * builds and shows the dialog at once. show updates the text and shows the dialog again if it is
 * hidden, and hide dismisses it if it is showing.
 */
package com.veltetia.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltetia.common.R;

/**
 * 加载弹窗
 */
public class LoadingDialog {

  private final MaterialDialog dialog;
  private final Activity activity;
  private TextView titleView;

  public LoadingDialog(Activity context) {
    this.activity = context;

    dialog = new MaterialDialog.Builder(activity)
        .customView(R.layout.fragment_loading_dialog, false)
        .show();
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true for the back key consumes it, so back cannot close the dialog; other keys
        // pass through.
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    });
    titleView = (TextView) dialog.findViewById(R.id.tv_title);
  }

  public void hide() {
    if (dialog.isShowing()) dialog.dismiss();
  }

  public void show(String message) {
    titleView.setText(message);
    if (!dialog.isShowing()) dialog.show();
  }
}
