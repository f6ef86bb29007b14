package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class TypedArrayReader {
  public final Context context;
  public final TypedArray typedArray;
  public TypedValue tempValue;

  public TypedArrayReader(Context context, TypedArray typedArray) {
    this.context = context;
    this.typedArray = typedArray;
  }

  /**
   * Resolves attrs against res, with defSyleAttr and defStyleRes as the fallback styles.
   */
  public static TypedArrayReader obtain(Context context, AttributeSet attrs, int[] res, int defSyleAttr, int defStyleRes) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, res, defSyleAttr, defStyleRes);
    return new TypedArrayReader(context, typedArray);
  }

  public CharSequence getText(int index) {
    return this.typedArray.getText(index);
  }

  public int getLayoutDimension(int index, int defaultValue) {
    return this.typedArray.getLayoutDimension(index, defaultValue);
  }

  public int getResourceId(int index, int defaultValue) {
    return this.typedArray.getResourceId(index, defaultValue);
  }

  public int getInt(int index, int defaultValue) {
    return this.typedArray.getInt(index, defaultValue);
  }

  public boolean hasValue(int index) {
    return this.typedArray.hasValue(index);
  }

  /**
   * Returns null without calling the callback when the attribute holds no resource id. tempValue
   * is created here because loadFont reads it without a null check.
   */
  public Typeface getFont(int index, int style, FontCallback callback) {
    int fontId = this.typedArray.getResourceId(index, 0);
    if (fontId == 0) {
      return null;
    }
    if (this.tempValue == null) {
      this.tempValue = new TypedValue();
    }
    return loadFont(fontId, style, callback);
  }

  public int getDimensionPixelSize(int index, int defaultValue) {
    return this.typedArray.getDimensionPixelSize(index, defaultValue);
  }

  public int getDimensionPixelOffset(int index, int defaultValue) {
    return this.typedArray.getDimensionPixelOffset(index, defaultValue);
  }

  public boolean getBoolean(int index, boolean defaultValue) {
    return this.typedArray.getBoolean(index, defaultValue);
  }

  public int getColor(int index, int defaultValue) {
    return this.typedArray.getColor(index, defaultValue);
  }

  /**
   * Values with a resource id go through ResourceDrawableLoader. A value without one, such as an
   * inline color, falls back to the TypedArray.
   */
  public Drawable getDrawable(int index) {
    if(this.typedArray.hasValue(index)) {
      int id = this.typedArray.getResourceId(index, 0);
      if(id != 0) {
        return ResourceDrawableLoader.getDrawable(this.context,id);
      }
    }
    return this.typedArray.getDrawable(index);
  }

  // Returns null when the attribute holds no resource id
  public Drawable getDrawableIfKnown(int index) {
    if(this.typedArray.hasValue(index)) {
      int id = this.typedArray.getResourceId(index, 0);
      if(id != 0) {
        return DrawableCache.get().getDrawable(this.context, id, true);
      }
    }

    return null;
  }


  /**
   * Falls back to the TypedArray when there is no resource id or ResourceDrawableLoader returns
   * null.
   */
  public ColorStateList getColorStateList(int index) {
    if(this.typedArray.hasValue(index)) {
      int id = this.typedArray.getResourceId(index, 0);
      if(id != 0) {
        ColorStateList stateList = ResourceDrawableLoader.getColorStateList(this.context, id);
        if(stateList != null) {
          return stateList;
        }
      }
    }
    return this.typedArray.getColorStateList(index);
  }

  // Loads the font resource; without a callback a missing font is an error
  private Typeface loadFont(int fontId, int style, FontCallback callback) {
    Typeface typeface = null;
    XmlResourceParser rp;
    FontFamilyXml family;
    Context context = this.context;
    TypedValue value = this.tempValue;
    // A restricted context returns null without calling the callback and without throwing.
    if(!context.isRestricted()) {
      Resources res = context.getResources();
      res.getValue(fontId, value, true);
      CharSequence file = value.string;
      // A value with no string is not a file reference, so this throws even when a callback is
      // given.
      if(file == null) {
        throw new Resources.NotFoundException("Resource \"" + res.getResourceName(fontId) + "\" (" + Integer.toHexString(fontId) + ") is not a Font: " + value);
      }

      String file1 = file.toString();


      // Only paths under res/ are loaded. Other paths report -3 to the callback and leave the
      // result null.
      if(!file1.startsWith("res/")) {
        if(callback != null) {
          callback.notifyFailed(-3, null);
        }
      } else {
        // The key combines resources, font id and style. A cache hit calls the callback
        // synchronously before returning.
        String cacheKey = TypefaceLoader.createCacheKey(res, fontId, style);
        Typeface cachedTypeface = TypefaceLoader.cache.get(cacheKey);
        if (cachedTypeface != null) {
          if(callback != null) {
            callback.notifyRetrieved(cachedTypeface, null);
          }
          return cachedTypeface;
        } else {
          try {
            // The extension check ignores case. XML is parsed as a font-family; any other file is
            // loaded as a single font.
            if(file1.toLowerCase().endsWith(".xml")) {
                rp = res.getXml(fontId);
                family = ActivityLauncher.parseFontFamily(rp, res);
                if(family == null) {
                  Log.e("ResourcesCompat", "Failed to find font-family tag");
                  if(callback != null) {
                    callback.notifyFailed(-3, null);
                  }
                } else {
                  // createFromFontFamily receives the callback, so this branch does not call it
                  // here.
                  typeface = TypefaceLoader.createFromFontFamily(context, family, res, fontId, style, callback, null, true);
                }
              } else {
                typeface = TypefaceLoader.createFromFontFile(context, res, fontId, file1, style);
                if(callback != null) {
                  if(typeface != null) {
                    callback.notifyRetrieved(typeface, null);
                  } else {
                    callback.notifyFailed(-3, null);
                  }
                }
              }
          } catch (XmlPullParserException e) {
            Log.e("ResourcesCompat", "Failed to parse xml resource " + file1, e);
            if(callback != null) {
              callback.notifyFailed(-3, null);
            }
          } catch (IOException e) {
            Log.e("ResourcesCompat", "Failed to read xml resource " + file1, e);
            if(callback != null) {
              callback.notifyFailed(-3, null);
            }
          }
        }
      }

      // With a callback, a failure returns null instead of throwing.
      if(typeface == null && callback == null) {
        throw new Resources.NotFoundException("Font resource ID #0x" + Integer.toHexString(fontId) + " could not be retrieved.");
      }
    }

    return typeface;
  }
}
