package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One memo, as the memo store holds it. The times are epoch milliseconds in text.
 */
public class MemoInfo {
	public String _id;
	public String value;
	public String createTime;
	public String updateTime;
	public long clockTime;
	public boolean mIsShowDesktop;

	public MemoInfo() {
	}

	/**
	 * The time of the last change in the given SimpleDateFormat pattern.
	 */
	public String getUpdateTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(updateTime)));
	}
}
