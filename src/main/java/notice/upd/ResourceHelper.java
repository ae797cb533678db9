package notice.upd;

import android.content.Context;

public class ResourceHelper {
  private static ResourceHelper instance;
  private Context context;

  private ResourceHelper(Context context) {
    this.context = context.getApplicationContext();
  }

  public static synchronized ResourceHelper getInstance(Context context) {
    if (instance == null)
      instance = new ResourceHelper(context);
    return instance;
  }

  // 按名称查找应用包内的布局 id
  public int getResourceId(String name) {
    return this.context.getResources().getIdentifier(name, "layout", this.context.getPackageName());
  }
}
