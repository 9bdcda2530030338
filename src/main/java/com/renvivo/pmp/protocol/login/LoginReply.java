/*
 * Models the login reply message as a set of fields on top of Message. Message is given either
 * MessageId.PSMID_USER_LOGIN_REPLY or a supplied Header, along with false. The reply carries the
 * user name, password and client info alongside the result code, MsgResult, session id and user
 * level. Each setter stores its argument and returns this, so calls can be chained in any order.
 * Fields that are never set stay null, and the getters return them as stored.
 */
package com.renvivo.pmp.protocol.login;

import com.renvivo.pmp.protocol.shared.v1.Header;
import com.renvivo.pmp.protocol.shared.v1.Message2;
import com.renvivo.pmp.protocol.shared.v1.Message2.IdValue;
import com.renvivo.pmp.protocol.shared.v1.Message2.TextValue;
import com.renvivo.pmp.protocol.shared.v1.MessageId;
import com.renvivo.pmp.protocol.shared.v1.MsgResult;

public final class LoginReply extends Message {
    private Message2.TextValue userName;
    private Message2.TextValue password;
    private Message2.TextValue clientInfo;

    private Message2.IdValue resultCode;
    private MsgResult result;

    private Message2.IdValue sessionId;
    private Message2.IdValue userLevel;

    public final LoginReply setResultCode(IdValue resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public final LoginReply setSessionId(IdValue sessionID) {
        this.sessionId = sessionID;
        return this;
    }

    public final LoginReply setUserLevel(IdValue userLevel) {
        this.userLevel = userLevel;
        return this;
    }

    public final LoginReply setUserName(TextValue userName) {
        this.userName = userName;
        return this;
    }

    public final LoginReply setPassword(TextValue password) {
        this.password = password;
        return this;
    }

    public final LoginReply setClientInfo(TextValue clientInfo) {
        this.clientInfo = clientInfo;
        return this;
    }

    public final LoginReply setResult(MsgResult result) {
        this.result = result;
        return this;
    }

    /**
     * Sets the message identity from the enum constant rather than from a header.
     */
    public LoginReply() {
        super(MessageId.PSMID_USER_LOGIN_REPLY, false);
    }

    /**
     * Takes the message identity from the given Header instead of from the enum constant.
     */
    public LoginReply(Header header) {
        super(header, false);
    }

    public final Message2.IdValue getResultCode() {
        return this.resultCode;
    }

    public final MsgResult getResult() {
        return this.result;
    }

    /**
     * Session id and user level have public setters but only private getters, so code outside this
     * class can write these values but cannot read them back through it.
     */
    private Message2.IdValue getSessionId() {
        return this.sessionId;
    }

    private Message2.IdValue getUserLevel() {
        return this.userLevel;
    }

    public final Message2.TextValue getUserName() {
        return this.userName;
    }

    public final Message2.TextValue getPassword() {
        return this.password;
    }

    public final Message2.TextValue getClientInfo() {
        return this.clientInfo;
    }

}
