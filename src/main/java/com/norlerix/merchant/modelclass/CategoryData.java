/*
 * Gson copies the JSON keys Id and Name into code and name.
 */
package com.norlerix.merchant.modelclass;

import com.google.gson.annotations.SerializedName;

public class CategoryData {
        @SerializedName("Id")
    public String code;

        @SerializedName("Name")
    public String name;
}
