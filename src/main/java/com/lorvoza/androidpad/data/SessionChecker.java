package com.lorvoza.androidpad.data;

/**
 * Session-wide flag: whether the XJZL cash-management account is opened, that is, every
 * agreement of its open process is signed. The open process and the buy page set it; the trade
 * page reads it before it offers to open the account.
 */
public final class SessionChecker {
	private static final SessionChecker instance = new SessionChecker();
	private boolean accountOpened = false;

	public static SessionChecker getInstance() {
		return instance;
	}

	public final void setAccountOpened(boolean opened) {
		accountOpened = opened;
	}

	public final boolean isXjzlOpened() {
		return accountOpened;
	}
}
