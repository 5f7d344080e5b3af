/*
 * File helper; deleteFile ignores the boolean result of File.delete.
 */
package com.zennetor.hn_photovideo_ftp.utils;

import java.io.File;

public class UIUtils {

    public static void deleteFile(String path) {
        new File(path).delete();
    }
}
