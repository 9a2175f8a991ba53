/*
 * Reads a pipe-delimited reconciliation text file whose first line is a summary and whose other
 * lines are one record each. getBankDate and getfirstline turn the summary's first field, eight
 * digits, into a dash-separated date. getfirstline also returns the total amount and count taken
 * from fields two and three. getRecords skips the summary and maps eleven fields of each later
 * line to named values. Each method opens its own Scanner, so every call reads the file again.
 */
package com.telvalia.plugins.reader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读写账户文本
 */
public class AccountReaderPlugin {
	
	/**
	 * 获取对账日期
	 * 没找到会返回空，找到了会返回对账日期
	 * @param fileName
	 * @return
	 */
	public String getBankDate(String fileName) {
		Scanner in = null;
		String date = null;
		try {
			in = new Scanner(new File(fileName));
			// 只需看第一行数据即可(汇总)
			if (in.hasNextLine()) {
				String str = in.nextLine().trim();
				String[] huiZong = str.split("\\|");
				String s = huiZong[0];
				// Characters 0–3, 4–5 and 6–7 become the three parts joined by dashes; a first
				// field shorter than eight characters throws StringIndexOutOfBoundsException,
				// which is not caught here.
				date = s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
			}
			in.close();
		} catch (FileNotFoundException e) {
			// A missing file is only printed, so the caller gets null, the same result as for an
			// empty file.
			e.printStackTrace();
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return date;
	}
	
	public JSONObject getfirstline(String fileName) {
		JSONObject records = new JSONObject();
		Scanner in = null;
		try {
			in = new Scanner(new File(fileName));
			// 只需看第一行数据即可(汇总)
			if (in.hasNextLine()) {
				String str = in.nextLine().trim();
				String[] huiZong = str.split("\\|");
				String date = huiZong[0].substring(0, 4) + "-" + huiZong[0].substring(4, 6) + "-"
						+ huiZong[0].substring(6, 8);
				double zje = Double.parseDouble(huiZong[1]);
				int sqsl = Integer.parseInt(huiZong[2]);
				records.put("date", date);
				records.put("zje", zje);
				records.put("sqsl", sqsl);
			}
			in.close();
		} catch (FileNotFoundException e) {
			// Here a missing file is rethrown unchecked, while an empty file yields an empty
			// JSONObject.
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return records;
	}

	/**
	 * 根据文件获取文本中的数据，并存储于JsonArray对象当中
	 * @param fileName
	 * @return
	 */
	public JSONArray getRecords(String fileName) {
		JSONArray records = new JSONArray();
		Scanner in = null;
		int count = 0;
		try {
			in = new Scanner(new File(fileName));
			// 跳过第一行(汇总)，其余每行为一条对账记录
			while (in.hasNextLine()) {
				// count only marks the first line, which is read and discarded as the summary.
				if (count == 0) {
					in.nextLine();
					count++;
					continue;
				}
				String str = in.nextLine().trim();
				// split drops trailing empty strings, so a line whose last columns are empty, or
				// with fewer than eleven fields, throws ArrayIndexOutOfBoundsException.
				String[] arr = str.split("\\|");
				// 封装数据
				Map<String, Object> record = new HashMap<String, Object>();
				record.put("sn", arr[0].trim());
				record.put("biaoChangNo", arr[1].trim());
				record.put("cardNo", arr[2].trim());
				// The regex strips leading zeros but keeps the last digit, e.g. "0042" becomes
				// "42", "0000" becomes "0" and "000012.50" becomes "12.50".
				record.put("num", Integer.parseInt(arr[3].replaceFirst("^0*(?=\\d)", "")));
				record.put("type", arr[4].trim());
				record.put("gasNum", Double.parseDouble(arr[5].replaceFirst("^0*(?=\\d)", "")));
				record.put("fee", Double.parseDouble(arr[6].replaceFirst("^0*(?=\\d)", "")));
				record.put("terminalNo", arr[7].trim());
				record.put("jiGouNo", arr[8].trim());
				record.put("bankCode", arr[9].trim());
				record.put("gasProviderCode", arr[10].trim());
				records.put(record);
			}
			in.close();
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return records;
	}
	
}
