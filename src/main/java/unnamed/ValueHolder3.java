package unnamed;

public class ValueHolder3 {

        /**
         * The field is final, but the constructor accepts null.
         */
        public final Object value;
        public ValueHolder3(Object value) {
            this.value = value;
        }
    }
