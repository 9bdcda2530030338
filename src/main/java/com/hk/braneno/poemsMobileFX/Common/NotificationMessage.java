/*
 * Carries a notification's title and message so they can be passed between Android components as a
 * Parcelable. CREATOR rebuilds instances from a parcel.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationMessage implements Parcelable {
    public String Message;
    public String Title;

    public NotificationMessage(String Message) {
        Title = "";
        this.Message = Message;
    }

    public NotificationMessage(String Title, String Message) {
        this.Title = Title;
        this.Message = Message;
    }

    /**
     * Reads back only the message that writeToParcel writes, so a rebuilt instance has an empty
     * Title.
     */
    public NotificationMessage(Parcel in) {
        Title = "";
        Message = "";
        Message = in.readString();
    }

    public static final Parcelable.Creator<NotificationMessage> CREATOR
            = new Parcelable.Creator<NotificationMessage>() {
        public NotificationMessage createFromParcel(Parcel in) {
            return new NotificationMessage(in);
        }

        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Message);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
