/*
 * Gson fills code from a JSON DialCode key and name from Name.
 */
package com.norlerix.merchant.modelclass;

import com.google.gson.annotations.SerializedName;

public class CountryCode {
    @SerializedName("DialCode")
    public String code;

    @SerializedName("Name")
    public String name;


}
