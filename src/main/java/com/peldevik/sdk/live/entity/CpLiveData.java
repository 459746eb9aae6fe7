/*
 * Holds one game role's identity and server data: name, id, server id and name, VIP and level. It
 * can travel inside an Android Parcel. The producer fills it through the no-argument constructor
 * and the setters. The receiver rebuilds it through CREATOR, which hands the Parcel to the
 * protected constructor.
 */
package com.peldevik.sdk.live.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CpLiveData implements Parcelable {

    /**
     * Android looks up this static field to unmarshal the class, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<CpLiveData> CREATOR = new Creator<CpLiveData>() {
        @Override
        public CpLiveData createFromParcel(Parcel in) {
            return new CpLiveData(in);
        }

        @Override
        public CpLiveData[] newArray(int size) {
            return new CpLiveData[size];
        }
    };

    /**
     * 角色名称
     */
    private String roleName;
    /**
     * 角色id
     */
    private String roleId;
    /**
     * 服务器id
     */
    private String serverId;
    /**
     * 服务器名称
     */
    private String serverName;
    /**
     * 角色vip
     */
    private int roleVip;
    /**
     * 角色等级
     */
    private int roleLevel;

    public CpLiveData() {
    }

    /**
     * The read order must match writeToParcel exactly: four strings, then roleVip and roleLevel as
     * ints. Reordering either side shifts every later value into the wrong field.
     */
    protected CpLiveData(Parcel in) {
        roleName = in.readString();
        roleId = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        roleVip = in.readInt();
        roleLevel = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is mirrored by the Parcel constructor above; a new field must be added at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roleName);
        dest.writeString(roleId);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeInt(roleVip);
        dest.writeInt(roleLevel);
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(int roleVip) {
        this.roleVip = roleVip;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Wraps string fields in quotes and leaves ints bare, for example CpLiveData{roleName='a',
     * roleId='7', serverId='1', serverName='s1', roleVip=2, roleLevel=30}.
     */
    @Override
    public String toString() {
        return "CpLiveData{" +
                "roleName='" + roleName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleVip=" + roleVip +
                ", roleLevel=" + roleLevel +
                '}';
    }
}
