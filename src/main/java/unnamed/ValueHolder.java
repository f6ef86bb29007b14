/*
 * Wraps one value of any type, possibly null, in a final field.
 */
package unnamed;

public class ValueHolder {

        public final Object value;
        public ValueHolder(Object value) {
            this.value = value;
        }
    }
