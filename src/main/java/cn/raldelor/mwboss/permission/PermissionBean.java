/*
 * Carries one permission request between components inside a Parcel: the permission name, its
 * explanation text and the grant flag. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and the platform uses CREATOR to rebuild instances.
 */
package cn.raldelor.mwboss.permission;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A runtime permission to request, the text explaining why, and whether it has been granted.
 */
public class PermissionBean implements Parcelable {

    private String permission;
    private String explain;
    private boolean granted;

    public PermissionBean(Parcel in) {
        permission = in.readString();
        explain = in.readString();
        // The flag travels as one byte, 1 or 0; any non-zero byte reads back as true.
        granted = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(permission);
        dest.writeString(explain);
        dest.writeByte((byte) (granted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<PermissionBean> CREATOR = new Creator<PermissionBean>() {
        @Override
        public PermissionBean createFromParcel(Parcel in) {
            return new PermissionBean(in);
        }

        @Override
        public PermissionBean[] newArray(int size) {
            return new PermissionBean[size];
        }
    };

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }
}
