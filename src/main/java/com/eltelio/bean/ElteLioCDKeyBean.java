package com.eltelio.bean;

// What the CD-key dialog needs to redeem a key for a player
public class ElteLioCDKeyBean {
    private final String url;
    private final String key;
    private final String serverId;
    private final String roleId;

    /**
     * @param url      the redeem URL
     * @param key      the key that ElteLioCDKEnDeCrypt.encrypt takes
     * @param serverId the player's server
     * @param roleId   the player's role
     */
    public ElteLioCDKeyBean(String url, String key, String serverId, String roleId) {
        this.url = url;
        this.key = key;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }
}
