package com.valsaro.minebex.utils;

/**
 * The name most callers use for DisplayUtils, which holds every member they call.
 */
public class UiUtils extends DisplayUtils {
}
