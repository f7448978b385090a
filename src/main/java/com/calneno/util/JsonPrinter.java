package com.calneno.util;

import java.util.Iterator;

import net.sf.json.JSONObject;

public class JsonPrinter {
	
	public static void print(JSONObject json) {
		
		for(Iterator iter = json.keys(); iter.hasNext(); ) {
			String key = iter.next().toString();
			Object value = json.get(key);
			if(value instanceof JSONObject) {
				JSONObject temp = JSONObject.fromObject(value);
				print(temp);
			}else {
				System.out.println(key+":"+value);
			}
		}
		
	}
}
