package com.valsaro.minebex.video;

/**
 * One file to save: its url, and whether its save task has run (successful or not).
 */
public class SaveFileModel {
    public String url;
    public boolean isSaveImgTaskExecuted;

    public SaveFileModel(String url) {
        this.url = url;
    }
}
