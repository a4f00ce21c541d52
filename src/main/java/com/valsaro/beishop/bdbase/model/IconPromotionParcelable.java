/*
 * Parcelable copy of IconPromotion. One constructor copies nine fields from an existing instance,
 * writeToParcel writes the same nine fields in a fixed order, and the Parcel constructor called by
 * CREATOR reads them back in that order.
 */
package com.valsaro.beishop.bdbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsaro.minebex.model.IconPromotion;

public class IconPromotionParcelable extends IconPromotion implements Parcelable {

    public static final Parcelable.Creator<IconPromotionParcelable> CREATOR = new Parcelable.Creator<IconPromotionParcelable>() {
        @Override
        public IconPromotionParcelable createFromParcel(Parcel source) {
            return new IconPromotionParcelable(source);
        }

        @Override
        public IconPromotionParcelable[] newArray(int size) {
            return new IconPromotionParcelable[size];
        }
    };

    /**
     * A field-by-field copy, so the result is a separate IconPromotionParcelable and does not wrap
     * the source instance.
     */
    public IconPromotionParcelable(IconPromotion iconPromotion) {
        this.mGmtBegin = iconPromotion.mGmtBegin;
        this.mGmtEnd = iconPromotion.mGmtEnd;
        this.mIcon = iconPromotion.mIcon;
        this.mIconWidth = iconPromotion.mIconWidth;
        this.mIconHeight = iconPromotion.mIconHeight;
        this.mPosition = iconPromotion.mPosition;
        this.mType = iconPromotion.mType;
        this.mIconFilter = iconPromotion.mIconFilter;
        this.mText = iconPromotion.mText;
    }

    protected IconPromotionParcelable(Parcel in) {
        // A Parcel carries no field names, so this order must match writeToParcel exactly;
        // swapping two reads of the same type, such as width and height, would silently exchange
        // their values.
        this.mGmtBegin = in.readLong();
        this.mGmtEnd = in.readLong();
        this.mIcon = in.readString();
        this.mIconWidth = in.readInt();
        this.mIconHeight = in.readInt();
        this.mPosition = in.readString();
        this.mType = in.readInt();
        // Any nonzero byte reads as true, and writeToParcel only ever writes 1 or 0.
        this.mIconFilter = in.readByte() != 0;
        this.mText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must also be read at the same position in the Parcel constructor.
        dest.writeLong(this.mGmtBegin);
        dest.writeLong(this.mGmtEnd);
        dest.writeString(this.mIcon);
        dest.writeInt(this.mIconWidth);
        dest.writeInt(this.mIconHeight);
        dest.writeString(this.mPosition);
        dest.writeInt(this.mType);
        // Parcel is written without a boolean call here, so the flag goes out as one byte: 1 for
        // true, 0 for false.
        dest.writeByte(this.mIconFilter ? (byte) 1 : (byte) 0);
        dest.writeString(this.mText);
    }
}
