/*
 * Builds File objects, joining parent and child with the platform separator by plain string
 * concatenation.
 */
package com.renvivo.pmp.util;

import java.io.File;

public final class PathUtils {

    public static File join(String parent, String child) {
        return new File(parent + File.separator + child);
    }

    public static File fromPath(String path) {
        return new File(path);
    }
}
