/*
 * Runs a two-way OpenTok video call for the ongoing-chat screen. It connects a session, publishes
 * the local camera once connected, and shows the first remote stream it receives. initView must
 * run before connectToVideoChatSession, because the session callbacks add views to those
 * containers, and onPause and onResume need a session. Status changes and errors from the session
 * and publisher reach the screen's callback as short messages, and videoChatEnd disconnects and
 * empties both containers.
 */
package com.minomex.www.carchat.CoreX;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.minomex.www.carchat.UI.Chat.OngoingChatActivity;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;

/**
 * Listens to both session events and its own publisher's events, registering itself for each.
 */
public class VideoChatController implements Session.SessionListener,
        PublisherKit.PublisherListener {

    private final OngoingChatActivity.IVideoChatCallback videoChatCallback;
    private Subscriber mSubscriber;
    private FrameLayout mSubscriberViewContainer;
    private Publisher mPublisher;
    private FrameLayout mPublisherViewContainer;
    private Session session;

    private final Context context;

    public VideoChatController(Context context, OngoingChatActivity.IVideoChatCallback videoChatCallback) {
        this.context = context;
        this.videoChatCallback = videoChatCallback;
    }

    public void initView(FrameLayout mSubscriberViewContainer, FrameLayout mPublisherViewContainer) {
        this.mSubscriberViewContainer = mSubscriberViewContainer;
        this.mPublisherViewContainer = mPublisherViewContainer;
    }

    /**
     * Only starts connecting: publishing waits for onConnected, and subscribing waits for
     * onStreamReceived.
     */
    public void connectToVideoChatSession(String token, String sessionId) {
        session = new Session.Builder(context, "YOUR_OPENTOK_API_KEY", sessionId).build();
        session.setSessionListener(this);
        session.connect(token);
    }

    /**
     * Requires a session; before connect or after videoChatEnd the session field is null.
     */
    public void onPause() {
        session.onPause();
    }

    public void onResume() {
        session.onResume();
    }

    /**
     * Both containers are cleared even without a session, so initView must have run first.
     */
    public void videoChatEnd() {
        if (session != null) {
            session.disconnect();
            session = null;
            mSubscriber = null;
        }
        mSubscriberViewContainer.removeAllViews();
        mPublisherViewContainer.removeAllViews();
    }

    /**
     * swapCamera and the setPublish methods do nothing until onConnected has created the
     * publisher.
     */
    public void swapCamera() {
        if(mPublisher != null) {
            mPublisher.cycleCamera();
        }
    }

    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        videoChatCallback.showMessage("Video chat session connected");
        Log.d("VIDEO_CHAT_CONTROLLER", "P Stream created");
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        videoChatCallback.showMessage("Video chat session ended");
        Log.d("VIDEO_CHAT_CONTROLLER", "P Stream destroyed");
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        videoChatCallback.showMessage("Video chat error");
        Log.e("VIDEO_CHAT_CONTROLLER", "P Stream " + opentokError.getErrorCode() + opentokError.getMessage());
    }

    @Override
    public void onConnected(Session session) {
        // Publishing starts only once the session is connected; the local preview goes into its
        // container at once, before any remote stream arrives.
        mPublisher = new Publisher.Builder(context).build();
        mPublisher.setPublisherListener(this);
        mPublisherViewContainer.addView(mPublisher.getView());
        session.publish(mPublisher);
        Log.d("VIDEO_CHAT_CONTROLLER", "S Stream Connected");
    }

    @Override
    public void onDisconnected(Session session) {
        videoChatCallback.showMessage("Video chat session disconnected");
        Log.d("VIDEO_CHAT_CONTROLLER", "S Stream Disconnected");
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
        // Shows only the first remote stream; later ones are ignored while a subscriber exists.
        if (mSubscriber == null) {
            mSubscriber = new Subscriber.Builder(context, stream).build();
            session.subscribe(mSubscriber);
            mSubscriberViewContainer.addView(mSubscriber.getView());

            // Brings the publisher container forward and re-adds its view so the local preview
            // stays over the remote video; this relies on onConnected having set mPublisher.
            mPublisherViewContainer.bringToFront();
            mPublisherViewContainer.removeAllViews();
            mPublisherViewContainer.addView(mPublisher.getView());
            Log.d("VIDEO_CHAT_CONTROLLER", "S Stream received");
        }
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        // Clears the view only when the dropped stream is the one shown, matched by stream id; the
        // next received stream is then subscribed.
        if (mSubscriber != null
                && mSubscriber.getStream().getStreamId().equals(stream.getStreamId())) {
            mSubscriber = null;
            mSubscriberViewContainer.removeAllViews();
            Log.d("VIDEO_CHAT_CONTROLLER", "S Stream dropped");
        }
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
        videoChatCallback.showMessage("Video session error");
        Log.e("VIDEO_CHAT_CONTROLLER", "S Stream " + opentokError.getErrorCode() + opentokError.getMessage());
    }

    public void setPublishVideo(boolean flag) {
        if (mPublisher != null) {
            mPublisher.setPublishVideo(flag);
        }
    }

    public void setPublishAudio(boolean flag) {
        if (mPublisher != null) {
            mPublisher.setPublishAudio(flag);
        }
    }
}
