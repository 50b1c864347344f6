/*
 * Plain holder that pairs a title with a drawable resource id for one grid cell.
 */
package app.model;

/**
 * One cell of the home screen's grid menu: its title and icon drawable. MenuAdapter decides the
 * click action by position, not by these values.
 */
public class GridMenuItem {

    /**
     * Both fields are public as well as exposed through getters, and nothing here checks either
     * value.
     */
    public String title;
    public int iconRes;

    public GridMenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
