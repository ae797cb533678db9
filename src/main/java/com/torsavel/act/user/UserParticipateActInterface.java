/*
 * Lets fragments read the Intent that launched their host activity.
 */
package com.torsavel.act.user;

import android.content.Intent;

/**
 * 参与者界面接口,提供启动参数
 */
public interface UserParticipateActInterface {
	
	public Intent getInitParam();
	
}
