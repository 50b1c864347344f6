/*
 * Parcelable.Creator for BankListModel, which rebuilds each model through its Parcel constructor.
 * newArray hands out an empty typed array of the requested size.
 */
package common.data.app.creator;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotia.EwireMerchant.model.BankListModel;

/**
 * BankListModel's CREATOR: rebuilds the model through its Parcel constructor.
 */
public class BankListModelCreator implements Parcelable.Creator<BankListModel> {

    @Override
    public BankListModel createFromParcel(Parcel in) {
        return new BankListModel(in);
    }

    @Override
    public BankListModel[] newArray(int size) {
        return new BankListModel[size];
    }
}
