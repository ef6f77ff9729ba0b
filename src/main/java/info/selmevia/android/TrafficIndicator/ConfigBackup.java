/*
 * Backs up and restores the app's default SharedPreferences, either to a fixed "config" file under
 * the app directory on external storage or to a document the user picks through the system file
 * picker. Export reads the raw preferences XML file from the app's data directory, encrypts it
 * with CryptoHelper and writes the bytes out. Import reverses this: it decrypts the bytes, checks
 * them for the text "indicator", pulls every int, boolean, string and long element out of the XML
 * with XPath into one editor, and commits once. The storage path runs on the UI thread behind
 * confirmation dialogs. The URI path runs in an AsyncTask behind a progress dialog. A successful
 * import ends with exitApp, which stops the monitoring service and kills the process.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.safedk.android.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ConfigBackup {

    /**
     * Key material passed to CryptoHelper.toKey for every encrypt and decrypt call, and also the
     * name of the directory that exportConfigToUri creates under the storage root. Because it is a
     * constant, a file exported by one install decrypts in another.
     */
    private static final String key = "netmon-mini";
    public static final String DEFAULT_KEY = key;
    /**
     * Nothing in this class assigns this flag, so all read and write paths take their encrypted
     * branch. The other branches would write or expect the raw preferences XML.
     */
    private static boolean useEncryption = true;


    /**
     * Shown by the URI import task when importPrefsFromUri returns false. OK only closes the
     * dialog, and a null context shows nothing.
     */
    public static void showImportFailedDialog(final Context context) {
        if (context != null) {
            AppUtils.showOkDialog(context,
                    context.getString(R.string.import_config),
                    context.getString(R.string.cannot_import_file),
                    context.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
    }

    /**
     * OK calls exitApp, which kills the process, so after a URI import the app shuts down the same
     * way it does after a storage import.
     */
    public static void showImportSuccessDialog(final Context context) {
        if (context != null) {
            AppUtils.showOkDialog(context,
                    context.getString(R.string.import_config),
                    context.getString(R.string.file_imported),
                    context.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitApp(context);
                        }
                    });
        }
    }

    /**
     * Only checks that <netmon dir>/config exists before asking for confirmation. The mount and
     * directory checks are repeated in importConfigFromSdcardChecked once the user presses OK.
     */
    public static void importConfigFromSdcard(final Context context) {
        String netmonDirPath = AppUtils.getNetmonDirPath(context);
        String fileName = netmonDirPath + "/config";

        File f = new File(fileName);
        if (f.exists()) {
            showImportConfirmDialogFromSdcard(context);
        } else {
            Toast.makeText(context, context.getString(R.string.import_file_not_found)+" "+fileName, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Public entry for the storage export; nothing is written until the user confirms in the
     * dialog.
     */
    public static void showExportConfirm(final Context context) {
        showExportConfirmDialog(context);
    }

    /**
     * Does nothing, not even a failure dialog, when context or uri is null. onPreExecute shows a
     * progress dialog on the UI thread, doInBackground does the write off it, and onPostExecute
     * picks the success or failure dialog from exportSucceeded.
     */
    public static void exportConfigToUri(final Context context, Uri uri) {
        if (context != null && uri != null) {
            AsyncTask<Integer, Integer, Void> exportTask = new AsyncTask<Integer, Integer, Void>() {
                ProgressDialog progressDialog = new ProgressDialog(context);
                // Set in doInBackground and read in onPostExecute; AsyncTask makes writes from the
                // background step visible to the post-execute callback.
                boolean exportSucceeded = false;

                @Override
                protected Void doInBackground(Integer... params) {
                    try {
                        // Creates <storage root>/<key> if it is missing; failures are printed and
                        // ignored, and the export goes on because it writes to the URI, not to
                        // this directory.
                        String netmonDirPath = AppUtils.getStorageRoot(context).getAbsolutePath() + "/" + key;
                        File netmonDir = new File(netmonDirPath);
                        if (!netmonDir.exists()) {
                            netmonDir.mkdirs();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // False for a null argument, a missing preferences file, or any open, read,
                    // encrypt or write error.
                    exportSucceeded = exportPrefsToUri(context, uri);
                    progressDialog.dismiss();
                    return null;
                }

                @Override
                protected void onCancelled(Void result) {
                    super.onCancelled(result);
                    progressDialog.dismiss();
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (exportSucceeded) {
                        showExportSuccessDialog(context);
                    } else {
                        showExportFailedDialog(context);
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog.setTitle(context.getString(R.string.export_config));
                    // Not cancelable, so the user cannot dismiss the dialog with Back while the
                    // export is running.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    progressDialog.dismiss();
                }

            };
            // The argument is ignored by doInBackground; it only satisfies the Integer varargs.
            exportTask.execute(0);
        }
    }

    private static void showExportSuccessDialog(final Context context) {
        if (context != null) {
            AppUtils.showOkDialog(context,
                    context.getString(R.string.export_config),
                    context.getString(R.string.file_exported),
                    context.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
    }

    /**
     * Shown when exportPrefsToUri returns false; OK only closes the dialog.
     */
    public static void showExportFailedDialog(final Context context) {
        if (context != null) {
            AppUtils.showOkDialog(context,
                    context.getString(R.string.export_config),
                    context.getString(R.string.cannot_export_file),
                    context.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
    }

    /**
     * Shows the target path under the warning. OK runs exportConfigToSdcard directly on the UI
     * thread, unlike the URI export, and Cancel does nothing.
     */
    private static void showExportConfirmDialog(final Context context) {
        String netmonDirPath = AppUtils.getNetmonDirPath(context);
        String fileName = netmonDirPath + "/config";

        AppUtils.showTwoButtonDialog(context,
                context.getString(R.string.export_setting),
                context.getString(R.string.confirm_export_warning)+"\n\n"+fileName,
                context.getString(R.string.ok),
                context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        exportConfigToSdcard(context);
                    }
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Do nothing
                    }
                });
    }

    /**
     * Same layout as the export confirmation; OK goes through importConfig into
     * importConfigFromSdcardChecked.
     */
    private static void showImportConfirmDialogFromSdcard(final Context context) {
        String netmonDirPath = AppUtils.getNetmonDirPath(context);
        String fileName = netmonDirPath + "/config";

        AppUtils.showTwoButtonDialog(context,
                context.getString(R.string.import_setting),
                context.getString(R.string.confirm_import_warning)+"\n\n"+fileName,
                context.getString(R.string.ok),
                context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        importConfig(context);
                    }
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Do nothing
                    }
                });
    }


    /**
     * A toast with the path is shown only when the write succeeds. If AppUtils.ensureNetmonDir
     * reports failure, the storage-not-ready toast is shown instead.
     */
    private static void exportConfigToSdcard(Context context) {
        if (AppUtils.ensureNetmonDir(true)) {
            if (exportPrefsToSdcard(context)) {
                String netmonDirPath = AppUtils.getNetmonDirPath(context);
                String fileName = netmonDirPath + "/config";

                Toast.makeText(context, context.getString(R.string.file_exported_sdcard)+" "+fileName, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(context, context.getString(R.string.sdcard_not_ready), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks in order that storage is mounted, that the directory exists and is a directory, and
     * that the config file exists, and shows a distinct toast for each failure. prefsLocked is set
     * to true before the restart dialog and back to false when the import fails.
     */
    private static void importConfigFromSdcardChecked(final Context context) {
        if (AppUtils.isExternalStorageMounted()) {
            String netmonDirPath = AppUtils.getNetmonDirPath(context);

            File dir = new File(netmonDirPath);
            if (dir.exists() && dir.isDirectory()) {
                String fileName = netmonDirPath + "/config";

                File f = new File(fileName);
                if (f.exists()) {
                    if (importPrefsFromSdcard(context)) {
                        StatusActivity.prefsLocked = true;
                        showRestartDialog(context);
                    }
                    else {
                        StatusActivity.prefsLocked = false;
                        Toast.makeText(context, context.getString(R.string.error_import), Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(context, context.getString(R.string.import_file_not_found)+" "+fileName, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(context, context.getString(R.string.export_directory_not_exist), Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(context, context.getString(R.string.sdcard_not_ready), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Order matters. The "exit" flag is saved with commit, which writes synchronously, so it
     * reaches disk before the process is killed; an async apply could be lost. Then the indicator,
     * notification, monitor thread and service are stopped, and the call does not return because
     * the process kills itself.
     */
    private static void exitApp(Context context) {
        StatusActivity.exiting = true;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        android.content.SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("exit", true);
        editor.commit();

        TrafficMonitorService.showIndicator(false, context);
        TrafficMonitorService.cancelQualityNotification(context);
        TrafficMonitorService.stopMonitorThread();
        TrafficMonitorService.stopIndicatorService(context);

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The only button exits the app, so a successful storage import always ends the process.
     */
    private static void showRestartDialog(final Context context) {
        AppUtils.showOkDialog(context,
                context.getString(R.string.dialog_restart_title),
                context.getString(R.string.dialog_restart_desc),
                context.getString(R.string.exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitApp(context);
                    }
                });
    }




    /**
     * Reads the whole file into memory and decrypts it in one call with the given key bytes.
     */
    private static byte[] decryptFile(String fileName, byte[] key) throws Exception {
        byte[] enc = CryptoHelper.readFile(fileName);
        return CryptoHelper.decrypt(key, enc);
    }

    /**
     * Like decryptFile, but reads streamSize bytes from the stream instead of a file.
     */
    private static byte[] decryptStream(InputStream inputStream, long streamSize, byte[] key) throws Exception {
        byte[] enc = CryptoHelper.readStream(inputStream, streamSize);
        return CryptoHelper.decrypt(key, enc);
    }

    /**
     * Returns false when the file is missing. Decode errors in the inner try are printed and leave
     * strFileRaw empty, so the marker check below fails and triggers one more decrypt with the
     * same key; if that throws, the outer catch returns false. Keys that are absent from the file
     * keep their current values, because the editor is never cleared.
     */
    private static boolean importPrefsFromSdcard(Context context) {
        String inFileName = AppUtils.getNetmonDirPath(context) + "/config"; // import
        File inFile = new File(inFileName);
        if(inFile.exists()){
            try {
                byte[] cipherKey = CryptoHelper.toKey(key);

                String strFileRaw = "";
                try {
                    byte[] clear = null;

                    if (useEncryption) {
                        clear = decryptFile(inFileName, cipherKey);
                    }
                    else {
                        clear = CryptoHelper.readFile(inFileName);
                    }

                    // Decoded with the platform default charset.
                    strFileRaw = new String(clear); // raw

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The text "indicator" is the only check that decoding produced the expected
                // preferences content. Without it, nothing is written.
                if (!strFileRaw.contains("indicator")) {
                    byte[] clear = decryptFile(inFileName, CryptoHelper.toKey(key));
                    strFileRaw = new String(clear);

                    Log.d("netmon", strFileRaw);
                    if (!strFileRaw.contains("indicator"))
                    {
                        return false;
                    }
                }

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                android.content.SharedPreferences.Editor editor = pref.edit();

                // All four passes put into the same editor before the one commit. If a name
                // appears under two tags, the later pass wins; for example, an int "a" and a long
                // "a" end up stored as the long.
                parseAndSavePrefs(strFileRaw, 0, editor);
                parseAndSavePrefs(strFileRaw, 1, editor);
                parseAndSavePrefs(strFileRaw, 2, editor);
                parseAndSavePrefs(strFileRaw, 3, editor);


                // commit writes synchronously, but its boolean result is not checked, and true is
                // returned regardless.
                editor.commit();

                Log.d("netmon", strFileRaw);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reads the whole preferences XML, encrypts it, and writes it to <netmon dir>/config, deleting
     * any earlier file first. Any exception is logged and turns into false.
     */
    private static boolean exportPrefsToSdcard(Context context) {
        String packageName = context.getPackageName();
        String prefFolder = context.getApplicationInfo().dataDir;
        // This is the default SharedPreferences file,
        // <data dir>/shared_prefs/<package>_preferences.xml. If it does not exist yet,
        // nothing is written and false is returned.
        String prefsFileName = prefFolder + "/shared_prefs/" + packageName + "_preferences.xml";
        File prefsFile = new File(prefsFileName);

        if (prefsFile.exists()) {
            try {
                String outFileName = AppUtils.getNetmonDirPath(context) + "/config"; // export
                File outFile = new File(outFileName);
                if (outFile.exists()) {
                    outFile.delete();
                }

                if (useEncryption) {
                    byte[] cipherKey = CryptoHelper.toKey(key);
                    byte[] clear = CryptoHelper.readFile(prefsFileName);
                    byte[] enc = CryptoHelper.encrypt(cipherKey, clear);

                    // try-with-resources closes the file even if write throws; the exception then
                    // reaches the catch below, which returns false.
                    try (BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(outFileName))) {
                        output.write(enc);
                        output.flush();
                    }
                }
                else {
                    byte[] clear = CryptoHelper.readFile(prefsFileName);
                    try (BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(outFileName))) {
                        output.write(clear);
                        output.flush();
                    }
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("netmon", "Cannot export pref. Please try again later.");
            }
        }

        return false;
    }

    /**
     * Writes the same bytes as the storage export, but to the content URI. The URI is opened
     * before the preferences file is checked, so a missing preferences file returns false after
     * the document has already been opened for writing.
     */
    private static boolean exportPrefsToUri(Context context, Uri uri) {
        if (context != null && uri != null) {
            // Only IOException from opening or closing the URI is caught here. Read and encrypt
            // errors are caught in the inner block, and both paths return false.
            try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {

                String packageName = context.getPackageName();
                String prefFolder = context.getApplicationInfo().dataDir;
                String prefsFileName = prefFolder + "/shared_prefs/" + packageName + "_preferences.xml";
                File prefsFile = new File(prefsFileName);

                if (prefsFile.exists()) {
                    try {
                        if (useEncryption) {
                            byte[] cipherKey = CryptoHelper.toKey(key);
                            byte[] clear = CryptoHelper.readFile(prefsFileName);
                            byte[] enc = CryptoHelper.encrypt(cipherKey, clear);

                            // Closing the buffered wrapper also closes os.
                            BufferedOutputStream output = new BufferedOutputStream(os);
                            output.write(enc);
                            output.flush();
                            output.close();
                        }
                        else {
                            byte[] clear = CryptoHelper.readFile(prefsFileName);
                            BufferedOutputStream output = new BufferedOutputStream(os);
                            output.write(clear);
                            output.flush();
                            output.close();
                        }

                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("netmon", "Cannot export pref. Please try again later.");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Only a null context skips the task. A null uri still runs it, importPrefsFromUri returns
     * false, and the failure dialog appears.
     */
    public static void importConfigFromUri(final Context context, final Uri uri) {
        if (context != null) {
            AsyncTask<Integer, Integer, Void> importTask = new AsyncTask<Integer, Integer, Void>() {
                ProgressDialog progressDialog = new ProgressDialog(context);
                // Written in doInBackground and read in onPostExecute to pick the success dialog,
                // which exits the app, or the failure dialog.
                boolean importSucceeded = false;

                @Override
                protected Void doInBackground(Integer... params) {
                    importSucceeded = importPrefsFromUri(context, uri);

                    progressDialog.dismiss();
                    return null;
                }

                @Override
                protected void onCancelled(Void result) {
                    super.onCancelled(result);
                    progressDialog.dismiss();
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (importSucceeded) {
                        showImportSuccessDialog(context);
                    } else {
                        showImportFailedDialog(context);
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog.setTitle(context.getString(R.string.import_config));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    progressDialog.dismiss();
                }

            };
            importTask.execute(0);
        }
    }

    /**
     * Returns the provider's length for the URI. Returns 0 for a null argument, a null descriptor
     * or any exception, and the descriptor itself may report AssetFileDescriptor.UNKNOWN_LENGTH
     * when the provider does not know the size.
     */
    public static long getUriLength(Context context, Uri uri) {
        if (context != null && uri != null) {
            try (AssetFileDescriptor assetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
                if (assetFileDescriptor != null) {
                    return assetFileDescriptor.getLength();
                }
            } catch (Exception e) {e.printStackTrace();}
        }
        return 0;
    }

    /**
     * Opens an input stream and separately measures its length through a second descriptor, then
     * reads that many bytes. Decoding, the "indicator" check, the four typed passes and the single
     * commit mirror importPrefsFromSdcard. Any exception at either level returns false, before
     * commit if it is thrown during parsing.
     */
    private static boolean importPrefsFromUri(Context context, Uri uri) {
        if (uri != null) {
            try (InputStream is = context.getContentResolver().openInputStream(uri)) {
                // The length is what CryptoHelper.readStream is told to read from is.
                long uriLength = getUriLength(context, uri);

                try {
                    byte[] cipherKey = CryptoHelper.toKey(key);
                    Log.d("netmon", "*** import1");

                    String strFileRaw = "";
                    byte[] clear = null;

                    try {
                        if (useEncryption) {
                            clear = decryptStream(is, uriLength, cipherKey);
                        }
                        else {
                            clear = CryptoHelper.readStream(is, uriLength);
                        }

                        strFileRaw = new String(clear); // raw
                    } catch (Exception ex) {
                        Log.d("netmon", "*** import1 e");
                        ex.printStackTrace();
                    }

                    Log.d("netmon", "*** import2");

                    // Same marker check as the storage import. If the content is still missing the
                    // marker after the second attempt, the method returns false and nothing is
                    // committed.
                    if (!strFileRaw.contains("indicator")) {
                        clear = decryptStream(is, uriLength, CryptoHelper.toKey(key));
                        strFileRaw = new String(clear);

                        Log.d("netmon", strFileRaw);
                        if (!strFileRaw.contains("indicator"))
                        {
                            return false;
                        }
                    }

                    Log.d("netmon", "*** import3");

                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                    android.content.SharedPreferences.Editor editor = pref.edit();

                    parseAndSavePrefs(strFileRaw, 0, editor);
                    parseAndSavePrefs(strFileRaw, 1, editor);
                    parseAndSavePrefs(strFileRaw, 2, editor);
                    parseAndSavePrefs(strFileRaw, 3, editor);

                    editor.commit();

                    Log.d("netmon", strFileRaw);

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }


    // type = 0 : int
    // type = 1 : boolean
    // type = 2 : string
    // type = 3 : long
    private static void parseAndSavePrefs(String strFileRaw, int type, SharedPreferences.Editor editor) {
        // Picks the element tag from type and collects every such element anywhere in the XML. For
        // example, <map><int name="a" value="5"/><string name="s">hi</string></map> gives
        // putInt("a", 5) on pass 0 and putString("s", "hi") on pass 2. A type outside 0 to 3
        // leaves the path as "//", which is not a valid expression, so the exception is caught and
        // nothing is stored.
        String tagName = "";
        if (type == 0) tagName = "int";
        else if (type == 1) tagName = "boolean";
        else if (type == 2) tagName = "string";
        else if (type == 3) tagName = "long";

        String strPath = "//" + tagName;

        // A new XPath and InputSource are made on each call, so the string is parsed once per
        // pass, four times per import. A parse failure surfaces as XPathExpressionException, is
        // caught below, and stores nothing for that pass.
        XPath xPath = XPathFactory.newInstance().newXPath();
        InputSource inputSource = new InputSource(new StringReader(strFileRaw));

        try {
            NodeList nodes = (NodeList) xPath.evaluate(strPath, inputSource, XPathConstants.NODESET);

            for (int i = 0; i < nodes.getLength(); i++) {
                // The cast holds because "//" plus a tag name selects only element nodes.
                Element e = (Element) nodes.item(i);
                String name = e.getAttribute("name");
                String value = e.getAttribute("value");
                String textContent = e.getTextContent();

                if (type == 0) { // int
                    // Values that fail AppUtils.isNumeric are skipped instead of stored.
                    if (AppUtils.isNumeric(value)) {
                        editor.putInt(name, Integer.parseInt(value));
                    }
                }
                else if (type == 1) { // boolean
                    // getAttribute returns an empty string when the attribute is absent, so
                    // anything other than exactly "true", including a missing value, is stored as
                    // false.
                    if (value.equals("true"))
                        editor.putBoolean(name, true);
                    else
                        editor.putBoolean(name, false);
                }
                else if (type == 2) { // string
                    // Strings are taken from the element text, not a value attribute; XML entities
                    // come back already decoded.
                    editor.putString(name, textContent);
                }
                else if (type == 3) { // Long
                    // No guard here: an empty or non-numeric value throws NumberFormatException.
                    // The catch below does not handle it, so it reaches the caller's catch, which
                    // returns false before commit, and no part of the import is saved.
                    editor.putLong(name, Long.parseLong(value));
                }
            }

        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

    }

    /**
     * Package-private entry that the import confirmation dialog calls; it runs the fully checked
     * storage import.
     */
    static void importConfig(Context context) {
        importConfigFromSdcardChecked(context);
    }

    /**
     * Opens the system document picker for one file of any MIME type. The result arrives in the
     * activity's onActivityResult with requestCode.
     */
    public static void openImportFilePicker(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);

            safeStartActivityForResult(activity, intent, requestCode);
        }
    }

    public static void openExportFilePicker(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.setType("*/*");
            // Only a suggested file name; the document provider or the user may change it.
            intent.putExtra(Intent.EXTRA_TITLE, "nmm-config");

            safeStartActivityForResult(activity, intent, requestCode);
        }
    }

    // Logs the call and skips it when no intent is given
    public static void safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // Both pickers in this class always build an intent first, so this early return only
        // applies to outside callers.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

}
