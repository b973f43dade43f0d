/*
 * Stand-in for Google Play services (not served here): an access scope that a GoogleApiClient asks
 * for. The stand-in's Drive is the app's own storage, so no scope limits it.
 */
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String scopeUri) {
    }
}
