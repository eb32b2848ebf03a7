/*
 * Protocol buffer message with an int32 ttl (field 1) and two bytes fields, data (2) and extra
 * (3). Each field pairs with a has flag that its setter raises and its clear method lowers; only
 * flagged fields are counted in getSerializedSize and emitted by writeTo, in field-number order.
 * mergeFrom fills fields through the setters, and the serialized size is cached in cachedSize, -1
 * meaning not yet computed.
 */
package net.selrenix.proto;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class IpRecordMessage extends MessageMicro {
    public static final int DATA_FIELD_NUMBER = 2;
    public static final int EXTRA_FIELD_NUMBER = 3;
    public static final int TTL_FIELD_NUMBER = 1;
    public int cachedSize;
    public ByteStringMicro data;
    public ByteStringMicro extra;
    public boolean hasData;
    public boolean hasExtra;
    public boolean hasTtl;
    public int ttl;

    /**
     * Defaults mirror protobuf defaults: zero ttl and empty byte strings, with every has flag
     * false.
     */
    public IpRecordMessage() {
        this.ttl = 0;
        this.extra = ByteStringMicro.EMPTY;
        this.data = ByteStringMicro.EMPTY;
        this.cachedSize = -1;
    }

    public static IpRecordMessage parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (IpRecordMessage) new IpRecordMessage().mergeFrom(data);
    }

    public static IpRecordMessage parseFrom(CodedInputStreamMicro input) throws IOException {
        return new IpRecordMessage().mergeFrom(input);
    }

    public boolean hasExtra() {
        return this.hasExtra;
    }

    public final IpRecordMessage clear() {
        clearTtl();
        clearData();
        clearExtra();
        this.cachedSize = -1;
        return this;
    }

    public IpRecordMessage clearTtl() {
        this.hasTtl = false;
        this.ttl = 0;
        return this;
    }

    public IpRecordMessage clearExtra() {
        this.hasExtra = false;
        this.extra = ByteStringMicro.EMPTY;
        return this;
    }

    public IpRecordMessage clearData() {
        this.hasData = false;
        this.data = ByteStringMicro.EMPTY;
        return this;
    }

    public ByteStringMicro getExtra() {
        return this.extra;
    }

    public int getTtl() {
        return this.ttl;
    }

    public ByteStringMicro getData() {
        return this.data;
    }

    public boolean hasTtl() {
        return this.hasTtl;
    }

    public boolean hasData() {
        return this.hasData;
    }

    /**
     * No field is required, so any state counts as initialized.
     */
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public IpRecordMessage mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 8 is field 1 as a varint (1 << 3 | 0); 18 and 26 are fields 2 and 3
                // length-delimited (2 << 3 | 2, 3 << 3 | 2).
                case 8:
                    setTtl(input.readInt32());
                    break;
                case 18:
                    setData(input.readBytes());
                    break;
                case 26:
                    setExtra(input.readBytes());
                    break;
                default:
                    // Unrecognized tags are skipped; a false return stops parsing and keeps the
                    // fields read so far.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public IpRecordMessage setTtl(int value) {
        // The flag is raised even for 0, so an explicit zero ttl is still written.
        this.hasTtl = true;
        this.ttl = value;
        return this;
    }

    public IpRecordMessage setExtra(ByteStringMicro value) {
        this.hasExtra = true;
        this.extra = value;
        return this;
    }

    public IpRecordMessage setData(ByteStringMicro value) {
        this.hasData = true;
        this.data = value;
        return this;
    }

    @Override
    public int getCachedSize() {
        // A negative value means no size is cached yet; computing it also stores it.
        if (this.cachedSize < 0) {
            getSerializedSize();
        }
        return this.cachedSize;
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasTtl()) {
            // A ttl of 300 costs 3 bytes, 1 tag byte plus a 2-byte varint, while any negative ttl
            // takes 10 varint bytes.
            size = 0 + CodedOutputStreamMicro.computeInt32Size(1, getTtl());
        }
        if (hasData()) {
            // Bytes cost tag, length prefix and content, e.g. 4 bytes of data add 1 + 1 + 4 = 6.
            size += CodedOutputStreamMicro.computeBytesSize(2, getData());
        }
        if (hasExtra()) {
            size += CodedOutputStreamMicro.computeBytesSize(3, getExtra());
        }
        this.cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasTtl()) {
            output.writeInt32(1, getTtl());
        }
        if (hasData()) {
            output.writeBytes(2, getData());
        }
        if (hasExtra()) {
            output.writeBytes(3, getExtra());
        }
    }
}
