package unnamed;

import android.content.Context;

/**
 * Presenter that renders a MenuBuilder. The container supplies a Callback through setCallback, and
 * initForMenu binds the presenter to a context and menu.
 */
public interface MenuPresenter {
    /**
     * Sets the container callbacks for this presenter.
     *
     * @param cb container callbacks
     */
    void setCallback(Callback cb);

    /**
     * Initializes this presenter for the given context.
     *
     * @param context The context for this presenter.
     * @param menu The menu data
     */
    void initForMenu(Context context, MenuBuilder menu);

    /**
     * Update the menu UI in response to a change.
     *
     * @param cleared true if the menu was entirely cleared
     */
    void updateMenuView(boolean cleared);

    /**
     * Called when a menu is closing.
     *
     * @param menu The menu being closed
     * @param allMenusAreClosing true if all menus are closing
     */
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    /**
     * Notifies that a submenu item is selected.
     *
     * @param subMenu The selected submenu
     */
    boolean onSubMenuSelected(SubMenuBuilder subMenu);

    boolean flagActionItems();

    /**
     * Expand and collapse receive the owning menu and the item whose action view changes. Each
     * returns a boolean result.
     */
    boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item);

    boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item);

    /**
     * Implemented by the container. The return value of onOpenSubMenu decides whether a submenu is
     * shown.
     */
    public static interface Callback {
        /**
         * Called when a menu is closing.
         * @param menu The menu being closed
         * @param status true if all menus are closing
         */
        void onMenuClosed(MenuBuilder menu, boolean status);

        /**
         * Called when a submenu opens.
         *
         * @param subMenu The submenu that will be shown
         * @return true to proceed with showing the submenu, false to suppress it.
         */
        boolean onOpenSubMenu(MenuBuilder subMenu);
    }
}
