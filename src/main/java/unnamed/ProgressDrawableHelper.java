package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 对进度条组件外观的设置定义
 */
public class ProgressDrawableHelper {
    /**
     * 描述进度条自定义外观组件的扩展属性名称存放
     */
    public static final int[] ATTRS = {
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };
    /**
     * 被设置外观的进度条
     */
    public final ProgressBar progressBar;
    /**
     * 首个用于平铺的位图
     */
    public Bitmap tileBitmap;

    public ProgressDrawableHelper(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * 根据xml设置决定进度条的外观
     * @param attrs  当前组件的扩展设置内容
     * @param defStyleAttr  默认样式属性
     */
    public void applyStyle(AttributeSet attrs, int defStyleAttr) {
        // Indexes 0 and 1 follow the ATTRS order: the indeterminate drawable, then the progress
        // drawable.
        TypedArrayReader reader = TypedArrayReader.obtain(
                this.progressBar.getContext(),
                attrs,
                ATTRS,
                defStyleAttr,
                0);
        Drawable drawable = reader.getDrawableIfKnown(0);
        Drawable indeterminate;
        if (drawable != null) {
            ProgressBar bar = this.progressBar;
            indeterminate = drawable;
            // Animated drawables are rebuilt frame by frame so each frame can be tiled and
            // clipped. Level 10000 is the maximum, so every clipped frame shows in full.
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable source = (AnimationDrawable) drawable;
                int frameCount = source.getNumberOfFrames();
                AnimationDrawable animation = new AnimationDrawable();
                // The one-shot flag and each frame's duration are copied so timing matches the
                // source animation.
                animation.setOneShot(source.isOneShot());

                for (int index = 0; index < frameCount; ++index) {
                    drawable = this.tileDrawable(source.getFrame(index), true);
                    drawable.setLevel(10000);
                    animation.addFrame(drawable, source.getDuration(index));
                }

                animation.setLevel(10000);
                indeterminate = animation;
            }

            bar.setIndeterminateDrawable(indeterminate);
        }

        drawable = reader.getDrawableIfKnown(1);
        if (drawable != null) {
            this.progressBar.setProgressDrawable(this.tileDrawable(drawable, false));
        }

        // Recycled only after both drawables have been read.
        reader.typedArray.recycle();
    }

    /**
     * 把组件shape封装成tile
     * @param drawable  原始图形
     * @param clip  是否包裹为可裁剪的进度图形
     * @return 处理后的图形
     */
    public final Drawable tileDrawable(Drawable drawable, boolean clip) {
        // For a holder, its inner drawable is replaced in place and the holder itself is returned.
        if (drawable instanceof DrawableHolder) {
            DrawableHolder holder = (DrawableHolder) drawable;
            Drawable inner = holder.getDrawable();
            if (inner != null) {
                holder.setDrawable(this.tileDrawable(inner, clip));
            }
        } else {
            if (drawable instanceof LayerDrawable) {
                LayerDrawable source = (LayerDrawable) drawable;
                int layerCount = source.getNumberOfLayers();
                Drawable[] layers = new Drawable[layerCount];

                int index;
                int id;
                for (index = 0; index < layerCount; ++index) {
                    id = source.getId(index);
                    boolean clipLayer;
                    // Only the progress and secondary progress layers are clipped, so they fill
                    // with the level while other layers stay whole.
                    if (id != android.R.id.progress && id != android.R.id.secondaryProgress) {
                        clipLayer = false;
                    } else {
                        clipLayer = true;
                    }

                    layers[index] = this.tileDrawable(source.getDrawable(index), clipLayer);
                }

                LayerDrawable result = new LayerDrawable(layers);

                // The layer ids are copied so ProgressBar can still find the progress layers by
                // id.
                for (index = 0; index < layerCount; ++index) {
                    result.setId(index, source.getId(index));
                }

                return result;
            }

            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // Only the first bitmap seen is kept; later bitmaps do not replace it.
                if (this.tileBitmap == null) {
                    this.tileBitmap = bitmap;
                }

                // Corners have a radius of 5. The bitmap repeats horizontally and stretches its
                // edge pixels vertically.
                ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[]{5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F}, null, null));
                shape.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
                shape.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
                if (clip) {
                    // Clips horizontally, so the visible width grows with the drawable's level.
                    drawable = new ClipDrawable(shape, 3, ClipDrawable.HORIZONTAL);
                    return drawable;
                }

                return shape;
            }
        }

        // Drawables of any other type are returned unchanged.
        return drawable;
    }
}
