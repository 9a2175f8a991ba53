/*
 * Supplies an AsyncTools callback that only logs the result flag, HTTP code, response and body at
 * info level.
 */
package com.af.plugins.xq;

import org.apache.log4j.Logger;

public class DefaultAsyncTools extends AsyncTools {
    private static Logger log = Logger.getLogger(DefaultAsyncTools.class);
    @Override
    public void callBack(Boolean result, String httpCode, String response, String body) {
        log.info("回调执行结果："+result+",HttpCode:"+ httpCode+" "+response+",body:"+body);
    }
}
