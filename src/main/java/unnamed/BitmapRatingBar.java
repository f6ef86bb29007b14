package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class BitmapRatingBar extends RatingBar {
   public final ProgressDrawableHelper helper = new ProgressDrawableHelper(this);

   public BitmapRatingBar(Context context, AttributeSet attrs) {
      super(context, attrs, R.attr.ratingBarStyle);
      this.helper.applyStyle(attrs, R.attr.ratingBarStyle);
   }

   /**
    * Width becomes one tile per star: a 24 px tile with 5 stars asks for 120 px, clamped by the
    * width spec. The height stays as measured by RatingBar.
    */
   public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      if(this.helper.tileBitmap != null) {
         this.setMeasuredDimension(resolveSizeAndState(this.helper.tileBitmap.getWidth() * this.getNumStars(), widthMeasureSpec, 0), this.getMeasuredHeight());
      }

   }
}
