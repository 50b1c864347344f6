/*
 * Parcelable.Creator for CityListModel, which rebuilds each model through its Parcel constructor.
 * newArray hands out an empty typed array of the requested size.
 */
package common.data.app.creator;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotia.EwireMerchant.model.CityListModel;

/**
 * CityListModel's CREATOR: rebuilds the model through its Parcel constructor.
 */
public class CityListModelCreator implements Parcelable.Creator<CityListModel> {

    @Override
    public CityListModel createFromParcel(Parcel in) {
        return new CityListModel(in);
    }

    @Override
    public CityListModel[] newArray(int size) {
        return new CityListModel[size];
    }
}
