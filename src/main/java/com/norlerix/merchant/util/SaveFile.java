/*
 * Reports the external storage state. It is writable only when mounted and readable also when
 * mounted read-only; any other state, such as removed, gives false.
 */
package com.norlerix.merchant.util;

import android.os.Environment;

public class SaveFile {

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
