/*
 * Carries one guide step, a description and an image resource id, and can be written to and
 * rebuilt from a Parcel so it can travel in a fragment arguments bundle.
 */
package com.bridatro.weatherradarmaps.ui.widget_guide;

import android.os.Parcel;
import android.os.Parcelable;

public class WidgetGuideStep implements Parcelable {

    public static final Parcelable.Creator<WidgetGuideStep> CREATOR
            = new Parcelable.Creator<WidgetGuideStep>() {
        public WidgetGuideStep createFromParcel(Parcel in) {
            return new WidgetGuideStep(in);
        }

        public WidgetGuideStep[] newArray(int size) {
            return new WidgetGuideStep[size];
        }
    };
    String description;
    int imageRes;

    WidgetGuideStep(String description, int imageRes) {
        this.description = description;
        this.imageRes = imageRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string is written before the int, so the Parcel constructor must read them back in
        // that same order.
        dest.writeString(description);
        dest.writeInt(imageRes);
    }

    private WidgetGuideStep(Parcel in) {
        description = in.readString();
        imageRes = in.readInt();
    }
}
