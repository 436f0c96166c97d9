package cn.norvero.bdlsspace.modules.authentication.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The state of a real-name verification request.
 */
public class AuthenticationResultModel implements Serializable {

    private int id;
    private AuthenticationStatus authenticationStatus;

    public void setId(int id) {
        this.id = id;
    }

    public AuthenticationStatus getAuthenticationStatus() {
        return authenticationStatus;
    }

    /**
     * The server's status string; empty or unknown values are unauthed.
     */
    public void setAuthenticationStatus(String authenticationStatus) {
        if (TextUtils.isEmpty(authenticationStatus)) {
            this.authenticationStatus = AuthenticationStatus.unauthed;
            return;
        }
        try {
            this.authenticationStatus = AuthenticationStatus.valueOf(authenticationStatus);
        } catch (IllegalArgumentException e) {
            this.authenticationStatus = AuthenticationStatus.unauthed;
        }
    }

    /**
     * Constant names are the server's status strings.
     */
    public enum AuthenticationStatus {
        authed, unauthed, pending
    }
}
