/*
 * Static helpers that turn millisecond timestamps into date strings, convert between "yyyy-MM-dd"
 * and a year-month-day pattern with Chinese unit characters, and format elapsed time. Every date
 * helper catches all exceptions and returns an empty string, or 0 for the string-to-millis parse.
 * They use SimpleDateFormat's default locale and time zone.
 */
package com.dorsafen.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	
	/**
	 * The input is milliseconds and the hours are dropped, so 3,725,000 ms becomes 3,725 s, or 62
	 * minutes, and is shown as "02:05".
	 */
	public static String ShowTime(int time) {
		time /= 1000;  
        int minute = time / 60;  
        int hour = minute / 60;  
        int second = time % 60;  
        minute %= 60;  
        return String.format("%02d:%02d", minute, second);
    }
	
	public static String forMatDataTime(long time){
		String data = "";
		try{
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");  
	        data = sdf.format(new Date(time));  
		}
		catch(Exception e){
			
		}
		return data;
	}
	
	public static String forMatDataTime2(String dateTime){
		String data = "";
		try{
			// Input is parsed as "yyyy-MM-dd" and rewritten in the Chinese-unit pattern, and this
			// order is reversed in forMatDataTime3.
			SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd");
			Date date = format.parse( dateTime);
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");  
	        data = sdf.format(date);  
		}
		catch(Exception e){
			
		}
		return data;
	}
	
	public static String forMatDataTime3(String dateTime){
		String data = "";
		try{
			SimpleDateFormat sdf= new SimpleDateFormat("yyyy年MM月dd日");
			Date date = sdf.parse(dateTime);

			SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd");
			data = format.format(date);
		}
		catch(Exception e){
			
		}
		return data;
	}
	public static String forMatDataTime4(long time){
		String data = "";
		try{
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");  
	        data = sdf.format(new Date(time));  
		}
		catch(Exception e){
			
		}
		return data;
	}

	/**
	 * Midnight of the parsed day in the default time zone, or 0 when the string does not parse.
	 */
	public static Long forMatDataTime5(String dataStr){
		
		long timemillonSecond = 0;
		try{
			SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd");
			Date data = format.parse(dataStr);
			timemillonSecond = data.getTime();
			
		}
		catch(Exception e){
			
		}
		return timemillonSecond;
	}
	public static String forMatDataTime5(long time){
		String data = "";
		try{
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
	        data = sdf.format(new Date(time));  
		}
		catch(Exception e){
			
		}
		return data;
	}
}
