package unnamed;

import android.view.View;
import android.view.Window;

public class ArrowClickListener implements View.OnClickListener {
	public final ToolbarState state;

	public final MenuItemImpl menuItem;

	public ArrowClickListener(ToolbarState state) {
		this.state = state;
		// Uses the home id, so the callback sees this as the home action.
		menuItem = new MenuItemImpl(state.toolbar.getContext(), 0, android.R.id.home, 0, 0, state.title);
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored unless a callback is set and the menu is shown.
		if (state.callback != null && state.menuShown) {
			state.callback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem);
		}
	}
}
