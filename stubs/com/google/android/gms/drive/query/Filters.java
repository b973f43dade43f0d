/*
 * Stand-in for Google Play services' Drive API (not served here): builds a query's conditions.
 */
package com.google.android.gms.drive.query;

public class Filters {
    public static <T> Filter eq(SearchableField<T> field, T value) {
        return metadata -> value.equals(field.valueOf(metadata));
    }

    public static Filter and(Filter... filters) {
        return metadata -> {
            for (Filter filter : filters) {
                if (!filter.matches(metadata)) {
                    return false;
                }
            }
            return true;
        };
    }
}
