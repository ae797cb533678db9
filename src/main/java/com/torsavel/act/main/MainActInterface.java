/*
 * Lets other screens switch the main tab and read an update flag.
 */
package com.torsavel.act.main;

/**
 * MainAct2窗体接口
 *
 */
public interface MainActInterface {
	public void onTabSelected(int index);
	public boolean isUpdate();
}
