// Stand-in for Umeng Share's share-board styling (com.umeng.umsdk:share-core, not served): keeps the colours it is given.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    private int shareboardBackgroundColor;
    private int menuItemBackgroundColor;
    private int titleTextColor;
    private int menuItemTextColor;
    private boolean indicatorVisibility = true;
    private int cancelButtonBackground;
    private int cancelButtonTextColor;

    public void setShareboardBackgroundColor(int color) {
        shareboardBackgroundColor = color;
    }

    public void setMenuItemBackgroundColor(int color) {
        menuItemBackgroundColor = color;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setMenuItemTextColor(int color) {
        menuItemTextColor = color;
    }

    public void setIndicatorVisibility(boolean visible) {
        indicatorVisibility = visible;
    }

    public void setCancelButtonBackground(int color) {
        cancelButtonBackground = color;
    }

    public void setCancelButtonTextColor(int color) {
        cancelButtonTextColor = color;
    }
}
