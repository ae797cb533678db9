package com.fentenix.sysinfo;

import android.os.Environment;

public final class ExternalStorageStats {
    private static final ExternalStorageStats INSTANCE = new ExternalStorageStats();

    private ExternalStorageStats() {
    }

    public static ExternalStorageStats getInstance() {
        return INSTANCE;
    }

    // total bytes of the external storage, 0 when it is not mounted
    public long getSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0L;
        }
        return FileSystemStats.forFile(Environment.getExternalStorageDirectory()).getSize();
    }
}
