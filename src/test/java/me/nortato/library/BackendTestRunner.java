/*
 * Robolectric runner that gives every test the same running BackendServer and a fresh app around
 * it. The static block starts the server and publishes its URL, and createClassLoaderConfig lets
 * the sandbox share the server's classes. beforeTest re-enables clicks and waits for the app's
 * background start-up, and afterTest cancels the app's requests and removes its windows. The
 * static helpers sign up, log in, and run the main looper until a condition holds.
 */
package me.nortato.library;

import android.os.Looper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.function.BooleanSupplier;

import me.nortato.stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the backend stand-in: the server starts once per JVM, outside
 * the sandbox, and the app reads its address from the nortato.api.url setting as it starts. The
 * sandbox shares the server's classes (and so its one shared() server) and Gson's, so tests can
 * look at what the server stored.
 */
public class BackendTestRunner extends RobolectricTestRunner {

    /**
     * Loaded by the runner's own class loader; the doNotAcquirePackage entries let tests inside
     * the sandbox see this same instance through BackendServer.shared().
     */
    public static final BackendServer SERVER;

    static {
        try {
            SERVER = BackendServer.shared();
        } catch (java.io.IOException e) {
            // A server that cannot start makes the runner class fail to load, so no test that uses
            // it runs.
            throw new ExceptionInInitializerError(e);
        }
        // Set before any test's application exists, so every app instance reads this server's URL.
        System.setProperty("nortato.api.url", SERVER.baseUrl());
    }

    /**
     * Kept from beforeTest because afterTest receives no sandbox but must reach the sandbox's
     * copies of the app classes.
     */
    private org.robolectric.internal.bytecode.Sandbox sandbox;

    public BackendTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Without these entries the sandbox would load its own copies of the server classes, and
        // shared() there would return a different server from SERVER.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("me.nortato.stubs.backend")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }

