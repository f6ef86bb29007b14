/*
 * Holds a program's name, time and file-service URL as public fields.
 */
package unnamed;

public class MediaItem {

    /**
     * 节目名称
     */
    public String name;

    /**
     * 节目时间
     */
    public String time;

    /**
     * 文件服务url
     */
    public String url;

}
