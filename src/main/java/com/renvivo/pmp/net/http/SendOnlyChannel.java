/*
 * A session client with no transport lifecycle of its own: its start, close and delay hooks do
 * nothing, each batch holds one message, and dispatch hands the batch straight to connector.check.
 */
package com.renvivo.pmp.net.http;

import com.renvivo.pmp.api.EndPoint;
import com.renvivo.pmp.api.SettingBuilder;
import com.renvivo.pmp.codec.FrameDecoder;
import com.renvivo.pmp.codec.MessageEncoder;
import com.renvivo.pmp.entity.IChannelListener;
import com.renvivo.pmp.entity.Session;
import com.renvivo.pmp.session2.BaseSessionClient;
import com.renvivo.pmp.protocol.login.Message2;

import java.util.List;

public final class SendOnlyChannel extends BaseSessionClient {
//#region impl abstract

    @Override
    public final void onClose() {}

    @Override
    public final void onStart() {}

    @Override
    public final int getBatchSize() { return 1; }

    @Override
    public final void dispatch(List<Message2> txBagger) {
        // Runs on the caller's thread; nothing here queues or retries the batch.
        connector.check(txBagger);
    }

    @Override
    public final void onDelay(int delay) {}

//#endregion

    public SendOnlyChannel(SettingBuilder setting, IChannelListener listener, EndPoint endPoint, MessageEncoder encoder, FrameDecoder decoder, Session session) {
        super(setting, listener, endPoint, encoder, decoder, session);
    }
}
