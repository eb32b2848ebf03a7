/*
 * Holds a version number and an ordered list of Record messages and converts them to and from the
 * wire format. The list starts as the shared empty list, is swapped for an ArrayList on the first
 * add, and is put back to the empty list by clearRecords. mergeFrom decodes each embedded record
 * into a fresh Record and appends it. writeTo and getSerializedSize walk the list in order, one
 * field-2 entry per record.
 */
package app.proto.records;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecordList extends MessageMicro {
    public static final int RECORDS_FIELD_NUMBER = 2;
    public static final int VERSION_FIELD_NUMBER = 1;
    public int cachedSize;
    public List<Record> records;
    public int version;
    public boolean versionSet;

    public RecordList() {
        this.version = 0;
        this.versionSet = false;
        // Collections.emptyList is immutable, which is why addRecord replaces it before adding.
        this.records = Collections.emptyList();
        this.cachedSize = -1;
    }

    public final RecordList clearAll() {
        clearVersion();
        clearRecords();
        this.cachedSize = -1;
        return this;
    }

    public int getVersion() {
        return this.version;
    }

    public boolean hasVersion() {
        return this.versionSet;
    }

    /**
     * A null value is ignored and the list is left unchanged.
     */
    public RecordList addRecord(Record value) {
        if (value == null) {
            return this;
        }
        // An empty list is replaced, which covers the immutable list set by the constructor or
        // clearRecords. A non-empty list is already the ArrayList and is reused.
        if (this.records.isEmpty()) {
            this.records = new ArrayList<>();
        }
        this.records.add(value);
        return this;
    }

    public Record getRecord(int index) {
        return this.records.get(index);
    }

    public int getRecordCount() {
        return this.records.size();
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this message.
     */
    public List<Record> getRecords() {
        return this.records;
    }

    @Override
    public int getCachedSize() {
        if (this.cachedSize < 0) {
            getSerializedSize();
        }
        return this.cachedSize;
    }

    /**
     * Returns true for an empty list and stops at the first incomplete record.
     */
    public final boolean areRecordsComplete() {
        for (Record element : getRecords()) {
            if (!element.isComplete()) {
                return false;
            }
        }
        return true;
    }

    public static RecordList parseFrom(CodedInputStreamMicro input) throws IOException {
        return new RecordList().mergeFrom(input);
    }

    public static RecordList parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (RecordList) new RecordList().mergeFrom(data);
    }

    @Override
    public RecordList mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // Tag 8 is field 1 as a varint. Tag 18 is field 2, length-delimited: 2 << 3 = 16, plus
            // 2.
            if (tag == 8) {
                setVersion(input.readUInt32());
            } else if (tag == 18) {
                Record subBuilder = new Record();
                // readMessage reads the length prefix and merges that many bytes into the new
                // record through its mergeFrom.
                input.readMessage(subBuilder);
                addRecord(subBuilder);
            } else if (!parseUnknownField(input, tag)) {
                return this;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasVersion()) {
            output.writeUInt32(1, getVersion());
        }
        for (Record element : getRecords()) {
            // Each record is written under field 2 with its own tag and length. Reading appends
            // them in the same order.
            output.writeMessage(2, element);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasVersion()) {
            size = 0 + CodedOutputStreamMicro.computeUInt32Size(1, getVersion());
        }
        for (Record element : getRecords()) {
            // computeMessageSize adds the tag and the length prefix around each record's own
            // serialized size.
            size += CodedOutputStreamMicro.computeMessageSize(2, element);
        }
        this.cachedSize = size;
        return size;
    }

    public RecordList setVersion(int value) {
        this.versionSet = true;
        this.version = value;
        return this;
    }

    public RecordList clearVersion() {
        this.versionSet = false;
        this.version = 0;
        return this;
    }

    /**
     * index must be between 0 and getRecordCount() - 1. A null value is ignored, and otherwise the
     * record at index is replaced in place.
     */
    public RecordList setRecord(int index, Record value) {
        if (value == null) {
            return this;
        }
        this.records.set(index, value);
        return this;
    }

    public RecordList clearRecords() {
        this.records = Collections.emptyList();
        return this;
    }
}
