/*
 * Robolectric tests of the settings backup through StatusActivity, covering: - export to a picked
 * document and import back, - a failed import of foreign bytes, - the shared-storage variant
 * reached through the permission results, - the CryptoHelper round trip and stream reading. Every
 * test starts from the state built in openStatusScreen: known preference values, with the monitor
 * service and the status screen running. Imports are judged by those values. closeAll destroys the
 * service and resets static state of the monitor, StatusActivity, App and ShadowProcess that would
 * otherwise carry over between tests.
 */
package info.selmevia.android.TrafficIndicator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 8: export of the settings to a picked document and import back (encrypted), with the
 * restart prompt; and the CryptoHelper rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigBackupTest {
    // StatusActivity's (private) request codes for the storage permissions.
    private static final int REQUEST_STORAGE_EXPORT = 1;
    private static final int REQUEST_STORAGE_IMPORT = 2;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final File backup = new File(app.getCacheDir(), "nmm-config");
    private ServiceController<TrafficMonitorService> service;
    private StatusActivity activity;

    @Before
    public void openStatusScreen() {
        // The backup task's background work runs inline; its result still posts to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Settings as the app stored them earlier; the monitor and the screen load them.
        prefs.edit().putInt("usefontsize", 20).putString("prefixdownload", "D").commit();
        // Granted before the service starts, so the service runs with the overlay permission
        // already given.
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.buildService(TrafficMonitorService.class).create().startCommand(0, 1);
        activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        // Drains what setup posted, so each test begins with no pending work.
        idle();
    }

    @After
    public void closeAll() {
        service.destroy();
        TrafficMonitorServiceTest.resetMonitorStatics(app);
        TrafficMonitorService.clearLastNotificationUpdate();
        StatusActivity.resumed = false;
        StatusActivity.exiting = false;
        StatusActivity.prefsLocked = false;
        App.sdkInitialized = false;
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void exportThenImportRestoresChangedSettingsAndExits() {
        pick(R.id.miExport, Intent.ACTION_CREATE_DOCUMENT);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_exported), message(done));
        // A non-empty file shows the export wrote through the stream registered in pick.
        assertTrue(backup.length() > 0);
        click(done);

        // Values that only the import can undo, so the checks below prove a restore and not
        // leftover state.
        prefs.edit().putInt("usefontsize", 8).putString("prefixdownload", "x").commit();

        pick(R.id.miImport, Intent.ACTION_OPEN_DOCUMENT);
        assertEquals(20, prefs.getInt("usefontsize", -1));
        assertEquals("D", prefs.getString("prefixdownload", ""));
        Dialog restart = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_imported), message(restart));
        click(restart);
        // Confirming the restart dialog must kill this process and store exit as true. The pid in
        // the message helps when the check fails.
        assertTrue(Process.myPid() + " killed", ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(prefs.getBoolean("exit", false));
    }

    @Test
    public void foreignFileFailsImportAndLeavesSettings() throws Exception {
        // 600 seeded random bytes, which the assertions below expect the import to reject without
        // touching any setting.
        byte[] junk = new byte[600];
        new Random(1).nextBytes(junk);
        try (FileOutputStream out = new FileOutputStream(backup)) {
            out.write(junk);
        }

        pick(R.id.miImport, Intent.ACTION_OPEN_DOCUMENT);

        assertEquals(app.getString(R.string.cannot_import_file), message(ShadowDialog.getLatestDialog()));
        assertEquals(20, prefs.getInt("usefontsize", -1));
        assertEquals("D", prefs.getString("prefixdownload", ""));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void sdcardExportThenImportAfterStoragePermissionResults() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Legacy external storage, as the manifest requests: the export folder is on the shared root.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        String[] perms = StatusActivity.storagePermissions;
        shadowOf(app).grantPermissions(perms);
        // Zero equals PackageManager.PERMISSION_GRANTED, one entry per permission, so each result
        // goes on to its confirmation dialog.
        int[] granted = { 0, 0 };
        // The export target in the app's netmon folder, which is on the shared root because legacy
        // storage is set above.
        File config = new File(AppUtils.getNetmonDirPath(app), "config");

        activity.onRequestPermissionsResult(REQUEST_STORAGE_EXPORT, perms, granted);
        click(ShadowDialog.getLatestDialog());
        // The toast shows the success text followed by the full path of the written file.
        assertEquals(app.getString(R.string.file_exported_sdcard) + " " + config, ShadowToast.getTextOfLatestToast());
        assertTrue(config.length() > 0);

        prefs.edit().putInt("usefontsize", 8).commit();

        activity.onRequestPermissionsResult(REQUEST_STORAGE_IMPORT, perms, granted);
        click(ShadowDialog.getLatestDialog());
        // Importing this way ends in a restart prompt with its own text, not the file_imported
        // message.
        assertEquals(app.getString(R.string.dialog_restart_desc), message(ShadowDialog.getLatestDialog()));
        assertEquals(20, prefs.getInt("usefontsize", -1));
        // Keeps StatusActivity from saving its old values over the imported ones before the exit.
        assertTrue(StatusActivity.prefsLocked);
    }

    @Test
    public void cryptoRules() throws Exception {
        byte[] clear = "<map><boolean name=\"indicator\" value=\"true\" /></map>".getBytes(StandardCharsets.UTF_8);
        // The same default key has to decrypt what it encrypted. Decrypting with another
        // passphrase must throw, whatever the exception type.
        byte[] enc = CryptoHelper.encrypt(CryptoHelper.toKey(ConfigBackup.DEFAULT_KEY), clear);
        assertArrayEquals(clear, CryptoHelper.decrypt(CryptoHelper.toKey(ConfigBackup.DEFAULT_KEY), enc));
        try {
            CryptoHelper.decrypt(CryptoHelper.toKey("another passphrase"), enc);
            fail("decrypted with a wrong passphrase");
        } catch (Exception expected) {
        }

        // Size 0 (unknown) reads to the end, past one internal buffer; a size stops there.
        byte[] data = new byte[20000];
        new Random(2).nextBytes(data);
        assertArrayEquals(data, CryptoHelper.readStream(new ByteArrayInputStream(data), 0));
        assertEquals(100, CryptoHelper.readStream(new ByteArrayInputStream(data), 100).length);
    }

    /** Performs the menu item and answers its document picker with the backup file. */
    private void pick(int menuItem, String action) {
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(menuItem);
        // The menu item has to start a document picker for a result, with the expected action.
        // That request is answered below.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(action, picker.intent.getAction());
        Uri uri = Uri.fromFile(backup);
        // Stands in for the document provider's stream: closing Robolectric's own file:// stream
        // needs --add-opens java.base/java.io on Java 17.
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(backup);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        // Sends the backup URI back as the picked document, reaching the activity as a picker
        // reply would.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Lets the backup task's result, posted to the main looper, run and show its dialog.
        idle();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Presses only the positive button. The cast requires the dialog to be an appcompat
     * AlertDialog; the looper then runs what the click posted.
     */
    private static void click(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Runs every message due on the main looper, so posted results and dialog clicks take effect
     * before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
