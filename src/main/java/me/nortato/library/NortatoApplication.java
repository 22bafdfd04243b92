/*
 * Builds the app-wide objects once per process and exposes them to the rest of the code. onCreate
 * stores the instance and application context in statics, then creates the database helper, a
 * legacy OkHttp client shared by Fresco and the Volley queue, and an OkHttp3 client behind the
 * static Retrofit instance. It then builds the Dagger component, registers the push receiver,
 * starts the messaging service and sets up Facebook, session, settings, lifecycle callbacks and
 * fonts. The static helpers that need a Context read it through getContext(), so they return null
 * or throw until onCreate has run.
 */
package me.nortato.library;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.nortato.library.dagger.components.ApplicationComponent;
import me.nortato.library.dagger.components.DaggerApplicationComponent;
import me.nortato.library.dagger.modules.ApplicationModule;
import me.nortato.library.database.DatabaseHelper;
import me.nortato.library.http.HeadersInterceptor;
import me.nortato.library.http.OkHttpStack;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.notifications.MessageReceivingService;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Constants;
import me.nortato.library.other.Utils;
import me.nortato.library.receivers.NortatoBroadcastReceiver;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NortatoApplication extends Application {

    /*
        FIELDS
     */
    private static NortatoApplication nortatoApplication;
    /**
     * Set at the start of onCreate; getContext() returns it, and it stays null before then.
     */
    private static Context staticContext;

    private DatabaseHelper databaseHelper;
    /**
     * Legacy client shared by the Fresco image pipeline and the Volley stack; Retrofit uses
     * okHttp3Client instead.
     */
    protected com.squareup.okhttp.OkHttpClient okHttpClient;
    protected okhttp3.OkHttpClient okHttp3Client;
    /**
     * Static but assigned from the instance method setupRetrofit, so getRetrofit() returns null
     * until onCreate has run; protected so a subclass overriding setupRetrofit can assign it.
     */
    protected static retrofit2.Retrofit retrofit ;
    private RequestQueue requestQueue;
    private BroadcastReceiver broadcastReceiver;
    private ApplicationComponent applicationComponent;


    /*
        ACCESSORS
     */
    public static synchronized NortatoApplication getInstance() { return nortatoApplication; }
    public static retrofit2.Retrofit getRetrofit() { return retrofit; }
    public com.squareup.okhttp.OkHttpClient getOkHttpClient() { return okHttpClient; }
    public ApplicationComponent getApplicationComponent() { return this.applicationComponent; }
    /**
     * Lazily rebuilds the helper after resetDatabaseHelper has nulled it; otherwise returns the
     * instance made in onCreate.
     */
    public DatabaseHelper getDatabaseHelper() {
        if(this.databaseHelper == null) {
            this.databaseHelper = new DatabaseHelper(getApplicationContext());
        }

        return this.databaseHelper;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Statics
        staticContext = getApplicationContext();
        // Both statics are set first because later steps depend on them, for example
        // registerReceiver below builds its action through getContext().
        nortatoApplication = this;

        // Properties
        this.databaseHelper = new DatabaseHelper(getApplicationContext());
        // Must exist before the Fresco config and the Volley stack below, which both wrap this
        // same instance.
        this.okHttpClient = new com.squareup.okhttp.OkHttpClient();
        // Builds okHttp3Client and the static retrofit before the Dagger component is created on
        // the next line.
        setupRetrofit();
        initializeInjector();

        // Fresco
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(getApplicationContext(), this.okHttpClient).build();
        // Fresco then loads every image through the pipeline backed by okHttpClient.
        Fresco.initialize(getApplicationContext(), config);

        // Misc
        this.requestQueue = Volley.newRequestQueue(getApplicationContext(), new OkHttpStack(this.okHttpClient));
        this.broadcastReceiver = new NortatoBroadcastReceiver();
        // Listens only for the package-name-plus-".PUSH" action; the receiver is kept in a field
        // so onTerminate can unregister the same object.
        registerReceiver(this.broadcastReceiver, new IntentFilter(NortatoApplication.getPushBroadcastName()));

        try {
            // On newer Android versions startService throws IllegalStateException when the app may
            // not start a background service; catching it lets onCreate finish.
            startService(new Intent(this, MessageReceivingService.class));
        } catch (IllegalStateException e) {
            // A failed service start is ignored
        }

        // The SDK is initialized before activateApp logs the app activation.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        new NortatoSession().retrieve();
        // The new object is discarded; only the work done by its constructor matters here.
        new AppSettings();

        registerActivityLifecycleCallbacks(new ApplicationLifecycleManager());

        // Set up Font Library
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
    }

    protected void setupRetrofit() {
        // A network interceptor runs for each request that goes to the network, so
        // HeadersInterceptor sees redirects too; each of the three timeouts is 30 seconds.
        this.okHttp3Client = new okhttp3.OkHttpClient.Builder()
                .addNetworkInterceptor(new HeadersInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build();

        // The Gson converter maps JSON bodies to objects, and the RxJava adapter lets service
        // methods return Observables.
        NortatoApplication.retrofit = new Retrofit.Builder()
                .client(this.okHttp3Client)
                .baseUrl(Utils.getApiAddress())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }

    public void resetDatabaseHelper() {
        this.databaseHelper = null;
    }

    /**
     * A null policy makes the overload below apply the default retry policy.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        this.addToRequestQueue(req, tag, null);
    }

    public <T> void addToRequestQueue(Request<T> request, String tag, RetryPolicy retryPolicy) {
        // With DefaultRetryPolicy(5000, 2, 2.0) Volley adds timeout times multiplier after each
        // failure, so up to 3 attempts use 5000, 15000 and 45000 ms.
        if (retryPolicy == null) {
            // Default policy: 5 second timeout, 2 retries, backoff multiplier 2
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2.0F));
        } else {
            request.setRetryPolicy(retryPolicy);
        }

        // The tag is what cancelPendingRequests matches, so requests meant to be cancelled
        // together need the same tag.
        request.setTag(tag);

        // Add the request to the queue.
        this.requestQueue.add(request);
    }

    public void cancelPendingRequests(Object tag) {
        // The queue is only created in onCreate, so this check avoids a NullPointerException
        // before then.
        if (this.requestQueue != null) {
            this.requestQueue.cancelAll(tag);
        }
    }

    private void initializeInjector() {
        // The module receives this Application, so objects it provides can be built from it.
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // printed, not rethrown.
            unregisterReceiver(this.broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes in
        // secondary dex files loadable by the time onCreate runs.
        MultiDex.install(this);
    }

    /*
        PUBLIC STATIC FUNCTIONS
     */
    public static String getAppVersion() {
        try {
            // For example, getAppName() returning "Demo Stores" with version name 2.15.9 gives
            // "Android Demo Stores 2.15.9"; getAppName catches its own exceptions, so the fallback
            // covers failures outside it.
            return "Android " + getAppName() + " " + BuildConfig.VERSION_NAME;
        } catch (Exception e) {
            //noinspection CallToPrintStackTrace
            e.printStackTrace();
            return "Android 0.0.0";
        }
    }

    /**
     * Returns the string resource in production, or for package me.nortato outside demo mode.
     * Otherwise returns "Demo Stores", and "Unknown" if anything throws.
     */
    public static String getAppName() {
        try {
            // The package test is exact string equality, so a longer id such as
            // BuildConfig.APPLICATION_ID does not match it.
            if (Utils.getEnvironment() == Constants.ApiLevel.PRODUCTION || (getAppPackageName().equals("me.nortato") && !AppSettings.isDemoMode())) {
                return NortatoApplication.getContext().getResources().getString(R.string.short_app_name);
            } else {
                return "Demo Stores";
            }
        } catch (Exception e) {
            //noinspection CallToPrintStackTrace
            e.printStackTrace();
            return "Unknown";
        }
    }


    public static String getDisplayVersionName() {
        try {
            String version = BuildConfig.VERSION_NAME;

            if (Utils.getEnvironment() == Constants.ApiLevel.DEVELOPMENT) {
                // In development, for example, "2.15.9" becomes "2.15.9 DEV(n)", where n is
                // DatabaseHelper.DATABASE_VERSION.
                version += " DEV(" + DatabaseHelper.DATABASE_VERSION + ")";
            }

            return version;
        } catch (Exception e) {
            //noinspection CallToPrintStackTrace
            e.printStackTrace();
            return "Android (Error finding Version)";
        }
    }

    public static boolean isReleaseVersion() {
        try {
            PackageManager pm = getContext().getPackageManager();
            ApplicationInfo ai;
            ai = pm.getPackageInfo(getAppPackageName(), 0).applicationInfo;
            // The build counts as a release when the FLAG_DEBUGGABLE bit is clear in the installed
            // package's flags.
            return (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            //noinspection CallToPrintStackTrace
            e.printStackTrace();
        }
        // Reached only when the package lookup fails, which is reported as a release.
        return true;
    }

    public static ComponentName getTopActivity() {
        ActivityManager am = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent, and returns its top activity.
        List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);

        return taskInfo.get(0).topActivity;
    }

    public static String getAppPackageName() {
        return getContext().getPackageName();
    }

    public static String getPushBroadcastName() {
        // Example: package me.nortato.parklane gives "me.nortato.parklane.PUSH".
        return NortatoApplication.getAppPackageName() + ".PUSH";
    }

    public static Context getContext() {
        return staticContext;
    }

    public static void resetMessengerService(Context context) {
        context.stopService(new Intent(context, MessageReceivingService.class));
        // Stopping and then starting restarts the messaging service, using the caller's context.
        context.startService(new Intent(context, MessageReceivingService.class));
    }

    public static String getFullVersion() {
        // For example, "Android Demo Stores 2.15.9 [r]" for a non-debuggable build and "[d]" for a
        // debuggable one.
        return getAppVersion() + " " + (isReleaseVersion() ? "[r]" : "[d]");
    }


    public static String getDeviceInfo() {
        // Yields four newline-separated lines; every line after the first starts with a space.
        return "Android Version: " + Build.VERSION.SDK_INT +
                "\n Device: " + Build.DEVICE +
                "\n Model: " + Build.MODEL +
                "\n Product: " + Build.PRODUCT;
    }

    public static boolean isLocationPermissionGranted() {
        // Either fine or coarse location counts as granted.
        return ContextCompat.checkSelfPermission(NortatoApplication.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(NortatoApplication.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void triggerRebirth() {
        Context context = NortatoApplication.getContext();
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // makeRestartActivityTask clears the task and starts the launcher activity; the process
        // then exits, so the activity comes back in a new process where onCreate runs again.
        context.startActivity(Intent.makeRestartActivityTask(mStartActivity.getComponent()));

        Runtime.getRuntime().exit(0);
    }
}
