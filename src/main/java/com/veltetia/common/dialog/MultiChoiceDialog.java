/*
 * Shows a multi-choice MaterialDialog over a Collection, with a 完成 positive button, and returns
 * it.
 */
package com.veltetia.common.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Collection;

/**
 * 多选弹窗
 */
public class MultiChoiceDialog extends MaterialDialog {

  public static MaterialDialog showMultiChoice(Activity context, String title,
      Collection multiChoice, MaterialDialog.ListCallbackMultiChoice callback) {
    // Passing null as the selected indices starts with no items checked.
    return new MaterialDialog.Builder(context)
        .title(title)
        .items(multiChoice)
        .itemsCallbackMultiChoice(null, callback)
        .positiveText("完成")
        .show();
  }

  protected MultiChoiceDialog() {
    super(null);
  }
}
