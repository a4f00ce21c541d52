package com.valsaro.minebex.compat;

/**
 * Holds one string set at construction: the name of a notice a page sends to native screens.
 */
public class TextHolder {
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
