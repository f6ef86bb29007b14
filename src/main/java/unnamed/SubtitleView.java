/*
 * A container that scrolls subtitle or marquee text through a ScrollingTextView. Callers set the
 * data and the completion listener, and renderSubtitle then configures the scroller from the
 * marquee data if present. Otherwise it uses the subtitle file info and reads the file text from
 * disk when needed, guessing the file's charset from its leading bytes. When a scroll finishes,
 * the listener reports the marquee interval, or 0, once per render; a positive interval also hides
 * the view until show is called.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralsadex.eshow.data.EStatus;
import com.ralsadex.eshow.data.GoldPrice;
import com.ralsadex.eshow.data.MarqueeData;
import com.ralsadex.eshow.data.SubtitleData;
import com.ralsadex.eshow.data.SubtitleFileInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SubtitleView extends LayoutContainer {
    public Context context;

    public ScrollingTextView scrollView;

    /** The subtitle data. */
    public SubtitleData subtitleData;
    public MarqueeData marqueeData;
    /**
     * Guards completion so that onCompletion fires at most once per render; renderSubtitle and
     * show reset it to true.
     */
    public boolean pending = true;
    public CompletionListener completionListener;

    public SubtitleView(Context context) {
        super(context);
        this.context =context;
        rebuildScrollView();
    }


    public void rebuildScrollView() {
        if (scrollView != null) {
            removeView(scrollView);
        }
        scrollView = new ScrollingTextView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView);
    }


    public ScrollingTextView.OnScrollCompletedListener scrollCompletedListener =new ScrollingTextView.OnScrollCompletedListener(){

        @Override
        public  void  onScrollCompleted(){
            // Locks the anonymous listener itself, so overlapping completion callbacks cannot both
            // pass the pending check.
            synchronized (this) {
                if(pending && completionListener!=null){
                    pending = false;
                    if(marqueeData!=null){
                        ((ShowController.SubtitleCompletionListener) completionListener).onCompletion(marqueeData.interval);
                        // A positive interval marks the view inactive and hides it, so
                        // renderSubtitle returns early until show runs; with an interval of 0 the
                        // view stays visible.
                        if(marqueeData.interval>0){
                            active = false;
                            SubtitleView.this.setVisibility(View.GONE);
                        }
                    }else{

                        ((ShowController.SubtitleCompletionListener) completionListener).onCompletion(0);
                    }
                }
            }

        }


    };
    public ScrollingTextView.OnScrollErrorListener errorListener =new ScrollingTextView.OnScrollErrorListener(){


    };

    public void renderSubtitle() {
        AppLog.logDebug("ESHOW", "subtitle------------------>active:"+active);
        // active is not declared in this class; when it is false nothing is configured, and the
        // previous text and listeners stay.
        if (!active)
            return;
        pending = true;
        scrollView.setOnScrollCompletedListener(scrollCompletedListener);
        scrollView.setOnScrollErrorListener(errorListener);

        String content;
        if (marqueeData == null) {
            // Without marquee data, subtitleData must be set and its file info must be a
            // SubtitleFileInfo, or this cast or call fails.
            SubtitleFileInfo subtitleFileInfo = (SubtitleFileInfo) subtitleData.getFileInfo();
            // When isFile is set, href is a path whose text is loaded; otherwise href itself is
            // the text shown.
            if (subtitleFileInfo.isFile) {
                content = readTextFile(subtitleFileInfo.href);
            } else {
                content = subtitleFileInfo.href;
            }

            scrollView.init(EStatus.WIDTH, content, subtitleFileInfo.txtSize, subtitleFileInfo.speed, subtitleData.getLocation().width);
            scrollView.setTextColor(subtitleFileInfo.foreground);
            if (GoldPrice.newInstance().isShowFlag()) {

                // An alpha of 0 makes this colour fully transparent while the gold price display
                // is shown.
                scrollView.setBackgroundColor(Color.argb(0, 0, 255, 0));

            } else {
                if(HotelData.ready)
                    scrollView.setBackgroundColor(Color.TRANSPARENT);
                else
                    scrollView.setBackgroundColor(subtitleFileInfo.background);
            }
        } else {
            float width = (subtitleData != null ? subtitleData
                    .getLocation().width : EStatus.HEIGHT);
            scrollView.init(EStatus.WIDTH, marqueeData.content,
                    marqueeData.txtSize, marqueeData.speed, width);
            scrollView.setTextColor(marqueeData.foreground);
            if (GoldPrice.newInstance().isShowFlag()) {

                scrollView.setBackgroundColor(Color.argb(0, 0, 255, 0));

            } else {
                if(HotelData.ready)
                    scrollView.setBackgroundColor(Color.TRANSPARENT);
                else
                    scrollView.setBackgroundColor(marqueeData.background);
            }

        }
    }

    /** Reads at most the first 350 characters of a subtitle text file. */
    private String readTextFile(String path) {
        LogUtil.logValue("readTextFile ", path, "ESHOW");
        String content = "";
        if (path != null && new File(path).exists()) {
            // GBK is kept when getFileCharset reports nothing; otherwise the detected name is
            // used.
            String charset = "GBK";
            String detected = getFileCharset(new File(path));
            if (!"".equals(detected)) {
                charset = detected;
            }
            try (FileInputStream stream = new FileInputStream(path);
                 BufferedInputStream buffered = new BufferedInputStream(stream);
                 InputStreamReader reader = new InputStreamReader(buffered, charset);
                 BufferedReader lineReader = new BufferedReader(reader)) {
                // Lines are joined with "\n" until the text reaches 350 characters, so the last
                // line read can push it past the limit.
                String firstLine = lineReader.readLine();
                if (firstLine != null) {
                    StringBuilder builder = new StringBuilder(firstLine);
                    while (builder.length() < 350) {
                        String line = lineReader.readLine();
                        if (line == null) {
                            break;
                        }
                        builder.append("\n");
                        builder.append(line);
                    }
                    content = builder.toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.logError("ESHOW", "readTextFile error: path  = " + path);
            }
            // Trims any overshoot: a 400-character first line skips the loop and is cut to its
            // first 350 characters here.
            if (content.length() > 350) {
                content = content.substring(0, 350);
            }
        } else {
            // A null or missing path returns an empty string.
            AppLog.logMessage("path is empty");
        }
        return content;
    }

    /** Guesses the text encoding from the first bytes; empty if the file is missing. */
    private String getFileCharset(File file) {
        if (!file.exists()) {
            return "";
        }
        boolean utf8 = false;
        if (file.exists()) {
            try (FileInputStream stream = new FileInputStream(file);
                 InputStream in = new BufferedInputStream(stream)) {
                // At most 24 leading bytes are sampled, and the copy trims the array to the count
                // actually read, so a 10-byte file passes 10 bytes.
                byte[] head = new byte[24];
                int read = in.read(head);
                if (read != -1) {
                    byte[] bytes = new byte[read];
                    System.arraycopy(head, 0, bytes, 0, read);
                    // A result of 100 from ActivityLauncher.detectCharset selects UTF-8 and skips
                    // the byte-order check.
                    utf8 = ActivityLauncher.detectCharset(bytes) == 100;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (utf8) {
            return "UTF-8";
        }
        int bom = 0;
        try (FileInputStream stream = new FileInputStream(file);
             InputStream in = new BufferedInputStream(stream)) {
            // Combines the first two bytes as first times 256 plus second. On an empty file both
            // reads return -1, giving -257, which matches neither case and ends in GBK.
            bom = (in.read() << 8) + in.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bom == 65279) {
            return "UTF-16BE";
        }
        if (bom == 65534) {
            return "Unicode";
        }
        return "GBK";
    }

    public void show(){
        // Resets both flags so that the next renderSubtitle runs and its completion is reported
        // again.
        active = true;
        pending = true;
        this.setVisibility(View.VISIBLE);
    }

    public void setMarqueeData(MarqueeData data){
        marqueeData=data;
    }
    public void setOnCompletionListener(CompletionListener l) {
        completionListener = l;
    }
    public void setSubtitleData(SubtitleData subtitle) {
        subtitleData = subtitle;
    }
    public void setOnErrorListener(ErrorListener l) {

    }
    public void setWindowManager(WindowManager mWindowManager) {

    }
    public interface ErrorListener {

    }

    public interface CompletionListener {
        /**
         * Receives the marquee interval, or 0 for plain subtitles, when a scroll completes.
         */
        void onCompletion(int interval);
    }
}
