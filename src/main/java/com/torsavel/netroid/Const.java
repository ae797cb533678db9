/*
 * Constants shared by the HTTP layer: a user-agent identity string, a 10 MB memory cache size, a
 * 50 MB disk cache size and the disk cache directory name.
 */
package com.torsavel.netroid;

public class Const {

    /** 
     * Header中表示自己的身份
     */
    public static final String USER_AGENT = "SU_PAI_WANG_USER_AGENT";

    /**
     * 网络请求时的内存缓存大小 (<b>10MB</b>)
     */
    public static final int HTTP_MEMORY_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * 网络请求时的磁盘缓存最大容量 (<b>50MB</b>)
     */
    public static final int HTTP_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /**
     * 网络请求时的磁盘缓存文件目录名称 
     */
    public static final String HTTP_DISK_CACHE_DIR_NAME = "SU_PAI_WANG_HTTP_DISK_CACHE_DIR_NAME";

}
