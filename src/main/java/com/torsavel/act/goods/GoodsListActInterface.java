/*
 * Declares one method that returns an Intent carrying the initial parameters.
 */
package com.torsavel.act.goods;

import android.content.Intent;

public interface GoodsListActInterface {
    /**
     * 获取参数
     */
    public Intent getInitParam();
}
