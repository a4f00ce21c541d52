// Stand-in for the Huawei HMS SDK (its HuaweiApiAvailability, under the name the app uses), which no registry serves.
package com.huawei.hms.api;

/** Availability of HMS Core; the app only makes a listener of its nested type. */
public class c {
    /** Listener of the availability check. */
    public interface a_2 {
    }
}
