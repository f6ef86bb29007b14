/*
 * Shows a single PictureItem that fills the view and turns picture playback events into calls to
 * ShowController listeners. Four listeners and the prepared and paused flags are held here. The
 * callback object receives onPrepared, onStart, onCompletion, onError and onStop. onPrepared sends
 * message 1062 to the prepare listener's controller handler, passing the listener's index.
 * Completion and error fire only while prepared is true and then reset it, and onStop resets it
 * too.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.ralsadex.eshow.data.PictureData;

public class PicturePlayerView extends LayoutContainer {
	
	/**
	 * The PictureItem is the only child and fills the container in both directions.
	 */
	public PicturePlayerView(Context context) {
		super(context);
		this.context = context;

		pictureItem = new PictureItem(this.context);

		pictureItem.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		this.addView(pictureItem);
	}
	
	/**
	 * Returns the paused flag as stored; nothing in this class changes it.
	 */
	public boolean getIsPause(){
		return paused;
	}

	/**
	 * The prepare and start listeners are marker types: the callbacks cast them to ShowController
	 * listener types, so any other implementation throws ClassCastException.
	 */
	public interface CompletionListener { void onCompletion(); }
	public interface ErrorListener { void onError(); }
	public interface PrepareListener {}
	public interface StartListener {}

	public Context context;
	public PictureItem pictureItem;

	public void setOnCompletionListener(CompletionListener completionListener){
		this.completionListener = completionListener;
	}

	public void setOnErrorListener(ErrorListener errorListener){
		this.errorListener = errorListener;
	}

	public void setOnPrepareListener(PrepareListener prepareListener){
		this.prepareListener = prepareListener;
	}

	public void setOnStartListener(StartListener startListener){
		this.startListener = startListener;
	}

	public CompletionListener completionListener;
	public ErrorListener errorListener;
	public PrepareListener prepareListener;
	public StartListener startListener;

	public boolean prepared = false;
	public boolean paused = false;

	public void setPictureData(PictureData pictureData){
		this.pictureData = pictureData;
	}

	public PictureData pictureData;
	public PictureCallback callback = new PictureCallback() {
		@Override
		public void onStart() {
			if(prepared && startListener != null) {
				ShowController.PictureStartListener startListener = (ShowController.PictureStartListener)(PicturePlayerView.this.startListener);
			}
		}

		@Override
		public void onCompletion() {
			// Locks the anonymous callback object, not the view, so onCompletion and onError run
			// one at a time against each other.
			synchronized(this) {
				if(prepared && completionListener != null) {
					ShowController.PictureCompletionListener completionListener = (ShowController.PictureCompletionListener)(PicturePlayerView.this.completionListener);
					completionListener.onCompletion();
					// Reset after notifying, so a later completion or error is ignored until
					// prepared is true again.
					prepared = false;
				}
			}
		}

		@Override
		public void onPrepared() {
			if(prepareListener != null) {
				ShowController.PicturePrepareListener prepareListener = (ShowController.PicturePrepareListener)(PicturePlayerView.this.prepareListener);
				// Unlike the other events this does not check prepared; arg1 is 1 and arg2
				// identifies the picture by the listener's index.
				Message msg = prepareListener.outer.mainHandler.obtainMessage();
				msg.what = 1062;
				msg.arg1 = 1;
				msg.arg2 = prepareListener.index;
				msg.sendToTarget();
			}
		}

		@Override
		public void onError() {
			synchronized(this) {
				if(prepared && errorListener != null) {
					ShowController.PictureErrorListener errorListener = (ShowController.PictureErrorListener)(PicturePlayerView.this.errorListener);
					errorListener.onError();
					prepared = false;
				}
			}
		}

		@Override
		public void onStop() {
			prepared = false;
		}
	};
}
