/*
 * Shows a 500 by 500 popup that builds a diagnostic log step by step through EventBus. The
 * constructor writes the current time, registers this window and posts "0". The String handler
 * then reports the play path with its capacity, free space, writability, sync mode and play mode.
 * Each MsgEvent of type 0 to 3 appends its text and calls EShowActivity.nextStep with the type
 * plus one. Type 4 appends the last part and marks the status done. dismiss unregisters the window
 * from the bus.
 */
package unnamed;

import android.content.Context;
import android.os.StatFs;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsadex.eshow.EShowActivity;
import com.ralsadex.eshow.R;
import com.ralsadex.eshow.data.MsgEvent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import de.greenrobot.event.EventBus;

/**
 * 日志弹出窗口
 */
public class LogPopupWindow extends PopupWindow {

    public String message;
    public TextView statusTextView;
    public TextView logTextView;
    /**
     * Static, so the context of the most recently constructed popup is shared by all instances;
     * the String handler uses it to read the play mode.
     */
    public static Context context;

    public LogPopupWindow(Context context) {
        super(context);
        LogPopupWindow.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.log_popup, null);
        this.setContentView(contentView);
        this.setWidth(500);
        this.setHeight(500);
        ProgressBar progressBar = contentView.findViewById(R.id.log_progress);
        this.statusTextView = contentView.findViewById(R.id.log_status);
        this.logTextView = contentView.findViewById(R.id.log_text);
        this.statusTextView.setLayerType(View.LAYER_TYPE_NONE, null);
        this.logTextView.setLayerType(View.LAYER_TYPE_NONE, null);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.message = LogUtil.newBuilder("当前系统时间：").append(format.format(new Date())).append("\n").toString();
        this.logTextView.setText(this.message);
        // Re-setting the text as EDITABLE makes getText() return an Editable, which every later
        // append casts to; without it those casts would fail.
        this.logTextView.setText(this.logTextView.getText(), TextView.BufferType.EDITABLE);
        // Registration must come before the "0" post so that this instance receives it and starts
        // the chain.
        EventBus.getDefault().register(this);
        AppLog.logInfo("ESHOW", "EventBus onCreate");
        EventBus.getDefault().post("0");
    }

    @Override
    public void dismiss() {
        // Unregistering stops further events from writing into a dismissed popup and drops the
        // bus's reference to it.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    /**
     * Types 1 to 4 expect a String object and type 0 expects a MarqueeInfo; any other type falls
     * through the switch and changes nothing.
     */
    public void onEventMainThread(MsgEvent event) {
        AppLog.logInfo("ESHOW", "onEventMainThread msgEvent");
        switch (event.getType()) {
            case 0:
                MarqueeInfo info = (MarqueeInfo) event.getObject();
                this.message = "\n跑马灯:";
                // With no marquee info, the presence of the subtitle end file separates a
                // count-based marquee that has run out from no marquee at all.
                if (info == null) {
                    File endFile = new File(StoragePaths.subtitleEndFile);
                    if (endFile.exists()) {
                        this.message = LogUtil.concat(new StringBuilder(), this.message, "按次跑马灯已失效\n");
                    } else {
                        this.message = LogUtil.concat(new StringBuilder(), this.message, "不存在\n");
                    }
                } else if (info.repeatCount == 0) {
                    this.message = LogUtil.concat(new StringBuilder(), this.message, "\n按时|");
                    if (info.startDate == null) {
                        this.message = LogUtil.concat(new StringBuilder().append(this.message).append(info.startTime).append("|"), info.endTime, "|");
                        if (TimeUtils.isNowInRange(info.startTime, info.endTime)) {
                            this.message = LogUtil.concat(new StringBuilder(), this.message, "有效\n");
                        } else {
                            this.message = LogUtil.concat(new StringBuilder(), this.message, "无效\n");
                        }
                    } else {
                        // With a start date, the date range and the daily time window are both
                        // checked against the current date.
                        this.message = LogUtil.concat(new StringBuilder().append(this.message).append(info.startDate).append("|").append(info.startTime).append("|").append(info.endDate).append("|"), info.endTime, "|");
                        if (TimeUtils.isInDailyWindow(info.startDate, info.startTime, info.endDate, info.endTime, new Date())) {
                            this.message = LogUtil.concat(new StringBuilder(), this.message, "有效\n");
                        } else {
                            this.message = LogUtil.concat(new StringBuilder(), this.message, "无效\n");
                        }
                    }
                } else {
                    // Count-based: it stays valid while playedCount does not exceed repeatCount.
                    // For example, repeatCount 3 with playedCount 3 is valid, but playedCount 4 is
                    // not.
                    this.message = this.message + "\n按次|" + info.repeatCount + "次|";
                    if (info.playedCount > info.repeatCount) {
                        this.message = LogUtil.concat(new StringBuilder(), this.message, "无效\n");
                    } else {
                        this.message = this.message + "有效（正在播放第" + info.playedCount + "次）\n";
                    }
                }

                ((Editable) this.logTextView.getText()).append(this.message);
                // Hands control to EShowActivity for the next step, numbered one above this
                // event's type.
                EShowActivity.nextStep(1);
                break;
            case 1:
                this.message = (String) event.getObject();
                ((Editable) this.logTextView.getText()).append(this.message);
                EShowActivity.nextStep(2);
                break;
            case 2:
                this.message = (String) event.getObject();
                ((Editable) this.logTextView.getText()).append(this.message);
                EShowActivity.nextStep(3);
                break;
            case 3:
                this.message = (String) event.getObject();
                ((Editable) this.logTextView.getText()).append(this.message);
                EShowActivity.nextStep(4);
                break;
            case 4:
                this.message = (String) event.getObject();
                ((Editable) this.logTextView.getText()).append(this.message);
                // Type 4 is the last step, so no further step is requested and the status shows
                // done.
                this.statusTextView.setText(R.string.log_done);
        }
    }

    public void onEventMainThread(String type) {
        AppLog.logInfo("ESHOW", "onEventMainThread type:" + type);
        // Only "0" is acted on; any other string is only logged.
        if (type.equals("0")) {
            // A null or empty root path ends the log at once with the done status and no further
            // steps.
            if (StoragePaths.rootPath != null && !"".equals(StoragePaths.rootPath)) {
                this.message = LogUtil.newBuilder("\n当前播放路径：").append(StoragePaths.rootPath).toString();

                // Any leftover test file is removed first, so the write test below tries to create
                // a new one.
                File testFile = new File(LogUtil.concat(new StringBuilder(), StoragePaths.rootPath, "/1.txt"));
                if (testFile.exists()) {
                    testFile.delete();
                }

                // The block values are held in long variables, so the products below are computed
                // in long and cannot overflow int. For example, 4096-byte blocks times 262144
                // blocks is 1073741824 bytes, shown as 1024M.
                StatFs statFs = new StatFs(StoragePaths.rootPath);
                long blockSize = statFs.getBlockSize();
                long blockCount = statFs.getBlockCount();
                long availableBlocks = statFs.getAvailableBlocks();
                this.message = this.message + "|容量：" + blockCount * blockSize / 1048576L + "M|可用空间：" + availableBlocks * blockSize / 1048576L + "M";

                // 尝试创建测试文件以判断路径是否可写
                try {
                    // Writability is judged only by whether createNewFile throws an IOException.
                    // When it does not throw, the path is reported readable and writable and the
                    // file is deleted again.
                    testFile.createNewFile();
                    this.message = this.message + "|可读可写\n";
                    testFile.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    this.message = LogUtil.concat(new StringBuilder(), this.message, "|只读\n");
                }

                // A syncMode of 0 is reported as slave sync, and any other value as master sync.
                if (EShowActivity.syncMode == 0) {
                    this.message = LogUtil.concat(new StringBuilder(), this.message, "\n同步模式：从同步\n");
                } else {
                    this.message = LogUtil.concat(new StringBuilder(), this.message, "\n同步模式：主同步\n");
                }

                // A play mode of 1 or more is reported as flush-screen mode and moves straight to
                // step 1. A lower value is ad mode, which posts "1" instead.
                if (EshowSystemStore.getPlayMode(context) >= 1) {
                    this.message = LogUtil.concat(new StringBuilder(), this.message, "\n播放模式：刷屏模式\n");
                    ((Editable) this.logTextView.getText()).append(this.message);
                    EShowActivity.nextStep(1);
                } else {
                    this.message = LogUtil.concat(new StringBuilder(), this.message, "\n播放模式：广告模式\n");
                    ((Editable) this.logTextView.getText()).append(this.message);
                    EventBus.getDefault().post("1");
                }
            } else {
                this.message = "当前播放路径：no\n";
                ((Editable) this.logTextView.getText()).append(this.message);
                this.statusTextView.setText(R.string.log_done);
            }
        }

    }
}
