/*
 * Tells whether a mount option applies to a path by scanning /proc/mounts once, keeping the
 * deepest mount point that contains the path and then searching that mount's option text.
 */
package com.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the mount table and tells whether the mount that holds a path lists an option.
 */
class PermissionChecker {

    boolean check(String path, String option) {
        MountInfo holder = null;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.split(" ");
                MountInfo mount = new MountInfo(new File(fields[0]), new File(fields[1]), fields[2], fields[3]);
                // Adding the slash makes the match whole-segment: point /system becomes /system/,
                // so path /system/xbin matches through /system/xbin/ but /systemx does not.
                String point = fields[1].endsWith("/") ? fields[1] : fields[1] + "/";
                // The deepest mount point holds the path; of mounts on one point the last is on top.
                if ((path + "/").startsWith(point) && (holder == null
                        || fields[1].length() >= holder.getMountPoint().getPath().length())) {
                    holder = mount;
                }
            }
        } catch (IOException e) {
            RootUtils.logWithException("Can't read the mount table", 2, e);
            // An unreadable table counts as the option being absent, the same as when no mount
            // holds the path.
            return false;
        }
        return holder != null && holder.getOptions().contains(option);
    }
}
