// Stand-in for OpenIAB's IabResult: a response code (0 is success) and its message.
package org.onepf.oms.appstore.googleUtils;

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // The message is kept as given, whereas OpenIAB's IabResult appends the response's
        // description to it, or uses that description alone when the message is empty.
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }
}
