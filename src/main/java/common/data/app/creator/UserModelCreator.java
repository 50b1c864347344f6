/*
 * Parcelable.Creator for UserModel, which rebuilds each model through its Parcel constructor.
 * newArray hands out an empty typed array of the requested size.
 */
package common.data.app.creator;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrotia.EwireMerchant.model.UserModel;

/**
 * UserModel's CREATOR: rebuilds the model through its Parcel constructor.
 */
public class UserModelCreator implements Parcelable.Creator<UserModel> {

    @Override
    public UserModel createFromParcel(Parcel in) {
        return new UserModel(in);
    }

    @Override
    public UserModel[] newArray(int size) {
        return new UserModel[size];
    }
}
