// Stand-in for the channel SDK (com.gzyouai.fengniao pool SDK): a plain sign-in and billing service.
package com.gzyouai.fengniao.sdk.framework;

// The fields keep what the game set, for a test or the example to read.
public class PoolRoleInfo {
    public String callType, roleID, serverID, serverName, custom, roleName, roleSex, roleLevel,
            moneyType, vipLevel, diamond, partyName, roleType;
    public long roleCTime, roleChangeTime;

    public void setCallType(String v) { callType = v; }
    public void setRoleID(String v) { roleID = v; }
    public void setServerID(String v) { serverID = v; }
    public void setServerName(String v) { serverName = v; }
    public void setCustom(String v) { custom = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setRoleSex(String v) { roleSex = v; }
    public void setRoleLevel(String v) { roleLevel = v; }
    public void setMoneyType(String v) { moneyType = v; }
    public void setVipLevel(String v) { vipLevel = v; }
    public void setDiamond(String v) { diamond = v; }
    public void setRoleCTime(long v) { roleCTime = v; }
    public void setPartyName(String v) { partyName = v; }
    public void setRoleType(String v) { roleType = v; }
    public void setRoleChangeTime(long v) { roleChangeTime = v; }
}
