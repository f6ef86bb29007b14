package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Shows a menu popup anchored to a view and reuses one popup object until it is dismissed.
 */
public class MenuPopupHelper {
   public MenuPresenter.Callback callback;
   public PopupWindow.OnDismissListener dismissListener;
   public int gravity = 8388611;
   public boolean forceShowIcon;
   /**
    * Clears the cached popup first, so the next show builds a new one, then forwards to
    * dismissListener.
    */
   public final PopupWindow.OnDismissListener internalDismissListener = new PopupWindow.OnDismissListener() {
      public void onDismiss() {
         MenuPopupHelper.this.handleDismiss();
      }
   };
   public final Context context;
   public final int horizontalOffset;
   public final MenuBuilder menu;
   public final boolean overflowOnly;
   public View anchorView;
   public MenuPopup popup;
   public final int verticalOffset;

   public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView, boolean overflowOnly, int horizontalOffset, int verticalOffset) {
      this.context = context;
      this.menu = menu;
      this.anchorView = anchorView;
      this.overflowOnly = overflowOnly;
      this.horizontalOffset = horizontalOffset;
      this.verticalOffset = verticalOffset;
   }

   /**
    * When useOffsets is false, x and y are ignored and the popup keeps the offsets given to the
    * constructor.
    */
   public final void showAt(int x, int y, boolean useOffsets, boolean showOverflowOnly) {
      MenuPopup menuPopup = this.createPopup();
      menuPopup.setOverflowOnly(showOverflowOnly);
      if(useOffsets) {
         // End-aligned popups are shifted back by the anchor's width
         if((ActivityLauncher.getAbsoluteGravity(this.gravity, ViewCompat.getLayoutDirection(this.anchorView)) & 7) == 5) {
            x -= this.anchorView.getWidth();
         }

         menuPopup.setHorizontalOffset(x);
         menuPopup.setVerticalOffset(y);
         // Half of a 48dp touch square in pixels. At density 2.0 it is 48, so the epicenter is a
         // 96 x 96 px box centred on the shifted x and on y.
         int halfSize = (int)(48.0F * this.context.getResources().getDisplayMetrics().density / 2.0F);
         menuPopup.epicenterBounds = new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
      }

      menuPopup.show();
   }

   /**
    * Builds the popup only once per show cycle. Gravity, forceShowIcon and callback are copied at
    * creation, so later field changes reach only the next popup. setCallback is the one exception.
    */
   public MenuPopup createPopup() {
      if(this.popup == null) {
         WindowManager windowManager = (WindowManager)this.context.getSystemService("window");
         Display display = windowManager.getDefaultDisplay();
         Point displaySize = new Point();
         // From API 17 the real size includes system decorations; older releases fall back to
         // getSize.
         if(Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(displaySize);
         } else {
            display.getSize(displaySize);
         }

         // Cascading menus only when the smaller screen side is wide enough
         boolean cascading;
         // Uses the smaller side. A 1080 x 1920 display compares 1080 against the dimension,
         // whatever the orientation.
         if(Math.min(displaySize.x, displaySize.y) >= this.context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width)) {
            cascading = true;
         } else {
            cascading = false;
         }

         MenuPopup menuPopup;
         if(cascading) {
            CascadeMenuPopup cascadePopup = new CascadeMenuPopup(this.context, this.anchorView, this.horizontalOffset, this.verticalOffset, this.overflowOnly);
            menuPopup = cascadePopup;
         } else {
            StandardMenuPopup standardPopup = new StandardMenuPopup(this.context, this.menu, this.anchorView, this.horizontalOffset, this.verticalOffset, this.overflowOnly);
            menuPopup = standardPopup;
         }

         menuPopup.addMenu(this.menu);
         menuPopup.setOnDismissListener(this.internalDismissListener);
         menuPopup.setAnchorView(this.anchorView);
         menuPopup.setCallback(this.callback);
         menuPopup.setForceShowIcon(this.forceShowIcon);
         menuPopup.setGravity(this.gravity);
         this.popup = menuPopup;
      }

      return this.popup;
   }

   public boolean isShowing() {
      boolean showing;
      if(this.popup != null && this.popup.isShowing()) {
         showing = true;
      } else {
         showing = false;
      }

      return showing;
   }

   /**
    * Runs from internalDismissListener. With popup null, isShowing is false and createPopup builds
    * afresh.
    */
   public void handleDismiss() {
      this.popup = null;
      if(this.dismissListener != null) {
         this.dismissListener.onDismiss();
      }

   }

   /**
    * Returns true without showing again if already visible. Returns false only when there is no
    * anchor view.
    */
   public boolean show() {
      boolean shown;
      if(this.isShowing()) {
         shown = true;
      } else if(this.anchorView == null) {
         shown = false;
      } else {
         this.showAt(0, 0, false, false);
         shown = true;
      }

      return shown;
   }

   /**
    * Also pushes the callback to a popup that already exists, unlike the other settings.
    */
   public void setCallback(MenuPresenter.Callback callback) {
      this.callback = callback;
      if(this.popup != null) {
         this.popup.setCallback(callback);
      }

   }

}
