/*
 * Holds the changeable UI state of one list item: its expanded flag, its selected flag and its
 * index. All three are set in the constructor and changed only through plain setters, with no
 * checks or notifications.
 */
package com.velrotix.h5.ui.state;

/**
 * desc   : item状态
 */
public class ItemState {
    private boolean expanded;//是否已打开
    private boolean selected;//是否选中
    private int position;//index位置

    /**
     * Arguments come in the order expanded, selected, position.
     */
    public ItemState(boolean expanded, boolean selected, int position) {
        this.expanded = expanded;
        this.selected = selected;
        this.position = position;
    }

    /**
     * 设置选中
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 设置展开
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * 是否展开
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 获得当前item位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 是否选中
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * No range check is applied; any int is stored, negative ones included.
     */
    public void setPosition(int position) {
        this.position = position;
    }


}
