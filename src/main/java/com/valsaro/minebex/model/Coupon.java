package com.valsaro.minebex.model;

import android.os.Parcelable;

/**
 * Base of the coupon models: a server model that can travel in a Parcel; each subclass decides
 * how it is written and read back.
 */
public abstract class Coupon extends MineBexBaseModel implements Parcelable {
}
