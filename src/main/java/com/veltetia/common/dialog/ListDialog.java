package com.veltetia.common.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Collection;

/**
 * 单选列表弹窗
 */
public class ListDialog extends MaterialDialog {

  /**
   * Same dialog as showListChoice. This one takes varargs items and the other takes a Collection.
   * Neither creates a ListDialog.
   */
  public static MaterialDialog showSingleChoice(Activity context, String title,
      f callback, CharSequence... items) {
    return new MaterialDialog.a(context)
        .a(title)
        .a(items)
        .a(-1, callback)
        .b();
  }

  public static MaterialDialog showListChoice(Activity context, String title,
      Collection<CharSequence> collection, f callback) {
    return new MaterialDialog.a(context)
        .a(title)
        .a(collection)
        .a(-1, callback)
        .b();
  }

  protected ListDialog() {
    super(null);
  }
}
