package com.valsaro.minebex.analyse;

/**
 * The position a tracked list has been reported up to.
 */
public class ListPosition {
    private int position;

    public ListPosition(int position) {
        this.position = position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
