/*
 * Calls View.postOnAnimation, available from API 16, to run a Runnable on the next animation
 * frame.
 */
package cn.sellelia.ddpt.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
//仅当API版本不低于16时，才不会抛出异常
public class SDK16 {

    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
