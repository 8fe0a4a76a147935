/*
 * Plain data holder for one transaction, with a getter and a setter for each field and no checks.
 * DbHelperTest shows how the fields are filled from the transact table: fromtoid comes from the
 * fromto column, status is an int, and date holds epoch milliseconds as text, such as
 * "1432786555000".
 */
package com.norlerix.merchant.modelclass;

public class Transact {

    private String fromtoid;
    private String amount;
    private int status;
    private String date;
    private String description;
    private String balance;

    public String getFromtoid() {
        return fromtoid;
    }

    public void setFromtoid(String fromtoid) {
        this.fromtoid = fromtoid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
