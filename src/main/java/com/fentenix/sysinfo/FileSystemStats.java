package com.fentenix.sysinfo;

import android.os.StatFs;

import java.io.File;

public final class FileSystemStats {
    private final File file;

    private FileSystemStats(File file) {
        this.file = file;
    }

    public static FileSystemStats forFile(File file) {
        return new FileSystemStats(file);
    }

    // total bytes of the file system holding the file
    public long getSize() {
        StatFs stat = new StatFs(this.file.getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }
}
