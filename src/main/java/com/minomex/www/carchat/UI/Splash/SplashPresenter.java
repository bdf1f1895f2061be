/*
 * Runs the app's startup sequence and reports each step to an ISplashView. It checks the network,
 * then either sends the user to login when no auth token is stored, or asks the server to validate
 * that token. On status 0 it stores the returned XMPP status, fetches user rights and subscriber
 * data, may start knowledge-base and canned-response downloads, loads active chats and then opens
 * the main screen. Network results come back through callbacks, storage writes run on plain
 * background threads, and navigation never waits for those writes to finish.
 */
package com.minomex.www.carchat.UI.Splash;

import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import com.minomex.www.carchat.CoreP.UserRights.RightsManager;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.NetworkServices.APIContracts.ChatTasks;
import com.minomex.www.carchat.NetworkServices.APIContracts.LoadCannedResponse;
import com.minomex.www.carchat.NetworkServices.APIContracts.LoadKnowledgeBase;
import com.minomex.www.carchat.NetworkServices.APIContracts.LoadSubscriberData;
import com.minomex.www.carchat.NetworkServices.APIContracts.ValidatorAuthToken;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageController;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Utils.Connectivity;
import com.chatlead.servicespro.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;

import org.json.JSONException;

public class SplashPresenter {

    /**
     * Message strings are resolved once by loadResourceMessages in the constructor, so later
     * callbacks reuse the text without reading Resources again.
     */
    private volatile String MSG_INITIALIZING;
    private volatile String MSG_VALIDATING_USER;
    private volatile String MSG_USER_STATUS_PARSE_ERROR;
    private volatile String MSG_PLEASE_TRY_AGAIN_LATER;
    private volatile String MSG_LOADING_ACTIVE_CHAT;
    private volatile String MSG_ACTIVE_CHAT_DATA_EXCEPTION;
    private volatile String MSG_ACTIVE_CHAT_DATA_PARSE_ERROR;
    private volatile String MSG_LOADING_SUBSCRIBER_DATA;
    private volatile String MSG_LOADING_SUBSCRIBER_DATA_ERROR;
    private volatile String MSG_KB_DATA_LOAD_ERROR;
    private volatile String MSG_CANNED_LOAD_ERROR;

    /**
     * Read only by getStringFromID, which is only called while the constructor resolves the
     * message strings.
     */
    private final Resources resources;
    /**
     * Held weakly so pending callbacks and delayed runnables do not keep the view alive; the
     * navigation runnables check for null before calling it.
     */
    private final WeakReference<ISplashView> view;
    /**
     * Fetched once from StorageFactory here; the background storage threads fetch their own
     * instances from the factory instead of using these fields.
     */
    private final UserStorage userStorage;
    private final SubscriberStorage subscriberStorage;
    private final ValidatorAuthToken validatorAuthToken;
    private final LoadSubscriberData loadSubscriberData;
    private final LoadKnowledgeBase loadKnowledgeBase;
    private final LoadCannedResponse loadCannedResponse;
    private final ChatTasks chatTasks;

    /**
     * A no-argument Handler binds to the Looper of the constructing thread; SplashV2Activity
     * builds the presenter in onCreate, so posted runnables run on the main thread.
     */
    private final Handler handler = new Handler();

    public SplashPresenter(ISplashView view, Resources resources, ValidatorAuthToken validatorAuthToken, LoadSubscriberData loadSubscriberData, LoadKnowledgeBase loadKnowledgeBase, LoadCannedResponse loadCannedResponse, ChatTasks chatTasks) {
        this.view = new WeakReference<>(view);
        this.resources = resources;
        this.userStorage = ((UserStorage) StorageFactory.getStorageManager(_StorageType.USER));
        subscriberStorage = ((SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER));
        this.validatorAuthToken = validatorAuthToken;
        this.loadSubscriberData = loadSubscriberData;
        this.loadKnowledgeBase = loadKnowledgeBase;
        this.loadCannedResponse = loadCannedResponse;
        this.chatTasks = chatTasks;
        // Runs last because getStringFromID reads the resources field, which must already be
        // assigned.
        loadResourceMessages();
    }

    private void loadResourceMessages() {
        MSG_INITIALIZING = getStringFromID(R.string.initializing);
        MSG_VALIDATING_USER = getStringFromID(R.string.validating_user);
        MSG_USER_STATUS_PARSE_ERROR = getStringFromID(R.string.user_status_parse_error);
        MSG_PLEASE_TRY_AGAIN_LATER = getStringFromID(R.string.please_try_again_later);
        MSG_LOADING_ACTIVE_CHAT = getStringFromID(R.string.loading_active_chat);
        MSG_ACTIVE_CHAT_DATA_EXCEPTION = getStringFromID(R.string.active_chat_data_exception);
        MSG_ACTIVE_CHAT_DATA_PARSE_ERROR = getStringFromID(R.string.active_chat_data_parse_error);
        MSG_LOADING_SUBSCRIBER_DATA = getStringFromID(R.string.loading_subscriber_data);
        MSG_LOADING_SUBSCRIBER_DATA_ERROR = getStringFromID(R.string.loading_subscriber_data_error);
        MSG_KB_DATA_LOAD_ERROR = getStringFromID(R.string.kb_data_load_error);
        MSG_CANNED_LOAD_ERROR = getStringFromID(R.string.canned_data_load_error);
    }

