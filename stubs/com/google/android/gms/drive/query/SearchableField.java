/*
 * Stand-in for Google Play services' Drive API (not served here): a field that a query can test.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.function.Function;

public final class SearchableField<T> {
    public static final SearchableField<String> TITLE = new SearchableField<>(Metadata::getTitle);
    public static final SearchableField<Boolean> TRASHED = new SearchableField<>(Metadata::isTrashed);
    public static final SearchableField<String> MIME_TYPE = new SearchableField<>(Metadata::getMimeType);

    private final Function<Metadata, T> getter;

    private SearchableField(Function<Metadata, T> getter) {
        this.getter = getter;
    }

    T valueOf(Metadata metadata) {
        return getter.apply(metadata);
    }
}
