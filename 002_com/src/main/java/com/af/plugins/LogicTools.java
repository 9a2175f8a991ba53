/*
 * Posts each element of a JSON array as its own asynchronous HTTP request to one logic endpoint
 * built from IP, service name, port and logic name. If no port is given, it reads the HTTP/1.1
 * connector port from the platform MBean server. Without a callback URL a DefaultAsyncTools does
 * the posting; with one, an anonymous AsyncTools sends progress to that URL on each callback.
 */
package com.af.plugins;

import com.af.plugins.xq.AsyncTools;
import com.af.plugins.xq.DefaultAsyncTools;

import java.lang.management.ManagementFactory;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.Query;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogicTools {

    /**
     * 批量执行逻辑
     * @param batchArray - 批量参数
     * @param serviceIP - 服务IP
     * @param serviceName - 服务名称
     * @param servicePort - 逻辑端口
     * @param logicName - 逻辑名称
     */
    public static void batchRunLogic(JSONArray batchArray, String serviceIP, String serviceName,
                                     String servicePort, String logicName) throws Exception {
        // Passes a null callback URL, so the DefaultAsyncTools branch is taken.
        batchRunLogic(batchArray, serviceIP, serviceName, servicePort, logicName, null);
    }

    /**
     * 批量执行逻辑
     * @param batchArray - 批量参数
     * @param serviceIP - 服务IP
     * @param serviceName - 服务名称
     * @param servicePort - 逻辑端口
     * @param logicName - 逻辑名称
     * @param callbackUrl - 回调地址
     */
    public static void batchRunLogic(JSONArray batchArray, String serviceIP, String serviceName,
                                     String servicePort, String logicName, String callbackUrl) throws Exception {
        int length = batchArray.length();
        // AtomicInteger keeps the captured reference effectively final while the callback changes
        // its count.
        AtomicInteger index = new AtomicInteger();
        Iterator<Object> tList = batchArray.iterator();
        //getPlatformMBeanServer只能安装到tomcat中使用
        if (servicePort == null){
            final MBeanServer beanServer = ManagementFactory.getPlatformMBeanServer();
            // The first name returned is used. If no connector matches, next() throws
            // NoSuchElementException, and if several match, the set's order decides which port is
            // used.
            Set<ObjectName> objectNames = beanServer.queryNames(new ObjectName("*:type=Connector,*"), Query.match(Query.attr("protocol"), Query.value("HTTP/1.1")));
            servicePort = objectNames.iterator().next().getKeyProperty("port");
        }
        String url = "http://"+serviceIP+":"+servicePort+"/"+serviceName+"/rs/logic/async/"+logicName;
        boolean isCallBack = false;
        AsyncTools asyncTools;
        if(callbackUrl == null){
            asyncTools = new DefaultAsyncTools();
        }else{
            isCallBack = true;
            asyncTools = new AsyncTools() {
                @Override
                public void callBack(Boolean isOver, String status, String message, String func) {
                    JSONObject errJson = new JSONObject();
                    errJson.put("currentProgress", index.incrementAndGet());
                    errJson.put("total", length);
                    postAsync(callbackUrl, errJson, false);
                }
            };
        }
        while (tList.hasNext()){
            Object tTemp = tList.next();
            if (tTemp instanceof JSONObject) {
                asyncTools.postAsync(url, (JSONObject) tTemp, isCallBack);
            }else{
                // Elements that are neither JSONObject nor String fail here with
                // ClassCastException.
                asyncTools.postAsync(url, (String) tTemp, isCallBack);
            }
        }
    }
}
