package unnamed;

import java.io.Serializable;

public class ValueHolder2 implements Serializable {

    /**
     * A separate lock object per instance; value never changes after construction.
     */
    public final Monitor lock = new Monitor();

    public final Object value;

    public ValueHolder2(Object value) {
        this.value = value;
    }

}
