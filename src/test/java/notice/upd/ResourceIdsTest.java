package notice.upd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.RemoteViews;

import com.torsavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

  @Test
  public void downloadNotificationLayoutBecomesTheContent() {
    Context context = RuntimeEnvironment.getApplication();
    int layout = ResourceIds.getDownloadNotificationId(context);
    assertEquals(R.layout.umeng_common_download_notification, layout);
    RemoteViews views = new RemoteViews(context.getPackageName(), layout);
    NotificationBuilder builder = new NotificationBuilder(context).setContent(views);
    assertSame(views, builder.notification.contentView);
  }
}
