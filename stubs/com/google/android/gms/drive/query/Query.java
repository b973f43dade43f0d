/*
 * Stand-in for Google Play services' Drive API (not served here): keeps what matches every filter,
 * in the sort order.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

public class Query {
    private final List<Filter> filters;
    private final SortOrder sortOrder;

    private Query(List<Filter> filters, SortOrder sortOrder) {
        this.filters = filters;
        this.sortOrder = sortOrder;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();
        private SortOrder sortOrder;

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Builder setSortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return new Query(filters, sortOrder);
        }
    }

    /**
     * Play services' Query has no such method; here a query runs on the device over metadata
     * already listed.
     */
    public List<Metadata> apply(List<Metadata> items) {
        Filter all = Filters.and(filters.toArray(new Filter[0]));
        List<Metadata> kept = new ArrayList<>();
        for (Metadata metadata : items) {
            if (all.matches(metadata)) {
                kept.add(metadata);
            }
        }
        if (sortOrder != null) {
            kept.sort(sortOrder.order);
        }
        return kept;
    }
}
