package unnamed;

import android.graphics.Rect;
import android.transition.Transition;

/**
 * Returns the same Rect for every transition, so later changes to that Rect move the epicenter.
 */
public class EpicenterRectCallback extends Transition.EpicenterCallback {
    public final Rect epicenter;

    public EpicenterRectCallback(SceneHolder _rect, Rect rect){
        epicenter = rect;
    }

    @Override
    public Rect onGetEpicenter(Transition transition) {
        return epicenter;
    }
}
