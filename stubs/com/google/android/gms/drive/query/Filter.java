/*
 * Stand-in for Google Play services' Drive API (not served here): a condition of a query.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public interface Filter {
    boolean matches(Metadata metadata);
}
