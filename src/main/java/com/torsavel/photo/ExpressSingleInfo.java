package com.torsavel.photo;

import java.io.Serializable;

/**
 * <br/>
 * 类描述: 快递跟踪信息实体类<br/>
 */
public class ExpressSingleInfo implements Serializable {

    private String time; // 时间
    private String context; // 跟踪内容

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

}
