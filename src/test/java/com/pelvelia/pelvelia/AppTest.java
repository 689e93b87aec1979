package com.pelvelia.pelvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.pelvelia.pelvelia.Tools.ToolsShow;
import com.sun.net.httpserver.HttpServer;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shared test helpers: the backend stand-in in-process, waiting for the network, a user's steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final AtomicInteger phones = new AtomicInteger(1000);
    protected static BackendServer backend;

    @Before
    public void pointAtBackend() throws IOException {
        if (backend == null) {
            backend = new BackendServer(0);
        }
        ToolsShow.server_url = "http://127.0.0.1:" + backend.getPort() + "/app/";
    }

    /** Network callbacks must hand their work on and return, not keep OkHttp's thread in a message loop. */
    @After
    public void noNetworkThreadIsLeftInAMessageLoop() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String stack = Arrays.toString(thread.getValue());
            assertFalse(thread.getKey().getName(), stack.contains("android.os.Looper.loop") && stack.contains("okhttp3."));
        }
    }

    /** Points the app at a server that answers that method with the JSON and anything else with an error page. */
    protected static void serverAnswering(final String method, final String json) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean known = exchange.getRequestURI().getPath().endsWith("/" + method);
            byte[] body = (known ? json : "<html><body>500 Internal Server Error</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(known ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ToolsShow.server_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
    }

    /** A phone number no other test uses. */
    protected static String newPhone() {
        return "1380000" + phones.incrementAndGet();
    }

    /** Posts a form to the stand-in, as another client or the back office would. */
    protected static String post(String method, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(ToolsShow.server_url + method).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    protected static void register(String phone, String password, String status) throws IOException {
        post("RegistUserFromApp", "str_json", "{\"USERNAME\":\"" + phone + "\",\"PASSWORD\":\"" + password + "\"}");
        post("ChangeUserStatusByUserName", "username", phone, "userstatus", status);
    }

    /** Idles the main looper until the condition holds, while the network answers. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits for the activity to start another one and returns that one, created and resumed. */
    protected static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Logs in through LoginActivity and returns the MainActivity it opens. */
    protected static MainActivity login(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_name, phone);
        type(login, R.id.login_psw, password);
        click(login, R.id.login_login);
        return next(login, MainActivity.class);
    }

    /** Switches MainActivity's tab and waits for the fragment's view. */
    protected static void openTab(final MainActivity main, int tab, final int view) throws Exception {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(tab);
        waitUntil(() -> main.findViewById(view) != null);
    }

    /** The text of the newest SMS the stand-in sent to that phone, as the user reads it. */
    protected static String smsCode(final String phone) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !backend.textsTo(phone).isEmpty();
            }
        });
        List<String> texts = backend.textsTo(phone);
        return texts.get(texts.size() - 1).replaceAll("\\D", "");
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
