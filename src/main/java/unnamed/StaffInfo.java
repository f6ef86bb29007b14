package unnamed;

/**
 * A member of the hotel staff: position, name and telephone.
 */
public class StaffInfo {
    public String position;
    public String name;
    /**
     * tel is kept as text, so leading zeros and signs survive.
     */
    public String tel;

    public String getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }
}
