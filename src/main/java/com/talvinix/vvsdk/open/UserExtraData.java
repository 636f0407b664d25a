/*
 * Carries a game character's state together with the reason it is reported, using the dataType
 * codes listed above. EventTracker logs it through toString.
 */
package com.talvinix.vvsdk.open;

/**
 * 角色数据, dataType: 1 进入游戏, 2 创建角色, 3 升级, 4 退出, 5 其他
 */
public class UserExtraData {
    /**
     * An Integer rather than an int, so it stays null when the game never sets it, and toString
     * then prints dataType=null.
     */
    private Integer dataType;
    private String roleID;
    private String roleName;
    /**
     * The level is a string, unlike serverID and moneyNum, which are ints that default to 0.
     */
    private String roleLevel;
    private int serverID;
    private String serverName;
    private int moneyNum;

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    @Override
    public String toString() {
        // With only roleID "7" set, this prints UserExtraData{dataType=null, roleID='7',
        // roleName='null', roleLevel='null', serverID=0, serverName='null', moneyNum=0}.
        return "UserExtraData{dataType=" + dataType + ", roleID='" + roleID + "', roleName='" + roleName
                + "', roleLevel='" + roleLevel + "', serverID=" + serverID + ", serverName='" + serverName
                + "', moneyNum=" + moneyNum + "}";
    }
}
