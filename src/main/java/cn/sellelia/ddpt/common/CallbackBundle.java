/*
 * Callback interface whose single method receives an Android Bundle message.
 */
package cn.sellelia.ddpt.common;

import android.os.Bundle;

public interface CallbackBundle {
    public abstract void callback(Bundle msg);
}
