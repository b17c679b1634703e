package com.draviria.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class PrimaryEmailAccount {

	/** The e-mail of the device's first Google account, or null when there is none. */
	public static String getPrimaryEmailAccount(Context ctx) {
		try {
			Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
			return accounts.length > 0 ? accounts[0].name : null;
		} catch (Exception e) {
			return null;
		}
	}
}
