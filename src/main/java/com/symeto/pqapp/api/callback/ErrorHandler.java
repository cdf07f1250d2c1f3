/*
 * Pluggable mapping for toApiResult; returning null defers to later handlers and the built-in
 * rules.
 */
package com.symeto.pqapp.api.callback;

public interface ErrorHandler {

    ApiErrorHandler.ApiResult handle(Throwable th);
}
