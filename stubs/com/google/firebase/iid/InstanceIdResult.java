// Stand-in for Firebase Instance ID (com.google.firebase.iid.InstanceIdResult): holds the push
// token of this app instance.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
