/*
 * Checks a remote properties file for a newer beta build and, if the user agrees, downloads and
 * offers to install it. checkForNewBeta uses Ion to download the properties file into a cache temp
 * file. It compares the file's VERSION_CODE with the caller's version code and shows a
 * confirmation dialog whose OK button calls saveApkLocally. saveApkLocally downloads the APK
 * behind a blocking progress dialog and passes it through hasMatchingSignature before firing the
 * package installer intent. Both network steps run asynchronously, so the work continues in Ion's
 * callbacks after the calling method has returned.
 */
package org.draravo.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Properties;

import org.draravo.R;

public class BetaCheckForLatest {
    private static final String TAG = "BatchCheckForLatest";

    /**
     * The check file must be a Java properties file with a numeric VERSION_CODE key.
     */
    private static String endpoint_check = "https://updates.example/beta/android.version.properties";
    private static String endpoint_apk = "https://updates.example/beta/safetynet-debug.apk";

    public BetaCheckForLatest(){}

    /**
     * Returns right away; the comparison and the dialog happen later in the download callback, and
     * failures only reach the log.
     */
    public void checkForNewBeta(Context context, final int currentVersionCode) {
        // Held weakly so the pending download does not keep the context, such as an Activity,
        // alive; if it has been collected by the time the callback runs, no dialog is shown.
        final WeakReference<Context> weakContext = new WeakReference<>(context);

        try {
            // Creating the temp file can throw IOException, which is caught at the end of the
            // method, and then no request is made.
            final File f = File.createTempFile("version", "properties", context.getCacheDir());

            // fetch the file
            Ion.with(context)
                    .load(endpoint_check)
                    .write(f)
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            if (e != null && e.getMessage() != null) {
                                Log.e(TAG, e.getMessage());
                            } else if (file != null) {
                                // read the file
                                Properties props = new Properties();

                                try (FileInputStream in = new FileInputStream(file)) {
                                    props.load(in);
                                    // A missing key defaults to 0, so a file without VERSION_CODE
                                    // never beats a positive installed version code; for example a
                                    // remote 42 against a current 41 shows the dialog, while 41
                                    // against 41 does not.
                                    int newVersionCode = Integer.parseInt(props.getProperty("VERSION_CODE", "0"));

                                    if (newVersionCode > currentVersionCode) {
                                        if (weakContext.get() != null) {
                                            Context ctx = weakContext.get();
                                            new AlertDialog.Builder(ctx, R.style.dialog_nnedv)
                                                    .setTitle(R.string.app_name)
                                                    .setMessage("A new version of " + ctx.getString(R.string.app_name) + " is available")
                                                    .setNegativeButton(R.string.btn_cancel, (dialog, which) -> dialog.dismiss())
                                                    .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                                                        dialog.dismiss();
                                                        saveApkLocally(ctx);
                                                    })
                                                    .create()
                                                    .show();
                                        }
                                    }
                                } catch (FileNotFoundException e2) {
                                    Log.e(TAG, e2.getMessage());
                                } catch (IOException e3) {
                                    Log.e(TAG, e3.getMessage());
                                }
                            }
                            // Read or not, the temp file is no longer needed.
                            f.delete();
                        }
                    });
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Downloads the APK to safetynet/safetynet_beta.apk under the app's external files dir, the
     * same path each time, then launches the installer.
     */
    private void saveApkLocally(Context context) {
        try {
            File dir = new File(context.getExternalFilesDir(null), "safetynet");
            dir.mkdir();
            File file = new File(dir, "safetynet_beta.apk");

            file.createNewFile();

            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Fetching updates...");
            // Not cancelable, so the user waits until the callback dismisses it; the callback
            // dismisses it before anything else, so every outcome, errors included, removes it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();

            Ion.with(context)
                    .load(endpoint_apk)
                    .write(file)
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            progressDialog.dismiss();

                            // A failed download ends quietly, with no log and no message to the
                            // user.
                            if (e != null) {
                                return;
                            }

                            // The installer is only started when the downloaded package is signed
                            // like the running app; otherwise the file is deleted.
                            if (!hasMatchingSignature(context, file)) {
                                Log.e(TAG, "Downloaded package signature does not match installed package");
                                file.delete();
                                return;
                            }

                            try {
                                Intent apkInstallIntent = new Intent(Intent.ACTION_VIEW);
                                apkInstallIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                context.startActivity(apkInstallIntent);
                            } catch (Exception ex) {
                                Log.e(TAG, "The installer could not be started", ex);
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "The update could not be fetched", e);
        }
    }

    /**
     * Returns true only when the archive's signature array equals the installed app's element by
     * element, in the same order; for example one matching signature on each side gives true,
     * while an archive with an extra signature gives false. An unreadable archive, an archive with
     * no signatures, or a failed lookup of the app's own package all give false.
     */
    private static boolean hasMatchingSignature(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
