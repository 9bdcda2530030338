/*
 * Decodes binary reply frames into message objects. decode reads a 16-byte header with the inner
 * BufferReader, picks a parser by the MessageId the header maps to, and turns any exception into
 * an ErrorMessage. The history replies walk back-to-back variable-size records through
 * parseRecord, each record holding a topic and packets of key/value entries. The other parsers
 * read fixed fields, so their calls must follow wire order.
 */
package com.renvivo.pmp.codec.request;

import com.renvivo.pmp.codec.FrameDecoder;
import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.protocol.login.ConnectionStateMessage;
import com.renvivo.pmp.protocol.login.ErrorMessage;
import com.renvivo.pmp.protocol.login.LoginReply;
import com.renvivo.pmp.protocol.binary.message.Message2;
import com.renvivo.pmp.protocol.login.PacketBuilder;
import com.renvivo.pmp.protocol.login.PageRecord;
import com.renvivo.pmp.protocol.login.QueryHistoryMessage;
import com.renvivo.pmp.protocol.login.RecordListMessage;
import com.renvivo.pmp.protocol.login.RecordListReplyMessage;
import com.renvivo.pmp.protocol.shared.v1.ConnectionState;
import com.renvivo.pmp.protocol.shared.v1.Header;
import com.renvivo.pmp.protocol.shared.v1.MessageId;
import com.renvivo.pmp.protocol.shared.v1.MsgResult;
import com.renvivo.pmp.protocol.shared.v1.IdValue;
import com.renvivo.pmp.protocol.shared.v1.TextValue;

import org.apache.commons.lang3.tuple.ImmutablePair;

public final class BinaryDecoder extends FrameDecoder {

    @Override
    public int getLengthFieldSize() {
        return 4;
    }

    @Override
    public int getMaxFrameSize() {
        return 4194304;
    }


    public BinaryDecoder(String charset) {
        super(charset);
    }

    @Override
    public Message2 decode(byte[] buffer, int offset, int length) {
        try {
            BufferReader reader = new BufferReader(buffer, 0, length);
            Header header = reader.readHeader();
            // The code is taken from the header's sizeValue; ids without a case below yield an
            // ErrorMessage that quotes that raw number.
            MessageId messageId = MessageId.fromCodeByDefault(header.sizeValue.getValue());
            switch (messageId) {
                case PSMID_USER_LOGIN_REPLY:
                    return parseLoginReply(header, reader);
                case PSMID_QUERY_HISTORY_REPLY:
                    return parseQueryHistoryReply(buffer, header, reader);
                case PSMID_CONNECTION_STATE:
                    return parseConnectionState(header, reader);
                case PSMID_SUBSCRIBE_HISTORY_REPLY:
                    return parseSubscribeHistory(buffer, header, reader);
                case PDBS_MESSAGE:
                    return parseMessage(header);
                default:
                    String msg = String.format("unknown message id. detail:[%d]", header.sizeValue.getValue());
                    return new ErrorMessage(msg);
            }
        } catch (PMPException e) {
            return new ErrorMessage(e);
        } catch (Exception e) {
            PMPException er = new PMPException(-2012217343, e);
            return new ErrorMessage(er);
        } catch (Throwable e) {
            PMPException er = new PMPException(-2012217342, e);
            return new ErrorMessage(er);
        }
    }


    /**
     * Reads three strings, then four ints; each readString takes an 8-byte slot, so reordering
     * these calls shifts every later field.
     */
    private static Message2 parseLoginReply(Header header, BufferReader reader) {
        LoginReply msg = new LoginReply(header);
        msg.setUserName(reader.readString()).setPassword(reader.readString())
                .setClientInfo(reader.readString()).setResultCode(reader.readStatus()).
                setSessionId(reader.readStatus()).setUserLevel(reader.readStatus())
                .setResult(MsgResult.convert(reader.readStatus().getValue()));
        return msg;

    }

