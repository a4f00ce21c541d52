/*
 * One URL to save, flagged once its save task has run, whether or not it succeeded.
 */
package com.valsaro.beishop.bdbase.save;

import com.valsaro.minebex.model.MineBexBaseModel;

public class SaveFileModel extends MineBexBaseModel {
    public String url;
    public boolean isSaveImgTaskExecuted;

    public SaveFileModel(String url) {
        this.url = url;
    }
}
