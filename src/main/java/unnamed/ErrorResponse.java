package unnamed;

/**
 * A reply that only says whether the request went through: result "true" or "false", and why
 * not ("exist" for a device registered already).
 */
public class ErrorResponse {
    public String result;
    public String reason;

    @Override
    public String toString() {
        // Null fields print as "null", because string concatenation accepts them.
        return "result = " + result + ", reason = " + reason;
    }
}
