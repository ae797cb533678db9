/*
 * Turns a raw response string into a list, a single object or an array of Netable, or into a
 * String array, using Gson. Each parsing method first passes the string through responseFilter. A
 * rejected string is reported as TimeOutException, while any Gson failure is printed and rethrown
 * as JsonException, so callers can tell the two apart. A new Gson is built on each call.
 */
package com.valnoza.sdk.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.exception.MyException;
import com.valnoza.sdk.util.L;

import java.lang.reflect.Type;
import java.util.ArrayList;

/*****
 * 
 * Json解析
 *
 */
public class NetAnalytic {

	private String TAG = "NetAnalytic";
	
	
	/*****
	 * json 列表
	 ***/
	public ArrayList<Netable> jsonList(String json) throws MyException.TimeOutException,MyException.JsonException{
		 
		// A rejected response is signalled as a timeout, not a parse error, before Gson ever sees
		// it.
		if(!responseFilter(json))
			throw new MyException.TimeOutException();
		 
		//正式的json字符串
		Type mType = new TypeToken<ArrayList<Netable>>(){}.getType(); 
		// The anonymous TypeToken subclass above keeps the Netable element type that erasure would
		// drop, so Gson builds Netable items.
		Gson gson = new Gson(); 
		try{
			ArrayList<Netable> mNetable =   (ArrayList<Netable>)gson.fromJson(json, mType);
			return mNetable;
		}catch(Exception e){
			e.printStackTrace();
			// The cause is only printed; callers see just the JsonException type.
			throw new MyException.JsonException();
		}
	}
	
	/*****
	 * 处理一个返回回来的json对象
	 ***/
	public Netable  jsonObj(String json)throws MyException.TimeOutException,MyException.JsonException{
		
		if(!responseFilter(json))
			throw new MyException.TimeOutException();
		
		//正式的json字符串
		Type mType = new TypeToken<Netable>(){}.getType();
		Gson gson = new Gson(); 
		try{
			Netable mNetable = (Netable)gson.fromJson(json, mType);
			return mNetable;
		}catch(Exception e){
			e.printStackTrace();
			throw new MyException.JsonException();
		}
	}

	/**
	 * Same filter-then-parse flow for a flat JSON array of strings; for example ["a","b"] gives a
	 * two-element array.
	 */
	public String[]  jsonArray(String json)throws MyException.TimeOutException,MyException.JsonException{
		
		if(!responseFilter(json))
			throw new MyException.TimeOutException();
		
		Type mType = new TypeToken<String[]>(){}.getType();
		Gson gson = new Gson();
		
		try{
			String[] mNetable = (String[])gson.fromJson(json, mType);
			return mNetable;
		}catch(Exception e){
			e.printStackTrace();
			throw new MyException.JsonException();
		}
	}
	
	public Netable[]  jsonArrayNetable(String json)throws MyException.TimeOutException,MyException.JsonException{
		
		if(!responseFilter(json))
			throw new MyException.TimeOutException();
		
		Type mType = new TypeToken<Netable[]>(){}.getType();
		Gson gson = new Gson();
		try{
			Netable[] mNetable =  (Netable[])gson.fromJson(json, mType);
			return mNetable;
		}catch(Exception e){
			e.printStackTrace();
			throw new MyException.JsonException();
		}
	}
	
	
	 
    /**
     * Returns false for an empty string or, ignoring case, for netwrong, netmissing, requestfailed
     * or no; every other string, malformed JSON included, passes. For example "NetWrong" is
     * rejected, while "nope" reaches Gson.
     */
    public boolean responseFilter(String str)
    {
    	boolean firstResult=true ; 
        
        if(str.equals(""))
        {
        	firstResult=false;
        }
        	else if(str.toLowerCase().equals("netwrong"))
        	{
        		L.D(TAG,"网络异常:yzsd-netwrong");
        		firstResult=false; 
        	}
        	else if(str.toLowerCase().equals("netmissing"))
        	{
        		L.D(TAG,"网络异常:yzsd-netmissing");
        		firstResult=false;
        	}
        	else if(str.toLowerCase().equals("requestfailed"))
        	{
        		L.D(TAG,"网络异常:requestfailed");
        		firstResult=false;
        	}
        	else if(str.toLowerCase().equals("no"))
    	     {
        		L.D(TAG,"网络异常:no");
        		firstResult=false;
    	     } 
        L.D(TAG, "解析后网络情况:"+firstResult);
        return firstResult;
    }

	/**
	 * Only validates, with nothing parsed or returned; its sole effect is throwing
	 * TimeOutException on a rejected string.
	 */
	public void jsonString(String json)throws MyException.TimeOutException{

		if(!responseFilter(json))
			throw new MyException.TimeOutException();
		
	}
}
