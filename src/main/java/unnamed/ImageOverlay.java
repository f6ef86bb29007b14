/*
 * Holds an ImageView for a floating window created through the window service, plus fields for its
 * size, position, path and bitmap. release marks it hidden, recycles and drops the bitmap, clears
 * the view and removes it from the window manager.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.widget.ImageView;

public class ImageOverlay {
	public Context context = null;
	public WindowManager windowManager;
	
	/**
	 * 窗口生命周期标记，true为已经初始化并显示，false为没有初始化
	 */
	public boolean visible = false;
	
	/**
	 * 数据加载显示控件
	 */
	public ImageView imageView;
	
	public int width;
	
	public int height;
	
	public String path;
	
	/**
	 * 位置
	 */
	public int location;
	
	/**
	 * 图片的Bitmap数据
	 */
	public Bitmap bitmap = null;
	

	/**
	 * 创建一个浮动窗口，用于播放图片
	 * @param context不能为null
	 */
	public ImageOverlay(Context context) {
		this.context = context;
		visible = false;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		imageView = new ImageView(this.context);
	}
	
	/**
	 * 回收释放资源，隐藏View，清除图片缓冲
	 */
	public void release(){
		visible = false;
		if(bitmap != null){
			bitmap.recycle();
			System.gc();
			bitmap = null;
		}
		imageView.setImageBitmap(null);
		// The view must already have been added to this window manager; otherwise removeView
		// throws IllegalArgumentException.
		windowManager.removeView(imageView);
	}
}
