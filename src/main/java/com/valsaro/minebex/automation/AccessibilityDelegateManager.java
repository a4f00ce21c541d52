package com.valsaro.minebex.automation;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility delegate the inflater factory puts on every view it creates: a view's click
 * sends a TYPE_VIEW_CLICKED accessibility event, which the delegate hands to ViewBindHelper.click
 * to track the click with the view's bound data, before the event goes on as usual.
 */
public class AccessibilityDelegateManager {
    private static final View.AccessibilityDelegate delegate = new View.AccessibilityDelegate() {
        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                ViewBindHelper.click(host);
            }
            super.sendAccessibilityEvent(host, eventType);
        }
    };

    public static View.AccessibilityDelegate getAccessibilityDelegate() {
        return delegate;
    }
}
