/*
 * Selectable list row that can go through a Bundle as a Parcelable, so the bottom sheet can
 * rebuild its list from arguments.
 */
package com.obnonia.hktrade.trade.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单选列表的一项 (底部选择框、银行搜索页)
 */
public class SingleSelectItem implements Parcelable {
    public String itemName;
    public String value;
    public boolean isSelected;

    public SingleSelectItem(String itemName) {
        this.itemName = itemName;
    }

    public SingleSelectItem(String itemName, String value) {
        this.itemName = itemName;
        this.value = value;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other shifts every field read.
     */
    protected SingleSelectItem(Parcel in) {
        itemName = in.readString();
        value = in.readString();
        // The flag travels as an int, 1 for selected, to pair with the writeInt in writeToParcel.
        isSelected = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemName);
        dest.writeString(value);
        dest.writeInt(isSelected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SingleSelectItem> CREATOR = new Creator<SingleSelectItem>() {
        @Override
        public SingleSelectItem createFromParcel(Parcel in) {
            return new SingleSelectItem(in);
        }

        @Override
        public SingleSelectItem[] newArray(int size) {
            return new SingleSelectItem[size];
        }
    };
}
