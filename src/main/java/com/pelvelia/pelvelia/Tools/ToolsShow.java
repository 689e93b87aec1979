/*
 * Static helpers shared by the screens: a timed toast, tolerant parsing of server answers, local
 * format checks for phone numbers and 18-character ID cards, and sending an SMS code. server_url
 * is a mutable static read anew for every request, so assigning it redirects all later calls,
 * which is how the tests aim the app at their own server.
 */
package com.pelvelia.pelvelia.Tools;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ToolsShow {
    // 后台接口地址，可用系统属性 server_url 改写；默认指向本机的后台
    public static String server_url = System.getProperty("server_url", "http://127.0.0.1:8080/app/");

    /**
     * Holds one weight for each of the first 17 digits, in order.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /**
     * Shows a toast on the calling thread, which needs a Looper, and cancels it after ms.
     */
    public static void showToast(Context context, String message, long ms) {
        final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, ms);
    }

    /**
     * Parses a server answer; null for an empty body or one that isn't JSON, such as an error page.
     */
    public static <T> T parseAnswer(String json, Class<T> type) {
        try {
            return JSON.parseObject(json, type);
        } catch (JSONException e) {
            return null;
        }
    }

    //大陆手机号：1 开头的 11 位数字，第二位 3-9
    public static boolean isChinaPhoneLegal(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }

    //18 位居民身份证号：出生日期有效，末位校验码正确
    public static boolean validator(String idCard) {
        // Checks the shape first, so the arithmetic below sees only digits in positions 0 to 16. A
        // null idCard throws a NullPointerException here.
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects dates such as month 13 or 30 February instead of rolling them
        // over into a valid date.
        format.setLenient(false);
        try {
            // Characters 6 to 13 hold the birth date as yyyyMMdd. A date that parses but lies
            // after now is refused as well.
            if (format.parse(idCard.substring(6, 14)).after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The weighted sum mod 11 picks the expected last character from ID_CHECK. For example, a
        // sum of 167 gives 167 % 11 = 2, and ID_CHECK.charAt(2) is 'X', so the ID must end in X or
        // x.
        return ID_CHECK.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    /**
     * Makes a random 6-digit code, asks the backend to text it to the phone and returns it.
     */
    public static String getPhoneCode(String phone) {
        // %06d zero-pads, so nextInt returning 42 becomes "000042". The code is always six digits.
        String code = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
        RequestBody requestBody = new FormBody.Builder()
                .add("PHONE", phone)
                .add("CODE", code)
                .build();
        Request request = new Request.Builder()
                .url(server_url + "sendPhoneCode")
                .post(requestBody)
                .build();
        // The call is asynchronous: the code returns before the backend answers, and a failed send
        // is only logged. The caller can't tell whether a text went out.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("错误信息：", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closes the response to release the connection. The body is never read.
                response.close();
            }
        });
        return code;
    }
}
