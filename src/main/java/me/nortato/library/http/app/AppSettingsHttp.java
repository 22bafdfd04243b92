/*
 * Holds no members; the private constructor blocks instantiation.
 */
package me.nortato.library.http.app;

import me.nortato.library.http.HttpBase;

public class AppSettingsHttp extends HttpBase {

    private AppSettingsHttp() {

    }

}
