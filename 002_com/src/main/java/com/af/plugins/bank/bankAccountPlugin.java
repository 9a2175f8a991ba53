/*
 * Maps a positional JSON record into named fields, using an XML layout file from the classpath.
 */
package com.af.plugins.bank;

import com.telvalia.sql.SqlMapper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONObject;

public class bankAccountPlugin {

    public static JSONObject substrToJSON(String fileName, JSONObject substr) throws DocumentException{
        JSONObject object = new JSONObject();
        Map<String, String> lastAcctIdMap = new HashMap<String, String>(16);
        SAXReader saxr = new SAXReader();
        InputStream in = null;
        in = SqlMapper.class.getClassLoader().getResourceAsStream("account/" + fileName + ".xml");
        Document docu = saxr.read(in);
        Element root = docu.getRootElement();
        // Each property element maps its key attribute to substr's entry "s" plus its position.
        // For example, key="acct" position="3" gives acct = substr.getString("s3"). A missing
        // entry makes getString throw JSONException, and a repeated key keeps the last value.
        Iterator it = root.elementIterator("property");
        while (it.hasNext()) {
            Element ele = (Element) it.next();
            String key = ele.attributeValue("key");
            String cnt = ele.attributeValue("position");
            object.put(key, substr.getString("s" + cnt));
        }
        return object;
    }

}
