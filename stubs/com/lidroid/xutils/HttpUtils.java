/*
 * Stand-in for xUtils 2's HttpUtils (not served on Maven Central). Sends each request on a worker
 * thread through the Apache client it hands out from getHttpClient(), so interceptors and the cookie
 * store configured on it apply, and calls the callback back on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private final DefaultHttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The expiry is ignored and no response is cached here, whereas xUtils caches GET responses
     * for this long.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
        return this;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void send(HttpRequest.HttpMethod method, final String url, RequestParams params,
            final RequestCallBack<String> callBack) {
        callBack.setRequestUrl(url);
        final HttpUriRequest request;
        try {
            if (method == HttpRequest.HttpMethod.POST) {
                HttpPost post = new HttpPost(url);
                if (params != null) {
                    post.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), "UTF-8"));
                }
                request = post;
            } else {
                request = new HttpGet(url);
            }
        } catch (final Exception e) {
            mainHandler.post(new Runnable() {
                public void run() {
                    callBack.onFailure(new HttpException(e), e.getMessage());
                }
            });
            return;
        }
        mainHandler.post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            public void run() {
                Runnable result;
                try {
                    HttpResponse response = httpClient.execute(request);
                    final int status = response.getStatusLine().getStatusCode();
                    final String body = response.getEntity() == null ? null
                            : EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (status < 300) {
                        result = new Runnable() {
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<String>(body, status));
                            }
                        };
                    } else {
                        result = new Runnable() {
                            public void run() {
                                callBack.onFailure(new HttpException(status, body), body);
                            }
                        };
                    }
                } catch (final Exception e) {
                    result = new Runnable() {
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.getMessage());
                        }
                    };
                }
                mainHandler.post(result);
            }
        });
    }
}
