/*
 * Holds the four parts of a share: a title, body text, target url and image url. Title, text and
 * url have setters and getters, while the image url only has a getter here.
 */
package tv.quateza.data.entity;

/**
 * 分享内容
 */
public class ShareEntity {
    private String title;
    private String text;
    private String url;
    private String imageurl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageurl() {
        return imageurl;
    }
}
