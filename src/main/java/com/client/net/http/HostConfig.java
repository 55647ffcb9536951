package com.client.net.http;

import com.lorvoza.androidpad.data.LocalDb;

/**
 * HostPool's four host groups (carriers 1, 2, 4, and wifi or any other): the hosts of setting 1,
 * comma-separated, in every group. Each getter returns a fresh array, which HostPool reorders.
 */
final class HostConfig {
    private static String[] hosts = { "quotes1.example" };

    public static void load() {
        String setting = LocalDb.getSetting(1);
        if (setting != null && !setting.trim().equals("")) {
            hosts = setting.trim().split("\\s*,\\s*");
        }
    }

    public static String[] getGroup0() {
        return hosts.clone();
    }

    public static String[] getGroup1() {
        return hosts.clone();
    }

    public static String[] getGroup2() {
        return hosts.clone();
    }

    public static String[] getGroup3() {
        return hosts.clone();
    }
}
