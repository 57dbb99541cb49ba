/*
 * Parses newline-separated key=value text into a HashMap; a later duplicate key overwrites an
 * earlier one, and null input gives an empty map.
 */
package com.talvaren.sdk.utils;

import java.util.HashMap;

public class SplitString {
	public static HashMap<String, String> split(String string){
		HashMap<String, String> output = new HashMap<String, String>();
		if(string != null){
			String[] str = string.split("\n");
			for(String s : str){
				String[] ss = s.split("=");
				// "a=b=c" (three parts) and "a=" (one part, because split drops the trailing empty
				// string) are both skipped.
				if(ss.length == 2){
					try{
						output.put(ss[0], ss[1]);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			return output;
		}else{
			return output;
		}
	}
}
