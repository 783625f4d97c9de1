package com.taltevo.android.core;

import com.tallano.dabase.exception.BaseException;

/**
 * Events of the message-channel socket; message methods answer whether the frame was handled.
 */
public interface WebSocketListener {

    void onOpen(ConnectionInfo connectionInfo);

    void onClose(int code, String reason);

    boolean onTextMessage(String payload) throws BaseException;

    boolean onBinaryMessage(byte[] payload);

    boolean onBinary(byte[] message);
}
