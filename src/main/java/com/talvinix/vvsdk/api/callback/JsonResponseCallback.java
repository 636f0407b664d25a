/*
 * Base callback that turns a server reply into a typed result: onSuccess runs the subclass parse
 * and then onParsed, or onError if parsing fails, while onFailure forwards straight to onError;
 * onFinished runs once after either path.
 */
package com.talvinix.vvsdk.api.callback;

import com.talvinix.vvsdk.api.ApiClient;
import com.talvinix.vvsdk.util.ErrorReporter;

public abstract class JsonResponseCallback<T> implements ApiClient.ApiCallback {
    private boolean finished = false;

    protected abstract T parse(String result);

    protected abstract void onParsed(T result);

    protected abstract void onError(Integer state, String msg, String data);

    protected void onFinished() {

    }

    @Override
    public void onSuccess(String result) {
        try {
            T r = parse(result);
            // An exception thrown by onParsed is only printed and reported, never routed to
            // onError, so the result is not treated as a parse failure.
            try {
                onParsed(r);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(-2, "", result);
        }
        onFinished();
    }

    @Override
    public void onFailure(int state, String msg, String result) {
        onError(state, msg, result);
        onFinished();
    }
}
