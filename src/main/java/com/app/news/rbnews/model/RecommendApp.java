/*
 * Immutable record of one app's category, icon URL, title and link. It is Serializable so that a
 * list of these can travel in a fragment's argument Bundle, as the pager adapter does.
 */
package com.app.news.rbnews.model;

import java.io.Serializable;

/**
 * One recommended app, as read from a row of the recommended apps sheet.
 */
public class RecommendApp implements Serializable {

    private String category;
    private String icon;
    private String title;
    private String link;

    public RecommendApp(String category, String icon, String title, String link) {
        this.category = category;
        this.icon = icon;
        this.title = title;
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
