/*
 * Lifecycle events that LifecycleFragment forwards to a video view.
 */
package com.valsaro.minebex.video;

import android.os.Bundle;

public interface VideoLifecycleListener {
   void onStart();
   void onCreate(Bundle saveInstanceState);
   void onResume();
   void onPause();
   void onStop();
   void onDestroy();
}
