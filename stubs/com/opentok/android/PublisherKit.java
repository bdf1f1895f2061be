// Stand-in for the OpenTok Android SDK (com.opentok.android.PublisherKit): the local stream's
// publisher; its view is a plain View, as there is no camera.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError opentokError);
    }

    private final View view;
    private PublisherListener publisherListener;
    private Stream stream;
    private boolean publishVideo = true;
    private boolean publishAudio = true;

    PublisherKit(Context context) {
        view = new View(context);
    }

    public void setPublisherListener(PublisherListener listener) {
        publisherListener = listener;
    }

    public View getView() {
        return view;
    }

    /**
     * This and setPublishAudio only store a flag that nothing reads, unlike the OpenTok SDK, where
     * false stops the publisher sending its video or audio.
     */
    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    void streamCreated(Stream created) {
        stream = created;
        if (publisherListener != null) {
            publisherListener.onStreamCreated(this, created);
        }
    }

    void streamDestroyed() {
        Stream destroyed = stream;
        stream = null;
        if (destroyed != null && publisherListener != null) {
            publisherListener.onStreamDestroyed(this, destroyed);
        }
    }

    void reportError(OpentokError error) {
        if (publisherListener != null) {
            publisherListener.onError(this, error);
        }
    }
}
