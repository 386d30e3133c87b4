/*
 * Lists the actions a float window offers its caller.
 */
package com.dratelor.floatwindow;

public interface FloatCallBack {
    void show();
    void hide();
    void guideUser(int which);
    void addObtainNumer();
    void setObtainNumber(int treasureNumber);
}
