/*
 * Protocol buffer message holding a repeated list of HostEntry submessages in field 1. Parsing
 * goes through mergeFrom, which appends each entry via addHost; writeTo and getSerializedSize walk
 * the same list, and the size is cached in cachedSize, where -1 means not yet computed.
 */
package net.selrenix.proto;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HostListMessage extends MessageMicro {
    public static final int HOST_FIELD_NUMBER = 1;
    public int cachedSize;
    public List<HostEntry> hosts;

    public HostListMessage() {
        // Starts on the shared immutable empty list; addHost swaps in an ArrayList before the
        // first add, so nothing should add to the list directly while it is empty.
        this.hosts = Collections.emptyList();
        this.cachedSize = -1;
    }

    public static HostListMessage parseFrom(CodedInputStreamMicro input) throws IOException {
        return new HostListMessage().mergeFrom(input);
    }

    public static HostListMessage parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (HostListMessage) new HostListMessage().mergeFrom(data);
    }

    public HostListMessage addHost(HostEntry value) {
        if (value == null) {
            return this;
        }
        if (this.hosts.isEmpty()) {
            this.hosts = new ArrayList<>();
        }
        this.hosts.add(value);
        return this;
    }

    public final HostListMessage clear() {
        clearHosts();
        this.cachedSize = -1;
        return this;
    }

    public HostListMessage clearHosts() {
        this.hosts = Collections.emptyList();
        return this;
    }

    public HostEntry getHost(int offset) {
        return this.hosts.get(offset);
    }

    /**
     * Returns the live list, not a copy, so changes through it affect serialization.
     */
    public List<HostEntry> getHostList() {
        return this.hosts;
    }

    public int getHostCount() {
        return this.hosts.size();
    }

    public final boolean isInitialized() {
        for (HostEntry element : getHostList()) {
            if (!element.isInitialized()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public HostListMessage mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // Tag 0 marks end of input and ends the loop.
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited embedded
                // HostEntry.
                case 10:
                    HostEntry value = new HostEntry();
                    input.readMessage(value);
                    addHost(value);
                    break;
                default:
                    // Unknown fields are skipped; a false return ends parsing and keeps the
                    // entries read so far.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public HostListMessage setHost(int offset, HostEntry value) {
        // Null is ignored; the offset must index an existing entry, since set on the empty list or
        // past the end throws.
        if (value == null) {
            return this;
        }
        this.hosts.set(offset, value);
        return this;
    }

    @Override
    public int getCachedSize() {
        if (this.cachedSize < 0) {
            getSerializedSize();
        }
        return this.cachedSize;
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        for (HostEntry element : getHostList()) {
            // Each entry costs tag plus length prefix plus body, e.g. a 20-byte entry adds 1 + 1 +
            // 20 = 22.
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        this.cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (HostEntry element : getHostList()) {
            output.writeMessage(1, element);
        }
    }
}
