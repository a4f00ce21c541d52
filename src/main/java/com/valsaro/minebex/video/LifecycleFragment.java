/*
 * A headless fragment that forwards its host activity's lifecycle to a single
 * VideoLifecycleListener, so a view can follow pause, resume and teardown. onActivityCreated is
 * reported as onCreate and onDestroyView as onDestroy. Every callback is a no-op until a listener
 * is set.
 */
package com.valsaro.minebex.video;

import android.app.Fragment;
import android.os.Bundle;

public class LifecycleFragment extends Fragment {

  private VideoLifecycleListener listener;

  public void setListener(VideoLifecycleListener l) {
    listener = l;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (listener != null) {
      listener.onCreate(savedInstanceState);
    }
  }

  @Override public void onStart() {
    super.onStart();
    if (listener != null) {
      listener.onStart();
    }
  }

  @Override public void onResume() {
    super.onResume();
    if (listener != null) {
      listener.onResume();
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (listener != null) {
      listener.onPause();
    }
  }

  @Override public void onStop() {
    super.onStop();
    if (listener != null) {
      listener.onStop();
    }
  }

  /**
   * Teardown is signalled from onDestroyView rather than onDestroy, so the listener releases
   * resources as soon as the fragment's view goes away.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    if (listener != null) {
      listener.onDestroy();
    }
  }
}
