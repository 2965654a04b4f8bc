// Stand-in for the Facebook SDK's sign-in result: never produced, as no sign-in succeeds.
package com.facebook.login;

public final class LoginResult {

    private LoginResult() {
    }
}
