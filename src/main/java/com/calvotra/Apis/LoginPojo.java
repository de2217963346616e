/*
 * Gson fills these fields from the loginUser JSON: status and msg by field name, and user_id
 * through SerializedName. Absent keys stay false or null.
 */
package com.calvotra.Apis;

import com.google.gson.annotations.SerializedName;

/** The answer to loginUser. */
public class LoginPojo {
    private boolean status;
    private String msg;
    private String username;
    @SerializedName("user_id")
    private String userId;

    public boolean getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }
}
