/*
 * Collects notification settings into two targets at once: a plain Notification object whose
 * fields and flags are written directly on every API level, and, from API 14 on, a
 * Notification.Builder given the same values. Each setter writes both targets and returns this so
 * calls can be chained. resetActions uses reflection to empty the builder's action list on API 16
 * and above.
 */
package notice.upd;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import java.lang.reflect.Field;

public class NotificationBuilder {
  protected Context context;
  /**
   * Filled field by field by the setters on every API level, separately from the builder.
   */
  protected Notification notification = new Notification();
  protected android.app.Notification.Builder builder;

  public NotificationBuilder(Context context) {
    this.context = context.getApplicationContext();
    // Below API 14 the builder stays null, so every method checks an API bound of at least 14
    // before using it.
    if (Build.VERSION.SDK_INT >= 14)
      this.builder = new android.app.Notification.Builder(context);
  }

  // Replaces the builder's internal action list with a fresh, empty instance
  public void resetActions()
  {
    if (Build.VERSION.SDK_INT >= 16)
    {
      try
      {
        Field actionsField = Notification.Builder.class.getDeclaredField("mActions");
        actionsField.setAccessible(true);
        // Replaces the list with a new object of the same runtime class made by its no-argument
        // constructor; any reflection failure is caught, leaving the list unchanged.
        actionsField.set(this.builder, actionsField.get(this.builder).getClass().newInstance());
      }
      catch (Exception e)
      {
      }
    }
  }

  public NotificationBuilder setContent(RemoteViews contentView)
  {
    // The builder gets the view only on API 14 and 15; from 16 on only the plain notification
    // carries it.
    if ((Build.VERSION.SDK_INT < 16) && (Build.VERSION.SDK_INT >= 14))
      this.builder.setContent(contentView);
    this.notification.contentView = contentView;
    return this;
  }

  public NotificationBuilder setContentIntent(PendingIntent contentIntent)
  {
    if (Build.VERSION.SDK_INT >= 14)
      this.builder.setContentIntent(contentIntent);
    this.notification.contentIntent = contentIntent;
    return this;
  }

  public NotificationBuilder setOngoing(boolean ongoing)
  {
    if (Build.VERSION.SDK_INT >= 14)
      this.builder.setOngoing(ongoing);
    if (ongoing)
    {
      Notification target = this.notification;
      // Sets only bit 0x2 and keeps the others, so flags 0x10 becomes 0x12.
      target.flags = (0x2 | target.flags);
    }
    else
    {
      Notification target = this.notification;
      // The mask is every bit except 0x2, so flags 0x12 becomes 0x10.
      target.flags = (0xFFFFFFFD & target.flags);
    }
    return this;
  }

  public NotificationBuilder setAutoCancel(boolean autoCancel)
  {
    if (Build.VERSION.SDK_INT >= 14)
      this.builder.setAutoCancel(autoCancel);
    if (autoCancel)
    {
      Notification target = this.notification;
      target.flags = (0x10 | target.flags);
    }
    else
    {
      Notification target = this.notification;
      // The mask is every bit except 0x10, so flags 0x12 becomes 0x02.
      target.flags = (0xFFFFFFEF & target.flags);
    }
    return this;
  }

  public NotificationBuilder setSmallIcon(int icon)
  {
    if (Build.VERSION.SDK_INT >= 14)
      this.builder.setSmallIcon(icon);
    this.notification.icon = icon;
    return this;
  }

  public NotificationBuilder setTicker(CharSequence tickerText)
  {
    if (Build.VERSION.SDK_INT >= 14)
      this.builder.setTicker(tickerText);
    this.notification.tickerText = tickerText;
    return this;
  }

  public NotificationBuilder setWhen(long when)
  {
    if (Build.VERSION.SDK_INT >= 14)
      this.builder.setWhen(when);
    this.notification.when = when;
    return this;
  }
}
