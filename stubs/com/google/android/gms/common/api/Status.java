/*
 * Stand-in for Google Play services (not served here): whether a request succeeded.
 */
package com.google.android.gms.common.api;

public final class Status implements Result {
    private static final int SUCCESS = 0;
    private static final int INTERNAL_ERROR = 8;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public static Status of(boolean success) {
        return new Status(success ? SUCCESS : INTERNAL_ERROR);
    }

    public boolean isSuccess() {
        return statusCode <= SUCCESS;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
