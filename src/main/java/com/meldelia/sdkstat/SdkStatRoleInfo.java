/*
 * A mutable holder of the four role fields that SdkStatListener's log lines print as
 * server/id/name/level. Every field is a String, including the level, and stays null until its
 * setter is called; an unset field shows as null in the log.
 */
package com.meldelia.sdkstat;

/** The role the stat reports are about. */
public class SdkStatRoleInfo {
    private String serverName;
    private String roleName;
    private String roleLevel;
    private String roleId;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
