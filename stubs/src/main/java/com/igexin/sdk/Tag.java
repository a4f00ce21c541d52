// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves; a tag value.
package com.igexin.sdk;

/** A tag name set on the device with PushManager.setTag. */
public class Tag {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
