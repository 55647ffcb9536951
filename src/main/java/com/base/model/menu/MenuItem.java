package com.base.model.menu;

/**
 * One menu row of the server's menu config: "id, parent id, title, access path, code, flags", the
 * access path split at its first '?' into action and params.
 */
public class MenuItem {

    public String title;
    /** The page the entry opens, e.g. "openfund", "trademenu", "newscontent". */
    public String action;
    /** The access path after '?', "" when it has none. */
    public String params;
    public String code;
    /** Row flags; 0x100 marks a row merged in from a server reply. */
    public int flags;
}
