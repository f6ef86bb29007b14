/*
 * Plays one audio source at a time through a MediaPlayer kept in the player field. StartTask stops
 * any current player and sends message 0 to messageHandler, which builds a new MediaPlayer from
 * dataSource, prepares it asynchronously and starts it once prepared; StopTask stops it and can
 * also end the EMusic thread. Errors and completion are sent as messages 1045 and 1035 to the
 * ShowController mainHandler reached through the listener fields. stopPlayer is synchronized and
 * arms a watchdog that ends the process if releasing hangs.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import unnamed.ShowController.MusicCompletionListener;
import unnamed.ShowController.MusicErrorListener;

public class ProgramMusicPlayer {

  /**
   * Null whenever no player exists; assigned only in handleMessage and cleared by stopPlayer.
   */
  public MediaPlayer player;
  public HandlerThread playerThread;
  public Handler threadHandler;
  /**
   * Created with no Looper, so it runs on the Looper of the thread that built this object, and
   * message 0 is handled there.
   */
  public PlayerHandler messageHandler;
  /**
   * Must be set before message 0 is handled, since setDataSource reads it then.
   */
  public String dataSource;
  public ProgramMusicPlayer.CompletionListener completionListener;
  public ProgramMusicPlayer.ErrorListener errorListener;
  public ProgramMusicPlayer.StartTask startTask;
  /**
   * System.exit ends the whole process, not only playback.
   */
  public Runnable restartRunnable = new Runnable() {
    public void run() {
      AppLog.logDebug("ESHOW", "-------------------------restart app--------------------------");
      System.exit(0);
    }
  };

  public ProgramMusicPlayer() {
    this.playerThread = new HandlerThread("EMusic");
    this.playerThread.start();
    // getLooper waits until the started thread has prepared its looper, so threadHandler posts
    // work onto the EMusic thread.
    this.threadHandler = new Handler(this.playerThread.getLooper());
    this.messageHandler = new ProgramMusicPlayer.PlayerHandler();
  }

  public synchronized void stopPlayer() {
    if(this.player != null) {
      // exits the process if releasing the player does not finish within a minute
      this.messageHandler.postDelayed(this.restartRunnable, 60000L);

      try {
        this.player.release();
        AppLog.logDebug("ESHOW", "----------------stop music release---------------");
        this.player = null;

        // The half-second sleep runs while the object lock is held, so any other stopPlayer call
        // waits at least that long.
        Thread.sleep(500L);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Exceptions are caught above, so the watchdog is disarmed even when release throws.
      this.messageHandler.removeCallbacks(this.restartRunnable);
    }

  }

  /**
   * With quitThread true it also ends the EMusic looper after stopping, so nothing more posted to
   * threadHandler runs.
   */
  public class StopTask implements Runnable {
    public boolean quitThread = false;

    public StopTask(boolean quitThread) {
      this.quitThread = quitThread;
    }

    public void run() {
      AppLog.logDebug("ESHOW", "----------------stop music---------------");
      ProgramMusicPlayer.this.stopPlayer();
      if(this.quitThread) {
        // quit drops messages still queued on the EMusic looper.
        ProgramMusicPlayer.this.playerThread.quit();
        AppLog.logDebug("ESHOW", "-------------------------quit music thread--------------------------");
      }

    }
  }

  /**
   * Stopping first and then sending message 0 means the new player is built on messageHandler's
   * thread, not the thread running this task.
   */
  public class StartTask implements Runnable {
    public StartTask() {
    }

    public void run() {
      AppLog.logDebug("ESHOW", "----------------start music---------------");
      ProgramMusicPlayer.this.stopPlayer();
      ProgramMusicPlayer.this.messageHandler.sendEmptyMessage(0);
    }
  }

  public class PlayerHandler extends Handler {
    public PlayerHandler() {
    }

    public void handleMessage(Message msg) {
      // Only what 0 is handled. errorListener must be a MusicErrorListener and completionListener
      // a MusicCompletionListener, or the casts throw ClassCastException.
      if(msg.what == 0) {
        // A second start can send its message before the first one made its player, which
        // this one replaces.
        if(ProgramMusicPlayer.this.player != null) {
          ProgramMusicPlayer.this.player.release();
        }
        // Listeners are attached before setDataSource so that errors during preparation are
        // reported too.
        ProgramMusicPlayer.this.player = new MediaPlayer();
        ProgramMusicPlayer.this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
          public boolean onError(MediaPlayer mp, int what, int extra) {
            if(ProgramMusicPlayer.this.errorListener != null) {
              // The error goes to the ShowController's mainHandler as what 1045 with arg1 1.
              Message message = ( ( MusicErrorListener ) ProgramMusicPlayer.this.errorListener ).showController.mainHandler.obtainMessage();
              message.what = 1045;
              message.arg1 = 1;
              message.sendToTarget();
            }

            AppLog.logDebug("ESHOW", "--------------music play error-----------------");
            // Returning false makes MediaPlayer also call the completion listener after an error,
            // so a 1035 message follows the 1045 one.
            return false;
          }
        });
        ProgramMusicPlayer.this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          public void onCompletion(MediaPlayer mp) {
            if(ProgramMusicPlayer.this.completionListener != null) {
              Message message = ( ( MusicCompletionListener ) ProgramMusicPlayer.this.completionListener ).showController.mainHandler.obtainMessage();
              message.what = 1035;
              message.arg1 = 1;
              message.sendToTarget();
            }

            AppLog.logDebug("ESHOW", "--------------music play complete-----------------");
          }
        });
        ProgramMusicPlayer.this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          public void onPrepared(MediaPlayer mp) {
            // Only the player in the field starts, so neither one that stopPlayer has cleared nor
            // one that a newer player replaced is started.
            MediaPlayer current = ProgramMusicPlayer.this.player;
            if(current == mp) {
              current.start();
              AppLog.logDebug("ESHOW", "--------------music play prepared-----------------");
            }

          }
        });

        try {
          ProgramMusicPlayer.this.player.setDataSource(ProgramMusicPlayer.this.dataSource);
          ProgramMusicPlayer.this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
          // prepareAsync returns at once; playback begins in onPrepared.
          ProgramMusicPlayer.this.player.prepareAsync();
        } catch (Exception e) {
          e.printStackTrace();
          if(ProgramMusicPlayer.this.errorListener != null) {
            Message message = ( ( MusicErrorListener ) ProgramMusicPlayer.this.errorListener ).showController.mainHandler.obtainMessage();
            message.what = 1045;
            message.arg1 = 1;
            message.sendToTarget();
          }
        }
      }

    }
  }

  /**
   * Marker interfaces with no methods; the listener objects carry no callbacks of their own.
   */
  public interface ErrorListener {
  }

  public interface CompletionListener {
  }

}
