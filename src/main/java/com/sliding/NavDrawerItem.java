package com.sliding;

/**
 * One row of the slide menu: its title and its icon resource id.
 */
public class NavDrawerItem {

    /**
     * Values are fixed at construction. An icon of -1 makes the adapter show no image.
     */
    private final String title;
    private final int icon;

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
