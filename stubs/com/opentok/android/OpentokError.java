// Stand-in for the OpenTok Android SDK (com.opentok.android.OpentokError): an error reported by a
// Session or a Publisher.
package com.opentok.android;

public class OpentokError {

    public enum ErrorCode {
        AuthorizationFailure,
        InvalidSessionId,
        NotConnected
    }

    private final ErrorCode errorCode;
    private final String message;

    OpentokError(ErrorCode errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
