/*
 * Static helpers that show a single-choice MaterialDialog built from either varargs items or a
 * Collection, passing the caller's callback through.
 */
package com.veltetia.common.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Collection;

/**
 * 单选列表弹窗
 */
public class ListDialog extends MaterialDialog {

  public static MaterialDialog showSingleChoice(Activity context, String title,
      ListCallbackSingleChoice callback, CharSequence... items) {
    // The -1 initial index starts the list with nothing selected.
    return new MaterialDialog.Builder(context)
        .title(title)
        .items(items)
        .itemsCallbackSingleChoice(-1, callback)
        .show();
  }

  public static MaterialDialog showListChoice(Activity context, String title,
      Collection collection, ListCallbackSingleChoice callback) {
    return new MaterialDialog.Builder(context)
        .title(title)
        .items(collection)
        .itemsCallbackSingleChoice(-1, callback)
        .show();
  }

  protected ListDialog() {
    super(null);
  }
}
