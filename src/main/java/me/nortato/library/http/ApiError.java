/*
 * Holds an API error code with its description and decides whether it should be shown to the user:
 * only when a description exists and the code is not in the ignore list.
 */
package me.nortato.library.http;

import me.nortato.library.other.Constants;

public class ApiError {

    private int error_code;
    private String error_desc;

    public int getErrorCode() {
        return error_code;
    }

    public String getErrorDesc() {
        return error_desc;
    }

    public ApiError(final int error_code, final String error_desc) {
        this.error_code = error_code;
        this.error_desc = error_desc;
    }

    public boolean isDisplayable() {
        return (error_desc != null) && validErrorCode();
    }

    /**
     * Returns false as soon as any ignored code matches.
     */
    private boolean validErrorCode() {
        for (int code : Constants.API_ERROR_CODE_IGNORE) {
            if (code == error_code)
                return false;
        }
        return true;
    }
}
