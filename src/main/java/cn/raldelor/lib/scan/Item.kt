/*
 * Holds an optional icon string and title for one bottom button of the scan screen, and can travel
 * in Intents as Parcelable or Serializable.
 */
package cn.raldelor.lib.scan

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Item(val icon: String?, val title: String?) : Parcelable, Serializable {

    /**
     * Reads the fields in the order writeToParcel writes them: icon, then title.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Item> {
        override fun createFromParcel(parcel: Parcel): Item {
            return Item(parcel)
        }

        override fun newArray(size: Int): Array<Item?> {
            return arrayOfNulls(size)
        }
    }
}
