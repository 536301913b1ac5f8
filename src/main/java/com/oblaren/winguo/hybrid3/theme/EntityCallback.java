/*
 * Callback interface that receives a path together with its BaseEntity.
 */
package com.oblaren.winguo.hybrid3.theme;

public interface EntityCallback {
	public void onEntityReady(String path, BaseEntity mTask);
}
