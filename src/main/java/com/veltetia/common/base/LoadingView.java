/*
 * Contract for pages that can show and hide a loading indicator; BaseFragment implements it with
 * LoadingDialog.
 */
package com.veltetia.common.base;

public interface LoadingView {

  void showLoading(String title);

  void hideLoading();
}
