/*
 * Shows a MaterialDialog with one text input and returns it.
 */
package com.veltetia.common.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 普通编辑弹窗
 */
public class SimpleDialog extends MaterialDialog {

  public static MaterialDialog showSimpleDialog(Activity context, String title, String positive,
      String negative, MaterialDialog.InputCallback callback) {
    // Per the Builder's input(hint, prefill, callback), positive becomes the input hint and
    // negative the prefilled text.
    return new MaterialDialog.Builder(context)
        .title(title)
        .input(positive, negative, callback)
        .show();
  }

  protected SimpleDialog() {
    super(null);
  }
}
