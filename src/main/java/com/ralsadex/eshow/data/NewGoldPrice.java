/*
 * Keeps an ordered list of gold price rows in one shared instance that newInstance creates on
 * first use, and writes the rows to an XML file. Each row is a map with goldtitle and value keys.
 * setListData, remove and removeall edit the list, and the getters return null for indexes at or
 * past its end. save deletes any file at path and writes a response element. That element holds
 * one source element with a gold element per row.
 */
package com.ralsadex.eshow.data;

import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class NewGoldPrice {

	public boolean showFlag = false;
	public static NewGoldPrice newgolddata;
	public List<Map<String,String>> listgolddata = new ArrayList<Map<String,String>>();
	

	public static NewGoldPrice newInstance() {
		if (newgolddata == null) {
			newgolddata = new NewGoldPrice();
		}
		return newgolddata;
	}
	
	/**
	 * Index -1 appends a pair; -2 inserts a blank pair at parseInt(title)/2+1, so "4" gives position
	 * 3; other indexes below size overwrite that entry; larger ones are ignored.
	 */
	public void setListData(int index,String title,String value) {
		if(index == -1){
			Map<String,String> map =  new HashMap<String, String>();
			map.put("goldtitle", title);
			map.put("value", value);
			listgolddata.add(map);
		}else if(index == -2){
			Map<String,String> map =  new HashMap<String, String>();
			map.put("goldtitle", "");
			map.put("value", "");
			// title must parse as an integer and the position must not exceed the list size, or an
			// exception is thrown.
			listgolddata.add(Integer.parseInt(title)/2+1, map);
		}else if(index < listgolddata.size()){
			listgolddata.get(index).clear();
			listgolddata.get(index).put("goldtitle", title);
			listgolddata.get(index).put("value", value);
		}
	}
	
	public String getListGoldtitle(int i){
		// A negative i passes this check and makes get throw, while i at or past the size returns
		// null.
		if(i<listgolddata.size())
		return listgolddata.get(i).get("goldtitle");
		else
		return null;
	}
	public int getListLength(){
		return listgolddata.size();
	}
	
	public String getListValue(int i){
		if(i<listgolddata.size())
		return listgolddata.get(i).get("value");
		else
		return null;
	}
	
	public void remove(int i){
		if(i<listgolddata.size())
		listgolddata.remove(i);	
	}
	
	public void removeall(){
		listgolddata.clear();	
	}
	
	public void save(String path){
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
		
		try {			
			FileOutputStream outputstream = new FileOutputStream(path);
			try {
				//序列化
				XmlSerializer xs = Xml.newSerializer();
				//指定输出流对象。
				xs.setOutput(outputstream, "UTF-8");
				//开始文档
				xs.startDocument(null, true);
				xs.startTag(null, "response");
					xs.startTag(null, "source");
					xs.attribute(null, "titlename", "今日金价");
					xs.attribute(null, "type", "类型");
					int i = 0;
					// Rows are read from newInstance(), so save on any NewGoldPrice object writes
					// the shared list.
					int length = NewGoldPrice.newInstance().getListLength();//取出数据的长度
					for(i=0;i<length;i++){
						xs.startTag(null, "gold");
						// String concatenation turns a null title into the text "null".
						xs.attribute(null, "goldtitle", ""+NewGoldPrice.newInstance().getListGoldtitle(i));
						xs.attribute(null, "value", ""+NewGoldPrice.newInstance().getListValue(i));
						xs.endTag(null, "gold");
					}					
					xs.endTag(null, "source");
				xs.endTag(null, "response");
				
				xs.endDocument();
				outputstream.flush();
				// The finally block closes the stream even if serialization throws part way.
				outputstream.getFD().sync(); // wait until the file saved.
				} finally {
					outputstream.close();
				}
		} catch(IOException e){
				                e.printStackTrace();
		}
	}
	
	public boolean isShowFlag() {
		return showFlag;
	}

	public void setShowFlag(boolean showFlag) {
		this.showFlag = showFlag;
	}
	
}
