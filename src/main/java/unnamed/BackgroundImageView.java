/*
 * Shows one full-size ImageView inside a LayoutContainer, loads its bitmap off the main thread
 * with LoadImageTask, and times how long it stays up with a handler countdown. LoadImageTask reads
 * from BitmapCache in doInBackground. onPostExecute then either sets the image or calls the error
 * listener, and recycles the outer bitmap field in both cases. Message 1 on the handler re-posts
 * itself every 960 ms while countdown is positive. At zero it calls the completion listener and
 * recycles the outer bitmap. Listeners are cast to ShowController's background listener types, so
 * they must implement those.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.eshow.data.BackgroundData;

import unnamed.ShowController.BackgroundCompletionListener;
import unnamed.ShowController.BackgroundErrorListener;
import com.ralsadex.eshow.data.EStatus;

public class BackgroundImageView extends LayoutContainer {

	public LoadImageTask loadTask;
	public Context context;
	public CompletionListener completionListener;
	public ErrorListener errorListener;
	/**
	 * Ticks left before completion; with 3, message 1 is re-posted three times (3→2→1→0) and
	 * completion runs on the fourth arrival, about 2.9 s after the first.
	 */
	public int countdown = 0;
	public ImageView imageView;
	public Bitmap bitmap;

	
	public void setOnCompletionListener(CompletionListener completionListener) {
		this.completionListener = completionListener;
		
	}
	/** 构造函数
	 * @param context Activity上下文环境
	 */
	public BackgroundImageView(Context context) {
		super(context);
		this.context = context;
		imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		addView(imageView);//增加图片组件

	}

	public Handler handler = new Handler() {
		   @Override 
		   public void handleMessage(Message msg) { 
		   	switch (msg.what) {
			case 1:
				 if (countdown > 0) {
		                --countdown;
		                // Clearing pending copies first keeps at most one tick queued, so a second
		                // send of message 1 cannot double the countdown speed.
		                removeMessages(1);
		                sendEmptyMessageDelayed(1, 960);
		          } else {
		                 removeMessages(1);
		                 // The cast throws ClassCastException if the listener set is not a
		                 // BackgroundCompletionListener.
		                 if (completionListener != null) {
		                        ((BackgroundCompletionListener)completionListener).onCompletion();
		                 }
		                
		                 if(bitmap !=null){
		                	 AppLog.logDebug("ESHOW", "smallpicture ----EBackground----recycle-------completion---------");
		                	 bitmap.recycle();
		                	 bitmap = null;
		                 }
		           }
				break;

			default:
				break;
			}
		      super.handleMessage(msg); 
		   } 
		};

	/**
	 * 使用异步任务加载背景图片
	 * 
	 */
	public class LoadImageTask extends AsyncTask<String, Void, String> {
		public ImageView imageView;

		public Bitmap bitmap;
		public BackgroundData data;
		public BitmapCache loader = null;

		//------------------------------------------------------------------
		/** 构造函数
		 * @param imageView 图片显示View
		 * @param data 数据对象
		 */
		public LoadImageTask(ImageView imageView, BackgroundData data) {
			this.imageView = imageView;
			this.data = data;
			loader = BitmapCache.getInstance();
		}

		/**
		 * 后台加载图片
		 */
		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread and only stores the result; a null bitmap is the failure
			// signal read by onPostExecute on the UI thread.
			bitmap = loader.getBitmap(data.getFileInfo().href, 0, 0, EStatus.WIDTH, EStatus.HEIGHT);
			return null;
		}

		/**
		 * 另外写个回调函数，在加载完毕后调用，显示图片
		 */
		@Override
		protected void onPostExecute(String data) {
			if (bitmap == null) {
				// 加载图片失败
				if (errorListener != null) {
					((BackgroundErrorListener)errorListener).onError();
				}
				// The outer bitmap is recycled on failure as well as success, so the previous
				// image is released either way.
				if(BackgroundImageView.this.bitmap !=null){
					AppLog.logDebug("ESHOW", "smallpicture ----EBackground----recycle-------onError---------");
					BackgroundImageView.this.bitmap.recycle();
					BackgroundImageView.this.bitmap = null;
				}
			} else {
				// 加载成功
				imageView.setImageBitmap(bitmap);
				imageView.invalidate();
				// 释放之前持有的图片
				if(BackgroundImageView.this.bitmap !=null){
					AppLog.logDebug("ESHOW", "smallpicture ---EBackground-----recycle----------");
					BackgroundImageView.this.bitmap.recycle();
					BackgroundImageView.this.bitmap = null;
				}
				super.onPostExecute(data);
			
			}
		}

	}

	/**
	 * The listener must also be a BackgroundErrorListener, or onPostExecute's cast fails on a load
	 * error.
	 */
	public void setOnErrorListener(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	/**   完成与出错两个回调接口，由具体实现类处理
	 */
	public interface CompletionListener {
	}

	public interface ErrorListener {
	}
	
}
