/*
 * Stand-in for the Nox platform SDK (sign-in and payment service, not rebuilt here): the game role that is reported.
 */
package com.bignox.sdk.export.entity;

public class KSUserRoleEntity {
    private String mBalance;
    private String mGender;
    private String mPartyName;
    private long mRoleCreateTime;
    private String mRoleGrade;
    private String mRoleName;
    private String mRoleId;
    private String mServerId;
    private String mServerName;

    public void setBalance(String balance) {
        mBalance = balance;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public void setPartyName(String partyName) {
        mPartyName = partyName;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        mRoleCreateTime = roleCreateTime;
    }

    public void setRoleGrade(String roleGrade) {
        mRoleGrade = roleGrade;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    @Override
    public String toString() {
        return "KSUserRoleEntity{roleId=" + mRoleId + ", roleName=" + mRoleName + ", roleGrade=" + mRoleGrade
                + ", serverId=" + mServerId + ", serverName=" + mServerName + ", createTime=" + mRoleCreateTime + "}";
    }
}
