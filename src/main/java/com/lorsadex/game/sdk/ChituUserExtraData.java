package com.lorsadex.game.sdk;

/**
 * Role data the game submits (stored and reported as JSON by Gson). dataType: 2 create role,
 * 3 enter server; 1, 4 and 5 are not sent to the server.
 */
public class ChituUserExtraData {

    private int dataType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String sid;
    private String serverID;
    private String serverName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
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

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }
}
