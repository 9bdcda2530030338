/*
 * Provides a session client that sends nothing over a network: it reports a batch size of 1,
 * encodes each batch it is given and drops the bytes, and its start, close and delay hooks do
 * nothing.
 */
package com.renvivo.pmp.netty;

import com.renvivo.pmp.api.EndPoint;
import com.renvivo.pmp.api.SettingBuilder;
import com.renvivo.pmp.codec.MessageDecoder;
import com.renvivo.pmp.codec.MessageEncoder;
import com.renvivo.pmp.session2.BaseSessionClient;
import com.renvivo.pmp.entity.IChannelListener;
import com.renvivo.pmp.entity.Session;
import com.renvivo.pmp.protocol.login.Message2;

import java.util.List;

public final class PlainConnection extends BaseSessionClient {
   public PlainConnection(SettingBuilder settings, IChannelListener listener, EndPoint endpoint, MessageEncoder msgEnc, MessageDecoder msgDec, Session session) {
      super(settings, listener, endpoint, msgEnc, msgDec, session);
   }

   @Override
   public final int getBatchSize() {
      return 1;
   }

   @Override
   public final void dispatch(List<Message2> msgList) {
      // The encoded result is discarded, so encoder errors can still surface but no bytes go
      // anywhere.
      this.connector.encode(msgList);
   }

   @Override
   public final void onStart() {
   }

   @Override
   public final void onClose() {
   }

   @Override
   public final void onDelay(int seconds) {
   }
}
