/*
 * Loads one picture for a PictureItem off the UI thread and then shows it. doInBackground gets a
 * bitmap in one of two ways. A href without "://" is a local path: a matching entry is taken from
 * BitmapCache, or else the file is decoded through ActivityLauncher.decodeBitmap. Any other href
 * is fetched over HTTP and stretched to the location size. The background step can cut rounded
 * corners, and it marks the target prepared. onPostExecute runs on the UI thread and, using the
 * bitmap field set by the background step, either shows the image or reports failure to the
 * target's callback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;

import com.ralsadex.eshow.data.PictureData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;

/**
 * 加载单个图片的后台异步任务，doInBackground不在UI线程执行
 * */
public class PictureLoadTask extends AsyncTask {
	public PictureItem target;
	/**
	 * Written in doInBackground and read in onPostExecute; it stays null on any failure.
	 */
	public Bitmap bitmap;
    public PictureData picture;
    public BitmapCache cache;

	/** 构造函数*/
    public PictureLoadTask(PictureItem view,PictureData pictureData) {
        target = view;
        picture = pictureData;
        cache = BitmapCache.getInstance();
    }

    /** 照片适应框大小的缩放
     * (当前bitmap  宽 目标 高目标)*/
    public Bitmap scaleBitmap(Bitmap bitmap, int w, int h){
		Bitmap source = bitmap;     
		int width = source.getWidth();     
		int height = source.getHeight();      		
		int newWidth = w;     
		int newHeight = h;      
		float scaleWidth = ((float) newWidth) / width;     
		float scaleHeight = ((float) newHeight) / height;  
		Matrix matrix = new Matrix();     
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(source, 0, 0,width,height,matrix, true);
		return resizedBitmap;
}

