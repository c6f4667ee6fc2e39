/*
 * Carries the server id, role name and role level the game submits; the level is text, and the
 * plug-in test shows a non-numeric level leaving the earlier level in place.
 */
package com.zenvoza.usdk.api;

/**
 * The player's role, as the game submits it to the channel plug-in.
 */
public class GameInfo {
    private final String serverId;
    private final String roleName;
    private final String roleLevel;

    public GameInfo(String serverId, String roleName, String roleLevel) {
        this.serverId = serverId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
