// Stand-in for the OpenTok Android SDK (com.opentok.android.Stream): a media stream of a session;
// it carries no media here.
package com.opentok.android;

import java.util.UUID;

public class Stream {

    private final String streamId = UUID.randomUUID().toString();

    Stream() {
    }

    public String getStreamId() {
        return streamId;
    }
}
