/*
 * Stand-in for Google Play services' Drive API (not served here), kept in the app's own storage.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Api API = new Api();
    public static final Scope SCOPE_FILE = new Scope("drive.file");
    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }
}
