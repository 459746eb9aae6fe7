package com.tds.moment.image;

import java.io.File;

public interface SaveImageCallback {
    /**
     * file is the saved image, or null when saving failed.
     */
    void callback(boolean allSuccess, File file);
}
