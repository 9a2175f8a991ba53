/*
 * Classifies a JSON object into a single priority letter, K highest, then D, C, B and A, or an
 * empty string when nothing matches. Each letter gets its own pass over the key set, and each pass
 * is skipped once a higher letter is set, so the pass order alone decides precedence. A key counts
 * only when its value equals the string "true"; a JSON boolean true is not equal to that string.
 */
package com.telvalia.plugins.json;

import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class JsonPanDuan {

	private static Logger log = Logger.getLogger(JsonPanDuan.class);

	public String findFlag1(JSONObject jo2){
		log.debug("findFlag:");
		log.debug("参数1:" + jo2);
		// 返回flag
		String flag = "";
		// JSONObject的key集合
		Set<String> keySet1 = jo2.keySet();
		//判断K
		for (String s:keySet1) {
			if (s.equals("f_iskongfang")) {
				// The key comes from the object's own key set, so get finds a value here.
				if (jo2.get(s).equals("true")) {
					 flag = "K";
				}
			}
		}
		System.out.println(flag);
		//判断D
		for (String s:keySet1) {
			// Once K is set, no D key can lower it.
			if (!flag.equals("K")) {
				if (s.equals("f_isyhjjrh") || s.equals("f_isjjqz") || s.equals("f_isjjrh")
						|| s.equals("f_isjjaqjc")) {
					if (jo2.get(s).equals("true")) {
						flag = "D";
					}
				}
			}
		}
		//判断C
		for (String s:keySet1) {
			// With {"f_isbf":"true","f_kitchen":"true"} this pass sets C, and the B pass then
			// skips.
			if (!flag.equals("K") && !flag.equals("D")) {
				if (s.equals("f_isgdjkclq") || s.equals("f_isbtlq") || s.equals("f_isfmlq") || s.equals("f_issjhnrqgd")
						|| s.equals("f_issghnrqgd") || s.equals("f_isbg") || s.equals("f_isbb") || s.equals("f_isbf")
						 || s.equals("f_isgdxs")|| s.equals("f_isbtxs") || s.equals("f_isgdxs") || s.equals("f_isbqrlj")
						|| s.equals("f_isbhrlj") || s.equals("f_isrglh") || s.equals("f_isgdxs") || s.equals("f_isrgcqdmc")
						|| s.equals("f_isjiageduan") || s.equals("f_isczlzyshyhy") || s.equals("f_isgbcfyt") 
						|| s.equals("f_issymbkj") || s.equals("f_issjrsq") || s.equals("f_issjbgl")
						|| s.equals("f_isyjf") || s.equals("f_issjrst") 
						|| s.equals("f_iszjxysslm") || s.equals("f_iszjxysslm") || s.equals("f_qtyh")
						|| s.equals("f_isddbgf") || s.equals("f_isrsqwyd") || s.equals("f_isrsqxysslm")
						|| s.equals("f_isbglwyd")) {
						if (jo2.get(s).equals("true")) {
							flag = "C";
						}
					}
				}
			}
		//判断B
		for (String s:keySet1) {
			if (!flag.equals("K") && !flag.equals("D") && !flag.equals("C")) {
				if (s.equals("f_kitchen")) {
					if (jo2.get(s).equals("true")) {
						flag = "B";
					}
				}
			}
		}
		//判断A
		for (String s:keySet1) {
			// A is only the fallback when no K, D, C or B key held "true".
			if (!flag.equals("K") && !flag.equals("D") && !flag.equals("C") && !flag.equals("B")) {
				if (s.equals("f_waterheater") || s.equals("f_wallhangboiler")) {
					if (jo2.get(s).equals("true")) {
						flag = "A";
					}
				}
			}
		}
		log.debug("返回:" + flag);
		return flag;
	}
}
