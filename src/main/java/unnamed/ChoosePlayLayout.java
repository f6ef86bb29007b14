/*
 * Builds a screen that pairs a folder list with a list of the videos in a folder, plus two page
 * buttons, inside one FrameLayout. Each child is placed by fixed pixel margins measured from the
 * screen width and then rotated 90 degrees. The folder list reads AddressData's video groups, with
 * a matching list of bitmaps that starts empty. The video list shows group 0 when any group
 * exists. Selection and click listeners and a background RefreshRunnable all receive this layout,
 * while static fields carry the screen size and the view state across instances.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralsadex.eshow.R;
import com.ralsadex.eshow.choosePlay.Chooseplayactivity;

import java.util.ArrayList;
import java.util.List;

public class ChoosePlayLayout extends FrameLayout {

    /**
     * Kept so the clearOverlay path and the listeners can reach the Activity context after
     * construction.
     */
    public Context context = null;

    /**
     * Reused as scratch for each child; every child gets its own new params object, so no two
     * views share one.
     */
    public FrameLayout.LayoutParams layoutParams = null;

    public ImageView prevButton = null;              // 翻页按钮
    public ImageView nextButton = null;              // 翻页按钮

    public ListView chooseList = null;                   //文件夹列表
    public ListView playList = null;                 // 视频列表

    public ImageTextAdapter itemAdapter = null;
    public ContentListAdapter playAdapter = null;

    public AddressData addressData = null;
    public List<Bitmap> bitmaps = null;
    /**
     * Created during construction, so it is bound to the constructing thread's looper; posting
     * notifyTask to it runs the adapter refresh on that thread.
     */
    public Handler handler = new Handler();
    public VideoTextureView overlay = null;
    /**
     * Row of playList to restore in clearOverlay; starts at -1.
     */
    public int selectedIndex = -1;

    // 刷新文件夹列表
    public Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            itemAdapter.notifyDataSetChanged();
        }
    };

    public Chooseplayactivity.MessageHandler  chooseListener;
    //界面状态：-1 表示尚未创建，1 表示文件列表已创建，2 表示播放层已关闭并回到列表
    public static int  showState = -1 ;
    // the folder row last selected in chooseList
    public static int selection_list = 0;

    /**
     * Reads the static field, so every instance reports the same state.
     */
    public int getShowState()
    {
        return showState;
    }

    //图像以及播放文件可视区域
    public static int screenWidth ;
    public static int screenHeight;
    public static int unusedSize;

    public ChoosePlayLayout(Context context , Chooseplayactivity.MessageHandler chooselistener ) {
        super(context);
        this.context = context;
        this.chooseListener =  chooselistener;

        DisplayMetrics metric = new DisplayMetrics();
        metric  = getResources().getDisplayMetrics();

        //根据屏幕分辨率改变背景图片信息
        screenWidth  = metric.widthPixels;      // 屏幕宽度（像素）
        screenHeight = metric.heightPixels;     // 屏幕高度（像素）

        // A square screen counts as portrait.
        if(screenHeight<screenWidth){
            this.setBackgroundResource(R.drawable.demand_bg_land);
        }else{
            this.setBackgroundResource(R.drawable.demand_bg_port);
        }

        prevButton = new ImageView(context);
        nextButton = new ImageView(context);

        chooseList = new ListView(context);
        playList = new ListView(context);

        bitmaps = new ArrayList<Bitmap>();
        this.addressData = AddressData.getInstance();
        // showState is static, so this marks the list as created for every instance.
        this.showState  =1;
        // One null slot per video group, so bitmaps has exactly as many entries as the adapter
        // has groups.
        for (int i = 0; i < addressData.videoGroups.size(); ++i) {
            bitmaps.add(null);
        }
        //控件布局，及其属性设置
        int mwidget_size=152;
        int mheight_size=81;

        //前后翻页按钮的按钮的位置
        layoutParams = new FrameLayout.LayoutParams(mwidget_size, mheight_size);
        // With a 1920-pixel-wide screen this gives a left margin of 1920-77-81 = 1762; the next
        // button below gets 1920-730-81 = 1109.
        layoutParams.setMargins(screenWidth-77-mheight_size,470,0,0);
        prevButton.setLayoutParams(layoutParams);

        layoutParams = new FrameLayout.LayoutParams(mwidget_size, mheight_size);
        layoutParams.setMargins(screenWidth-730-mheight_size,470,0,0);
        nextButton.setLayoutParams(layoutParams);

        int list_width = 735;
        int list_heigth = 658;

        // 抽屉文件列表控件
        layoutParams = new FrameLayout.LayoutParams(list_width, list_heigth);
        // For a 1920-pixel-wide screen: 1920-116-658 = 1146.
        layoutParams.setMargins(screenWidth-116-list_heigth,170,0,0);

        chooseList.setLayoutParams(layoutParams);

        // 抽屉视频文件列表控件
        layoutParams = new FrameLayout.LayoutParams(896,532);
        // For a 1920-pixel-wide screen: 1920-1017-441-200 = 262, so this list sits far to the left
        // of the folder list.
        layoutParams.setMargins(screenWidth-1017-441-200,302,0,0);

        playList.setLayoutParams(layoutParams);

        //抽屉列表风格设置
        prevButton.setImageResource(R.drawable.page_up);
        nextButton.setImageResource(R.drawable.page_down);
        chooseList.setBackgroundColor(Color.parseColor("#faa755"));

        itemAdapter = new ImageTextAdapter(context, addressData.videoGroups, bitmaps,
                screenWidth, screenHeight);
        chooseList.setAdapter(itemAdapter);
        chooseList.setDivider(null);
        chooseList.setDividerHeight(0);
        chooseList.setCacheColorHint(Color.TRANSPARENT);

        // Folder list takes focus first so key navigation starts on row 0.
        chooseList.requestFocus();
        chooseList.setSelection(0);
        // Rows cannot take focus themselves, so selection events come from the list.
        chooseList.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
        // getVideoGroup(0) needs at least one group; with none, playAdapter stays null and
        // playList has no adapter.
        if (!addressData.videoGroups.isEmpty()) {
            playAdapter = new ContentListAdapter(this.context, addressData.getVideoGroup(0), screenWidth, screenHeight);
            playList.setAdapter(playAdapter);
        }

        // Not focusable at start, so focus stays on the folder list until it is moved to playList.
        playList.setFocusable(false);
        playList.setDivider(null);
        playList.setItemsCanFocus(true);

        chooseList.setOnItemSelectedListener(new ItemSelectedListener(this));
        chooseList.setOnItemClickListener(new ItemClickListener(this));
        playList.setOnItemClickListener(new PlayClickListener(this));

        //目录初始化
        new Thread(new RefreshRunnable(this)).start();

        // Rotation is about each view's centre after layout, so the margins above place the
        // unrotated box.
        prevButton.setRotation(90);
        nextButton.setRotation(90);
        addView(prevButton);
        addView(nextButton);
        chooseList.setRotation(90);
        playList.setRotation(90);


        addView(chooseList);
        addView(playList);
        // Called after the lists are added so the buttons draw above them where they overlap.
        this.prevButton.bringToFront();
        this.nextButton.bringToFront();
    }

    /**
     * Playback is paused, then stopped, then the view is removed; overlay is cleared and the state
     * set to 2 even if no overlay existed.
     */
    public void clearOverlay() {
        if (this.overlay != null) {
            this.overlay.pause();
            this.overlay.stopPlayback();
            this.removeView(this.overlay);
        }
        this.overlay = null;
        ChoosePlayLayout.showState =2;
        // 焦点回到视频列表
        this.playList.requestFocus();
        // Returns focus to the video row stored in selectedIndex.
        this.playList.setSelection(this.selectedIndex);
    }
}
