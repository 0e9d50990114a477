/*
 * Callback that receives an audio item's URL and session id when tapped.
 */
package org.draravo.utils;

import android.view.View;

public interface AudioToggleListener {
    void onAudioToggleClick(View v, String url, int sessionId);
}
