/*
 * Holds the result of a courier tracking query and builds one from a JSON string.
 * parseExpressSearch reads message and status first; state and the data array are read only when
 * message equals "ok". Each array element becomes an ExpressSingleInfo with its time and context,
 * appended in array order. A JSON error is caught and turns message into a fixed error text, so
 * callers check message instead of handling exceptions.
 */
package com.torsavel.photo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br/>
 * 类描述: 快递查询实体类<br/>
 * 功能详细描述: 快递查询实体类<br/>
 */
public class ExpressSearchResponse implements Serializable {
    private static final long serialVersionUID = 145974651147208703L;

    private String message;
    private String state;
    private String status;

    /**
     * 快递跟踪信息列表
     */
    private List<ExpressSingleInfo> expressSingleInfos;

    public ExpressSearchResponse() {
        // Starts as an empty list so the parser can append to it directly.
        expressSingleInfos = new ArrayList<ExpressSingleInfo>();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ExpressSingleInfo> getExpressSingleInfos() {
        return expressSingleInfos;
    }

    public void setExpressSingleInfos(List<ExpressSingleInfo> expressSingleInfos) {
        this.expressSingleInfos = expressSingleInfos;
    }

    /**
     * <br/>
     * 方法描述: 解析快递查询返回码<br/>
     */
    public static ExpressSearchResponse parseExpressSearch(
            String result) {
        ExpressSearchResponse expressSearchResponse = new ExpressSearchResponse();
        try {
            // getString throws JSONException when the key is missing, which the catch below
            // handles.
            String message = new JSONObject(result).getString("message");
            String status = new JSONObject(result).getString("status");
            expressSearchResponse.setMessage(message);
            expressSearchResponse.setStatus(status);
            if (message.equals("ok")) {
                String state = new JSONObject(result).getString("state");
                expressSearchResponse.setStatus(status);
                expressSearchResponse.setState(state);
                JSONArray expressInfoArray = new JSONObject(result).getJSONArray("data");
                for (int i = 0; i < expressInfoArray.length(); i++) {
                    JSONObject tempObject = (JSONObject) expressInfoArray.opt(i);
                    String time = tempObject.getString("time");
                    String context = tempObject.getString("context");
                    ExpressSingleInfo expressSingleInfo = new ExpressSingleInfo();
                    expressSingleInfo.setTime(time);
                    expressSingleInfo.setContext(context);
                    expressSearchResponse.getExpressSingleInfos().add(expressSingleInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Entries already added are kept: if the third element lacks "time", the first two
            // stay in the list and message is replaced.
            expressSearchResponse.setMessage("JSON解析抛出异常");
        }
        return expressSearchResponse;
    }

}
