// Stand-in for the OpenTok Android SDK (com.opentok.android.SubscriberKit): shows a remote stream;
// its view is a plain View, as no video arrives.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class SubscriberKit {

    private final View view;
    private final Stream stream;

    SubscriberKit(Context context, Stream stream) {
        this.view = new View(context);
        this.stream = stream;
    }

    public View getView() {
        return view;
    }

    public Stream getStream() {
        return stream;
    }
}
