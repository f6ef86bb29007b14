package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * Resources wrapper that hands every loaded Drawable to {@link DrawableCache}.
 */
public class DrawableCacheResources extends ResourcesWrapper {
    /**
     * The context is held weakly so this wrapper does not keep it alive.
     */
    public final WeakReference<Context> contextRef;

    public DrawableCacheResources(Context context, Resources resources) {
        super(resources);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        // 这里的id 就是R.java 中的Resource 生成的id
        final Drawable drawable = wrapped.getDrawable(id);
        final Context context = contextRef.get();
        // Once the context is collected, drawables are still returned but no longer reported to
        // the cache.
        if (drawable != null && context != null) {
            DrawableCache.get();
            DrawableCache.onDrawableLoaded(context, id, drawable);
        }
        return drawable;
    }
}
