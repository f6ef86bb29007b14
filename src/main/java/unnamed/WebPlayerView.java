/*
 * WebView that adds a thin progress bar, forwards D-pad presses to the page's JavaScript, swaps
 * itself out for full-screen custom views, and runs a countdown that reports playback end to a
 * PictureCallback. The client, chrome client and timer handler are public fields the constructor
 * does not install. They share state with the view through timing, hideCountdown, errorShown and
 * playListener.
 */
package unnamed;

import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class WebPlayerView extends WebView {
 	public WebPlayerView selfView;
 	public Context context;
 	public ProgressBar progressBar;
	public PictureCallback playListener;
	public boolean timing = false;
 	public int hideCountdown = 0;
 	public boolean errorShown=false;
 	public String token;
 	public String errorHtml="";
 	/**
 	 * Constructor
 	 *
 	 * @param context
  	 */
 	public WebPlayerView(Context context) {
  		super(context);
  		this.context = context;
  		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
  		// The bar is 3 px tall, spans the full width, and sits at the view's top-left corner.
  		AbsoluteLayout.LayoutParams progressBarParams = new AbsoluteLayout.LayoutParams(
   			ViewGroup.LayoutParams.MATCH_PARENT,
   			3,
   			0,
   			0);
  		progressBar.setLayoutParams(progressBarParams);
  		addView(progressBar);

  		errorHtml = "<html><body><h1>Page not find!</h1></body></html>";
  		this.token = EShowDeviceHelper.getEthernetMac();

  		// Blocking descendant focus keeps the added progress bar from taking focus away from the
  		// page.
  		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
  		selfView = this;
  		WebSettings settings = getSettings();
  		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
 	}

 	/**
 	 * 处理KEY事件
 	 *
 	 * @param event
 	 */
 	public boolean dispatchKeyEvent(KeyEvent event) {
 		AppLog.logDebug("ESHOW", LogUtil.newBuilder("##############:").append(event.getKeyCode()).toString());
		StoragePaths.idleCounter = 0;

		// Both the back key and code 130, on down or up, drop focus and are consumed before the
		// WebView sees them.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == 130) {
			clearFocus();
			setFocusable(false);
			return true;
		}

	 	// Arrow keys are forwarded only on key down, so one press calls the page once; DPAD_RIGHT
	 	// runs javascript:callFromAndroid('22'). The event still goes on to the WebView
	 	// afterwards.
	 	if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();

  			//21:left, 19:up, 22:right, 20:down
  			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
   				String keyValue = keyCode + "";
   				LogUtil.logValue("callFromAndroid ", keyCode, "ESHOW");

   				try {
	    			this.loadUrl("javascript:callFromAndroid('"+keyValue+"')");
   				} catch (Exception e) {
	    			e.printStackTrace();
   				}
  			}
	 	}

  		return super.dispatchKeyEvent(event);
 	}

 	public void setOnPlayListener(PictureCallback listener) {
 		playListener = listener;
 	}

 	public void setPrepared(boolean prepared) {
 	}

	// Applies the platform's default handling to the SSL error: the page load is cancelled
	public boolean chkMySSLCNCert(SslErrorHandler handler, SslCertificate cert) {
 		try {
  			if(handler!=null)
   			handler.cancel();
 		} catch (Exception e) {
  			e.printStackTrace();
  			AppLog.logError("chkMySSLCNCert handler.cancel error");
  			return false;
 		}
 		// False is returned whether the cancel succeeds or fails; a null handler is skipped.
 		return false;
	}

 	public WebViewClient webViewClient = new WebViewClient() {

  		@Override
  		public void onReceivedError(WebView view, int errorCode, String description,
    				String failingUrl){
	   LogUtil.logValue("=========onReceivedError:", errorCode, "ESHOW");

	   // Only the first error loads the inline error page; later errors still stop the countdown
	   // and notify the listener.
	   if (!errorShown) {
	     errorShown = true;
	    loadData(errorHtml, "text/html", "UTF-8");
	   }
	   timing=false;
 	  if(playListener!=null)
	   playListener.onPlayError();
  		}

  		@Override
  		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
   				AppLog.logError(LogUtil.newBuilder("webView SslError ").append(error.getPrimaryError()).toString());
    			// The default handling cancels the load, so a page with a certificate error is not
    			// shown.
    			super.onReceivedSslError(view, handler, error);
  		}

  		@Override
  		public boolean shouldOverrideUrlLoading(WebView view, String url) {
   			// Every link is loaded in this view rather than handed to another app.
   			view.loadUrl(url.toString());
   			return true;
  		}
	};


	public WebChromeClient chromeClient = new WebChromeClient() {

  		@Override
  		public void onProgressChanged(WebView view, int newProgress) {

   			// The bar hides at 100 and shows again on a later partial progress value.
   			if (newProgress == 100) {
    				progressBar.setVisibility(View.GONE);
   			} else {
    				if (progressBar.getVisibility() == View.GONE)
     					progressBar.setVisibility(View.VISIBLE);
    				progressBar.setProgress(newProgress);
   			}
   			super.onProgressChanged(view, newProgress);
  		}

		// 配置全屏播放
		public View customView = null;
  		public WebChromeClient.CustomViewCallback customViewCallback = null;
		@Override
		public void onHideCustomView() {
			if (customView != null) {
				if (customViewCallback != null) {
			 		customViewCallback.onCustomViewHidden();
					customViewCallback = null;
				}

				ViewGroup viewgroup = (ViewGroup) customView.getParent();
				viewgroup.removeView(customView);
				viewgroup.addView(selfView);
				customView=null;

			}
		}

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

			// If a custom view callback is still held, the request only dismisses it and returns,
			// so nothing new is shown.
			if (customViewCallback != null) {
			 	customViewCallback.onCustomViewHidden();
				customViewCallback = null;
				return;
			}

			// The custom view takes the WebView's place in the same parent; onHideCustomView
			// reverses this and adds the WebView back.
			ViewGroup viewgroup = (ViewGroup) selfView.getParent();
			viewgroup.removeView(selfView);
			viewgroup.addView(view);
			customView = view;
			customViewCallback = callback;
		}
	};

 public Handler timerHandler = new Handler() {

  @Override
  public void handleMessage(Message msg) {
   switch (msg.what) {
    case 1:
		  	{
	     // While timing, each message 1 lowers hideCountdown and re-posts itself 960 ms later; at
	     // zero it stops and calls onPlayFinished. Starting at 3, three re-posts reach 0 and the
	     // fourth message finishes, about 2.9 s after the first.
	     if (hideCountdown <= 0) {
       if(timing){
        timing=false;
        timerHandler.removeMessages(1);
        hideCountdown = 0;
        if (playListener != null) {
        	playListener.onPlayFinished();
        }
       }

      } else {
    	 if(timing){
       		 hideCountdown--;
       		 this.sendEmptyMessageDelayed(1, 960);
    	 }
      }
	  	}
      break;
   }
   super.handleMessage(msg);
  }
 };

}
