/*
 * Immutable: id and content are final and set once in the constructor, mirroring the history
 * table's _id and content columns.
 */
package com.valsaro.minebex.rtlog.bean;

/**
 * One stored history row: id and content.
 */
public class History {
    private final long id;
    private final String content;

    public History(long id, String content) {
        this.id = id;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
