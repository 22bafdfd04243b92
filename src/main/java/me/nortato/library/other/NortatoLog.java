package me.nortato.library.other;

import android.util.Log;

/** This class should be used for important logs for debugging, not Nortato Development */
public class NortatoLog {

    public static final String TAG = "Nortato";

    public static final Constants.ApiLevel DEBUG_APILEVEL = Constants.ApiLevel.DEVELOPMENT;

    /** Debug output is disabled; calls are ignored. */
    public static void d(final Class<?> loggingClass, String msg) {
    }

    /** Not for development use, this is for global debugging. */
    public static void e(final Class<?> loggingClass, String msg) {

        // A null message is swapped for "null" so it is still logged. A null class falls back to
        // the shared tag.
        if (msg == null)
            msg = "null";

        if (loggingClass == null)
            Log.e(TAG, msg);
        else
            Log.e(loggingClass.getName(), msg);

    }

    /** Not for development use, this is for global verbose debugging. */
    public static void v(final Class<?> loggingClass, String msg) {

        if (msg == null)
            msg = "null";

        if (loggingClass == null)
            Log.v(TAG, msg);
        else
            Log.v(loggingClass.getName(), msg);

    }

    /**
     * Not for development use, this is for global debugging. Prints as info, with less caution.
     * Should be used to print verbose info in the development environment to not flood the crash logs.
     * */
    public static void i(final Class<?> loggingClass, String msg) {

        // Only the development environment prints info logs. Every other environment drops them.
        if (Utils.getEnvironment() == DEBUG_APILEVEL) {
            if (msg == null)
                msg = "null";

            if (loggingClass == null)
                Log.i(TAG, msg);
            else
                Log.i(loggingClass.getName(), msg);
        }

    }

    public static void w(final Class<?> loggingClass, String msg) {

        if (msg == null)
            msg = "null";

        if (loggingClass == null)
            Log.w(TAG, msg);
        else
            Log.w(loggingClass.getName(), msg);

    }

    public static void nfd(Class<?> loggingClass) {
        // This is logged at error level so it shows up in every environment.
        e(loggingClass, "THIS FEATURE IS IN DEVELOPMENT AND IS NOT READY FOR DEPLOYMENT");
    }

}
