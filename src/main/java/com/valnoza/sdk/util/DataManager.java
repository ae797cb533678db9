/*
 * Copies a raw resource bundled in the host app into the app's data directory and publishes that
 * path statically for other classes. The constructor sets DB_PATH and ResAPK, so it must run
 * before GetResource.initResource reads ResAPK. openDatabase writes the file once through a
 * temporary file and a rename, and later calls leave an existing file untouched.
 */
package com.valnoza.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库管理
 *
 */
public class DataManager {
    /**
     * Size of the copy buffer in bytes; each read fills at most this much.
     */
    private final int BUFFER_SIZE = 400000;
    public static String DB_PATH;
    public static String ResAPK = "";
    private Context context;
    private String dbdir = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/";

    public DataManager(Context context) {
        this.context = context;
        // These fields are static, so every new instance overwrites them, and the last one
        // constructed decides the path.
        DB_PATH = context.getApplicationInfo().dataDir;
        ResAPK = DB_PATH + "/" + Constants.DB_NAME;
        L.D("ResAPK:"+ResAPK);
    }

    /**
     * 打开资源APK
     */
    public void openDatabase() {
       openDatabase(ResAPK);
    }




    /**
     * 把资源文件从raw资源文件夹中写入到手机程序目录中
     */
    private boolean openDatabase(String dbfile) {
        boolean result = false;
        try {
            File f = new File(dbfile);
            // The file is only checked for existence, so an older copy left at this path is never
            // replaced.
            if (!f.exists()) {
                L.D("数据开始写入");
                InputStream is = this.context.getResources().openRawResource(
                        getID(Constants.DB_NAME, "raw"));

                // Writing to a ".tmp" sibling first means the final name only appears once every
                // byte has been copied.
                File tmp = new File(dbfile + ".tmp");
                FileOutputStream fos = new FileOutputStream(tmp);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // read returns -1 at the end of the stream, which stops the loop.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
                // If the rename fails, it is reported as an IOException, so the method returns
                // false instead of true.
                if (!tmp.renameTo(f)) {
                    throw new IOException("rename failed");
                }
            }else{
                L.D("数据不再重复写入");
            }
            // Reached both after a fresh copy and when the file was already present.
            result = true;
        } catch (FileNotFoundException e) {
            L.D("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            L.D("Database", "IO exception");
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取.R文件资源
     */
    private int getID(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists in the host
        // package.
        return context.getResources().getIdentifier(name, type,
                context.getPackageName());
    }
}
