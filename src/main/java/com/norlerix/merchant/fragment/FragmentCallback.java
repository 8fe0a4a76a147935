/*
 * Lets a host ask a fragment to perform its own callback action.
 */
package com.norlerix.merchant.fragment;

public interface FragmentCallback {
    void callbackAction();
}