    /**
     * After the 16-byte header, skips the int at bytes 16-19 and takes bytes 20-23 as the absolute
     * index of the first record. It then steps by each declared record size until it reaches the
     * header's requestId value; the do-while parses at least one record.
     */
    private Message2 parseQueryHistoryReply(byte[] buffer, Header header, BufferReader reader) {
        RecordListMessage message = new RecordListMessage(header);
        reader.getInt();
        int offset = reader.getInt();
        do {
            ImmutablePair<Integer, PageRecord> pair = this.parseRecord(buffer, offset);
            Integer length = pair.getLeft();
            if (length == null) {
                break;
            }
            offset = offset + length;
            message.addRecord(pair.getRight());
        } while (offset < header.requestId.getValue());
        return message;
    }

    /**
     * Parses the record at absolute index offset and returns its declared size along with it. The
     * reader is based at offset, so its cursor counts from the record start. Failed checks throw
     * IllegalArgumentException, which decode turns into an ErrorMessage.
     */
    private ImmutablePair<Integer, PageRecord> parseRecord(byte[] buf, int offset) {
        BufferReader reader = new BufferReader(buf, offset, 0);
        PageRecord record = new PageRecord();
        record.withSize(reader.getInt()).withResult(reader.getInt()).withDataSize(reader.getInt()).
                withPageIndex(reader.getInt()).withDayNum(reader.getInt());
        int recordSize = record.getSize();
        int recordDataSize = record.getDataSize();
        // Rejects a record shorter than its 20 fixed bytes or one that runs past the end of buf.
        checkLength(recordSize >= 20 && recordDataSize >= 0 && recordSize <= buf.length - offset, "record size");
        // the topic takes what is left of the record after its 20 fixed bytes and its data
        int topicLength = recordSize - recordDataSize - 20;
        // With size 60 and data size 30, topicLength is 10; a data size above 40 makes it negative
        // and is rejected.
        checkLength(topicLength >= 0, "record data size");
        // getPosition is absolute (base + cursor), which here is the byte right after the 20 fixed
        // bytes.
        record.withTopic(new String(buf, reader.getPosition(), topicLength, this.charset));
        reader.setOffset(reader.offset + topicLength);
        if (record.getDataSize() > 0) {
            int length = 0;
            // Packets are read until their summed declared sizes reach dataSize; each packet adds
            // at least 25, so the loop ends.
            while (length < record.getDataSize()) {
                PacketBuilder packet = new PacketBuilder();
                // Six ints and one flag byte make up the 25-byte packet header that is subtracted
                // below.
                packet.withSize(reader.getInt()).withSerialNum(reader.getInt()).withPageIndex(reader.getInt()).
                        withOffset(reader.getInt()).withLength(reader.getInt()).withCount(reader.getInt()).
                        withFlags(reader.readByte());
                int dataOffset = reader.getPosition();
                checkLength(packet.getSize() >= 25, "packet size");
                // entries follow the packet's 25-byte header
                int dataLength = packet.getSize() - 25;
                // nextOffset is the absolute index just past this packet, and its entries must fit
                // inside buf.
                checkLength(dataOffset >= 0 && dataLength <= buf.length - dataOffset, "packet size");
                int nextOffset = dataOffset + dataLength;

                if (dataLength > 0) {
                    // An entry is an int entrySize, a short keySize, the key text, then the value,
                    // spanning entrySize bytes in all. For example, entrySize 20 with keySize 8
                    // gives a 6-byte key and an 8-byte value: 6 + 6 + 8 = 20.
                    do {
                        int entrySize = QueryHistoryMessage.Params.readInt(buf, dataOffset);
                        int keySize = QueryHistoryMessage.Params.readShort(buf, dataOffset + 4);
                        dataOffset = dataOffset + 6;
                        // Keeps the key and value lengths non-negative and requires the remaining
                        // entrySize - 6 bytes to fit before nextOffset.
                        checkLength(keySize >= 2 && entrySize >= keySize + 4
                                && entrySize - 6 <= nextOffset - dataOffset, "entry size");
                        String key = new String(buf, dataOffset, keySize - 2, this.charset);
                        dataOffset = dataOffset + keySize - 2;
                        int valueSize = entrySize - keySize - 4;
                        byte[] value = new byte[valueSize];
                        System.arraycopy(buf, dataOffset, value, 0, valueSize);
                        packet.addEntry(key, value);
                        dataOffset += valueSize;
                    } while (dataOffset < nextOffset);
                }
                int nPacketSize = packet.getSize();
                record.addEntry(packet);
                length = length + nPacketSize;
                // Subtracting the record start turns the absolute nextOffset into a cursor
                // relative to base, so the next packet header is read right after these entries.
                int readOffset = nextOffset - offset;
                reader.setOffset(readOffset);

            }

        }

        // The declared record size, not the number of bytes parsed, decides where the caller looks
        // for the next record.
        return ImmutablePair.of(record.getSize(), record);
    }

