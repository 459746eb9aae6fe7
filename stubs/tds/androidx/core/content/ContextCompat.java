// Stand-in for the TDS common library's repackaged AndroidX ContextCompat (tds.androidx.core.content.ContextCompat).
package tds.androidx.core.content;

import android.content.Context;
import android.os.Process;

public final class ContextCompat {
    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
