/*
 * Tallies a returned text file read as GBK line by line. getBeiZhu sorts each line by its seventh
 * pipe-separated field, and getCheckFile counts the "ok" lines against all others and reports both
 * counts with today's date as JSON.
 */
package com.telvalia.plugins;

import com.telvalia.plugins.reader.PropertiesReaderPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class DaiKouFileDetection{
	
	/**
	 * A line needs exactly seven fields, and String.split drops trailing empty strings, so a line
	 * ending in "|" with an empty seventh field counts as malformed. "000" maps to "ok", "999" to
	 * "fail", and any other code to the data-error text.
	 */
	private String getBeiZhu(String str){
		String[] arr = str.split("\\|");
		if(arr.length!=7){
			return "数据格式有问题";
		}else{
			if(arr[6].equals("000")){
				return "ok";
			}else if(arr[6].equals("999")){
				return "fail";
			}else{
				return "数据错误";
			}
		} 
	}

	private String getDate(){
		Date d=new Date();     
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd"); 
		String date = sdf.format(d);
		return date;
	}
	
	public String getCheckFile(String filename){
		PropertiesReaderPlugin preader = new PropertiesReaderPlugin();
		String path = preader.read("bank.properties", "ReturnDaiKouFilePath");
		int ok=0;
		int fail=0;
		String  result="error";
		try {  
			String encoding="GBK";
            // Directory and file name are joined by plain concatenation, so the configured path
            // needs its own trailing separator.
            File file=new File(path+filename+".txt");
            if(file.isFile() && file.exists()){ //判断文件是否存在
                try (InputStreamReader read = new InputStreamReader(  
                new FileInputStream(file),encoding)) {//考虑到编码格式  
                    BufferedReader bufferedReader = new BufferedReader(read);
                    String lineTxt = null;        
                    while((lineTxt = bufferedReader.readLine()) != null){  
                       result = getBeiZhu(lineTxt);
                       // Malformed lines and unknown codes are counted in fail together with "999"
                       // lines.
                       if(result.equals("ok")){
                    	   ok++;
                       }else
                    	   fail++;
                    } 
                    return new JSONObject().put("date", getDate()).put("ok", ok).put("fail", fail).toString();
                }
            }else{  
                System.out.println("文件不存在");  
                
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }
		// Reached when the file is missing, which returns "error", or when reading threw, in which
		// case result holds the classification of the last line read.
		return result;
	}
}
