/*
 * Fills the screen with two arrow image views sized and placed in proportion to the display's
 * pixel size, over a background chosen by orientation. The left arrow takes focus on construction,
 * and each arrow gets its own key listener built with this layout.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.eshow.R;

public class ScreenArrowLayout extends FrameLayout {
	
	/**
	 * Static, so each construction overwrites the values that every instance reads.
	 */
	public static int screenWidth;
	public static int screenHeight;

	public Context context = null;

	public ImageView leftArrow = null;
	public ImageView rightArrow = null;

	public FrameLayout.LayoutParams layoutParams = null;

	public ScreenArrowLayout(Context context) {
		super(context);
		this.context = context;
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		// background drawable depends on orientation
		if (screenWidth > screenHeight) {
			this.setBackgroundResource(R.drawable.choose_bg_land);
		}
		else {
			this.setBackgroundResource(R.drawable.choose_bg_port);
		}

		leftArrow = new ImageView(this.context);
		rightArrow = new ImageView(this.context);

		// layout

		// add left arrow
		leftArrow.setFocusable(true);
		leftArrow.setBackgroundResource(R.drawable.choose_arrow);
		// Dimensions scale with the screen: at 1366 by 768 pixels the arrow is 347 by 347, with
		// left margin 1366 - 279 - 347 = 740 and top margin 208.
		layoutParams = new FrameLayout.LayoutParams(screenHeight * 347 / 768, screenWidth * 347 / 1366);
		layoutParams
				.setMargins(
						screenWidth - (screenWidth * 279) / 1366 - (screenHeight * 347) / 768,
						screenHeight * 208 / 768,
						0,
						0);

		leftArrow.setLayoutParams(layoutParams);
		addView(leftArrow);

		leftArrow.setFocusableInTouchMode(true);
		// Focusable in touch mode is set first so this request can also succeed while the device
		// is in touch mode.
		leftArrow.requestFocus();

		leftArrow.invalidate();
		leftArrow.setOnKeyListener(new DpadDownFocusListener(this));

		// add right arrow
		rightArrow.setFocusable(true);
		rightArrow.setBackgroundResource(R.drawable.choose_arrow);
		// At 1366 by 768 this arrow is also 347 by 347, with left margin 1366 - 675 - 347 = 344
		// and top margin 208.
		layoutParams = new FrameLayout.LayoutParams(screenWidth * 347 / 1366, screenHeight * 347 / 768);
		layoutParams
				.setMargins(
						screenWidth - (screenHeight * 675) / 768 - (screenWidth * 347) / 1366,
						screenWidth * 208 / 1366,
						0,
						0);

		rightArrow.setLayoutParams(layoutParams);
		addView(rightArrow);
		rightArrow.invalidate();
		rightArrow.setOnKeyListener(new RightKeyListener(this));
	}

}
