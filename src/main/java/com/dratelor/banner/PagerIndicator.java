package com.dratelor.banner;

/**
 * Simple PagerIndicator interface - need to implement this for any shown view.
 */
public interface PagerIndicator {
    /**
     * 设置总数
     */
    void setNum(int num);

    /**
     * 返回当前索引
     */
    int getCurrentIndex();

    /**
     * 返回总数
     */
    int getTotal();

    /**
     * 设置指定选中点
     */
    void setSelected(int index);
}
