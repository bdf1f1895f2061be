// Stand-in for the OpenTok Android SDK (com.opentok.android.Publisher): the camera publisher;
// there is no camera, so switching cameras only flips which one is named as in use.
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Publisher build() {
            return new Publisher(context);
        }
    }

    private boolean frontCamera = true;

    private Publisher(Context context) {
        super(context);
    }

    public void cycleCamera() {
        frontCamera = !frontCamera;
    }

    public void swapCamera() {
        cycleCamera();
    }
}
