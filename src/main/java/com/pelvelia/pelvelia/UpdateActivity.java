/*
 * Reads the chosen image fully into memory, Base64-encodes it into a form field next to the
 * USERNAME saved in the UserInfo preferences, and posts it asynchronously. OkHttp runs the
 * callbacks off the main thread, so every toast and preference write is handed to runOnUiThread.
 * Only a parsed answer whose result is success records the upload and closes the screen. A network
 * failure, a body that won't parse or any other result shows a toast and leaves the screen open
 * for another pick.
 */
package com.pelvelia.pelvelia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.pelvelia.pelvelia.DateBean.ChangeStatus;
import com.pelvelia.pelvelia.Tools.ToolsShow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the business licence: pick an image, send it with the account's name, then mark
 * UPDATE_STATUS "1" in "UserInfo", which InfoUpdateActivity checks before saving.
 */
public class UpdateActivity extends AppCompatActivity {
    /**
     * Request code checked in onActivityResult, so results from other launches are ignored.
     */
    private static final int PICK_IMAGE = 1;
    private SharedPreferences sp_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // Kept in a field because the upload callback reads USERNAME and writes UPDATE_STATUS long
        // after onCreate returns.
        sp_user = getSharedPreferences("UserInfo", MODE_PRIVATE);
        findViewById(R.id.update_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.update_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                startActivityForResult(i, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives a result other than RESULT_OK, or null data, and is dropped
        // without a message.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                InputStream is = getContentResolver().openInputStream(data.getData());
                ByteArrayOutputStream image = new ByteArrayOutputStream();
                // Copies 8 KB at a time until read returns -1, so the whole file ends up in one
                // byte array before anything is sent.
                byte[] by = new byte[8192];
                int len;
                while ((len = is.read(by)) != -1) {
                    image.write(by, 0, len);
                }
                is.close();
                upload(image.toByteArray());
            } catch (IOException e) {
                ToolsShow.showToast(this, "读取图片失败", 500);
            }
        }
    }

    private void upload(byte[] image) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // NO_WRAP keeps the Base64 text on one line. USERNAME falls back to an empty string if it
        // was never saved.
        RequestBody requestBody = new FormBody.Builder()
                .add("USERNAME", sp_user.getString("USERNAME", ""))
                .add("LICENSE", Base64.encodeToString(image, Base64.NO_WRAP))
                .build();
        Request request = new Request.Builder()
                .url(ToolsShow.server_url + "UploadLicenseByUserName")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToolsShow.showToast(UpdateActivity.this, "上传失败，请确认网络连接状态！", 500);
                    }
                });
                Log.i("错误信息：", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the network thread, because string() blocks. Only the
                // resulting text crosses to the UI thread.
                final String message = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A body that isn't JSON, such as an error page, parses to null and is
                        // treated as a failure.
                        ChangeStatus result = ToolsShow.parseAnswer(message, ChangeStatus.class);
                        if (result != null && "success".equals(result.getResult())) {
                            // apply() updates the in-memory preferences at once and writes to disk
                            // later, so InfoUpdateActivity sees the flag immediately.
                            sp_user.edit().putString("UPDATE_STATUS", "1").apply();
                            ToolsShow.showToast(UpdateActivity.this, "上传成功", 500);
                            finish();
                        } else {
                            ToolsShow.showToast(UpdateActivity.this, "上传失败", 500);
                        }
                    }
                });
            }
        });
    }
}
