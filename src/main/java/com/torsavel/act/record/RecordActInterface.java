/*
 * Read access to a record screen's act key and its goods, user and stage ids.
 */
package com.torsavel.act.record;

public interface RecordActInterface {

    public String getAct();
    public String getCurrentGoodsId();
    public String getCurrentUserId();
    public String getCurrentStageId();

}
