/*
 * Unchecked exception that carries only a message.
 */
package com.symeto.pqapp.api.callback;

public class RequestException extends RuntimeException {
    public RequestException(String message) {
        super(message);
    }

}
