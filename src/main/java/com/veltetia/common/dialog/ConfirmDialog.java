package com.veltetia.common.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltetia.common.R;

/**
 * 确认弹窗
 */
public class ConfirmDialog extends MaterialDialog {

  /**
   * No cancel callback, so the second button forwards to nothing.
   */
  public static MaterialDialog showMessage(Activity context, String title, String message,
      MaterialDialog.h confirmCallback) {
    return showConfirm(context, title, message, null, confirmCallback);
  }

  /**
   * Button labels come from R.string.confirm and R.string.cancel.
   */
  public static MaterialDialog showConfirm(Activity context, String title, String message,
      MaterialDialog.h cancelCallback, MaterialDialog.h confirmCallback) {
    return showCustomConfirm(context, title, message,
        context.getString(R.string.confirm),
        context.getString(R.string.cancel), cancelCallback, confirmCallback);
  }

  public static MaterialDialog showMessageWithButtons(Activity context, String title,
      String message, String positiveButton, String negativeButton,
      MaterialDialog.h confirmCallback) {
    return showCustomConfirm(context, title, message, positiveButton,
        negativeButton, null, confirmCallback);
  }

  /**
   * Either callback may be null. Each wrapper checks for null before forwarding, so one or both
   * can be left out. Returns the built MaterialDialog, never a ConfirmDialog.
   */
  public static MaterialDialog showCustomConfirm(Activity context, String title, String message,
      String positiveButton, String negativeButton,
      final MaterialDialog.h cancelCallback, final MaterialDialog.h confirmCallback) {
    return new MaterialDialog.a(context)
        .a(title)
        .b(message)
        .c(positiveButton)
        .d(negativeButton)
        .a(new h() {
          @Override public void a(MaterialDialog dialog, DialogAction which) {
            if (confirmCallback != null) confirmCallback.a(dialog, which);
          }
        })
        .b(new h() {
          @Override public void a(MaterialDialog dialog, DialogAction which) {
            if (cancelCallback != null) cancelCallback.a(dialog, which);
          }
        })
        .b();
  }

  /**
   * Not used by the helpers above. It passes null to MaterialDialog.
   */
  protected ConfirmDialog() {
    super(null);
  }
}
