/* Stand-in for VerticalTabLayout's TabView (see VerticalTabLayout): one tab, as the app sees it. */
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class TabView extends FrameLayout {

	public TabView(Context context) {
		super(context);
	}

	/** 选中与否 */
	public abstract void setChecked(boolean checked);
}
