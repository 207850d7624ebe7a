// Stand-in for the host platform's push result.
package kd.bos.entity.botp.runtime;

public class ConvertOperationResult {

    private final boolean success;
    private final String message;

    public ConvertOperationResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
