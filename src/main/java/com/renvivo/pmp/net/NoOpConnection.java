/*
 * Gives a session client whose start, delay, close and dispatch hooks do nothing and whose batch
 * size is 0, so no connection is opened and any batch passed to dispatch is discarded.
 */
package com.renvivo.pmp.net;

import com.renvivo.pmp.api.ApiLogger;
import com.renvivo.pmp.api.EndPoint;
import com.renvivo.pmp.api.SettingBuilder;
import com.renvivo.pmp.codec.FrameDecoder;
import com.renvivo.pmp.codec.MessageEncoder;
import com.renvivo.pmp.entity.IChannelListener;
import com.renvivo.pmp.entity.Session;
import com.renvivo.pmp.session2.BaseSessionClient;
import com.renvivo.pmp.protocol.login.Message2;

import java.util.List;

public class NoOpConnection extends BaseSessionClient {

    /**
     * Being private, this constructor can be called only from inside this class.
     */
    private NoOpConnection(SettingBuilder settingBuilder, IChannelListener listener, EndPoint endPoint, MessageEncoder encoder, FrameDecoder codec, Session session) {
        super(settingBuilder, listener, endPoint, encoder, codec, session);
        this.log = ApiLogger.getLogger(NoOpConnection.class.getName());
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onDelay(int delay) {
    }

    /**
     * Unlike NettyClientConnection, this onClose does not call super.onClose.
     */
    @Override
    public final void onClose() {
    }

    @Override
    public final int getBatchSize() {
        return 0;
    }

    @Override
    public final void dispatch(List<Message2> parameters) {
    }
}
