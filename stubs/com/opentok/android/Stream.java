// Stand-in for the OpenTok Android SDK (com.opentok.android.Stream): a media stream of a session;
// it carries no media here.
package com.opentok.android;

public class Stream {

    Stream() {
    }
}
