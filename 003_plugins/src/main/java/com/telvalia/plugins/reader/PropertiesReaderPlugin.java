/*
 * Looks up keys in properties files loaded from the classpath root, then optionally re-decodes the
 * value or parses it. read is the single loader. readToUTF8 passes its result through strToUTF8,
 * and readTojson also parses that text as a JSON object.
 */
package com.telvalia.plugins.reader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 用于读取配置文件的信息(properties)
 */
public class PropertiesReaderPlugin {

  /**
   * 读取配置文件，通过key返回相应的结果
   * @param propsName
   * @param key
   * @return
   */
  public String read(String propsName, String key) {
    Properties props = new Properties();
    // The leading slash makes the lookup start at the classpath root instead of this class's
    // package; a missing resource or read error is only printed, so getProperty then returns null.
    try (InputStream in = this.getClass().getResourceAsStream("/" + propsName)) {
      if (in == null) {
        throw new FileNotFoundException(propsName);
      }
      props.load(in);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    String s = props.getProperty(key);
    return s;
  }
  
  public String readToUTF8(String propsName, String key) {
	String s = this.read(propsName, key);
    return strToUTF8(s);
  }
  
  public JSONObject readTojson(String propsName, String key) {
	  String s = this.read(propsName, key);
	  JSONObject sjson = null;
	  if (null != s) {
		  try {
			// The result stays null when the key is absent or the value is not valid JSON.
			sjson = new JSONObject(strToUTF8(s));
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	  return sjson;
  }
  
  /**
   * Properties.load(InputStream) decodes bytes as ISO-8859-1, so turning the text back into those
   * bytes and decoding them as UTF-8 restores values stored in UTF-8; null passes through
   * unchanged.
   */
  public String strToUTF8(String str) {
    if (null != str) {
      try {
        str = new String(str.getBytes("iso8859-1"), "utf-8");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return str;
  }
  
  // 测试
  public static void main(String[] args) {
    PropertiesReaderPlugin t = new PropertiesReaderPlugin();
    System.out.println(t.readToUTF8("bank.properties", "411706"));
    System.out.println(t.readTojson("bank.properties", "411706"));
  }

}
