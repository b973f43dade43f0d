/*
 * Stand-in for Google Play services (not served here): the answer to a request.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
