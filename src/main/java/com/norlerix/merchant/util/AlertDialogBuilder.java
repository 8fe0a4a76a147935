/*
 * Shows the message in a dialog with a single OK button that closes it and runs no callback.
 */
package com.norlerix.merchant.util;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

public class AlertDialogBuilder {

    public static void showDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
