// Stand-in for the Huawei HMS SDK (its Api descriptor), which no registry serves.
package com.huawei.hms.api;

/** Names an HMS API a client is built for. */
public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
