/*
 * A Parcelable pair of city name and city code; the only constructor reads them from a Parcel in
 * the order writeToParcel writes them, and CREATOR comes from CityListModelCreator.
 */
package com.melrotia.EwireMerchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import common.data.app.creator.CityListModelCreator;

public class CityListModel implements Parcelable {
    public String cityName;
    public String cityCode;

    @Override
    public String toString() {
        return "CityListModel{" +
                "cityName='" + cityName + '\'' +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }

    public CityListModel(Parcel in) {
        // Name comes first, then code, matching writeToParcel; swapping either side alone would
        // exchange the two values.
        cityName = in.readString();
        cityCode = in.readString();
    }

    public static final Creator<CityListModel> CREATOR = new CityListModelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
        dest.writeString(cityCode);
    }
}
