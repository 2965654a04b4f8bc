/*
 * Holds one promoted app's six strings as final fields that the constructor sets once. The getters
 * return them unchanged, so the object only carries values read from settings to the code that
 * shows or opens the app.
 */
package com.talnodex.games.util;

/**
 * One cross-promoted app as the settings describe it: title, button text, link (a web link or a
 * market:// link), icon URL, download label and description.
 */
public class CrossPromoApp {

    private final String title;
    private final String buttonText;
    private final String url;
    private final String iconUrl;
    private final String downloadText;
    private final String description;

    /**
     * All six arguments are strings, so their order matters. Nothing is validated, so empty or
     * null values pass straight through.
     */
    public CrossPromoApp(String title, String buttonText, String url, String iconUrl, String downloadText, String description) {
        this.title = title;
        this.buttonText = buttonText;
        this.url = url;
        this.iconUrl = iconUrl;
        this.downloadText = downloadText;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDownloadText() {
        return downloadText;
    }

    public String getDescription() {
        return description;
    }
}
