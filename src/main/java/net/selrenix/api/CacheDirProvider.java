/*
 * Supplies a non-null directory for cached files to its callers.
 */
package net.selrenix.api;

import androidx.annotation.NonNull;

import java.io.File;

public interface CacheDirProvider {
    @NonNull
    File getCacheDir();
}
