package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableSnapshot implements Parcelable {
    public static final Parcelable.Creator<ParcelableSnapshot> CREATOR = new Parcelable.Creator() {
        @Override
        public ParcelableSnapshot createFromParcel(Parcel in) {
            return new ParcelableSnapshot(in);
        }

        @Override
        public ParcelableSnapshot[] newArray(int size) {
            return new ParcelableSnapshot[size];
        }
    };
    public FragmentState[] entries;
    public int[] counts;
    public Event[] events;
    public int version;
    public int count;

    @Override
    public int describeContents() {
        return 0;
    }

    public ParcelableSnapshot() {
        // version stays -1 until it is set or read from a parcel.
        version = -1;
    }

    @Override
    public void writeToParcel(Parcel out, int type) {
        out.writeTypedArray(this.entries, type);
        out.writeIntArray(this.counts);
        out.writeTypedArray(this.events, type);
        out.writeInt(this.version);
        out.writeInt(this.count);
    }

    /**
     * Reads in the same order that writeToParcel writes.
     */
    public ParcelableSnapshot(Parcel in) {
        this.version = -1;
        this.entries = (FragmentState[]) in.createTypedArray(FragmentState.CREATOR);
        this.counts = in.createIntArray();
        this.events = (Event[]) in.createTypedArray(Event.CREATOR);
        this.version = in.readInt();
        this.count = in.readInt();
    }
}
