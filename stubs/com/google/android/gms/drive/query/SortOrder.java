/*
 * Stand-in for Google Play services' Drive API (not served here): the order of a query's answer.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Comparator;

public class SortOrder {
    final Comparator<Metadata> order;

    private SortOrder(Comparator<Metadata> order) {
        this.order = order;
    }

    public static class Builder {
        private Comparator<Metadata> order = (a, b) -> 0;

        public Builder addSortDescending(SortableField field) {
            order = order.thenComparing(field.order.reversed());
            return this;
        }

        public SortOrder build() {
            return new SortOrder(order);
        }
    }
}
