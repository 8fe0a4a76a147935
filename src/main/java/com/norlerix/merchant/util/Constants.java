/*
 * Chooses where the app stores files. createPath is an instance method, but it writes its results
 * into static fields, so any class can read them once it has run.
 */
package com.norlerix.merchant.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Constants {

    private static final String name = "izypay";
    public final static String subImage = File.separator
            + "image";
    public static final String common = "common";
    public final static String subMedia = File.separator
            + "media";
    public static String rootPath = null;

    public static String externalPath = null;

    public static File internalPath = null;
    public static boolean usingExternal = false;

    /**
     * Check for external/internal memories
     */
    public boolean createPath(Context context) {

        boolean isExternal = false;

        // External storage is used only when both checks pass. rootPath is then set, and
        // externalPath becomes rootPath/Android/data/izypay, so the method returns true.
        if (SaveFile.isExternalStorageWritable()
                && SaveFile.isExternalStorageReadable()) {
            rootPath = Environment.getExternalStorageDirectory().toString();
            externalPath = rootPath + File.separator + "Android"
                    + File.separator + "data" + File.separator + name;
            isExternal = true;

        } else {
            // Only this branch writes usingExternal. It fills internalPath instead of the string
            // paths, so the method returns false.
            usingExternal = false;
            // The directory is private to the app.
            internalPath = context.getDir(name, Context.MODE_PRIVATE);
            isExternal = usingExternal;

        }
        return isExternal;
    }
}
