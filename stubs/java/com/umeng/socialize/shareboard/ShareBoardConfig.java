// Stand-in for Umeng Share's share-board styling (com.umeng.umsdk:share-core, not served): takes the colours and keeps none.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public void setShareboardBackgroundColor(int color) {
    }

    public void setMenuItemBackgroundColor(int color) {
    }

    public void setTitleTextColor(int color) {
    }

    public void setMenuItemTextColor(int color) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public void setCancelButtonBackground(int color) {
    }

    public void setCancelButtonTextColor(int color) {
    }
}
