/*
 * A Parcelable argument that holds either a Category with an id and a label, or the Empty
 * singleton. Each variant writes its own fields and has its own CREATOR, so a parcel must be read
 * with the creator of the variant that wrote it. Category holds two strings and Empty holds one
 * int marker.
 */
package com.selvivex.ecolab.frankapp.categories

import android.os.Parcel
import android.os.Parcelable

sealed class CategoryArg : Parcelable {

    data class Category(val id: String, val label: String) : CategoryArg() {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(label)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Category> = object : Parcelable.Creator<Category> {
                override fun createFromParcel(parcel: Parcel): Category {
                    // The fields are read in the order they were written, id and then label, and
                    // the !! throws if either one comes back null.
                    return Category(parcel.readString()!!, parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Category?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    object Empty : CategoryArg() {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes a non-zero marker so that createFromParcel has a value to read back.
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Empty> = object : Parcelable.Creator<Empty> {
            override fun createFromParcel(parcel: Parcel): Empty? {
                // A zero marker gives null instead of the singleton, so only a parcel written by
                // writeToParcel gives Empty.
                return if (parcel.readInt() != 0) {
                    Empty
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<Empty?> {
                return arrayOfNulls(size)
            }
        }

    }
}
