package com.common.net.http;

import com.lorvoza.androidpad.data.LocalDb;

/**
 * The push servers as "host:port", one list per carrier: the hosts of setting 1 (comma-separated)
 * with the port of setting 2, the same for every carrier.
 */
public final class ServerConfig {

    public static String[] getDefaultServers() {
        String hosts = LocalDb.getSetting(1);
        String port = LocalDb.getSetting(2);
        String[] servers = (hosts == null || hosts.trim().equals("") ? "quotes1.example" : hosts).split(",");
        for (int i = 0; i < servers.length; i++) {
            servers[i] = servers[i].trim() + ":" + (port == null || port.equals("") ? "8002" : port);
        }
        return servers;
    }

    public static String[] getMobileServers() {
        return getDefaultServers();
    }

    public static String[] getUnicomServers() {
        return getDefaultServers();
    }

    public static String[] getTelecomServers() {
        return getDefaultServers();
    }
}
