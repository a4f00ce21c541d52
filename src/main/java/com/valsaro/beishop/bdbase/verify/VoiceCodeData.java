package com.valsaro.beishop.bdbase.verify;

import com.valsaro.minebex.model.CommonData;

/**
 * Reply to the voice code request: whether the code call was placed, and the message to show.
 */
public class VoiceCodeData extends CommonData {
}
