package com.torsavel.view.countdownview;

/**
 * 倒计时控件的动态显示配置，由Builder生成后交给{@link CountdownView#dynamicShow(DynamicConfig)}；
 * 没有设置的项保持不变
 */
public class DynamicConfig {
	private Boolean isShowHour;
	private Boolean isShowMinute;
	private Boolean isShowSecond;
	private Boolean isShowMillisecond;

	private DynamicConfig(Builder builder) {
		this.isShowHour = builder.isShowHour;
		this.isShowMinute = builder.isShowMinute;
		this.isShowSecond = builder.isShowSecond;
		this.isShowMillisecond = builder.isShowMillisecond;
	}

	public Boolean isShowHour() {
		return isShowHour;
	}

	public Boolean isShowMinute() {
		return isShowMinute;
	}

	public Boolean isShowSecond() {
		return isShowSecond;
	}

	public Boolean isShowMillisecond() {
		return isShowMillisecond;
	}

	public static class Builder {
		private Boolean isShowHour;
		private Boolean isShowMinute;
		private Boolean isShowSecond;
		private Boolean isShowMillisecond;

		/**
		 * 是否显示天：倒计时布局里没有天的位数，天数总是计入小时
		 */
		public Builder setShowDay(boolean isShowDay) {
			return this;
		}

		public Builder setShowHour(boolean isShowHour) {
			this.isShowHour = isShowHour;
			return this;
		}

		public Builder setShowMinute(boolean isShowMinute) {
			this.isShowMinute = isShowMinute;
			return this;
		}

		public Builder setShowSecond(boolean isShowSecond) {
			this.isShowSecond = isShowSecond;
			return this;
		}

		public Builder setShowMillisecond(boolean isShowMillisecond) {
			this.isShowMillisecond = isShowMillisecond;
			return this;
		}

		public DynamicConfig build() {
			return new DynamicConfig(this);
		}
	}
}
