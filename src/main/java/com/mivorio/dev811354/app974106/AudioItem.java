/*
 * Parcelable with no fields: writeToParcel writes nothing and the creator returns a fresh empty
 * instance, so an AudioItem carries no data across a parcel.
 */
package com.mivorio.dev811354.app974106;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        public final AudioItem[] newArray(int i) {
            return new AudioItem[i];
        }

        public final AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem();
        }
    };

    private AudioItem() {
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
    }
}
