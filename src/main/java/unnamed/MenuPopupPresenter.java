package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertController;
import android.support.v7.view.menu.ExpandedMenuView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the menu's non-action items and performs an item's action when it is clicked. Submenus
 * open as a list dialog.
 */
public class MenuPopupPresenter implements MenuPresenter, AdapterView.OnItemClickListener {
	public Context context;
	public LayoutInflater inflater;
	public MenuBuilder menu;
	public ExpandedMenuView listView;
	public Callback callback;
	public MenuAdapter adapter;

	public int itemLayoutRes;
	public int theme;
	public int itemOffset;

	public MenuPopupPresenter(Context context, int itemLayout) {
		super();
		itemLayoutRes = itemLayout;
		theme = 0;

		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public void initForMenu(Context context, MenuBuilder menu) {
		// A nonzero theme wraps the context. If this.context is null and theme is 0, the context
		// and inflater stay unchanged.
		if (theme != 0) {
			this.context = new ContextThemeWrapper(context, theme);
			inflater = LayoutInflater.from(this.context);
		} else if (this.context != null) {
			this.context = context;
			if (inflater == null)
				inflater = LayoutInflater.from(this.context);
		}
		this.menu = menu;
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The position goes through adapter.getItem, so the item offset and the hidden expanded
		// item are applied.
		menu.performItemAction(adapter.getItem(position), this, 0);
	}

	public ListAdapter getAdapter() {
		if (adapter == null)
			adapter = new MenuAdapter();
		return adapter;
	}

	@Override
	public void updateMenuView(boolean cleared) {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void setCallback(Callback cb) {
		this.callback = cb;
	}

	@Override
	public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
		// A submenu with no visible items opens no dialog and reports false.
		if (!subMenu.hasVisibleItems())
			return false;
		MenuPopupHelper helper = new MenuPopupHelper(subMenu);
		MenuBuilder helperMenu = helper.menu;
		Context menuContext = helperMenu.mContext;
		int dialogTheme = AppDialog.resolveDialogTheme(menuContext, 0);
		AlertController.AlertParams params = new AlertController.AlertParams(
				new ContextThemeWrapper(menuContext, AppDialog.resolveDialogTheme(menuContext, dialogTheme)));

		// the sub menu is shown as a list inside a dialog
		MenuPopupPresenter presenter = new MenuPopupPresenter(params.a, Layouts.abc_list_menu_item_layout);
		helper.presenter = presenter;
		presenter.callback = helper;
		MenuBuilder presenterMenu = helper.menu;
		presenterMenu.addMenuPresenter(presenter, presenterMenu.mContext);
		// getAdapter never returns null, so the list branch below always builds the dialog's list.
		params.j = helper.presenter.getAdapter();
		params.k = helper;
		View headerView = helperMenu.mHeaderView;
		if (headerView != null) {
			params.g = headerView;
		} else {
			params.d = helperMenu.mHeaderIcon;
			params.f = helperMenu.mHeaderTitle;
		}
		params.i = helper;

		// Params are copied onto the alert controller by hand. A custom title view takes
		// precedence over both title and icon.
		AppDialog dialog = new AppDialog(params.a, dialogTheme);
		AlertController alert = dialog.alert;
		View customTitle = params.g;
		if (customTitle != null) {
			alert.G = customTitle;
		} else {
			CharSequence title = params.f;
			if (title != null) {
				alert.e = title;
				TextView titleView = alert.E;
				if (titleView != null) {
					titleView.setText(title);
				}
			}
			Drawable icon = params.d;
			if (icon != null) {
				alert.C = icon;
				alert.B = 0;
				ImageView iconView = alert.D;
				if (iconView != null) {
					iconView.setVisibility(View.VISIBLE);
					alert.D.setImageDrawable(icon);
				}
			}
			int iconId = params.c;
			if (iconId != 0) {
				alert.a(iconId);
			}
			int iconAttrId = params.e;
			if (iconAttrId != 0) {
				TypedValue value = new TypedValue();
				alert.a.getTheme().resolveAttribute(iconAttrId, value, true);
				alert.a(value.resourceId);
			}
		}
		if (params.j != null) {
			ListView dialogList = (AlertController.RecycleListView) params.b.inflate(alert.L, null);
			int itemLayout = alert.O;
			ListAdapter listAdapter = params.j;
			alert.H = listAdapter == null
					? new AlertController.CheckedItemAdapter(params.a, itemLayout, android.R.id.text1, null)
					: listAdapter;
			alert.I = params.n;
			if (params.k != null) {
				dialogList.setOnItemClickListener(new ListItemClickListener(params, alert));
			}
			alert.g = dialogList;
		}
		dialog.setCancelable(params.h);
		if (params.h) {
			dialog.setCanceledOnTouchOutside(true);
		}
		// Earlier listeners are cleared, then the helper becomes the dismiss listener.
		dialog.setOnCancelListener(null);
		dialog.setOnDismissListener(null);
		DialogInterface.OnKeyListener keyListener = params.i;
		if (keyListener != null) {
			dialog.setOnKeyListener(keyListener);
		}
		helper.dialog = dialog;
		dialog.setOnDismissListener(helper);
		// Window type and flags are changed before show() so they apply when the window is added.
		WindowManager.LayoutParams attributes = helper.dialog.getWindow().getAttributes();
		attributes.type = 1003;
		attributes.flags |= 0x20000;
		helper.dialog.show();

		// The callback is told only after the dialog is showing.
		if (callback != null)
			callback.onOpenSubMenu(subMenu);
		return true;
	}

	@Override
	public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
		if (callback != null)
			callback.onCloseMenu(menu, allMenusAreClosing);
	}

