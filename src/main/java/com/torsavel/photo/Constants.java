/*
 * Image-related constants: a developer-mode flag, the external MediaStore images URI ending in a
 * slash, and an avatar image directory under external storage.
 */
package com.torsavel.photo;

import android.os.Environment;
import android.provider.MediaStore;

public final class Constants {

    public static final boolean DEVELOPER_MODE = false;

    public static final String BASE_CONTENT_STRING_IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/";

    public static final String BasePhotoUrlDiskCached = Environment.getExternalStorageDirectory() + "/avatar/Images";

}
