/*
 * Holds one purchase request: the pay data JSON plus a product name and the paying role, any of
 * which may be null.
 */
package com.zenvoza.usdk.api;

/**
 * One purchase: the game server's pay data (JSON text) and the role that pays.
 */
public class PayParams {
    /**
     * JSON text. The plug-in test shows productName, productPrice and productDesc read from it, a
     * missing price sent as 0, a missing description sent as empty, and empty text sending no pay.
     */
    private final String serverPayData;
    private final String productName;
    private final String serverId;
    private final String roleName;
    private final String roleLevel;

    public PayParams(String serverPayData, String productName, String serverId, String roleName,
                     String roleLevel) {
        this.serverPayData = serverPayData;
        this.productName = productName;
        this.serverId = serverId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public String getProductName() {
        return productName;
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
