/* Stand-in for VerticalTabLayout's TabAdapter (see VerticalTabLayout): what each tab shows. */
package q.rorbin.verticaltablayout;

import q.rorbin.verticaltablayout.widget.QTabView;

public interface TabAdapter {

	int getCount();

	/** 角标数字，0 为没有 */
	int getBadge(int position);

	/** 图标，null 为没有 */
	QTabView.TabIcon getIcon(int position);

	QTabView.TabTitle getTitle(int position);

	/** 背景资源，0 为没有 */
	int getBackground(int position);
}
