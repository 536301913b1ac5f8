package com.oblaren.winguo.hybrid3.listener;

import android.view.View;

class ItemLongClickDispatcher implements View.OnLongClickListener {
    final EditPanel launcher;

    private int actionType;

    public ItemLongClickDispatcher(EditPanel launcher, int what) {
        this.launcher = launcher;
        this.actionType = what;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only action type 1 starts a drag, of the widget whose preview was pressed. Any other type
        // does nothing, and false is returned either way.
        switch (actionType){
            case 1:{
                String component = (String) v.getTag();
                launcher.startWidgetDrag(component, v);
                break;
            }
        }
        return false;
    }
}