    /**
     * Each test starts with clicks enabled (ButterKnife blocks clicks after one until the main
     * looper runs, and a test that ends right after a click would leave them blocked) and after the
     * app's start-up work in the background (the session restore) is done, so that a sign-in made by
     * the test is not undone by it.
     */
    @Override
    protected void beforeTest(org.robolectric.internal.bytecode.Sandbox sandbox, FrameworkMethod method,
                              java.lang.reflect.Method bootstrappedMethod) throws Throwable {
        this.sandbox = sandbox;
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // The sandbox's copy of the class is used, because setting the static field on the
        // runner's own copy would not reach the app.
        java.lang.reflect.Field enabled = sandbox.bootstrappedClass(butterknife.internal.DebouncingOnClickListener.class)
                .getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // Fetching the application ensures it has been created, so its start-up work is queued
        // before the wait below.
        sandbox.bootstrappedClass(org.robolectric.RuntimeEnvironment.class).getMethod("getApplication").invoke(null);
        java.util.concurrent.ThreadPoolExecutor background = (java.util.concurrent.ThreadPoolExecutor)
                sandbox.bootstrappedClass(bolts.Task.class).getField("BACKGROUND_EXECUTOR").get(null);
        // Polls every 10 ms until every submitted task has completed, for example 3 of 3, for at
        // most 15 s; after that the test starts anyway.
        long end = System.currentTimeMillis() + 15000;
        while (background.getCompletedTaskCount() != background.getTaskCount() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /**
     * The test's windows are removed before the app is torn down: a frame they still had pending
     * would otherwise lay out views while the next test's app is being made. Its app's requests are
     * cancelled and their queue stopped, so no late answer reaches the next test (one that logs in).
     */
    @Override
    protected void afterTest(FrameworkMethod method, java.lang.reflect.Method bootstrappedMethod) {
        try {
            // The app's request queue is a private field, so it is read by reflection from the
            // instance that getInstance returns.
            Class<?> application = sandbox.bootstrappedClass(NortatoApplication.class);
            java.lang.reflect.Field queueField = application.getDeclaredField("requestQueue");
            queueField.setAccessible(true);
            Object queue = queueField.get(application.getMethod("getInstance").invoke(null));
            Class<?> filter = sandbox.bootstrappedClass(com.android.volley.RequestQueue.RequestFilter.class);
            // A RequestFilter proxy that answers true for every request, so cancelAll cancels them
            // all; stop then halts the queue's dispatcher threads.
            Object all = java.lang.reflect.Proxy.newProxyInstance(filter.getClassLoader(), new Class<?>[]{filter},
                    (proxy, m, args) -> true);
            queue.getClass().getMethod("cancelAll", filter).invoke(queue, all);
            queue.getClass().getMethod("stop").invoke(queue);
            // WindowManagerGlobal is a hidden class, so it is found by name and reached through
            // the sandbox's copy.
            Class<?> global = sandbox.bootstrappedClass(Class.forName("android.view.WindowManagerGlobal"));
            Object windows = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            java.lang.reflect.Method remove = global.getMethod("removeView",
                    sandbox.bootstrappedClass(android.view.View.class), boolean.class);
            // The list is copied first because removeView takes each view out of mViews, which
            // would disturb iteration over the live list; passing true removes each window at
            // once.
            for (Object view : new java.util.ArrayList<>((java.util.List<?>) views.get(windows))) {
                remove.invoke(windows, view, true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Runs last, so the sandbox's app still exists while the steps above reach into it.
        super.afterTest(method, bootstrappedMethod);
    }

    /** Signs Ann Lee up at the stand-in as the app's signup does (password "secret123"); returns her public key. */
    public static String signUp(String email) {
        // Builds the same customer and login objects as the app's signup, with the password hashed
        // by Auth.
        me.nortato.library.entities.customer.Customer customer = new me.nortato.library.entities.customer.Customer();
        customer.setFirstName("Ann");
        customer.setLastName("Lee");
        customer.setContactPhone("+447911123456");
        customer.setContactEmail(email);
        me.nortato.library.entities.login.Login login = new me.nortato.library.entities.login.Login();
        login.setEmail_address(email);
        login.setPassword(me.nortato.library.other.Auth.getPasswordHash("secret123"));
        me.nortato.library.entities.login.CustomerSignup signup = new me.nortato.library.entities.login.CustomerSignup();
        signup.setCustomer(customer);
        signup.setLogin(login);
        // A one-element array lets the callback lambda hand back the key; the empty error callback
        // leaves it null, so a failed signup ends in waitUntil's 30 s timeout.
        String[] key = {null};
        me.nortato.library.http.customer.CustomerHttp.postCreateUser(signup, c -> key[0] = c.getPublicKey(), () -> { });
        waitUntil(() -> key[0] != null);
        return key[0];
    }

    /** Logs in through the app's own session, as the email login screen does. */
    public static void logIn(String email) {
        me.nortato.library.http.customer.NortatoSession.LoginUser user = new me.nortato.library.http.customer.NortatoSession.LoginUser();
        user.setType(me.nortato.library.http.customer.NortatoSession.LoginUser.EMAIL);
        user.setEmail(email);
        user.setPassword("secret123");
        // A login error throws AssertionError from the callback rather than leaving done false
        // until the timeout.
        boolean[] done = {false};
        new me.nortato.library.http.customer.NortatoSession().login(user, new me.nortato.library.http.customer.NortatoSession.LoginListener() {
            @Override public void onLoginSuccess() { done[0] = true; }
            @Override public void onLoginError(com.android.volley.VolleyError error) { throw new AssertionError(error); }
        });
        waitUntil(() -> done[0]);
    }

    public static void signIn(String email) {
        signUp(email);
        logIn(email);
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on it), 30 s at most; it runs at
     * least once, so what the last click posted (ButterKnife's re-enabling of clicks) has run on return.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        // The looper is idled once before the condition is first checked; each later pass sleeps
        // 20 ms so that network answers from other threads can arrive, then idles again. The
        // timeout is checked only while the condition is false.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
