/*
 * Static helpers that build MaterialDialog confirmations, show them at once and return the shown
 * dialog. showMessage, showConfirm and showMessageWithButtons all hand off to showCustomConfirm,
 * filling in the default confirm and cancel labels from resources or a null cancel callback.
 * showCustomConfirm wraps each callback, so a null one is skipped instead of called.
 */
package com.veltetia.common.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltetia.common.R;

/**
 * 确认弹窗
 */
public class ConfirmDialog extends MaterialDialog {

  public static MaterialDialog showMessage(Activity context, String title, String message,
      MaterialDialog.SingleButtonCallback confirmCallback) {
    // The cancel button is still shown with the default label; only its callback is missing.
    return showConfirm(context, title, message, null, confirmCallback);
  }

  public static MaterialDialog showConfirm(Activity context, String title, String message,
      MaterialDialog.SingleButtonCallback cancelCallback, MaterialDialog.SingleButtonCallback confirmCallback) {
    return showCustomConfirm(context, title, message,
        context.getString(R.string.confirm),
        context.getString(R.string.cancel), cancelCallback, confirmCallback);
  }

  public static MaterialDialog showMessageWithButtons(Activity context, String title,
      String message, String positiveButton, String negativeButton,
      MaterialDialog.SingleButtonCallback confirmCallback) {
    return showCustomConfirm(context, title, message, positiveButton,
        negativeButton, null, confirmCallback);
  }

  public static MaterialDialog showCustomConfirm(Activity context, String title, String message,
      String positiveButton, String negativeButton,
      final MaterialDialog.SingleButtonCallback cancelCallback, final MaterialDialog.SingleButtonCallback confirmCallback) {
    return new MaterialDialog.Builder(context)
        .title(title)
        .content(message)
        .positiveText(positiveButton)
        .negativeText(negativeButton)
        .onPositive(new SingleButtonCallback() {
          @Override public void onClick(MaterialDialog dialog, DialogAction which) {
            if (confirmCallback != null) confirmCallback.onClick(dialog, which);
          }
        })
        .onNegative(new SingleButtonCallback() {
          @Override public void onClick(MaterialDialog dialog, DialogAction which) {
            if (cancelCallback != null) cancelCallback.onClick(dialog, which);
          }
        })
        .show();
  }

  /**
   * The helpers never create a ConfirmDialog; the null context goes straight to MaterialDialog.
   */
  protected ConfirmDialog() {
    super(null);
  }
}
