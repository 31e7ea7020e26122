// Stand-in for Umeng Share's UMWeb (com.umeng.umsdk:share-core, not served): a link with title, description and thumbnail.
package com.umeng.socialize.media;

public class UMWeb {
    private String title;
    private String description;
    private UMImage thumb;

    /**
     * The url is not kept in this stub.
     */
    public UMWeb(String url) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UMImage getThumb() {
        return thumb;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
