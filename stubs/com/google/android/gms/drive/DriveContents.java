/*
 * Stand-in for Google Play services' Drive API (not served here): the contents of a file, read from
 * it, or written here before DriveFolder.createFile stores them.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
    private final InputStream inputStream;
    private final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

    DriveContents(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    /** Closes the contents; nothing written to them is kept. */
    public void discard(GoogleApiClient client) {
        outputStream.reset();
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    byte[] written() {
        return outputStream.toByteArray();
    }
}
