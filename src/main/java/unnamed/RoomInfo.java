package unnamed;

/**
 * A room of the hotel information: name, English name and price.
 */
public class RoomInfo {
    public String name;
    public String enName;
    /**
     * price is an int here, while RoomAdapter edits prices as strings.
     */
    public int price;

    public String getName() {
        return name;
    }

    public String getEnName() {
        return enName;
    }

    public int getPrice() {
        return price;
    }
}
