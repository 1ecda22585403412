// Stand-in for the host app's page selection override data: texts and step numbers that replace the defaults, parcelable.
package com.dalnera.business.controller.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public final class PageSelectionOverrideData implements Parcelable {
    public String title;
    public String subtitle;
    public String primaryButtonText;
    public int currentStep;
    public int stepCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(subtitle);
        out.writeString(primaryButtonText);
        out.writeInt(currentStep);
        out.writeInt(stepCount);
    }

    public static final Creator<PageSelectionOverrideData> CREATOR = new Creator<PageSelectionOverrideData>() {
        @Override
        public PageSelectionOverrideData createFromParcel(Parcel in) {
            PageSelectionOverrideData data = new PageSelectionOverrideData();
            data.title = in.readString();
            data.subtitle = in.readString();
            data.primaryButtonText = in.readString();
            data.currentStep = in.readInt();
            data.stepCount = in.readInt();
            return data;
        }

        @Override
        public PageSelectionOverrideData[] newArray(int size) {
            return new PageSelectionOverrideData[size];
        }
    };
}
