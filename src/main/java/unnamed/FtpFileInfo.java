package unnamed;

public class FtpFileInfo {
    public int id;
    public int type;
    public String url;
    public String path;
    public String summary;
    public long size;
    public String fileName;
    public String username;
    @Override
    public String toString() {
        return "Ftp file is :\n" + "id = " + id + "\nurl = " + url;
    }
}
