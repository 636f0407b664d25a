// Stand-in for the channel SDK (com.gzyouai.fengniao pool SDK): a plain sign-in and billing service.
package com.gzyouai.fengniao.sdk.framework;

public class PoolSdkLog {
    public static void setIsShowLog(boolean isShowLog) {
    }
}
