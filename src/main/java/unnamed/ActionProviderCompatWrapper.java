package unnamed;

import android.content.Context;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.View;

/**
 * Wraps platform ActionProviders in VisibilityWrapper so their visibility changes reach the menu.
 */
public class ActionProviderCompatWrapper extends ActionProviderBase {
    public ActionProviderCompatWrapper(Context context, SupportMenuItem supportMenuItem) {
        super(context, supportMenuItem);
    }

    public class VisibilityWrapper extends ActionProviderVisibilityBase implements ActionProvider.VisibilityListener {
        public ActionProviderCompat.VisibilityListener callback;

        public VisibilityWrapper(Context context, ActionProvider provider) {
            super(context, provider);
        }

        @Override
        public View createActionView(MenuItem item) {
            return this.actionProvider.onCreateActionView(item);
        }

        @Override
        public boolean overridesVisibility() {
            return this.actionProvider.overridesItemVisibility();
        }

        @Override
        public void onActionProviderVisibilityChanged(boolean isVisible) {
            // A visibility change only marks the menu's visible items stale, and rebuilds them,
            // when a callback is set. The callback must be a MenuPresenterCallback, or the cast
            // throws.
            if (this.callback != null) {
                MenuBuilder menu = ((MenuPresenterCallback) this.callback).outer.menu;
                menu.mIsVisibleItemsStale = true;
                menu.onItemsChanged(true);
            }
        }

        @Override
        public boolean isVisible() {
            return this.actionProvider.isVisible();
        }

        @Override
        public void setCallback(ActionProviderCompat.VisibilityListener listener) {
            this.callback = listener;
            // This wrapper is registered with the platform provider only while a callback exists.
            // A null listener detaches it.
            this.actionProvider.setVisibilityListener(listener != null ? this : null);
        }

    }

    @Override
    public ActionProviderVisibilityBase createWrapper(ActionProvider actionProvider) {
        return new VisibilityWrapper(this.context, actionProvider);
    }
}