    @Override
    public void onPreExecute() {
    	super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] params) {
		String[] urls = (String[]) params;
		String logTag = "ESHOW";
    	LogUtil.logValue(LogUtil.newBuilder("开始加载图片--------"), picture.getFileInfo().href,logTag);
        if(!picture.getFileInfo().href.contains("://")){
            String unitId = picture.unitId;
            String path = picture.getFileInfo().href;
            int x = picture.getLocation().x;
            int y = picture.getLocation().y;
            int width = picture.getLocation().width;
            int height = picture.getLocation().height;
            // 在预解缓存中查找单元、路径、位置和尺寸都相同的图片
            bitmap = null;
            // The first entry wins, and only if unit, path, x and y match and the cached bitmap
            // already has the target width and height.
            for (int i = 0; i < cache.entries.size(); i++) {
                BitmapCache.CacheEntry entry = cache.entries.get(i);
                if (entry.unitId.equals(unitId) && entry.path.equals(path) && entry.x == x && entry.y == y
                        && entry.bitmap != null && entry.bitmap.getWidth() == width && entry.bitmap.getHeight() == height) {
                    bitmap = entry.bitmap;
                    LogUtil.logValue("预解缓存中找到图片-------->", path, logTag);
                    break;
                }
            }
            // When nothing in the cache matches, the file is decoded at the target rectangle.
            if (bitmap == null) {
				LogUtil.logValue(LogUtil.newBuilder("加载图片zhong@@@@@@bitmap=null---------"), 
						picture.getFileInfo().href, logTag);
				bitmap = ActivityLauncher.decodeBitmap(picture.getFileInfo().href,
						picture.getLocation().x,picture.getLocation().y,
						picture.getLocation().width,picture.getLocation().height, 0);
			}            
        }else{
            try {
				String url = picture.getFileInfo().href;
				String[] segs = url.split("/");
				// The scheme and the host (with any port) stay as they are; only the path is encoded.
				String encodedUrl = segs[0] + "//" + segs[2];
				for (int i=3; i<segs.length; i++) {
					encodedUrl = encodedUrl + "/" + URLEncoder.encode(segs[i], "UTF-8");
				}
				// URLEncoder writes a space as "+", which is wrong in a path, so "a+b" becomes
				// "a%20b". A literal "+" was already turned into %2B, so this replace leaves it
				// alone.
				encodedUrl = encodedUrl.replace("+", "%20");
                URL pictureUrl = new URL(encodedUrl); 
                HttpURLConnection connection = (HttpURLConnection) pictureUrl.openConnection();
                // The connect wait and the read wait are each capped at 5000 ms.
                connection.setConnectTimeout(5 * 1000);
                connection.setReadTimeout(5 * 1000);
                connection.setDoInput(true);
                connection.connect();
                InputStream is = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            	// If decodeStream returns null, scaleBitmap throws on getWidth, and the final
            	// catch leaves bitmap null, so onPostExecute takes the failure path.
            	bitmap = scaleBitmap(bitmap , picture.getLocation().width,picture.getLocation().height);
                is.close();
				if(bitmap==null){
					String tag="ESHOW";
        			Log.e(tag, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@====null");
			}
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }


    	LogUtil.logValue(LogUtil.newBuilder("加载图片完毕1---------"), picture.getFileInfo().href,logTag);
		// An opaque rounded rectangle is drawn first. SRC_IN then keeps source pixels only where
		// that shape was drawn, so the corners turn transparent in the ARGB_8888 output. getPixels
		// gives the corner radius on both axes.
		if (target.getRoundCorner() && this.bitmap != null) {
	        Bitmap source = this.bitmap; 
	        int pixels = target.getPixels(); 
	        Bitmap output = Bitmap.createBitmap(source.getWidth(), 
	        		source.getHeight(), Bitmap.Config.ARGB_8888); 
	        Canvas canvas = new Canvas(output); 

	        final int color = 0xff424242; 
	        final Paint paint = new Paint(); 
	        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight()); 
	        final RectF rectF = new RectF(rect); 
	        final float roundPx = pixels; 

	        paint.setAntiAlias(true); 
	        canvas.drawARGB(0, 0, 0, 0); 
	        paint.setColor(color); 
	        canvas.drawRoundRect(rectF, roundPx, roundPx, paint); 

	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
	        canvas.drawBitmap(source, rect, rect, paint); 
	        this.bitmap = output;
		}		
		// This is set even when loading failed, and it is set from the background thread.
		target.setPrepared(true);

        return null;
    }

    @Override
    public void onCancelled() {
    	super.onCancelled();
    }

    @Override
    public void onProgressUpdate(Object[] values) {

        super.onProgressUpdate((Integer[]) values);
    }
    /**
     * 加载成功启动UI更新
     */
    @Override
	public void onPostExecute(Object result) {
    	// In both branches the target's smallBitmap is recycled and cleared, but only if it exists
    	// and is not already recycled.
    	if(bitmap == null){
            target.loaded = false;
            if (target.callback != null) {
            	target.callback.onLoadFailed();
            }
			if (target.smallBitmap != null && !target.smallBitmap.isRecycled()) {
				AppLog.logDebug("ESHOW", "smallpicture --------recycle-------onError---------");
				target.smallBitmap.recycle();
				target.smallBitmap = null;
			}
        } else{
            target.setImageBitmap(bitmap);
            target.invalidate();
			if (target.smallBitmap != null && !target.smallBitmap.isRecycled()) {
				AppLog.logDebug("ESHOW", "smallpicture --------recycle----------");
				target.smallBitmap.recycle();
				target.smallBitmap = null;
			}
            target.loaded = true;
			LogUtil.logValue(LogUtil.newBuilder("picture --------count  ->"), target.count, "ESHOW");
            // Message 1 goes to loadHandler only when the target's count is positive.
            if (target.count > 0) {
            	target.loadHandler.sendEmptyMessage(1);
            }
            if (target.callback != null) {
            	target.callback.onLoadSuccess();
            }
			Timer timer = new Timer();
			// RefreshTimerTask runs once, 1000 ms later, on the Timer's own thread rather than on
			// the UI thread.
			timer.schedule(new RefreshTimerTask(this), 1000);// 1秒后开始执行

            super.onPostExecute(result);
        }
    }	
}
