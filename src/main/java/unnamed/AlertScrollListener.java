package unnamed;

import android.support.v7.app.AlertController;
import android.view.View;
import android.widget.AbsListView;

/**
 * 对话框，滚动控制监听。
 */
public class AlertScrollListener implements AbsListView.OnScrollListener {
    /**
     * 上部视图
     */
    public final View topView;
    /**
     * 下部视图
     */
    public final View bottomView;

    public AlertScrollListener(AlertController alertController, View topView, View bottomView) {
        this.topView = topView;
        this.bottomView = bottomView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // On every scroll, the top and bottom indicator views are updated for the list's current
        // position. Changes of scroll state are ignored.
        AlertController.manageScrollIndicators(view, topView, bottomView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
