/*
 * Builds a screen of two rotated lists with page arrows: the main list shows every entry of the
 * shared AddressData groups with a bitmap slot each, and the sub list shows the contents of one
 * group, the first by default. The constructor does all the work. It reads the display size into
 * static fields, lays out each view with margins measured from the right edge, wires the adapters
 * and the click listeners, and starts LoadRunnable on a new thread. refreshTask only redraws
 * mainAdapter, so it has to run on the thread that owns the views, for example by posting it
 * through handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralsadex.eshow.R;
import com.ralsadex.eshow.choosePlay.Chooseplayactivity;

import java.util.ArrayList;
import java.util.List;

public class PictureLayout extends FrameLayout {
    /**
     * Static, so every instance and other classes see the size of the most recently built layout.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int showHttpFlag = 0;
    public static int myFlag = 0;
    // the folder row last opened from mainList
    public static int select_http_list = 0;

    public Context context = null;
    public LayoutParams layoutParams = null;
    public ImageView prevArrow = null;
    public ImageView nextArrow = null;
    public ListView mainList = null;
    public ListView subList = null;
    public ImageTextAdapter mainAdapter = null;
    public ContentListAdapter subAdapter = null;
    public AddressData pageData = null;
    public WebPlayerView backgroundView = null;
    public int selectedIndex = -1;

    public List<Bitmap> bitmaps = null;
    /**
     * Bound to the looper of the thread that runs the constructor, normally the UI thread.
     */
    public Handler handler = new Handler();

    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            mainAdapter.notifyDataSetChanged();
        }
    };

    public Chooseplayactivity.MessageHandler listener;
    /** 构造函数，创建显示所需的各个组件*/
    public PictureLayout(Context context, Chooseplayactivity.MessageHandler listener) {
        super(context);

        //取到实例
        this.context = context;
        this.listener = listener;

        /** 获取屏幕的宽高信息 */
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        //根据本设备的分辨率选择首页背景图
        if (screenWidth > screenHeight) {
            setBackgroundResource(R.drawable.picture_bg_land);
        } else {
            setBackgroundResource(R.drawable.picture_bg_port);
        }

        prevArrow = new ImageView(this.context);
        nextArrow = new ImageView(this.context);
        mainList = new ListView(this.context);
        subList = new ListView(this.context);

        bitmaps = new ArrayList<Bitmap>();
        pageData = AddressData.getInstance();
        //新建和dataGroups数量相等的bitmap空位
        for (int i=0; i<pageData.dataGroups.size(); i++) {
            bitmaps.add(null);
        }

        backgroundView = new WebPlayerView(PictureLayout.this.context);
        showHttpFlag = 1;

		/* background */
        backgroundView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        {
            // 初始化上翻页箭头的显示位置
            layoutParams = new LayoutParams(152, 81);
            // The left margin is measured back from the right edge: on a 1920-pixel-wide screen it
            // is 1920 - 77 - 81 = 1762.
            layoutParams.setMargins(screenWidth - 77 - 81, 470, 0, 0);
            prevArrow.setLayoutParams(layoutParams);
            // 初始化下翻页箭头的显示位置
            layoutParams = new LayoutParams(152, 81);
            layoutParams.setMargins(screenWidth - 730 - 81, 470, 0, 0);
            nextArrow.setLayoutParams(layoutParams);
            // 初始化主列表的显示位置
            layoutParams = new LayoutParams(735, 658);
            layoutParams.setMargins((screenWidth - 116 - 658), 170, 0, 0);
            mainList.setLayoutParams(layoutParams);
            // 初始化子列表的显示位置
            layoutParams = new LayoutParams(896, 532);
            // On a 1920-wide screen this gives 1920 - 1017 - 441 - 200 = 262, and a narrower
            // screen can make the margin negative.
            layoutParams.setMargins((screenWidth - 1017 - 441-200), 302, 0, 0);
            subList.setLayoutParams(layoutParams);
        }

        //**********************设置上下翻页箭头图案*****************
        prevArrow.setImageResource(R.drawable.page_up);
        nextArrow.setImageResource(R.drawable.page_down);
        // 设置主列表的默认背景颜色
        mainList.setBackgroundColor(Color.parseColor("#faa755"));
        {
            /** 为主列表设置Adapter*/
            mainAdapter = new ImageTextAdapter(this.context, pageData.dataGroups, bitmaps,screenWidth, screenHeight);
            mainList.setAdapter(mainAdapter);
            mainList.setDivider(null);
            mainList.setDividerHeight(0);
            mainList.setCacheColorHint(Color.TRANSPARENT);
            mainList.requestFocus();
            mainList.setSelection(0);
            // Focus stays on the list rows and is never passed to views inside a row.
            mainList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        {
            // 设置子列表的默认数据，默认显示第一个列表项的内容
            if (!pageData.dataGroups.isEmpty()) {
                subAdapter = new ContentListAdapter(this.context, pageData.getDataGroup(0), screenWidth, screenHeight);
                subList.setAdapter(subAdapter);
            }
        }
        // subList itself never takes key focus, so mainList keeps it, while setItemsCanFocus still
        // lets views inside sub rows take focus.
        subList.setFocusable(false);
        subList.setDivider(null);
        subList.setItemsCanFocus(true);

        /** 主列表添加Item单击事件监听器 */
        mainList.setOnItemClickListener(new MainItemClickListener(this));
        /** 子列表添加Item单击事件监听器 */
        subList.setOnItemClickListener(new SubItemClickListener(this));

        //启动后台加载线程
        new Thread(new LoadRunnable(this)).start();

        prevArrow.setRotation(90);
        nextArrow.setRotation(90);
        addView(prevArrow);
        addView(nextArrow);
        mainList.setRotation(90);
        subList.setRotation(90);
        addView(mainList);
        addView(subList);
        // The arrows are added before the lists, so without these calls the lists would be drawn
        // over them.
        prevArrow.bringToFront();
        nextArrow.bringToFront();
    }

    /**
     * Returns the static flag, which every constructor call sets to 1.
     */
    public int getShowHttpFlag() {
        return showHttpFlag;
    }
}
