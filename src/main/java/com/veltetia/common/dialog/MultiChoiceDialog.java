package com.veltetia.common.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Collection;

/**
 * 多选弹窗
 */
public class MultiChoiceDialog extends MaterialDialog {

  /**
   * Returns the built MaterialDialog. The button label is the fixed literal 完成, not a string
   * resource.
   */
  public static MaterialDialog showMultiChoice(Activity context, String title,
      Collection<CharSequence> multiChoice, MaterialDialog.e callback) {
    return new MaterialDialog.a(context)
        .a(title)
        .a(multiChoice)
        .a(null, callback)
        .c("完成")
        .b();
  }

  protected MultiChoiceDialog() {
    super(null);
  }
}
