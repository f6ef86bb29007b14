/*
 * Keeps two bitmap stores: a path-keyed map of soft references that getBitmap reads, rescales and
 * refills, and a list of decoded entries tagged with a unit id, a position and a size. CacheTask
 * runnables change that list by op code: decode and add, drop entries of other units, drop one
 * matching entry, or set the current unit id. The constructor starts a HandlerThread whose handler
 * can run those tasks off the caller's thread. Bitmaps that are replaced or removed get recycled,
 * so they can no longer be drawn.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BitmapCache {

	/**
	 * Created lazily by the synchronized getInstance, but the public constructor still allows
	 * separate instances.
	 */
	public static BitmapCache instance;
	/**
	 * Current unit id, set by CacheTask op 3; removeOtherUnitEntries keeps only entries that carry
	 * this id.
	 */
	public String unitId = "";
	
	/**
	 * Entries whose bitmap the garbage collector has cleared are purged the next time
	 * putSoftBitmap drains referenceQueue.
	 */
	public Hashtable<String, SoftBitmapRef> bitmapMap;
	public ReferenceQueue<Bitmap> referenceQueue;
	public HandlerThread thread;
	public Handler handler;
	public List<CacheEntry> entries;

	public synchronized static BitmapCache getInstance() {
		if (null == instance) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public BitmapCache() {
		bitmapMap = new Hashtable<String, SoftBitmapRef>();
		referenceQueue = new ReferenceQueue<Bitmap>();
		entries = new ArrayList<CacheEntry>();

		thread = new HandlerThread("BitmapCache");
		thread.start();
		handler = new Handler(thread.getLooper());
	}
	
	public void addEntry(String unitId,String path,Bitmap bitmap,int x,int y){
		if (bitmap!=null) {
			LogUtil.logDebug("ESHOW", "缓存图片-----------" + path + ",width="+ bitmap.getWidth() + ",height="+ bitmap.getHeight());
			CacheEntry entry = new CacheEntry(unitId, path, bitmap,x,y);
			entries.add(entry);
		}
	}

	public void removeOtherUnitEntries() {
		LogUtil.logDebug("ESHOW", LogUtil.newBuilder("删除与unitId").append(this.unitId)
				.append("不符合的缓存对象,预解的缓存数量-------------").append(entries.size()).toString());
		// After a removal, i is decremented so that the element shifted into slot i is checked
		// next instead of being skipped.
		for (int i = 0; i < entries.size(); i++) { 
			CacheEntry entry = entries.get(i);
			if (!entry.unitId.equals(this.unitId)) {
				LogUtil.logValue(LogUtil.newBuilder("预解缓存中删除图片--------path:").append(entry.path)
						.append(",unitid:"), entry.unitId, "ESHOW");
				Bitmap bitmap = entry.bitmap;
				entries.remove(i);
				if (null != bitmap && !bitmap.isRecycled()) {
					LogUtil.logDebug("ESHOW", "O(∩_∩)O~");
					bitmap.recycle();
				}
				i --;
			}
		}
	}

	/**
	 * Returns the bitmap for path scaled to width x height, decoding it on a miss. Returns null
	 * if scaling runs out of memory.
	 */
	public Bitmap getBitmap(String path, int x, int y,int width, int height) {
		Bitmap softBitmap = null;
		SoftBitmapRef softBitmapRef;
		// A key can still be present after its referent has been cleared; get() then yields null
		// and the lookup counts as a miss.
		if (bitmapMap.containsKey(path)){
			softBitmapRef = bitmapMap.get(path);
			softBitmap = softBitmapRef.get();
		}
		// On a miss the bitmap is decoded at the requested size and returned as is; a null decode
		// is not stored.
		if (softBitmap == null) {
			softBitmap = ActivityLauncher.decodeBitmap(path, x,y, width, height, 0);
			putSoftBitmap(path, softBitmap);
			LogUtil.logDebug("ESHOW", "cache bitmap----fail-------->" + path);
			return softBitmap;
		}
		
		Bitmap realBitmap = null;
		try {
			int w = softBitmap.getWidth();
			int h = softBitmap.getHeight();
			// Example: a cached 200x100 bitmap requested at 400x100 gives sx = 2.0 and sy = 1.0,
			// so a new 400x100 copy is made and the 200x100 original is recycled.
			if (w == width && h == height){
				realBitmap = softBitmap;
			}else{
				float sx = width * 1.0f / w;
				float sy = height * 1.0f / h;
				Matrix m = new Matrix();
				m.postScale(sx, sy);
				realBitmap = Bitmap.createBitmap(softBitmap,0,0,w,h,m,true);
				// createBitmap can hand back the source itself, and recycling it in that case
				// would destroy the result.
				if (softBitmap != realBitmap) {
					if (!softBitmap.isRecycled()) {
						softBitmap.recycle();
					}
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if(null != realBitmap && !realBitmap.isRecycled()){
				realBitmap.recycle();
				realBitmap = null;
			}
			System.gc();
			System.runFinalization();
		}
		
		// A rescaled copy replaces the old reference under the same path. After an out-of-memory
		// error the entry is only removed, because putSoftBitmap stores nothing for null.
		if(realBitmap != softBitmap){
			LogUtil.logValue("cache bitmap----change-------->", path, "ESHOW");
			bitmapMap.remove(path);
			putSoftBitmap(path, realBitmap);
		}
		LogUtil.logValue("cache bitmap----success-------->", path, "ESHOW");
		return realBitmap;
	}

	public final void putSoftBitmap(String path, Bitmap bitmap) {
		SoftBitmapRef ref;
		// Drains every reference the garbage collector has cleared and removes its key, so that
		// stale keys do not pile up in the map.
		while ((ref = (SoftBitmapRef) referenceQueue.poll()) != null) {
			bitmapMap.remove(ref.key);
		}
		if (null == bitmap)
			return;
		ref = new SoftBitmapRef(bitmap, referenceQueue, path);
		bitmapMap.put(path, ref);
	}

	public class SoftBitmapRef extends SoftReference<Bitmap> {
		/**
		 * Lets a cleared reference that comes out of the queue name the map key it has to remove.
		 */
		public String key;

		public SoftBitmapRef(Bitmap bitmap, ReferenceQueue<Bitmap> q, String key) {
			super(bitmap, q);
			this.key = key;
		}
	}

	public class CacheEntry {
		public CacheEntry(String unitId,String path, Bitmap bitmap, int targetX,int targetY) {
			this.unitId = unitId;
			this.path = path;
			this.bitmap = bitmap;
			x = targetX;
			y = targetY;
		}

		public String unitId;
		public String path;
		public Bitmap bitmap;
		public int x, y;
	}
	
	public class CacheTask implements Runnable {
		public String unitId;
		public String path;
		public int op;//0:添加缓存,1:删除别的unitId的缓存,2:删除指定的缓存,3:设置当前unitId
		public int x, y;
		public int width, height;

		public CacheTask(int op,String unitId,String path, int x,int y, int width, int height) {
			this.op = op;
			this.unitId = unitId;
			this.path = path;
			this.width = width;
			this.height = height;
			this.x = x;
			this.y = y;
		}

		@Override
		public void run() {
			switch (op) {
			case 0:
				Bitmap bitmap = ActivityLauncher.decodeBitmap(path, x, y, width, height, 0);
				addEntry(unitId, path, bitmap,x,y);
				break;
			case 1:
				removeOtherUnitEntries();
				break;
			case 2:
				this.deleteEntry(unitId, path, x, y, width, height);
				break;
			case 3:
				// Must run before op 1, because op 1 compares every entry against this value.
				BitmapCache.this.unitId = this.unitId;
				break;
			}
		}

		private void deleteEntry(String unitId, String path, int x,int y, int width, int height) {
			LogUtil.logDebug("ESHOW", LogUtil.newBuilder("删除指定缓存对象,预解的缓存数量-------------").append(entries.size()).toString());
			// Only the first entry that matches on unit, path, position and bitmap size is removed
			// and recycled. Matches with a null bitmap or a different size stay in the list.
			for (int i = 0; i < entries.size(); i++) { 
				CacheEntry entry = entries.get(i);
				if (entry.unitId.equals(unitId) && entry.path.equals(path)&& entry.x == x && entry.y == y) {
					Bitmap bitmap = entry.bitmap;
					if(bitmap!=null && bitmap.getWidth()==width && bitmap.getHeight()==height){
						LogUtil.logValue("预解缓存中删除图片-------->", path, "ESHOW");
						entries.remove(i);
						
						if (!bitmap.isRecycled()) {
							LogUtil.logDebug("ESHOW", "O(∩_∩)O~");
							bitmap.recycle();
						}
						return;
					}
				}
			}
		}
	}
	
}
