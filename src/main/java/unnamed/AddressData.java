/*
 * Holds the program's address lists: a data list and a video list of named groups, each group
 * holding maps whose "address" key carries the text. getInstance lazily creates one shared object
 * and returns it on every later call, while the public constructor can still build independent
 * ones. Group and address lookups return null for an index at or past the end instead of throwing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressData {
    public static AddressData instance;
    public List<AddressGroup> dataGroups = null;
    public List<AddressGroup> videoGroups = null;
    public String  mp3Url = null;
    public int returnTime = 10;
    public boolean busy = false;
    public String mp3Path = null;
    public String playListUrl = null;

    /**
     * Creates the shared instance on first call; later calls return that same object.
     */
    public static AddressData getInstance()
    {
        if(instance == null)
        {
            instance = new AddressData();
        }
        return instance;
    }
    /**
     * Both lists start empty, so the lookups below can call size() without a null check.
     */
    public AddressData()
    {
        this.dataGroups = new ArrayList<AddressGroup>();
        this.videoGroups = new ArrayList<AddressGroup>();
    }

    public AddressGroup getVideoGroup(int index)
    {
        AddressGroup group = null;
        if(index < this.videoGroups.size())
        {
            group = this.videoGroups.get(index);
        }
        return group;
    }
    public AddressGroup getDataGroup(int index)
    {
        AddressGroup group = null;
        if(index < this.dataGroups.size())
        {
            group = this.dataGroups.get(index);
        }
        return group;
    }

    /**
     * Non-static inner class, so each group holds a reference to its enclosing AddressData.
     * Each entry is a map whose "address" key holds the text.
     */
    public class AddressGroup{
        public List<Map<String, String>> contents = new ArrayList<Map<String, String>>();
        public String name = null;
        public String logo = null;

        /**
         * contents starts empty, so getCount is 0 and getAddress returns null until entries are
         * added.
         */
        public AddressGroup(String name, String logo)
        {
            this.name = name;
            this.logo = logo;
        }

        public int getCount()
        {
            return this.contents.size();
        }

        /**
         * Returns null for an index at or past the end, or when the entry has no "address" key.
         */
        public String getAddress(int index)
        {

            String address = null;
            if(index < this.contents.size())
            {
                Map<String, String> entry = this.contents.get(index);
                address = entry.get("address");
            }
            return address;
        }
    }
}
