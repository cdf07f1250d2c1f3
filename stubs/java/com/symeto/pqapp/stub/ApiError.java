// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

/** A refused request. Thrown by a handler; the router answers it as an envelope with this code and message. */
public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
