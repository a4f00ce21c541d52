package com.valsaro.minebex.compat;

/**
 * Holds one string set at construction; the field is private.
 */
public class TextHolder {
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
