/*
 * Downloads one remote file over the given Connection into a local file, either replacing it or
 * appending to what is already there, while tracking progress. download asks FtpHelper for the
 * remote size and passes it to downloadTo, which streams 1 KB chunks and updates downloadedSize
 * and sessionBytes. After each chunk it checks StoragePaths.storageReady and the cancelled flag,
 * and either stop ends in DownloadStopException. A call that finishes adds its session bytes to
 * the static totalBytesDownloaded under the shared lock. statusText holds the latest progress or
 * failure message.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadTask {
	public String url = null;
	
	public String filePath = null;
	public long totalSize = 0;
	/**
	 * Bytes received during the current downloadTo call only; reset to zero at its start.
	 */
	public long sessionBytes = 0;
	/**
	 * Bytes in the local file so far, including any length already on disk when appending.
	 */
	public long downloadedSize = 0;
	/**
	 * Shared by all instances; guards updates to totalBytesDownloaded.
	 */
	public static Object lock = new Object();
	
	public Connection connection = null;
	
    public static long totalBytesDownloaded = 0; // 总下载流量统计


    /**
     * Polled by checkCancelled; once true, the next check throws DownloadStopException.
     */
    public boolean cancelled = false;


    public DownloadTask(Connection connection) {
        this.connection = connection;
    }

    public synchronized void cleanup(){
    }

    public double getProgress() {
        if (totalSize <= 0) {
            return 0.0;
        }
        
        // Percentage with one decimal, truncated by integer math first: 333 of 1000 bytes gives
        // 1000*333/1000 = 333, then 333/10.0 = 33.3.
        return 1000 * downloadedSize / totalSize / 10.0;
    }

	synchronized public boolean download(final String remoteFile, final String filepath, boolean overwrite ) {
		this.totalSize = FtpHelper.getRemoteFileSize(connection, remoteFile );
		AppLog.logDebug("EShowService", "present_totalSize:"+this.totalSize);
		// A size of zero or less stops here with false, before any local file is touched.
		if( this.totalSize <= 0 )
			return false;
		
        return downloadTo( remoteFile,filepath,totalSize, overwrite);
	}
	
    synchronized public boolean downloadTo(final String remoteFile, final String filePath, long length,boolean overwrite) {
      try {
        this.url = remoteFile;

        this.filePath = filePath;
        this.totalSize = length;
        this.downloadedSize = 0;
        this.sessionBytes = 0;
        File localFile = new File(filePath);
        InputStream in = null;
        FileOutputStream out = null;
        boolean found = true;

        
        if(!localFile.getParentFile().exists()){  
        	localFile.getParentFile().mkdirs();  
         
        }
        
        // The download only goes ahead while StoragePaths.storageReady is true. Otherwise it
        // stops before opening any stream.
        if( !StoragePaths.storageReady )throw new DownloadStopException(this.url);
        checkCancelled();
        
        try {

            // overwrite truncates any existing local file instead of appending to it.
            if( overwrite )
            {
            	out = new FileOutputStream(filePath);
            }else
            {
                // 已下载的大小
                long localSize = localFile.length();

                // A local file longer than the remote length cannot be a partial copy, so it is
                // deleted and counting restarts from byte 0.
                if (localSize > length) {
                	localFile.delete();
                	localSize = 0;
                }

                this.downloadedSize += localSize;
                
               	out = new FileOutputStream(localFile, true);

                // Hands the local length to the connection as restartOffset, matching the bytes
                // the appending stream keeps.
                if( localSize >= 0 ){
                	this.connection.restartOffset = localSize;
                }
            }
            
            
            checkCancelled();

            in = FtpHelper.retrieveStream(connection, remoteFile);
            // A null stream ends the download with an IOException carrying the URL, after the
            // connection's reply text is logged and stored in statusText.
            if( in == null )
            {
            	AppLog.insertLog("EShowService", "===IOException:"+connection.getReplyString() );
            	this.statusText="下载失败:"+this.filePath+"\n"+connection.getReplyString()+"\n";
            	throw new IOException( this.url);
            	
            }

            
            byte[] bytes = new byte[1024];
            int n = 0;
            statusText = "正在下载:"+this.filePath + "\n";
            
            while ( ( n = in.read(bytes) ) != -1) {
               out.write(bytes, 0, n);

               this.downloadedSize += n;
               this.sessionBytes += n;
               
               if( !StoragePaths.storageReady ){
            	   out.close();
            	   in.close();
            	   throw new DownloadStopException(this.url);
               }
               
               
               checkCancelled();
               
            }

            // Only downloads that ran to the end of the stream reach this point, so stopped
            // sessions are not added to the shared total.
            synchronized( lock ){
                totalBytesDownloaded += this.sessionBytes;
            }
            
        	// Flushes and syncs the descriptor so the bytes reach the storage device before the
        	// transfer is finished on the connection.
        	out.flush();
        	out.getFD().sync();
        	in.close();
        	out.close();

            connection.readReply(32);
            AppLog.insertLog("EShowService", "Server Reply:"+connection.getReplyString() );
            connection.completeTransfer();
            
        
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A FileNotFoundException makes the method return false instead of throwing; every
            // other exception propagates.
            statusText = "下载失败:找不到"+ remoteFile+"\n";
            found = false;
        } finally {
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }




        return found;
      } catch (Throwable t) {
        // rethrowUnchecked never returns; the throw only satisfies the compiler, and the original
        // exception, checked or not, reaches the caller unwrapped.
        throw rethrowUnchecked(t);
      }
    }



    public final void checkCancelled() throws DownloadStopException {
    	
        if (this.cancelled) {
        	cleanup();
        	throw new DownloadStopException( this.url );
        }
    }


    /**
     * Last progress or failure message, set to a downloading line when the stream opens and to a
     * failure line on errors.
     */
    public String statusText = "";

    // Rethrows any exception, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    
}
