/*
 * Checks that MainActivity's permission-result callback starts the latest-version check only when
 * every requested permission comes back granted. The test builds the activity, feeds it four
 * results and then polls the main looper until the "BatchCheckForLatest" tag has logged. It
 * expects exactly two entries, one for each fully granted call, and no dialog.
 */
package org.draravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.draravo.app.Datastore;
import org.draravo.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BetaCheckTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Test
    public void permissionResultRunsTheCheckOnlyWhenEveryAskedPermissionIsGranted() throws Exception {
        // Reading the onboarding flag before the activity starts counts onboarding as seen, as the
        // content-sync setup also does.
        new Datastore(RuntimeEnvironment.getApplication()).getShowOnboarding();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This release build asks for nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        main.onRequestPermissionsResult(12, new String[]{READ, WRITE}, new int[]{GRANTED, DENIED});
        // An empty grant array must not count as every permission granted, so neither this call
        // nor the mixed one before it may start a check.
        main.onRequestPermissionsResult(12, new String[]{READ}, new int[]{});
        main.onRequestPermissionsResult(12, new String[]{READ}, new int[]{GRANTED});
        main.onRequestPermissionsResult(12, new String[]{READ, WRITE}, new int[]{GRANTED, GRANTED});

        // The fixed endpoint can't be reached here: each check that ran logs its error.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("BatchCheckForLatest").size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once two entries have appeared, a further wait gives any extra check time to log, so the
        // exact count asserted below also catches a third.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowLog.getLogsForTag("BatchCheckForLatest").size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