	@Override
	public boolean flagActionItems() {
		return false;
	}

	@Override
	public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
		return false;
	}

	@Override
	public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
		return false;
	}

	/**
	 * Hides the first itemOffset items and the menu's expanded item.
	 */
	public class MenuAdapter extends BaseAdapter {
		public int checkedIndex = -1;

		public MenuAdapter() {
			updateCheckedIndex();
		}

		public void updateCheckedIndex() {
			final MenuItemImpl expandedItem = menu.mExpandedItem;
			if (expandedItem != null) {
				// flagActionItems runs first so that mNonActionItems is current before it is read.
				menu.flagActionItems();
				final ArrayList<MenuItemImpl> items = menu.mNonActionItems;
				final int count = items.size();
				for (int i = 0; i < count; i++) {
					final MenuItemImpl item = items.get(i);
					if (item == expandedItem) {
						checkedIndex = i;
						return;
					}
				}
			}

			checkedIndex = -1;
		}

		@Override
		public int getCount() {
			menu.flagActionItems();
			// Example: with 5 non-action items, itemOffset 1 and an expanded item present, the
			// count is 5 - 1 - 1 = 3.
			int count = menu.mNonActionItems.size() - itemOffset;
			if (checkedIndex < 0)
				return count;

			return count - 1;
		}

		@Override
		public MenuItemImpl getItem(int position) {
			menu.flagActionItems();
			final ArrayList<MenuItemImpl> items = menu.mNonActionItems;
			// checkedIndex is an absolute index. Example: with offset 0 and checkedIndex 2,
			// position 2 maps to item 3.
			position += itemOffset;
			if (checkedIndex >= 0 && position >= checkedIndex)
				position++;
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row layout's root must implement MenuView.ItemView, or the cast fails.
			if (convertView == null)
				convertView = inflater.inflate(itemLayoutRes, parent, false);
			MenuView.ItemView itemView = (MenuView.ItemView) convertView;
			itemView.initialize(getItem(position), 0);

			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			// The checked index is recomputed first so that getCount and getItem agree with the
			// refreshed list.
			updateCheckedIndex();
			super.notifyDataSetChanged();
		}
	}
}
