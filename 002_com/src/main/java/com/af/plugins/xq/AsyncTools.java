/*
 * Sends a POST body through the shared async client and, when asked, reports the outcome to the
 * subclass's callBack. The JSONObject overload sends its string form. Completion, failure and
 * cancellation each lead to one callBack call that carries the original body, and postAsync
 * returns before the request ends.
 */
package com.af.plugins.xq;

import com.af.plugins.HttpAsyncConnectionPoolUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 异步POST请求，请求结束后回调
 */
public abstract class AsyncTools {

    /**
     * 请求结束后的回调
     * @param result 是否成功(2xx)
     * @param httpCode 状态码
     * @param response 返回内容或异常信息
     * @param body 发送的内容
     */
    public abstract void callBack(Boolean result, String httpCode, String response, String body);

    public void postAsync(String url, JSONObject body, boolean isCallBack) {
        postAsync(url, body.toString(), isCallBack);
    }

    public void postAsync(String url, String body, boolean isCallBack) {
        HttpPost post = new HttpPost(url);
        // The body is encoded as UTF-8.
        post.setEntity(new StringEntity(body, StandardCharsets.UTF_8));
        HttpAsyncConnectionPoolUtil.getHttpClient().execute(post, new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse response) {
                // With isCallBack false, the response is dropped unread.
                if (!isCallBack) {
                    return;
                }
                int code = response.getStatusLine().getStatusCode();
                String text;
                try {
                    // A missing entity gives null text. A read error puts the exception message in
                    // the text, so callBack still runs.
                    text = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    text = e.getMessage();
                }
                // Success means any 2xx code: 204 / 100 is 2 and counts, while 302 gives 3 and
                // does not.
                callBack(code / 100 == 2, String.valueOf(code), text, body);
            }

            @Override
            public void failed(Exception e) {
                if (isCallBack) {
                    // Transport failures have no status, so httpCode is null.
                    callBack(false, null, e.getMessage(), body);
                }
            }

            @Override
            public void cancelled() {
                if (isCallBack) {
                    callBack(false, null, "cancelled", body);
                }
            }
        });
    }
}
