/*
 * Writes each message to Log.i under its tag; IS_DEGUG is a fixed true, so no message is filtered
 * out.
 */
package com.norlerix.merchant.util;

import android.util.Log;

public class  AppLog{
    public static final boolean IS_DEGUG =true;
    public static final void Log( String tag , String messge) {
        if (IS_DEGUG)
            Log.i(tag, messge);
    }
}
