package com.valsaro.minebex.analyse;

import com.google.gson.JsonObject;

/**
 * A model that carries "nezha" tracking data: an object of tracking fields per view key, which
 * ViewBindHelper binds to the views that show the model.
 */
public interface IdAnalyse {
    JsonObject getNeZha();
}
