package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * Exposes a wrapped {@link MenuHost} as a {@link SubMenu}.
 */
public class SubMenuWrapper extends MenuItemWrapper implements SubMenu {

    /**
     * Every method casts wrapped to MenuHost, so the object held there must be one.
     */
    public SubMenuWrapper(Context context, MenuHost menuHost) {
        super(context, menuHost);
    }

    @Override
    public void clearHeader() {
        ((MenuHost) wrapped).clearHeader();
    }

    @Override
    public MenuItem getItem() {
        // The item is passed through wrapMenuItem rather than returned as the raw item.
        MenuItem item = ((MenuHost) wrapped).getItem();
        return wrapMenuItem(item);
    }

    /**
     * Each setter returns this wrapper, not the wrapped menu, so chained calls stay on the
     * wrapper.
     */
    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        ((MenuHost) wrapped).setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        ((MenuHost) wrapped).setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        ((MenuHost) wrapped).setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        ((MenuHost) wrapped).setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        ((MenuHost) wrapped).setHeaderView(view);
        return this;
    }

    /**
     * SubMenu.setIcon changes the icon of the item that opens this sub menu, not the header icon.
     */
    @Override
    public SubMenu setIcon(int iconRes) {
        ((MenuHost) wrapped).setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        ((MenuHost) wrapped).setIcon(icon);
        return this;
    }
}
