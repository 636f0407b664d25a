// Stand-in for the channel SDK (com.gzyouai.fengniao pool SDK): a plain sign-in and billing service.
package com.gzyouai.fengniao.sdk.framework;

public interface PoolExitDialogListener {
    void onDialogResult(int code, String msg);
}
