/*
 * Returns a per-install id: on first use it writes a random UUID to a file in the app's files dir,
 * then reads the file back and caches the text for the rest of the process.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * A random UUID written once to the file INSTALLATION in the app's files dir, so it stays the same
 * until the app's data is cleared.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";
    /**
     * Once set, later calls skip the file; the synchronized method keeps two first calls from
     * racing on it.
     */
    private static String sID = null;

    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    try {
                        out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                    } finally {
                        out.close();
                    }
                }
                RandomAccessFile f = new RandomAccessFile(installation, "r");
                byte[] bytes;
                try {
                    // Reads the whole file; a newly written UUID string is 36 ASCII characters, so
                    // 36 bytes in UTF-8.
                    bytes = new byte[(int) f.length()];
                    f.readFully(bytes);
                } finally {
                    f.close();
                }
                sID = new String(bytes, "UTF-8");
            } catch (Exception e) {
                // An I/O failure becomes an unchecked exception and leaves sID null, so the next
                // call tries again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
