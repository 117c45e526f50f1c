/*
 * Hilt calls this on its component to inject LivingIndexDetailDialogFragment's fields.
 */
package com.welvelix.goodweather.ui.fragment;

public interface LivingIndexDetailDialogFragment_GeneratedInjector {
  void injectLivingIndexDetailDialogFragment(
      LivingIndexDetailDialogFragment livingIndexDetailDialogFragment);

}