    private static void checkLength(boolean valid, String field) {
        if (!valid) {
            throw new IllegalArgumentException("invalid " + field);
        }
    }

    private static Message2 parseConnectionState(Header header, BufferReader reader) {
        ConnectionStateMessage message = new ConnectionStateMessage(header);
        message.setKeyPrimary(reader.readString()).setKeySecondary(reader.readString())
                .setKeyTertiary(reader.readString())
                .setState(ConnectionState.fromCode(reader.readStatus().getValue()));
        return message;
    }

    private static Message2 parseMessage(Header header) {
        return new Message2(header, false);
    }

    /**
     * Same record walk as parseQueryHistoryReply, collected into a RecordListReplyMessage.
     */
    private Message2 parseSubscribeHistory(byte[] buffer, Header header, BufferReader reader) {
        RecordListReplyMessage message = new RecordListReplyMessage(header);
        reader.getInt();
        int offset = reader.getInt();
        do {
            ImmutablePair<Integer, PageRecord> pair = this.parseRecord(buffer, offset);
            Integer length = pair.getLeft();
            if (length == null) {
                break;
            }
            offset = offset + length;
            message.addRecord(pair.getRight());
        } while (offset < header.requestId.getValue());
        return message;
    }

    /**
     * Cursor over a byte array, with base marking the start of the region. getInt, readStatus and
     * readByte read at base + offset, while readHeader and readString index by offset alone; the
     * two agree when base is 0, as in decode.
     */
    public final class BufferReader {


        public BufferReader(byte[] buffer, int base, int length) {
            this.capacity = length;
            this.buffer = buffer;
            this.base = base;
        }

        public int getPosition() {
            return this.offset + this.base;
        }

        private byte[] buffer;

        private int offset;

        private int base;

        private int capacity;

        public Header readHeader() {
            // Resets the cursor to base and reads fields of 4, 1, 2, 1, 4 and 4 bytes.
            this.offset = this.base;
            int sizeValue = QueryHistoryMessage.Params.readInt(this.buffer, this.offset);
            this.offset += 4;
            byte sequenceNumber = this.buffer[this.offset];
            this.offset += 1;

            int messageId = QueryHistoryMessage.Params.readShort(this.buffer, this.offset);
            this.offset += 2;

            byte result = this.buffer[this.offset];
            this.offset += 1;

            int bufferSize = QueryHistoryMessage.Params.readInt(this.buffer, this.offset);
            this.offset += 4;

            int requestId = QueryHistoryMessage.Params.readInt(this.buffer, this.offset);
            this.offset += 4;

            return new Header(sizeValue, sequenceNumber, messageId, result, bufferSize, requestId);
        }


        /**
         * A string is an 8-byte slot, with a length at its start and a position two bytes in. The
         * text sits at base + position, so the cursor always moves 8, and a length of 0 reads no
         * text.
         */
        public TextValue readString() {
            int length = QueryHistoryMessage.Params.readShort(this.buffer, this.offset);
            int position = QueryHistoryMessage.Params.readShort(this.buffer, this.offset + 2);
            this.offset += 8;
            if (length == 0) {
                return new TextValue("");
            }
            String value = new String(this.buffer, this.base + position, length, charset);
            return new TextValue(value);
        }

        public IdValue readStatus() {
            int value = QueryHistoryMessage.Params.readInt(this.buffer, this.base + this.offset);
            this.offset += 4;
            return new IdValue(value);
        }

        public int readByte() {
            int b = this.buffer[this.base + this.offset];
            this.offset = offset + 1;
            return b;
        }

        public int getInt() {
            int value = QueryHistoryMessage.Params.readInt(this.buffer, this.base + this.offset);
            this.offset += 4;
            return value;
        }

        /**
         * The value is relative to base, not an absolute index.
         */
        public void setOffset(int offset) {
            this.offset = offset;
        }
    }

}
