// Stand-in for the channel SDK (com.gzyouai.fengniao pool SDK): a plain sign-in and billing service.
package com.gzyouai.fengniao.sdk.framework;

// The fields keep what the game set, for a test or the example to read.
public class PoolPayInfo {
    public String amount, serverID, serverName, roleID, roleName, roleLevel, productName, productDesc,
            exchange, custom, productID;

    public void setAmount(String v) { amount = v; }
    public void setServerID(String v) { serverID = v; }
    public void setServerName(String v) { serverName = v; }
    public void setRoleID(String v) { roleID = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setRoleLevel(String v) { roleLevel = v; }
    public void setProductName(String v) { productName = v; }
    public void setProductDesc(String v) { productDesc = v; }
    public void setExchange(String v) { exchange = v; }
    public void setCustom(String v) { custom = v; }
    public void setProductID(String v) { productID = v; }
}
