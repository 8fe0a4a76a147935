/*
 * Gson binds a merchant profile from JSON keys onto public fields, several under other names: Name
 * goes into nickname, MobileDialCode into dialcode and Id into userid. Point is a double, and
 * IsVerificationCodeUsed is kept as a string, not a boolean.
 */
package com.norlerix.merchant.modelclass;

import com.google.gson.annotations.SerializedName;

public class MerchantUser {
    @SerializedName("Name")
    public String nickname;

    @SerializedName("MobileDialCode")
    public String dialcode;

    @SerializedName("MobileNo")
    public String phone;

    @SerializedName("Email")
    public String email;

    @SerializedName("Address")
    public String address;

    @SerializedName("Point")
    public double point;

    @SerializedName("Password")
    public String pwd;

    @SerializedName("IsVerificationCodeUsed")
    public String isvercodeused;

    @SerializedName("CategoryId")
    public String catId;

    @SerializedName("CategoryName")
    public String categoryname;

    @SerializedName("Id")
    public String userid;

    @SerializedName("VerificationCode")
    public String vercode;

}
