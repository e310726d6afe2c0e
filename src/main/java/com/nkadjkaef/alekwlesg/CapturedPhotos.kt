/*
 * The pages of one capture, passed between components as a Parcelable. writeToParcel and CREATOR
 * read and write the same six fields in the same order.
 */
package com.nkadjkaef.alekwlesg

import android.os.Parcel
import android.os.Parcelable

/**
 * 拍摄的图片(一次拍摄的所有页)
 */
class CapturedPhotos(
    var paths: MutableList<String>?,
    var type: String = "",
    var title: String = "",
    var cardType: String = "",
    var status: Int = 0,
    var creatTime: Long = 0
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order here must match the read order in createFromParcel. Changing one without
        // the other shifts every later field.
        dest.writeStringList(paths)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(cardType)
        dest.writeInt(status)
        dest.writeLong(creatTime)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CapturedPhotos> {
            // Null strings come back as "", while paths can come back null.
            override fun createFromParcel(source: Parcel): CapturedPhotos = CapturedPhotos(
                source.createStringArrayList(), source.readString() ?: "", source.readString() ?: "",
                source.readString() ?: "", source.readInt(), source.readLong()
            )

            override fun newArray(size: Int): Array<CapturedPhotos?> = arrayOfNulls(size)
        }
    }
}
