package com.oblaren.gfc.GBMiscUtils.config;

public final class GBNetworkConfig {
	/**
	 * HTTP协议数据传递时, 每个数据包分割成的块的大小. (单位: 字节)<br/>
	 * 约定为 4096 字节, 应尽量避免修改这个值.
	 */
	public static final int HTTP_DATA_TRANSIMISSION_BLOCK_SIZE = 4096;
}
