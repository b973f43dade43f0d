/*
 * Stand-in for Google Play services' Drive API (not served here): a field that a query can sort by.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Comparator;

public final class SortableField {
    public static final SortableField MODIFIED_DATE = new SortableField(Comparator.comparing(Metadata::getModifiedDate));

    final Comparator<Metadata> order;

    private SortableField(Comparator<Metadata> order) {
        this.order = order;
    }
}
