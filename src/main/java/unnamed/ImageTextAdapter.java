/*
 * Supplies an AbsListView with one item per address group. Each item is an inflated layout that
 * shows the group's bitmap and name. getView reuses recycled views through a ViewHolder tag and
 * then resizes the item and both children from itemWidth and itemHeight on every call. It also
 * records the view last bound at each position, and getItemView reads that record. The items and
 * bitmaps lists run in parallel by position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.eshow.R;

import java.util.ArrayList;
import java.util.List;

public class ImageTextAdapter extends BaseAdapter {
   public Context context = null;
   /**
    * Scratch params that getView rebuilds for each child. It holds no state between calls.
    */
   public FrameLayout.LayoutParams lp = null;
   public List<AddressData.AddressGroup> items = null;
   public LayoutInflater inflater = null;
   /**
    * itemWidth and itemHeight are the sizes that every dimension in getView is scaled against.
    * Whichever is larger chooses the landscape or portrait reference.
    */
   public int itemWidth = 0;
   public int itemHeight = 0;
   /**
    * Parallel to items: the bitmap at index i is shown for the group at index i, so it needs at
    * least as many entries as items.
    */
   public List<Bitmap> bitmaps = null;
   public List<View> itemViews = null;

   /**
    * The lists are kept as given and not copied, so later changes to them show up in getCount and
    * getView.
    */
   public ImageTextAdapter(Context context,List<AddressData.AddressGroup> items,List<Bitmap> bitmaps,int itemWidthParam,int itemHeightParam)
   {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.items=items;
      this.bitmaps=bitmaps;
      this.itemViews=new ArrayList<View>();
      itemWidth=itemWidthParam;
      itemHeight=itemHeightParam;
   }

   public int getCount()
   {
      return this.items.size();
   }

   public Object getItem(int position)
   {
      return items.get(position);
   }

   /**
    * The position itself serves as the id.
    */
   public long getItemId(int id)
   {
      return id;
   }
   
   /**
    * Throws if no view has been bound at or beyond index yet, and returns null for gap slots
    * filled by getView. A recycled view also stays recorded under its earlier position.
    */
   public View getItemView(int index)
   {
      return itemViews.get(index);
   }
   
   public View getView(int position, View convertView, ViewGroup parent)
   {
      ViewHolder vh = null;
      View view = null;
      if (convertView == null)
      {
         vh = new ViewHolder();

         // Inflated with no parent, so the root's layout params come only from the setLayoutParams
         // call below.
         view =inflater.inflate(R.layout.address_grid_item, null);
         vh.imageView = view.findViewById(R.id.address_grid_item_image);
         vh.textView = view.findViewById(R.id.address_grid_item_text);
         // Drops the font's extra top and bottom padding, so the text sits where its margins place
         // it.
         vh.textView.setIncludeFontPadding(false);
         view.setTag(vh);
      }
      else
      {
         view = convertView;
         vh = (ViewHolder)view.getTag();
      }
      // itemViews holds, at each position, the view last bound to it.
      while (itemViews.size() <= position) {
         itemViews.add(null);
      }
      itemViews.set(position, view);

      // Throws if bitmaps is shorter than items at this position.
      vh.imageView.setImageBitmap(bitmaps.get(position));
      vh.textView.setText(items.get(position).name);
      
      LogUtil.logValue(new StringBuilder().append("@@@@@@@@@@===="), items.get(position).name,"ESHOW");
      
      // Sizes scale against a 1366 x 768 reference, swapped for portrait
      if(itemWidth > itemHeight)
      {
         // Integer math, multiply before divide: with itemWidth 1920 and itemHeight 1080, the item
         // becomes 525*1920/1366 = 737 by 67*1080/768 = 94 pixels.
         view.setLayoutParams(new AbsListView.LayoutParams(525 * itemWidth/1366, 67 * itemHeight/768));
         lp = new FrameLayout.LayoutParams(60 *itemWidth/1366, 50 * itemHeight/768);
         lp.setMargins(26 * itemWidth/1366, 6 * itemHeight/768, 0, 0);
         vh.imageView.setLayoutParams(lp);
         lp = new FrameLayout.LayoutParams(370 *itemWidth/1366, 50 * itemHeight/768);
         lp.setMargins(110 * itemWidth/1366, 15 * itemHeight/768, 0, 0);
         vh.textView.setLayoutParams(lp);
         // getDimension returns pixels. The cast truncates the value, and COMPLEX_UNIT_PX applies
         // it without scaling it again.
         int mSize = (int) context.getResources().getDimension(R.dimen.HighCameraTextSize);
         vh.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
         vh.textView.setTextColor(Color.parseColor("#8f4b2e"));
      }
      else
      {
         // Equal width and height also land here. With itemWidth 768 and itemHeight 1366, the item
         // is 525 by 67, the same as the landscape reference.
         view.setLayoutParams(new AbsListView.LayoutParams(525 * itemWidth/768, 67 * itemHeight/1366));
         lp = new FrameLayout.LayoutParams(60 *itemWidth/768, 50 * itemHeight/1366);
         lp.setMargins(26 * itemWidth/768, 6 * itemHeight/1366, 0, 0);
         vh.imageView.setLayoutParams(lp);
         lp = new FrameLayout.LayoutParams(370 *itemWidth/768, 50 * itemHeight/1366);
         lp.setMargins(110 * itemWidth/768, 15 * itemHeight/1366, 0, 0);
         vh.textView.setLayoutParams(lp);
         int mSize = (int) context.getResources().getDimension(R.dimen.largeTextSize);
         vh.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
         vh.textView.setTextColor(Color.parseColor("#8f4b2e"));
      }

      return view;
   }

   public final class ViewHolder
   {
      public ImageView  imageView;
      public TextView textView;
   }
}
