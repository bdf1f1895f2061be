// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage): a pushed
// message carrying its data map. The public constructor lets a host build one.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data == null ? Collections.emptyMap() : data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
