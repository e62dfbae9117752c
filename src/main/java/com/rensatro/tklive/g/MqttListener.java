package com.rensatro.tklive.g;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Receives messages and connection events forwarded by MqttClientManager's callback.
 */
public interface MqttListener {
    /**
     * 消息已到达
     *
     * @param topic   主题
     * @param message 消息内容
     */
    void messageArrived(String topic, MqttMessage message);

    /**
     * 连接完成
     * @param reconnect 是否为重新连接
     */
    void onConnectStatus(boolean reconnect);
}
