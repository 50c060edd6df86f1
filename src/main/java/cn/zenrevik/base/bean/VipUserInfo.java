package cn.zenrevik.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.model.NamePair;

/**
 * One VIP membership of the user: its type and category, when it ends and when the record was
 * fetched. It crosses the car-host AIDL interface, so it is Parcelable.
 */
public class VipUserInfo implements Parcelable {

    public String type;
    public String vipType;
    public String category;
    public int status;
    public long endTime;
    public long timestamp;
    /** The membership's icon tags and pay codes that the Mine page shows; they stay in-process. */
    public List<String> tags;
    public List<NamePair> items;

    public VipUserInfo() {
    }

    protected VipUserInfo(Parcel in) {
        type = in.readString();
        vipType = in.readString();
        category = in.readString();
        status = in.readInt();
        endTime = in.readLong();
        timestamp = in.readLong();
    }

    /** The record of a user with no membership. */
    public static VipUserInfo empty() {
        return new VipUserInfo();
    }

    /** A membership is in force while its end lies after the time the record was fetched. */
    public boolean isValid() {
        return endTime > timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(vipType);
        dest.writeString(category);
        dest.writeInt(status);
        dest.writeLong(endTime);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VipUserInfo> CREATOR = new Creator<VipUserInfo>() {
        @Override
        public VipUserInfo createFromParcel(Parcel in) {
            return new VipUserInfo(in);
        }

        @Override
        public VipUserInfo[] newArray(int size) {
            return new VipUserInfo[size];
        }
    };
}
