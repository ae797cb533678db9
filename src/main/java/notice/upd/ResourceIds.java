/*
 * Looks up the download notification resource id by name through ResourceHelper.
 */
package notice.upd;

import android.content.Context;

public class ResourceIds {
  public static int getDownloadNotificationId(Context context) {
    return ResourceHelper.getInstance(context).getResourceId("umeng_common_download_notification");
  }
}
