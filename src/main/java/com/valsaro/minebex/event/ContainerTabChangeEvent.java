package com.valsaro.minebex.event;

/**
 * EventBus event asking the tab container to switch to the tab with the given index.
 */
public class ContainerTabChangeEvent {
    public final int switchTab;

    public ContainerTabChangeEvent(int switchTab) {
        this.switchTab = switchTab;
    }
}
