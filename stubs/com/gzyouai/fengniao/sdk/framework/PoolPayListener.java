// Stand-in for the channel SDK (com.gzyouai.fengniao pool SDK): a plain sign-in and billing service.
package com.gzyouai.fengniao.sdk.framework;

public interface PoolPayListener {
    void onPaySuccess(String msg);

    void onPayFailed(String code, String msg);
}
