/*
 * One HTTP response: success flag, optional error text and content type, and a body stream;
 * closing releases it.
 */
package net.selrenix.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface HttpResponse extends Closeable {
    @Nullable
    String error();

    boolean isSuccessful();

    @Nullable
    String getContentType();

    @NonNull
    InputStream getBody() throws IOException;
}
