/*
 * Single call handing a map of string parameters to a URL-loading view.
 */
package me.nortato.library.views;

import java.util.HashMap;

public interface FeedbackView {
    void loadUrlWithParams(HashMap<String, String> params);
}
