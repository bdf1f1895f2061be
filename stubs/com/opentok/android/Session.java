// Stand-in for the OpenTok Android SDK (com.opentok.android.Session): a plain stand-in for the
// video service, with no network and no real video. connect() and disconnect() report to the
// listener on the main looper, publish() reports the publisher's stream as created. No remote
// stream ever arrives, so onStreamReceived is never called.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError opentokError);
    }

    public static class Builder {
        private final Context context;
        private final String apiKey;
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.context = context;
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(context, apiKey, sessionId);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String apiKey;
    private final String sessionId;
    private SessionListener sessionListener;
    private PublisherKit publisher;
    private boolean connected;
    private boolean paused;

    private Session(Context context, String apiKey, String sessionId) {
        this.context = context;
        this.apiKey = apiKey;
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    /**
     * Reports onConnected on the main looper, or onError when the session id or the token is
     * empty.
     */
    public void connect(String token) {
        mainHandler.post(() -> {
            if (sessionId == null || sessionId.isEmpty()) {
                reportError(new OpentokError(OpentokError.ErrorCode.InvalidSessionId, "No session id"));
                return;
            }
            if (token == null || token.isEmpty()) {
                reportError(new OpentokError(OpentokError.ErrorCode.AuthorizationFailure, "No token"));
                return;
            }
            connected = true;
            if (sessionListener != null) {
                sessionListener.onConnected(this);
            }
        });
    }

    /** Ends the session: the published stream is destroyed, then onDisconnected is reported. */
    public void disconnect() {
        mainHandler.post(() -> {
            if (!connected) {
                return;
            }
            connected = false;
            PublisherKit published = publisher;
            publisher = null;
            if (published != null) {
                published.streamDestroyed();
            }
            if (sessionListener != null) {
                sessionListener.onDisconnected(this);
            }
        });
    }

    /** Publishes the local stream; the publisher's listener hears onStreamCreated. */
    public void publish(PublisherKit publisherKit) {
        mainHandler.post(() -> {
            if (!connected) {
                publisherKit.reportError(new OpentokError(OpentokError.ErrorCode.NotConnected,
                        "The session is not connected"));
                return;
            }
            publisher = publisherKit;
            publisherKit.streamCreated(new Stream());
        });
    }

    /** Subscribing needs no service here: the subscriber's view simply stays empty. */
    public void subscribe(SubscriberKit subscriberKit) {
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    private void reportError(OpentokError error) {
        if (sessionListener != null) {
            sessionListener.onError(this, error);
        }
    }
}
