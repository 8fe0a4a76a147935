/*
 * Gson binds one invoice record from JSON. Point is parsed as a double, Files arrives as a single
 * string and FilesPath as a list of strings, and the Id key lands in invid, not guid.
 */
package com.norlerix.merchant.modelclass;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvoiceDetail {


    @SerializedName("Guid")
    public String guid;

    @SerializedName("ReferenceNo")
    public String refno;

    @SerializedName("Point")
    public double point;

    @SerializedName("CreatedOn")
    public String createdOn;

    @SerializedName("Remark")
    public String remark;

    @SerializedName("SecondRemark")
    public String remark2;

    @SerializedName("Id")
    public String invid;

    @SerializedName("Files")
    public String files;

    @SerializedName("FilesPath")
    public List<String> path;
}
