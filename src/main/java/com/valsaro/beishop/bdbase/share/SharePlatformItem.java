/*
 * Display entry for one share platform. The constructor sets every field except title, which stays
 * null until assigned.
 */
package com.valsaro.beishop.bdbase.share;

public class SharePlatformItem {
    public String title;
    public int iconResId;
    public int type;
    public String link;
    public SharePlatformItem(int type, int iconResId, String link) {
        this.type = type;
        this.iconResId = iconResId;
        this.link = link;
    }
}
