/*
 * Holds one JSON result; Gson reads its imagepath key into path.
 */
package com.norlerix.merchant.modelclass;

import com.google.gson.annotations.SerializedName;

public class ImageUpload {
    @SerializedName("imagepath")
    public String path;
}
