package com.valsaro.beishop.bdbase.utils.bubble.model;

import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * The guide bubble shown on a top tab ("top_tab_guide" of the bubble config). No field of it is
 * read in the app, so Gson keeps none.
 */
public class BubbleDiscoveryGuide extends MineBexBaseModel {
}
