package com.oblaren.wgim.utils.widget;

/**
 * 应用上的某项目被单击后的回调函数侦听器。
 * 
 */
public interface ItemClickListener {
    /**
     * 应用上的某项目被单击后的回调函数。
     * 
     * @param stateHolder 某项目。
     */
    public void onItemClicked(SizedItem stateHolder);
}
