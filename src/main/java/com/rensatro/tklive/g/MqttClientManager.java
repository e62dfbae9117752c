/*
 * Wraps one shared Paho Android MQTT client as a lazily created singleton: init builds the client
 * and installs a callback, connect and disconnect drive its lifecycle, and subscribe and
 * unsubscribe act only while it is connected. Arriving messages and connect completions go to a
 * single registered MqttListener, while failures and status changes are logged and shown through
 * AppSettings.showMessage. Connect and disconnect coordinate through their stored tokens: a call
 * made while the other operation's token is incomplete is handed to a one-thread executor, which
 * waits on that token and then calls again. A failed disconnect sets a flag that connectComplete
 * checks on an automatic reconnect, unsubscribing the last topics and disconnecting again. init
 * must run before connect, since connect uses the client without a null check.
 */
package com.rensatro.tklive.g;

import android.util.Log;

import com.rensatro.tklive.AppSettings;

import core.app.util.AppContext;

import java.io.EOFException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttClientManager {
    private static final String TAG = "MqttClientManager";

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static MqttClientManager instance;
    private String serverUri;
    private String clientId;
    private MqttAndroidClient client;
    private MqttListener listener;
    /**
     * Token of the latest connect; disconnect returns at once while it is null and defers while it
     * is incomplete, and only a successful disconnect clears it.
     */
    private IMqttToken connectToken;
    /**
     * Checked by connect so that a new connect waits for a running disconnect; it is never
     * cleared, so later connects find a completed token and go straight ahead.
     */
    private IMqttToken disconnectToken;
    //上次断开连接失败的标识
    private boolean resubscribePending;
    /**
     * Token of the latest subscribe, whose topics are what resubscribe and the reconnect cleanup
     * remove; a successful unsubscribe sets it to null.
     */
    private IMqttToken subscribeToken;

    /**
     * Installed by init; Paho calls it for the first connect, for automatic reconnects, for lost
     * connections and for arriving messages.
     */
    private MqttCallbackExtended mqttCallback = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            Log.i(TAG, "connectComplete: 连接完成" + reconnect);
            AppSettings.showMessage(AppContext.get(), reconnect ? "MQTT已重接" : "MQTT已连接");
            /**重连时若上次断开失败,则取消之前的订阅并销毁上次连接***/
            if (reconnect && resubscribePending) {
                if (subscribeToken != null) {
                    if (subscribeToken.getTopics() != null) {
                        String[] topics = subscribeToken.getTopics();
                        unsubscribe(topics);
                    }
                }
                disconnect();
                Log.e(TAG, "已经销毁上次链接");
            }
            // When disconnect ran synchronously just above, it has already set listener to null,
            // so no status call is made then.
            if (listener != null) {
                listener.onConnectStatus(reconnect);
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            // Only MqttException causes are reported, and an EOFException underneath gets its own
            // message; any other cause, or null, is ignored.
            if (cause instanceof MqttException) {
                MqttException ex = (MqttException) cause;
                if (ex.getCause() instanceof EOFException) {
                    Log.i(TAG, "connectionLost: 连接丢失, EOFException,可能是连接了多个客户机");
                    AppSettings.showMessage(AppContext.get(), "MQTT断开了连接, EOFException,可能是连接了多个客户机");
                } else {
                    Log.i(TAG, "connectionLost: 连接丢失, code="+ex.getReasonCode()+",  msg=" + ex.getMessage());
                    AppSettings.showMessage(AppContext.get(), "MQTT断开了连接, code="+ex.getReasonCode()+",  msg=" + ex.getMessage());
                }
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            // The payload is decoded with the platform default charset for the log line only.
            Log.i(TAG, "messageArrived: 收到消息：topic=" + topic + ", msg=" + new String(message.getPayload()));
            if (listener != null) {
                listener.messageArrived(topic, message);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };

    private MqttClientManager() {
    }

    /**
     * Each call returns a provider that builds fresh options: 20 s keep-alive, clean session,
     * automatic reconnect (the source of connectComplete with reconnect true) and a 30 s
     * connection timeout.
     */
    public static ConnectOptionsProvider createOptionsProvider() {
        return new ConnectOptionsProvider() {
            @Override
            public MqttConnectOptions getConnectOptions() {
                final MqttConnectOptions options = new MqttConnectOptions();
                options.setKeepAliveInterval(20);
                options.setCleanSession(true);
                options.setAutomaticReconnect(true);
                options.setConnectionTimeout(30);
                return options;
            }
        };
    }

    public static MqttClientManager getInstance() {
        if (instance == null) {
            instance = new MqttClientManager();
        }
        return instance;
    }

    public void setListener(MqttListener listener) {
        this.listener = listener;
    }

    /**
     * Stops handing messages to the listener at once, also while a disconnect is still queued
     * behind a pending connect.
     */
    public void close() {
        listener = null;
    }

    public void init(String serverUri, String clientId) {
        this.serverUri = serverUri;
        this.clientId = clientId;
        // The callback is set right after the client is created, so it is already in place when
        // connect runs.
        client = new MqttAndroidClient(AppContext.get(), this.serverUri, this.clientId);
        client.setCallback(mqttCallback);
    }

    /**
     * Returns false before init, after a successful disconnect has nulled the client, or when the
     * query throws.
     */
    public boolean isConnected() {
        if (client != null) {
            try {
                return client.isConnected();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isPendingReconnect() {
        return resubscribePending;
    }

    public void connect(final ConnectOptionsProvider provider) {
        // If a disconnect is still running, the executor waits for it and calls connect again;
        // that call finds a completed token and takes the else branch. If the wait throws, the
        // connect is dropped after a stack trace.
        if (disconnectToken != null && !disconnectToken.isComplete()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        disconnectToken.waitForCompletion();
                        connect(provider);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try {
                // Returns at once with the outcome delivered to the listener; the token is stored
                // so that disconnect can wait on it.
                this.connectToken = client.connect(provider.getConnectOptions(), null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        // Buffer settings are applied only after a successful connect: up to 100
                        // messages published while offline are held in memory, and the oldest are
                        // not deleted when the buffer fills.
                        DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                        disconnectedBufferOptions.setBufferEnabled(true);
                        disconnectedBufferOptions.setBufferSize(100);
                        disconnectedBufferOptions.setPersistBuffer(false);
                        disconnectedBufferOptions.setDeleteOldestMessages(false);
                        client.setBufferOpts(disconnectedBufferOptions);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.e(TAG, "连接失败: " + exception.getMessage());
                        AppSettings.showMessage(AppContext.get(), "连接失败: " + exception.getMessage());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void disconnect() {
        // Nothing has been connected yet, or the last disconnect succeeded and cleared the token,
        // so there is nothing to tear down.
        if (connectToken == null) {
            return;
        }
        if (connectToken.isComplete()) {
            if (isConnected()) {
                try {
                    client.close();
                    // On success the service resources are released, the flag and connect token
                    // cleared and the client nulled, so init must run again before the next
                    // connect. On failure or a thrown exception the flag is set, so the next
                    // automatic reconnect repeats the cleanup.
                    disconnectToken = client.disconnect(null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            client.unregisterResources();
                            resubscribePending = false;
                            connectToken = null;
                            client.setCallback(null);
                            client = null;
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            resubscribePending = true;
                        }
                    });
                } catch (Exception e) {
                    resubscribePending = true;
                    e.printStackTrace();
                }
            } else {
                // Not connected, so nothing is left pending and the flag is cleared.
                resubscribePending = false;
            }
            // Runs synchronously in both branches, before the asynchronous disconnect result
            // arrives.
            listener = null;
        } else {
            // Connect still in progress: the executor thread waits for it and then calls
            // disconnect again, when the token is complete and one of the branches above runs.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        connectToken.waitForCompletion();
                        disconnect();      //断开MQTT连接
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Does nothing when not connected; topics and qos are parallel arrays handed to Paho, and only
     * the latest token is kept.
     */
    public void subscribe(String[] topics, int[] qos) {
        if (!isConnected()) {
            return;
        }
        try {
            subscribeToken = client.subscribe(topics, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.i(TAG, Arrays.toString(topics) + ", 订阅成功");
                    AppSettings.showMessage(AppContext.get(), "MQTT--" + Arrays.toString(topics) + "--订阅成功");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.w(TAG, Arrays.toString(topics) + ", 订阅失败");
                    AppSettings.showMessage(AppContext.get(), "MQTT--" + Arrays.toString(topics) + "--订阅失败");
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only unsubscribes the topics of the last subscribe; no new subscribe is issued here.
     */
    public void resubscribe() {
        if (subscribeToken != null) {
            if (subscribeToken.getTopics() != null) {
                String[] topics = subscribeToken.getTopics();
                unsubscribe(topics);
            }
        }
    }

    /**
     * 解除订阅
     *
     * @param topics 订阅的topic
     */
    public void unsubscribe(final String[] topics) {
        // When this returns early or the request fails, subscribeToken stays set, so the same
        // topics can be tried again later.
        if (!isConnected()) {
            return;
        }
        try {
            client.unsubscribe(topics, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.i(TAG, Arrays.toString(topics) + ", 取消订阅成功");
                    AppSettings.showMessage(AppContext.get(), "MQTT--" + Arrays.toString(topics) + "--取消订阅成功");
                    subscribeToken = null;
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.w(TAG, Arrays.toString(topics) + ", 取消订阅失败");
                    AppSettings.showMessage(AppContext.get(), "MQTT--" + Arrays.toString(topics) + "--取消订阅失败");
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single worker thread, so deferred connects and disconnects run in the order they were
     * queued, each blocking the next while it waits on its token.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Lets each connect call supply its own options; createOptionsProvider returns the default
     * set.
     */
    public interface ConnectOptionsProvider {
        MqttConnectOptions getConnectOptions();
    }
}
