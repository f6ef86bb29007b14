/*
 * Plain data holder for one media file's path, size, title, artist and album.
 */
package unnamed;

public class FileInfo2 {
  public String album;
  
  public String artist;
  
  public String filePath;
  
  public int size;
  
  public String title;
}
