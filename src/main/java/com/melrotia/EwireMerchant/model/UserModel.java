/*
 * Holds a user's session, profile, account, balance and limit details as strings, along with an
 * int validity value, an MPIN flag and a merchant ID. getInstance() lazily creates one shared
 * instance, while the public constructors can also make separate objects, including one rebuilt
 * from a Parcel. writeToParcel and the Parcel constructor handle all 21 fields in one fixed order,
 * so adding or moving a field means changing both together.
 */
package com.melrotia.EwireMerchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import common.data.app.creator.UserModelCreator;

public class UserModel implements Parcelable {

    /**
     * Builds instances from Parcels through UserModelCreator from another package.
     */
    public static final Creator<UserModel> CREATOR = new UserModelCreator();
    public String userSessionId;
    public String userFirstName;
    public String userLastName;
    public String userMobileNo;
    public String userEmail;
    public String userAddress;
    public String emailIsActive;
    public String userAcNo;
    public String userBalance;
    public String userDailyLimit;
    public String userMonthlyLimit;
    public String userBalanceLimit;
    public String userAcName;
    public String userAcCode;
    public String userImage;
    public String userPoints;
    public int isValid;
    public String userDob;
    public String userGender;
    public boolean isMPin;
    public String merchantId;
    /**
     * Declared volatile so that a thread seeing a non-null value also sees a fully constructed
     * object, as getInstance's double-checked locking requires.
     */
    public static volatile UserModel instance = null;

    /**
     * The outer null check skips locking once the instance exists; the inner check inside the lock
     * keeps two threads that both saw null from each creating an instance.
     */
    public static UserModel getInstance() {
        if (instance == null) {
            synchronized (UserModel.class) {
                if (instance == null)
                    instance = new UserModel();
            }
        }

        return instance;
    }

    /**
     * Leaves every field at its default: null strings, isValid 0 and isMPin false.
     */
    public UserModel()
    {

    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getUserAcNo() {
        return userAcNo;
    }

    public String getUserBalance() {
        return userBalance;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserMobileNo() {
        return userMobileNo;
    }

    public String getUserSessionId() {
        return userSessionId;
    }

    /**
     * Lists all 21 fields in declaration order, including the session ID.
     */
    @Override
    public String toString() {
        return "UserModel{" +
                "userSessionId='" + userSessionId + '\'' +
                ", userFirstName='" + userFirstName + '\'' +
                ", userLastName='" + userLastName + '\'' +
                ", userMobileNo='" + userMobileNo + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", userAddress='" + userAddress + '\'' +
                ", emailIsActive='" + emailIsActive + '\'' +
                ", userAcNo='" + userAcNo + '\'' +
                ", userBalance='" + userBalance + '\'' +
                ", userDailyLimit='" + userDailyLimit + '\'' +
                ", userMonthlyLimit='" + userMonthlyLimit + '\'' +
                ", userBalanceLimit='" + userBalanceLimit + '\'' +
                ", userAcName='" + userAcName + '\'' +
                ", userAcCode='" + userAcCode + '\'' +
                ", userImage='" + userImage + '\'' +
                ", userPoints='" + userPoints + '\'' +
                ", isValid=" + isValid +
                ", userDob='" + userDob + '\'' +
                ", userGender='" + userGender + '\'' +
                ", isMPin=" + isMPin +
                ", merchantId='" + merchantId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userSessionId);
        dest.writeString(userFirstName);
        dest.writeString(userLastName);
        dest.writeString(userMobileNo);
        dest.writeString(userEmail);
        dest.writeString(userAddress);
        dest.writeString(emailIsActive);
        dest.writeString(userAcNo);
        dest.writeString(userBalance);
        dest.writeString(userDailyLimit);
        dest.writeString(userMonthlyLimit);
        dest.writeString(userBalanceLimit);
        dest.writeString(userAcName);
        dest.writeString(userAcCode);
        dest.writeString(userImage);
        dest.writeString(userPoints);
        // The one int sits between the string fields, so the reader must call readInt at exactly
        // this position.
        dest.writeInt(isValid);
        dest.writeString(userDob);
        dest.writeString(userGender);
        // A boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isMPin ? 1 : 0));
        dest.writeString(merchantId);
    }

    /**
     * Reads each field in the exact order writeToParcel wrote it; a missing or extra read would
     * shift every later field.
     */
    public UserModel(Parcel in){
        userSessionId = in.readString();
        userFirstName = in.readString();
        userLastName = in.readString();
        userMobileNo = in.readString();
        userEmail = in.readString();
        userAddress = in.readString();
        emailIsActive = in.readString();
        userAcNo = in.readString();
        userBalance = in.readString();
        userDailyLimit = in.readString();
        userMonthlyLimit = in.readString();
        userBalanceLimit = in.readString();
        userAcName = in.readString();
        userAcCode = in.readString();
        userImage = in.readString();
        userPoints = in.readString();
        isValid = in.readInt();
        userDob = in.readString();
        userGender = in.readString();
        // Any nonzero byte reads back as true, so the 1 written for true restores true.
        isMPin = in.readByte() != 0;
        merchantId = in.readString();
    }

    /**
     * Parameter order differs from field order: emailIsActive and isValid follow userEmail,
     * userAddress comes after the limits, and userPoints comes after isMPin. Many adjacent String
     * parameters mean a swapped pair still compiles, so callers must match this signature exactly.
     */
    public UserModel(String userSessionId, String userFirstName, String userLastName, String userMobileNo, String userEmail, String emailIsActive, int isValid, String userAcNo, String userAcName, String userAcCode, String userBalance, String userBalanceLimit, String userDailyLimit, String userMonthlyLimit, String userAddress, String userImage, String userDob, String userGender, boolean isMPin,String userPoints, String merchantId) {
        this.userSessionId = userSessionId;
        this.userFirstName = userFirstName;
        this.userLastName = userLastName;
        this.userMobileNo = userMobileNo;
        this.userEmail = userEmail;
        this.emailIsActive = emailIsActive;
        this.isValid = isValid;
        this.isMPin = isMPin;
        this.userDob = userDob;
        this.userGender = userGender;
        this.userAcNo = userAcNo;
        this.userBalance = userBalance;
        this.userBalanceLimit = userBalanceLimit;
        this.userDailyLimit = userDailyLimit;
        this.userMonthlyLimit = userMonthlyLimit;
        this.userAcCode = userAcCode;
        this.userAcName = userAcName;
        this.userAddress = userAddress;
        this.userImage = userImage;
        this.userPoints = userPoints;
        this.merchantId = merchantId;
    }
}