    private String getStringFromID(int ID) {
        return resources.getString(ID);
    }

    /**
     * Entry point, called from the activity's onStart, so the whole sequence runs again each time
     * the screen returns to the foreground.
     */
    public void init() {
        view.get().showProgressBar();
        // When offline it shows the network error and stops; nothing retries until init is called
        // again.
        if (!Connectivity.isConnected(CWApplication.getInstance().getApplicationContext())) {
            view.get().showNetworkError();
            return;
        }
        view.get().showMessage(MSG_INITIALIZING);
        // An empty stored token sends the user to login; any other token is validated. Both paths
        // wait 500 ms, which keeps the initializing message on screen at least that long.
        if (userStorage.getAuthToken().equals("")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ISplashView splashView = view.get();
                    if (splashView != null) {
                        splashView.navigateToLoginScreen();
                    }
                }
            }, 500);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.get().showMessage(MSG_VALIDATING_USER);
                    validateAuthToken_V2();
                }
            }, 500);

        }
    }

    /**
     * Sends the stored token to the server and branches on the numeric StatusCode of the response.
     */
    private void validateAuthToken_V2() {
        String token = userStorage.getAuthToken();
        validatorAuthToken.validateAuthToken(token, new ValidatorAuthToken.IOnValidateAuth() {
            @Override
            public void onSuccess(CC24WebResponse response) {
                int statusCode = response.StatusCode;
                // On status 0 the XMPP status is stored first, then the rights load and the
                // subscriber load start one after the other; the subscriber chain goes on to
                // navigation without waiting for the rights response. An exception thrown by any
                // of these three calls shows the parse-error message and ends the sequence.
                if (statusCode == 0) {
                    try {
                        // This local instance shadows the userStorage field.
                        UserStorage userStorage = ((UserStorage) StorageFactory.getStorageManager(_StorageType.USER));
                        StorageController.getInstance().loadXmppStatus(response.Data, userStorage);
                        loadUserRights();
                        loadSubscriberData();
                    } catch (Exception ex) {
                        view.get().showServerError(MSG_USER_STATUS_PARSE_ERROR);
                    }

                } else if (statusCode == -16005 || statusCode == 20032) {
                    // Session no longer valid: wipe local data and go back to login
                    CWApplication.getInstance().getStorageManager().clearDatabase();
                    // Login opens 3000 ms after the database is cleared, and only if the view
                    // still exists.
                    handler.postDelayed(() -> {
                        ISplashView splashView = view.get();
                        if (splashView != null) {
                            splashView.navigateToLoginScreen();
                        }
                    }, 3000);
                } else if (statusCode == -16034) {
                    // Codes -16034 and -16002 show the same literal maintenance text, while 404
                    // and every unlisted code show the generic try-again message.
                    view.get().showServerError("Server maintenance in progress.\nPlease try again later.");
                } else if (statusCode == -16002) {
                    view.get().showServerError("Server maintenance in progress.\nPlease try again later.");
                } else if (statusCode == 404) {
                    view.get().showServerError(MSG_PLEASE_TRY_AGAIN_LATER);
                } else {
                    view.get().showServerError(MSG_PLEASE_TRY_AGAIN_LATER);
                }
            }

            @Override
            public void onFailure(String message) {
                // A transport failure shows its message with an Exit action, and the sequence
                // stops here.
                view.get().showServerError(message);
            }
        });
    }

    /**
     * Loads subscriber data and then always goes on to getActiveChats, whether the request
     * succeeds, returns bad data or fails, so a subscriber-data error never blocks startup.
     */
    public void loadSubscriberData() {
        view.get().showMessage(MSG_LOADING_SUBSCRIBER_DATA);
        String token = userStorage.getAuthToken();
        loadSubscriberData.loadSubscriberData(token, new LoadSubscriberData.IOnLoadSubscriberData() {
            @Override
            public void onSuccess(CC24WebResponse response) {
                // Success needs both status 0 and non-null Data; anything else only shows the
                // error text.
                if (response.StatusCode == 0 && response.Data != null) {
                    // The store runs on a new thread that this callback never joins.
                    new Thread(() -> StorageController.getInstance().storeSubscriberData(response, subscriberStorage)).start();
                    UserInfo userInfo = CWApplication.getInstance().getUserInfo();
                    // Canned responses and the knowledge base are downloaded only when storage
                    // reports them missing for the current UserInfo; both run on their own and are
                    // not awaited before navigation.
                    if (!subscriberStorage.isCannedLoaded(userInfo)) {
                        loadCannedASync();
                    }
                    if (!subscriberStorage.isKBLoaded(userInfo)) {
                        loadKBAsync();
                    }
                } else {
                    view.get().showMessage(MSG_LOADING_SUBSCRIBER_DATA_ERROR);
                }
                getActiveChats();
            }

            @Override
            public void onFailure(String message) {
                view.get().showMessage(message);
                getActiveChats();
            }
        });
    }

    /**
     * Shows the same loading message as the subscriber load. On success it saves the raw Data
     * under "user_rights" through the view, then calls RightsManager.initiate; on any other
     * status, or on failure, it only shows a message.
     */
    public void loadUserRights() {
        view.get().showMessage(MSG_LOADING_SUBSCRIBER_DATA);
        String token = userStorage.getAuthToken();
        loadSubscriberData.loadUserRights(token, new LoadSubscriberData.IOnLoadSubscriberData() {
            @Override
            public void onSuccess(CC24WebResponse response) {
                if (response.StatusCode == 0 && response.Data != null) {
                    view.get().saveSharedPref("user_rights", response.Data);
                    RightsManager.getInstance().initiate();
                    Log.d("SPLASH_INFO", response.Data);
                } else {
                    view.get().showMessage(MSG_LOADING_SUBSCRIBER_DATA_ERROR);
                }
            }

            @Override
            public void onFailure(String message) {
                view.get().showMessage(message);
            }
        });
    }

    /**
     * Takes the subscriber id from the stored UserInfo. On status 0 the knowledge base is stored
     * on a new thread; on any other status or on failure a message appears only if the view is
     * still present.
     */
    private void loadKBAsync() {
        String token = userStorage.getAuthToken();
        String subscriberID = userStorage.getUserInfo().UserInfo.SubscriberId;
        loadKnowledgeBase.loadKnowledgeBase(token, subscriberID, new LoadKnowledgeBase.IOnLoadKnowledgeData() {
            @Override
            public void onSuccess(CC24WebResponse response) {
                if (response.getStatusCode() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SubscriberStorage subscriberStorage = ((SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER));
                            StorageController.getInstance().storeKBData(response, subscriberID, subscriberStorage);
                        }
                    }).start();
                } else {
                    if (view.get() != null) {
                        view.get().showMessage(MSG_KB_DATA_LOAD_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (view.get() != null) {
                    view.get().showMessage(message);
                }
            }
        });
    }

    /**
     * Follows the same pattern as loadKBAsync but for canned responses; its error paths call the
     * view without a null check.
     */
    private void loadCannedASync() {
        String token = userStorage.getAuthToken();
        String subscriberID = userStorage.getUserInfo().UserInfo.SubscriberId;
        loadCannedResponse.loadCannedResponsedData(token, subscriberID, new LoadCannedResponse.IOnCannedResponseLoad() {
            @Override
            public void onSuccess(CC24WebResponse response) {
                if (response.getStatusCode() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SubscriberStorage subscriberStorage = ((SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER));
                            StorageController.getInstance().storeCannedData(response, subscriberID, subscriberStorage);
                        }
                    }).start();
                } else {
                    view.get().showMessage(MSG_CANNED_LOAD_ERROR);
                }
            }

            @Override
            public void onFailure(String message) {
                view.get().showMessage(message);
            }
        });
    }

    /**
     * Last step before the main screen. On success the chats are stored on a worker thread while
     * navigation is scheduled separately after 500 ms, so the screen may change before or after
     * storing finishes.
     */
    private void getActiveChats() {
        view.get().showMessage(MSG_LOADING_ACTIVE_CHAT);
        final String token = userStorage.getAuthToken();
        chatTasks.loadActiveChat(token, new ChatTasks.IOnActiveChatLoad() {
            @Override
            public void onSuccess(final CC24WebResponse response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ChatStorageHelper chatStorageHelper = ((ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT));
                            StorageController.getInstance().storeActiveChats(response, chatStorageHelper);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The catch runs on the worker thread, so the message is posted to the
                            // main-thread handler, because Android views may only be touched from
                            // that thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.get().showMessage(MSG_ACTIVE_CHAT_DATA_EXCEPTION);
                                }
                            });
                        } catch (ParseException e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.get().showMessage(MSG_ACTIVE_CHAT_DATA_PARSE_ERROR);
                                }
                            });
                        }
                    }
                }).start();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ISplashView splashView = view.get();
                        if (splashView != null) {
                            splashView.navigateToMainActivity();
                        }
                    }
                }, 500);
            }

            // A failure also opens the main screen after 500 ms, so a failed active-chat load
            // never holds startup on the splash screen.
            @Override
            public void onFailure(String message) {
                view.get().showMessage(message);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ISplashView splashView = view.get();
                        if (splashView != null) {
                            splashView.navigateToMainActivity();
                        }
                    }
                }, 500);
            }
        });
    }

}
