package com.util;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One mount entry; options keep their order and drop repeats.
 */
public class MountInfo {

    final File device;
    final File mountPoint;
    final String fsType;
    final Set options;

    public MountInfo(File device, File mountPoint, String fsType, String options) {
        super();
        this.device = device;
        this.mountPoint = mountPoint;
        this.fsType = fsType;
        // For example "rw,relatime,rw" gives [rw, relatime]; a null options string throws.
        this.options = new LinkedHashSet<>(Arrays.asList(options.split(",")));
    }

    public File getDevice() {
        return this.device;
    }

    public Set getOptions() {
        return this.options;
    }

    public File getMountPoint() {
        return this.mountPoint;
    }

    @Override
    public String toString() {
        // For example "/dev/x on /system type ext4 [ro, relatime]".
        return String.format("%s on %s type %s %s", device, mountPoint, fsType, options);
    }
}
