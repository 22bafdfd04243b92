package me.nortato.library.other.tabs;

/**
 * Tab IDs are ints and not an enum, so any value can be passed. The implementation ignores IDs it
 * doesn't know.
 */
public interface TabsController {

    // Define the costants used to specify which tab to vists
    int DRINK = 2;
    /**
     * FOOD to RECENT equal the product group IDs 1 to 4 that TabsControllerImpl matches against
     * the venue.
     */
    int FOOD = 1;
    int DEALS = 3;
    int RECENT = 4;
    /**
     * No constant is 0. TabsControllerImpl uses 0 to mean that no tab has been selected yet.
     */
    int SEARCH = -1;

    /**
     * Gets the value of the currently selected tab
     * @return one of the constants defined above indicating the currently selected tab
     */
    int getCurrentSelectedTab();

    /**
     * Selects a tab. If notifyListener is true the listener is told about the selection,
     * otherwise the tab slider is moved directly under that tab
     * @param whichTabToSelect The ID of the tab that is to be selected (from above)
     * @param notifyListener Should the listeners ontab selecte be notified
     * @param animate Should we animate the transition or not
     */
    void selectTab(int whichTabToSelect, boolean notifyListener, boolean animate);

    /**
     * This method is used to animate the translation of the tab holder from one tab to the other.
     * This method is called from the selectTab method when the listener is not to be notified
     * @param whichTabToSelect The ID of the tab that is to be selected (from above)
     * @param animate         Should we animate the translation
     */
    void updateTabSlider(int whichTabToSelect, boolean animate);

    /**
     * Sets a tabs visibility. If one it turned off then the whole tab banner will need to resize
     * in order to consume as much width as possible
     * @param whichTab The tab you want to change visibility state of
     * @param visible If we want the tab to be visible
     */
    void setVisible(int whichTab, boolean visible);

}
