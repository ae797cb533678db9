/*
 * Lets pages read the launch act and user id and switch tabs.
 */
package com.torsavel.act.ext;

public interface ExtActInterface {
	public String getAct();
	public String getCurrentUserId();
	public void onTabSelected(int index);
}
