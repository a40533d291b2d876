/*
 * Carries one role log as a bean: the inherited user and game ids plus the role's id, name and
 * job, all strings stored and returned as given, null included.
 */
package com.calbedex.v2.vo;

/**
 * Values of a RoleFlow log: a new role.
 */
public class RoleVo extends RequestVo {
    private String vRoleId;
    private String vRoleName;
    private String vRoleJob;

    public String getvRoleId() {
        return vRoleId;
    }

    public void setvRoleId(String vRoleId) {
        this.vRoleId = vRoleId;
    }

    public String getvRoleName() {
        return vRoleName;
    }

    public void setvRoleName(String vRoleName) {
        this.vRoleName = vRoleName;
    }

    public String getvRoleJob() {
        return vRoleJob;
    }

    public void setvRoleJob(String vRoleJob) {
        this.vRoleJob = vRoleJob;
    }
}
