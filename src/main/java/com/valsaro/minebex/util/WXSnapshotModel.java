package com.valsaro.minebex.util;

/**
 * Parameters of one Weex poster snapshot (see HybridActionGenerateWeexSnapshot).
 */
public class WXSnapshotModel {
    /** Delay in ms between the poster's layout and taking the snapshot; 0 takes it at once. */
    public int delay;
}
