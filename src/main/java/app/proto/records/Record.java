/*
 * Holds one message of nine numbered fields, each paired with a flag that records whether it was
 * set, and converts it to and from the protocol buffer wire format through the micro runtime.
 * Setters store a value and raise its flag, and clear methods drop the flag and restore the
 * default. Only flagged fields are written or counted toward the size. mergeFrom decodes tags
 * until the input ends and routes each one to a setter, so reading into an existing instance
 * overwrites fields already set. getSerializedSize fills cachedSize, which getCachedSize reuses
 * while it is not negative.
 */
package app.proto.records;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class Record extends MessageMicro {
    /**
     * These numbers match the tags in mergeFrom. A tag is the field number shifted left three
     * bits, ORed with the wire type, so field 6 with wire type 0 gives 6 << 3 = 48.
     */
    public static final int COUNT_FIELD_NUMBER = 6;
    public static final int EXTRA_FIELD_NUMBER = 8;
    public static final int LENGTH_FIELD_NUMBER = 3;
    public static final int MODE_FIELD_NUMBER = 1;
    public static final int OFFSET_FIELD_NUMBER = 2;
    public static final int PAYLOAD_FIELD_NUMBER = 7;
    public static final int PRIORITY_FIELD_NUMBER = 9;
    public static final int SIZE_FIELD_NUMBER = 5;
    public static final int TIMEOUT_FIELD_NUMBER = 4;
    /**
     * -1 means the size has not been computed yet. getSerializedSize stores the real size here.
     * The constructor and clearAll reset it to -1, but setters and the single-field clear methods
     * leave it unchanged.
     */
    public int cachedSize;
    public int count;
    public boolean countSet;
    /**
     * Byte fields default to ByteStringMicro.EMPTY rather than null, both in the constructor and
     * in their clear methods.
     */
    public ByteStringMicro extra;
    public boolean extraSet;
    public boolean lengthSet;
    public int mode;
    public boolean modeSet;
    public int length;
    public int offset;
    public boolean offsetSet;
    /**
     * Unlike the other integer fields, priority is read and written as a signed int32. A negative
     * value is therefore encoded as a ten-byte varint.
     */
    public int priority;
    public boolean prioritySet;
    public int size;
    public boolean sizeSet;
    public int timeout;
    public boolean timeoutSet;
    public ByteStringMicro payload;
    public boolean payloadSet;

    public Record clearCount() {
        this.countSet = false;
        this.count = 0;
        return this;
    }

    public int getCount() {
        return this.count;
    }

    public boolean hasCount() {
        return this.countSet;
    }

    public ByteStringMicro getExtra() {
        return this.extra;
    }

    public boolean hasExtra() {
        return this.extraSet;
    }

    public int getLength() {
        return this.length;
    }

    public boolean hasLength() {
        return this.lengthSet;
    }

    public int getMode() {
        return this.mode;
    }

    public boolean hasMode() {
        return this.modeSet;
    }

    public int getOffset() {
        return this.offset;
    }

    public boolean hasOffset() {
        return this.offsetSet;
    }

    public ByteStringMicro getPayload() {
        return this.payload;
    }

    public boolean hasPayload() {
        return this.payloadSet;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean hasPriority() {
        return this.prioritySet;
    }

    public Record clearPriority() {
        this.prioritySet = false;
        this.priority = 0;
        return this;
    }

    public int getSize() {
        return this.size;
    }

    public boolean hasSize() {
        return this.sizeSet;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public boolean hasTimeout() {
        return this.timeoutSet;
    }

    public Record() {
        this.mode = 0;
        this.modeSet = false;
        this.offset = 0;
        this.offsetSet = false;
        this.length = 0;
        this.lengthSet = false;
        this.timeout = 0;
        this.timeoutSet = false;
        this.size = 0;
        this.sizeSet = false;
        this.count = 0;
        this.countSet = false;
        this.payload = ByteStringMicro.EMPTY;
        this.payloadSet = false;
        this.extra = ByteStringMicro.EMPTY;
        this.extraSet = false;
        this.priority = 0;
        this.prioritySet = false;
        this.cachedSize = -1;
    }

    /**
     * Calls each clear method in field order, then marks the cached size as unknown so the next
     * getCachedSize recomputes it.
     */
    public final Record clearAll() {
        clearMode();
        clearOffset();
        clearLength();
        clearTimeout();
        clearSize();
        clearCount();
        clearPayload();
        clearExtra();
        clearPriority();
        this.cachedSize = -1;
        return this;
    }

    @Override
    public int getCachedSize() {
        // A negative value means the size is unknown. getSerializedSize stores a fresh one as a
        // side effect, so the return below reads the updated field.
        if (this.cachedSize < 0) {
            getSerializedSize();
        }
        return this.cachedSize;
    }

    // Fields 1 to 5 and 7 are required.
    public final boolean isComplete() {
        // Count, extra and priority are not checked, so a record without them still counts as
        // complete.
        if (!this.modeSet) {
            return false;
        }
        if (!this.offsetSet) {
            return false;
        }
        if (!this.lengthSet) {
            return false;
        }
        if (!this.timeoutSet) {
            return false;
        }
        if (!this.sizeSet) {
            return false;
        }
        // Reaching this check means the five integer fields are all set, so the payload flag alone
        // decides the result.
        if (this.payloadSet) {
            return true;
        }
        return false;
    }

    public static Record parseFrom(CodedInputStreamMicro input) throws IOException {
        return new Record().mergeFrom(input);
    }

    public static Record parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // The cast is needed because the inherited byte-array mergeFrom is typed to the base
        // message class.
        return (Record) new Record().mergeFrom(data);
    }

    @Override
    public Record mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // A tag of 0 means the input has no more fields.
            if (tag == 0) {
                return this;
            }
            switch (tag) {
                // Tag 8 is field 1 with varint wire type 0: 1 << 3 = 8.
                case 8:
                    setMode(input.readUInt32());
                    break;
                case 16:
                    setOffset(input.readUInt32());
                    break;
                case 24:
                    setLength(input.readUInt32());
                    break;
                case 32:
                    setTimeout(input.readUInt32());
                    break;
                case 40:
                    setSize(input.readUInt32());
                    break;
                case 48:
                    setCount(input.readUInt32());
                    break;
                // Tag 58 is field 7 with length-delimited wire type 2: 7 << 3 = 56, plus 2.
                case 58:
                    setPayload(input.readBytes());
                    break;
                case 66:
                    setExtra(input.readBytes());
                    break;
                case 72:
                    // Field 9 is read as a signed int32, matching writeInt32 in writeTo.
                    setPriority(input.readInt32());
                    break;
                default:
                    // Any other tag goes to parseUnknownField, including a known field number with
                    // an unexpected wire type. When it returns false, parsing stops and the record
                    // built so far is returned.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Fields are written in field-number order. The flag decides, not the value, so a field
        // set to 0 is still written.
        if (hasMode()) {
            output.writeUInt32(1, getMode());
        }
        if (hasOffset()) {
            output.writeUInt32(2, getOffset());
        }
        if (hasLength()) {
            output.writeUInt32(3, getLength());
        }
        if (hasTimeout()) {
            output.writeUInt32(4, getTimeout());
        }
        if (hasSize()) {
            output.writeUInt32(5, getSize());
        }
        if (hasCount()) {
            output.writeUInt32(6, getCount());
        }
        if (hasPayload()) {
            output.writeBytes(7, getPayload());
        }
        if (hasExtra()) {
            output.writeBytes(8, getExtra());
        }
        if (hasPriority()) {
            output.writeInt32(9, getPriority());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasMode()) {
            // The first term is assigned rather than added because size is still 0 at this point.
            size = 0 + CodedOutputStreamMicro.computeUInt32Size(1, getMode());
        }
        if (hasOffset()) {
            size += CodedOutputStreamMicro.computeUInt32Size(2, getOffset());
        }
        if (hasLength()) {
            size += CodedOutputStreamMicro.computeUInt32Size(3, getLength());
        }
        if (hasTimeout()) {
            size += CodedOutputStreamMicro.computeUInt32Size(4, getTimeout());
        }
        if (hasSize()) {
            size += CodedOutputStreamMicro.computeUInt32Size(5, getSize());
        }
        if (hasCount()) {
            size += CodedOutputStreamMicro.computeUInt32Size(6, getCount());
        }
        if (hasPayload()) {
            // computeBytesSize counts the tag, the length prefix and the bytes. A set but empty
            // payload therefore still adds 2 bytes: 1 for the tag and 1 for the zero length.
            size += CodedOutputStreamMicro.computeBytesSize(7, getPayload());
        }
        if (hasExtra()) {
            size += CodedOutputStreamMicro.computeBytesSize(8, getExtra());
        }
        if (hasPriority()) {
            size += CodedOutputStreamMicro.computeInt32Size(9, getPriority());
        }
        // Stores the result for getCachedSize and returns the same value.
        this.cachedSize = size;
        return size;
    }

    /**
     * Setters raise the flag even for 0, so the field is written and counted from then on.
     */
    public Record setOffset(int value) {
        this.offsetSet = true;
        this.offset = value;
        return this;
    }

    public Record setCount(int value) {
        this.countSet = true;
        this.count = value;
        return this;
    }

    public Record setSize(int value) {
        this.sizeSet = true;
        this.size = value;
        return this;
    }

    /**
     * The reference passed in is stored as is.
     */
    public Record setPayload(ByteStringMicro value) {
        this.payloadSet = true;
        this.payload = value;
        return this;
    }

    public Record setTimeout(int value) {
        this.timeoutSet = true;
        this.timeout = value;
        return this;
    }

    public Record setExtra(ByteStringMicro value) {
        this.extraSet = true;
        this.extra = value;
        return this;
    }

    public Record clearSize() {
        this.sizeSet = false;
        this.size = 0;
        return this;
    }

    public Record setLength(int value) {
        this.lengthSet = true;
        this.length = value;
        return this;
    }

    public Record clearPayload() {
        this.payloadSet = false;
        this.payload = ByteStringMicro.EMPTY;
        return this;
    }

    public Record clearTimeout() {
        this.timeoutSet = false;
        this.timeout = 0;
        return this;
    }

    /**
     * Stores a signed value. Negative numbers are kept and later encoded as int32.
     */
    public Record setPriority(int value) {
        this.prioritySet = true;
        this.priority = value;
        return this;
    }

    public Record setMode(int value) {
        this.modeSet = true;
        this.mode = value;
        return this;
    }

    public Record clearExtra() {
        this.extraSet = false;
        this.extra = ByteStringMicro.EMPTY;
        return this;
    }

    public Record clearLength() {
        this.lengthSet = false;
        this.length = 0;
        return this;
    }

    public Record clearMode() {
        this.modeSet = false;
        this.mode = 0;
        return this;
    }

    public Record clearOffset() {
        this.offsetSet = false;
        this.offset = 0;
        return this;
    }
}
