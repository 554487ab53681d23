/*
 * Sends form-encoded POST requests to the base_url string resource plus a path, with the given
 * cookie, and parses the reply into a BaseBean subtype with Gson. The call runs on OkHttp's
 * threads, and both outcomes are posted to the main looper. There, a network error or a code other
 * than 200 shows a toast and runs failure, while code 200 runs success with the bean.
 */
package com.valmelio.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.hotbird.sjb.R;
import com.valmelio.base.BaseBean;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    public interface Success<T> {
        void onSuccess(T bean);
    }

    /**
     * A single shared client, so every request reuses its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler main = new Handler(Looper.getMainLooper());

    /**
     * type is a Type rather than a Class, so callers can pass a TypeToken result for nested
     * generics such as a list inside the envelope.
     */
    public static <T extends BaseBean> void post(Context context, String cookie, String path, Type type,
                                                 Success<T> success, Runnable failure, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        // form must hold an even count of name, value pairs: "phone", p, "type", t becomes two
        // fields, while an odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], StringUtils.CS(form[i + 1]));
        }
        // A null cookie is sent as an empty Cookie header rather than leaving the header out.
        Request request = new Request.Builder().url(context.getString(R.string.base_url) + path)
                .header("Cookie", StringUtils.CS(cookie)).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Toasts and the callbacks touch views, so they run through the main-looper
                // handler, not on OkHttp's thread.
                main.post(() -> {
                    ToastUtils.showToast("网络连接失败");
                    failure.run();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on the background thread, so only the finished bean
                // crosses to the main thread.
                T bean = new Gson().fromJson(response.body().string(), type);
                main.post(() -> {
                    // For example, code 200 calls success, while code 500 toasts the server's msg
                    // and runs failure.
                    if (bean.isSuccess()) {
                        success.onSuccess(bean);
                    } else {
                        ToastUtils.showToast(bean.getMsg());
                        failure.run();
                    }
                });
            }
        });
    }
}
