package com.fentenix.interfaces.authentactor;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本机登录过的账户，最近登录的在前
 */
public class AccountCacheHelper {

	private static final String PREFS = "fentenix_accounts";
	private static final String KEY = "accounts";

	private static AccountCacheHelper instance;

	private AccountCacheHelper() {
	}

	public static synchronized AccountCacheHelper getInstance() {
		if (instance == null) {
			instance = new AccountCacheHelper();
		}
		return instance;
	}

	public List<AccountBean> getAcccountList(Context context) {
		String json = prefs(context).getString(KEY, null);
		if (json == null) {
			return new ArrayList<AccountBean>();
		}
		return new Gson().fromJson(json, new TypeToken<List<AccountBean>>() {
		}.getType());
	}

	public void addOrUpdateAccount(Context context, AccountBean account) {
		List<AccountBean> list = getAcccountList(context);
		for (Iterator<AccountBean> it = list.iterator(); it.hasNext();) {
			if (it.next().userID.equals(account.userID)) {
				it.remove();
			}
		}
		list.add(0, account);
		prefs(context).edit().putString(KEY, new Gson().toJson(list)).commit();
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
