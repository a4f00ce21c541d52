// Stand-in for the Weex SDK, which no registry serves; render timings of an instance.
package com.taobao.weex.common;

import java.util.HashMap;
import java.util.Map;

/** Timings of one render, reported by the page containers. */
public class WXPerformance {
    /** Bundle download time in ms. */
    public long networkTime;
    /** Render time in ms. */
    public double totalTime;

    public Map<String, Double> getMeasureMap() {
        Map<String, Double> map = new HashMap<>();
        map.put("networkTime", (double) networkTime);
        map.put("totalTime", totalTime);
        return map;
    }
}
