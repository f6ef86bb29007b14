package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class FragmentState implements Parcelable {
   

    /**
     * savedInstanceState is not taken from the fragment here and stays null until assigned. The
     * fragment field is never parcelled.
     */
    public FragmentState(Fragment2 frag) {
        className = frag.getClass().getName();
        fragmentId = frag.fragmentId;
        fromLayout = frag.fromLayout;
        
        containerId = frag.containerId;
        backStackIndex = frag.backStackIndex;
        whoName = frag.whoName;
        detached = frag.detached;
        hidden = frag.hidden;       
        arguments = frag.arguments;      
        retained = frag.retained;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
     * means changing both methods together.
     */
    public FragmentState(Parcel in) {
        className = in.readString();
        fragmentId = in.readInt();
        // Booleans travel as ints, 1 for true and 0 for false.
        fromLayout = in.readInt() != 0;
        containerId = in.readInt();
        backStackIndex = in.readInt();
        whoName = in.readString();     
        detached = in.readInt() != 0;
        hidden = in.readInt() != 0;
        arguments = in.readBundle();
        retained = in.readInt() != 0;
        // readBundle returns null when a null bundle was written, so arguments and
        // savedInstanceState may be null after restore.
        savedInstanceState = in.readBundle();
    }
    
	public final String className;
    public final int fragmentId;
    public final boolean fromLayout;
    public final int containerId;
    public final int backStackIndex;
    public final String whoName;     
    public final boolean detached;
    public final boolean hidden;
    public final Bundle arguments;      
    public final boolean retained;
    public Bundle savedInstanceState;    
    public Fragment2 fragment;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeInt(fragmentId);
        dest.writeInt(fromLayout ? 1 : 0);
        dest.writeInt(containerId);
        dest.writeInt(backStackIndex);
        dest.writeString(whoName);       
        dest.writeInt(detached ? 1 : 0);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeBundle(arguments);
        dest.writeInt(retained ? 1 : 0);
        dest.writeBundle(savedInstanceState);
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<FragmentState> CREATOR
            = new Parcelable.Creator<FragmentState>() {
        @Override
        public FragmentState createFromParcel(Parcel source) {
            return new FragmentState(source);
        }

        @Override
        public FragmentState[] newArray(int size) {
            return new FragmentState[size];
        }
    };
}
