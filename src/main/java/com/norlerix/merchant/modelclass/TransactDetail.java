/*
 * Gson binds one merchant transaction together with its invoice. The invoice fields come from
 * Invoice-prefixed keys and Point is a double. The path list is read from FilePath, while
 * InvoiceDetail reads FilesPath, so the two classes do not share one JSON shape.
 */
package com.norlerix.merchant.modelclass;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactDetail {

    @SerializedName("MerchantTransactionTypeName")
    public String name;

    @SerializedName("MerchantTransactionGuid")
    public String merchantguid;

    @SerializedName("ReferenceNo")
    public String refno;

    @SerializedName("InvoiceGuid")
    public String invoiceguid;

    @SerializedName("Point")
    public double point;

    @SerializedName("InvoiceCreatedOn")
    public String createdOn;

    @SerializedName("InvoiceRemark")
    public String remark;

    @SerializedName("InvoiceSecondRemark")
    public String remark2;

    @SerializedName("Id")
    public String invid;

    @SerializedName("Files")
    public String files;

    @SerializedName("FilePath")
    public List<String> path;
}
