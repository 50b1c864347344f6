/*
 * A Parcelable record of one bank branch holding five strings: IFSC code, bank name, branch, state
 * and city. writeToParcel and the Parcel constructor write and read these fields in the same
 * order, and CREATOR is supplied by BankListModelCreator from another package. Instances can also
 * be built empty or from all five values.
 */
package com.melrotia.EwireMerchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import common.data.app.creator.BankListModelCreator;

public class BankListModel implements Parcelable {
    public String ifscCode;
    public String bankName;
    public String branch;
    public String state;
    public String city;

    @Override
    public String toString() {
        // Debug text listing all five fields; a field that was never set prints as null.
        return "BankListModel{" +
                "ifscCode='" + ifscCode + '\'' +
                ", bankName='" + bankName + '\'' +
                ", branch='" + branch + '\'' +
                ", state='" + state + '\'' +
                ", city='" + city + '\'' +
                '}';
    }

    /**
     * Leaves all five fields null.
     */
    public BankListModel() {

    };

    public String getBankName() {
        return bankName;
    }

    public BankListModel(String ifscCode, String bankName, String branch, String state, String city) {
        this.ifscCode = ifscCode;
        this.bankName = bankName;
        this.branch = branch;
        this.state = state;
        this.city = city;
    }

    public BankListModel(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them, because Parcel
        // values carry no names and a mismatch would shift every later field.
        ifscCode = in.readString();
        bankName = in.readString();
        branch = in.readString();
        state = in.readString();
        city = in.readString();
    }

    public static final Creator<BankListModel> CREATOR = new BankListModelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ifscCode);
        dest.writeString(bankName);
        dest.writeString(branch);
        dest.writeString(state);
        dest.writeString(city);
    }
}
