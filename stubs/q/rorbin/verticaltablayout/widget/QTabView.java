/*
 * Stand-in for VerticalTabLayout's QTabView (see VerticalTabLayout): a tab showing a title in the
 * title's checked/normal colour, with its TabTitle builder; TabIcon only as the type the app returns (null).
 */
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class QTabView extends TabView {

	private final TextView titleView;
	private TabTitle title;

	public QTabView(Context context, TabTitle title) {
		super(context);
		this.title = title;
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		titleView.setPadding(padding, padding, padding, padding);
		if (title != null) {
			titleView.setText(title.content);
			if (title.textSize > 0) {
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.textSize);
			}
		}
		addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setChecked(false);
	}

	@Override
	public void setChecked(boolean checked) {
		if (title != null) {
			titleView.setTextColor(checked ? title.checkedColor : title.normalColor);
		}
	}

	public static class TabTitle {

		private String content;
		private int checkedColor;
		private int normalColor;
		private int textSize;

		public static class Builder {

			private final TabTitle title = new TabTitle();

			public Builder(Context context) {
			}

			public Builder setContent(String content) {
				title.content = content;
				return this;
			}

			public Builder setTextColor(int checkedColor, int normalColor) {
				title.checkedColor = checkedColor;
				title.normalColor = normalColor;
				return this;
			}

			/** 字号 (sp) */
			public Builder setTextSize(int sp) {
				title.textSize = sp;
				return this;
			}

			public TabTitle build() {
				return title;
			}
		}
	}

	public static class TabIcon {
	}
}
