// Stand-in for androidx.viewbinding (Android Gradle plugin's library, not served here): the one
// interface that generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
