/*
 * Shows a clothes price card: a background image loaded through BitmapCache from the shared
 * ClothesPrice href, with old-price and new-price text views placed at the pixel locations
 * ClothesPrice supplies. showPrice fills both views for one item and records its id. commitEdit
 * later saves ClothesPrice to the storage file and re-reads that id's new price. The editing flag,
 * set from outside, decides whether the new price is shown zero-padded and whether commitEdit does
 * anything.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsadex.eshow.data.ClothesPrice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PriceOverlay extends FrameLayout {

	public Context context;

	/**
	 * Id passed to the last showPrice call; commitEdit looks the item up by it, so showPrice must
	 * run before a commit.
	 */
	public int clothesId;

	public TextView oldPriceView, newPriceView;

	/**
	 * When true, the new price is shown padded to three digits and commitEdit saves; only
	 * commitEdit resets it to false here.
	 */
	public boolean editing = false;
	
	public ClothesPrice clothesPrice;

	public PriceOverlay(Context context) {
		super(context);
		
		this.context = context;
		
		this.clothesPrice = ClothesPrice.getInstance();
		
		Bitmap bitmap = null;

		// 获取缓存对象
		BitmapCache bitmapCache = BitmapCache.getInstance();
		String keyString = clothesPrice.getHref();
		// 检查该对象中是否包含键值为keyString的对象
		if (bitmapCache.bitmapMap.containsKey(keyString)) {
			// 获取该键值对对象
			bitmap = bitmapCache.bitmapMap.get(keyString).get();
		}

		// 说明该对象不包含该键值
		if (null == bitmap) {
			// 试图通过键值读取图片文件
			File file = new File(keyString);
			// 判断文件是否存在
			if (file.exists()) {
				// 试图读取该图片资源
				FileInputStream fileInputStream = null;
				try {
					// 基于文件输入流读取图片
					fileInputStream = new FileInputStream(file);
					// 获取该文件所对应的图片对象
					bitmap = BitmapFactory.decodeStream(fileInputStream);
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.logDebug("ESHOW", "load bitmap failed :" + keyString);
				} finally {
					if (null != fileInputStream) {
						try {
							fileInputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// 将读取后的图片资源加入缓存
			bitmapCache.putSoftBitmap(keyString, bitmap);
			AppLog.logDebug("ESHOW", "cache bitmap------------>" + keyString);
		} else {
			LogUtil.logValue("cache bitmap----success-------->", keyString, "ESHOW");
		}
		BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
		this.setBackgroundDrawable(bmpDraw);
		
		// layout texts: old price
		this.oldPriceView = new TextView(this.context);
		// Size and top-left margins come from the ClothesPrice location, so the text sits at fixed
		// pixel positions over the background image.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				clothesPrice.getOldPriceLoc().width, clothesPrice.getOldPriceLoc().height);
		layoutParams.setMargins(clothesPrice.getOldPriceLoc().x, clothesPrice.getOldPriceLoc().y, 0, 0);
		this.oldPriceView.setLayoutParams(layoutParams);
		this.oldPriceView.setTextSize(80);
		this.oldPriceView.setTextColor(Color.WHITE);
		this.oldPriceView.setBackgroundColor(Color.TRANSPARENT);
		this.oldPriceView.setGravity(Gravity.CENTER);
		this.oldPriceView.setSingleLine();
		this.addView(this.oldPriceView);
		
		// layout texts: new price
		this.newPriceView = new TextView(this.context);
		layoutParams = new FrameLayout.LayoutParams(
				clothesPrice.getNewPriceLoc().width, clothesPrice.getNewPriceLoc().height);
		layoutParams.setMargins(clothesPrice.getNewPriceLoc().x, clothesPrice.getNewPriceLoc().y, 0, 0);
		this.newPriceView.setLayoutParams(layoutParams);
		this.newPriceView.setTextSize(80);
		this.newPriceView.setTextColor(Color.WHITE);
		this.newPriceView.setBackgroundColor(Color.TRANSPARENT);
		this.newPriceView.setGravity(Gravity.CENTER);
		this.newPriceView.setSingleLine();
		this.addView(this.newPriceView);
		
		this.invalidate();
	}
	
	public void commitEdit() {
		// Does nothing unless editing is set, so repeated calls save at most once per edit.
		if (this.editing) {
			// 保存到文件
			ClothesPrice.save(StoragePaths.clothesPriceFile);
			
			// The new price is shown unpadded again, replacing the zero-padded text shown while
			// editing.
			ClothesPrice.PriceItem priceItem = this.clothesPrice.getPriceItem(this.clothesId);
			if (priceItem != null) {
				this.newPriceView.setText(priceItem.getNewprice());
			}
			this.newPriceView.setBackgroundColor(Color.TRANSPARENT);
			this.editing = false;
		}
	}
	
	public void showPrice(int clothesId) {
		ClothesPrice.PriceItem priceItem = this.clothesPrice.getPriceItem(clothesId);
		if (priceItem != null) {
			this.oldPriceView.setText(priceItem.getOldprice());
			if (this.editing) {
				this.newPriceView.setText(this.padLeft(priceItem.getNewprice(), 3));
			} else {
				this.newPriceView.setText(priceItem.getNewprice());
			}
		} else {
			// 准备一个空的priceItem
			priceItem = this.clothesPrice.new PriceItem();
			priceItem.setDb_id(clothesId);
			priceItem.setNewprice("0");
			priceItem.setOldprice("0");
			this.clothesPrice.getItems().add(priceItem);
			
			this.oldPriceView.setText("0");
			if (this.editing) {
				// Same text padLeft("0", 3) would give.
				this.newPriceView.setText("000");
			} else {
				this.newPriceView.setText("0");
			}
		}
		this.clothesId = clothesId;
	}

	/**
	 * Prefixes zeros up to size characters: ("7", 3) gives "007" and ("12", 3) gives "012"; when
	 * data already has size or more characters the loop runs zero times, so "1234" comes back
	 * unchanged.
	 */
	public String padLeft(String data, int size) {
		int len = data.length();
		StringBuffer ret = new StringBuffer("");
		for (int i=0; i<size-len; i++){
			ret.append("0");
		}
		ret.append(data);
		return ret.toString();
	}
}
