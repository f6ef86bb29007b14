package unnamed;

import java.util.ArrayList;

public class ViewStateSnapshot {
	public static class ItemSnapshot {
		public ListItem item;
		public ListItem parent;
		public int depth;
		public ListItem.ItemStyle style;
		public int flags;

		/**
		 * parent, depth, style and flags are read once here, so later changes to the item's fields
		 * do not alter them. The item and style objects themselves are shared.
		 */
		public ItemSnapshot(ListItem item) {
			this.item = item;
			this.parent = item.parent;
			this.depth = item.getDepth();
			this.style = item.style;
			this.flags = item.flags;
		}
	}

	public int offsetX;

	public int offsetY;
	public int columnCount;
	public int rowCount;

	public ArrayList<ItemSnapshot> items = new ArrayList<ItemSnapshot>();

	public ViewStateSnapshot(ViewState source) {
		this.offsetX = source.offsetX;
		this.offsetY = source.offsetY;

		this.columnCount = source.getColumnCount();
		this.rowCount = source.getRowCount();
		
		ArrayList<ListItem> allitems = source.getItems();

		// Keeps the order of source.getItems(). An empty list gives an empty snapshot.
		for (int i = 0, n = allitems.size(); i < n; i++) {
			ListItem current = allitems.get(i);
			items.add(new ItemSnapshot(current));
		}
	}
}
