/*
 * Plain holder for one configured file's id, type, locations, checksum, size and name; toString
 * reports only id and url.
 */
package unnamed;

public class ConfigEntry {
    public int id;
    public int type;
    public String url;
    public String httpUrl;
    public String md5;
    public long size;
    public String fileName;
    public String webUrl;
    @Override
    public String toString() {
        return "Ftp file is :\n" + "id = " + id + "\nurl = " + url;
    }
}
