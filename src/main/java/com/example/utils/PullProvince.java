/*
 * Parses a province, city and area XML stream on a new background thread. It builds a map from
 * each province name to a map from city name to that city's list of area names. When parsing
 * finishes, it sends the result to the handler given to the constructor, with what set to
 * PARSESUCCWSS. Callers must read the result in that handler's message handling, because
 * getProvinces returns immediately.
 */
package com.example.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PullProvince {
	private Handler handler;
	/**
	 * Callers match this value against message.what to recognise the finished parse and cast obj
	 * to the nested map.
	 */
	public static final int PARSESUCCWSS=0X2001;
	public PullProvince(Handler mHandler){
		handler=mHandler;
	}
	
	public void getProvinces(final InputStream inStream) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(inStream,"UTF-8");
					int event=parser.getEventType();
					Map<String, Map<String, List<String>>> citymap=new HashMap<String, Map<String,List<String>>>();
					Map<String,List<String>> cityMap = null;
					ArrayList<String>all=null;
					String pName="";
					String cName="";
					String aName="";
					// Parsing relies on nesting order. A start tag opens a new city map or area
					// list, and the matching end tag stores it in its parent. For example,
					// province P containing city C with areas A1 and A2 yields {P={C=[A1, A2]}}.
					while(event!=XmlPullParser.END_DOCUMENT){
						String tag=parser.getName();
						switch (event) {
						case XmlPullParser.START_TAG:
							if("province".equals(tag)){
								// Only the first attribute of each element is read as its name, so
								// the name must come first in the XML element.
								pName=parser.getAttributeValue(0);
								cityMap=new HashMap<String, List<String>>();
							}else if("city".equals(tag)){
								cName=parser.getAttributeValue(0);
								all=new ArrayList<String>();
							}else if("area".equals(tag)){
								aName=parser.getAttributeValue(0);
							}
							
							break;
						case XmlPullParser.END_TAG:
							if(tag.equals("area")){
								// Each area name is added to the list of the most recently opened
								// city.
								all.add(aName);
							}else if(tag.equals("city")){
								cityMap.put(cName, all);
							}else if(tag.equals("province")){
								// A repeated province name replaces the earlier entry in the map.
								// The same happens for repeated city names within one province.
								citymap.put(pName, cityMap);
							}
							break;
						default:
							break;
						}
						event=parser.next();
					}
					// The message goes through the handler, so the map is delivered on the
					// handler's thread, usually the UI thread.
					Message message=new Message();
					message.obj=citymap;
					message.what=PARSESUCCWSS;
					handler.sendMessage(message);
				} catch (Exception e) {
					// If parsing fails, the stack trace is printed and no message is sent, so the
					// handler never hears about the failure.
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
}
