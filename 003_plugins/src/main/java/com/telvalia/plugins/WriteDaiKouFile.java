/*
 * Turns a JSON array of records into a pipe-delimited text file in the configured DaiKouFilePath
 * directory. The file is named by bank code plus the current date, and the method returns that
 * name, or the name with a failure suffix.
 */
package com.telvalia.plugins;

import com.telvalia.plugins.reader.PropertiesReaderPlugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WriteDaiKouFile {
	
	
	/**
	 * 生成代扣的文件数据
	 */
	public String getDaiKouData(JSONArray arr,String bankCode){
		
		List<String> str = new ArrayList<String>();
		for(int i=0; i<arr.length(); i++){
			// Each record must have all six keys, since JSONObject.get throws on a missing one;
			// every line also ends in a pipe.
			JSONObject obj = arr.getJSONObject(i);
			//id+卡号+姓名+当前待扣金额+费用类型+表编号
			String temp = obj.get("id")+"|"+obj.get("f_idofcard")+"|"+obj.get("f_usermc")+"|"+obj.get("oughtfee")+"|"+obj.get("f_payfeetype")+
					"|"+obj.get("f_meternumber")+"|";
			str.add(temp);
		}
		String name = getfileName(bankCode);
		boolean result = writeDaikouFile(str,name);
		if (result){
			return name;
		}else 
			return name+"文件生成失败";
	}
	
	/**
	 * 获取银行的code+当前日期
	 */
	private String getfileName (String bankCode){
		Date d=new Date();     
		
		// For bank code "ABC" the name is ABC followed by eight date digits. A second run on the
		// same day reuses the name, and FileWriter overwrites the earlier file.
		SimpleDateFormat f=new SimpleDateFormat("yyyyMMdd");  
		String date = f.format(d);
		return bankCode+date;	
	}
	
	/**
	 * 将代扣的数据写入文件
	 */
	
	private boolean writeDaikouFile(List<String> data ,String name){
		PropertiesReaderPlugin preader = new PropertiesReaderPlugin();
		String path = preader.read("bank.properties", "DaiKouFilePath");
		boolean result = false;
		File file = new File(path+name+".txt");
		// FileWriter writes in the platform default charset. result turns true only after every
		// line is written, so any IOException leaves it false.
		try (BufferedWriter b =new BufferedWriter(new FileWriter(file))) {
			for (int i=0; i<data.size(); i++){
				b.write(data.get(i));  
	            b.newLine(); 
			}
           b.close();	
           result = true;
        } catch (IOException e) {  
           e.printStackTrace();  
        } 
		return result;
	}
	
	
	
	
	
	
}
