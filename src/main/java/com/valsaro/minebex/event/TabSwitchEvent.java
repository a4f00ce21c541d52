package com.valsaro.minebex.event;

/**
 * Posted on EventBus to make the tab container select the tab at index.
 */
public class TabSwitchEvent {
    public int index;

    public TabSwitchEvent(int index) {
        this.index = index;
    }
}
