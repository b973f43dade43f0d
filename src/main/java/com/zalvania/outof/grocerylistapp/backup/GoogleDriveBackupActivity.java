/*
 * Backs up the in-memory grocery list to a Google Drive folder as a plain-text file, and restores
 * the stored list from such a file, using the Google Play services Drive API. The connection goes
 * through a shared backup helper taken from the application object. Its callbacks, updateView and
 * onConnectionFailed, switch the screen between the connected and unconnected layouts. Once
 * connected, the backup folder is read from preferences, picked by the user, or found or created
 * as "Grocery List", and its text files are listed newest first. The encoded folder id lives in
 * backupFolder and under the "backup_folder" preference, with an empty string meaning none. The
 * "isConnectedToGoogleDrive" preference remembers the connection across launches.
 */
package com.zalvania.outof.grocerylistapp.backup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.OpenFileActivityBuilder;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.zalvania.outof.grocerylistapp.DBHandler;
import com.zalvania.outof.grocerylistapp.DataModel;
import com.zalvania.outof.grocerylistapp.MyApplication;
import com.zalvania.outof.grocerylistapp.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class GoogleDriveBackupActivity extends AppCompatActivity implements GoogleDriveBackup.GoogleDriveConnectCallback {
    private static final String TAG = "GoogleDriveBackup";

    /**
     * Request code for the folder picker opened while backing up with no folder chosen. Its result
     * stores the folder and updates this screen in place.
     */
    private static final int REQUEST_CODE_PICKER = 2;
    /**
     * Request code for the change-folder picker. Its result saves the folder and then restarts the
     * activity instead of updating views.
     */
    private static final int REQUEST_CODE_PICKER_FOLDER = 4;

    /**
     * Client read from the backup helper in initGoogleDrive. Every Drive query, upload, download,
     * sync and trash call in this class goes through it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Cached picker sender. It is cleared after each REQUEST_CODE_PICKER result and rebuilt before
     * each change-folder pick, so an already used sender is not reused.
     */
    private IntentSender intentPicker;
    private Backup backup;
    private ExpandableHeightListView backupListView;
    private SharedPreferences sharedPref;
    /**
     * Copy of the persisted connection flag, read in onCreate. It decides the initial buttons and
     * the disconnect menu item, but it is never rewritten when the connection state later changes.
     */
    private boolean isConnectedGoogleDrive = false;

    private Button btnBackupCurrentList;
    private Button btnConnectGoogleDrive;
    /**
     * Encoded DriveId of the backup folder, or an empty string while none has been chosen or
     * created.
     */
    private String backupFolder;
    private TextView folderTextView;
    private LinearLayout currentFolderView;
    /**
     * Set once a restore finishes, so that leaving the screen returns RESULT_OK to the caller.
     */
    private boolean restoreDataFlag = false;
    ProgressBar progressBar;
    /**
     * Kept so that updateView and the disconnect action can toggle the disconnect item after the
     * menu was created.
     */
    private Menu menu;

    /**
     * Reads the saved connection flag and folder from this activity's private preferences. If the
     * user was connected before, it starts the Drive client and immediately requests the folder's
     * title and backup list; otherwise only the connect button is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_drive_backup);

        setupToolbar();

        sharedPref = getPreferences(Context.MODE_PRIVATE);
        isConnectedGoogleDrive = sharedPref.getBoolean("isConnectedToGoogleDrive", false);
        backupListView = findViewById(R.id.activity_backup_drive_listview_restore);
        backupListView.setExpanded(true);
        folderTextView = findViewById(R.id.activity_backup_drive_textview_folder);
        btnConnectGoogleDrive = findViewById(R.id.btn_connect_google_drive);
        btnBackupCurrentList = findViewById(R.id.btn_backup_current_list);
        currentFolderView = findViewById(R.id.current_folder_view);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        if (isConnectedGoogleDrive) {
            btnBackupCurrentList.setVisibility(View.VISIBLE);
            initGoogleDrive();
        } else {
            btnConnectGoogleDrive.setVisibility(View.VISIBLE);
        }

        // The empty-string default is the "no folder" marker tested throughout this class. Without
        // a client the folder is shown only once updateView runs.
        backupFolder = sharedPref.getString("backup_folder", "");
        // Both the title lookup and the listing need a saved connection and a saved folder,
        // because the empty marker holds no DriveId to decode.
        if (isConnectedGoogleDrive && !"".equals(backupFolder)) {
            setBackupFolderTitle(DriveId.decodeFromString(backupFolder));
            currentFolderView.setVisibility(View.VISIBLE);
        }

        if (isConnectedGoogleDrive && !"".equals(backupFolder)) {
            getBackupsFromDrive(DriveId.decodeFromString(backupFolder).asDriveFolder());
        }
    }

    /**
     * Replaces the default action bar content with a custom layout while keeping the up arrow.
     */
    private void setupToolbar() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.backup_restore_actionbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Routes the up arrow through onBackPressed, so a completed restore is reported the same way
     * as with the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * RESULT_OK is set only when restoreDataFlag is true, so the caller can tell whether its list
     * was replaced; every other exit keeps the default result.
     */
    @Override
    public void onBackPressed() {

        if (restoreDataFlag) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }


    /**
     * Stores the menu and shows the disconnect item only if the saved connection flag was true at
     * startup.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_backup, menu);
        this.menu = menu;

        MenuItem item = menu.findItem(R.id.disconnect);

        if (isConnectedGoogleDrive) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Disconnect clears both saved keys and returns the screen to its unconnected layout. It
        // clears the client's default account before disconnecting, so the next connect asks for
        // an account again.
        if (item.getItemId() == R.id.disconnect) {
            sharedPref.edit().putBoolean("isConnectedToGoogleDrive", false).apply();
            sharedPref.edit().putString("backup_folder", "").apply();
            btnBackupCurrentList.setVisibility(View.GONE);
            currentFolderView.setVisibility(View.GONE);
            backupListView.setVisibility(View.GONE);
            btnConnectGoogleDrive.setEnabled(true);
            btnConnectGoogleDrive.setVisibility(View.VISIBLE);
            menu.findItem(R.id.disconnect).setVisible(false);
            mGoogleApiClient.clearDefaultAccountAndReconnect();
            mGoogleApiClient.disconnect();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Backup button handler. With a connected client and a known folder it asks for a title and
     * uploads. With no folder it opens the folder picker. Without a connected client it only
     * starts the connection, and the user must press again.
     */
    public void backupCurrentList(View v) {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (!TextUtils.isEmpty(backupFolder)) {
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_backup_title);

                final Button backupButton = dialog.findViewById(R.id.dialog_backup_title_button_backup);
                Button cancelButton = dialog.findViewById(R.id.dialog_backup_title_button_cancel);
                final EditText editText = dialog.findViewById(R.id.activity_backup_drive_dialog_backup_title_edittext);
                editText.setSingleLine(true);
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            backupButton.performClick();
                            return true;
                        }
                        return false;
                    }
                });
                // The keyboard is forced open for the title field, and each way the dialog closes
                // (cancel button, back-cancel, accepted title) toggles it hidden again.
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                });

                backupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String editTextStr = editText.getText().toString().trim();
                        // A title containing any of these punctuation characters, including '.',
                        // '/' and '-', is ignored and the dialog stays open. "Weekly" passes,
                        // "Weekly.v2" does not.
                        Pattern special = Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*()%!-]");

                        // Empty titles are ignored too; the ".txt" suffix is added later by
                        // uploadToDrive.
                        if (!"".equals(editTextStr) && !special.matcher(editTextStr).find()) {
                            uploadToDrive(DriveId.decodeFromString(backupFolder), editTextStr);
                            dialog.dismiss();
                            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                });
                dialog.show();

            } else {
                openFolderPicker(true);
            }

        } else {
            initGoogleDrive();
        }
    }

    /**
     * Change-folder handler. It does nothing until a folder exists, because the picker result
     * restarts the activity around the saved folder.
     */
    public void changeDriveFolder(View v) {

        if (!"".equals(backupFolder)) {
            openFolderPicker(false);
        }
    }

    /**
     * The button stays disabled until onConnectionFailed re-enables it or updateView hides it,
     * which blocks repeated connect attempts.
     */
    public void connectGoogleDrive(View v) {
        btnConnectGoogleDrive.setEnabled(false);
        initGoogleDrive();
    }

    /**
     * Shows progress, gets the backup helper from the application object, registers this activity
     * with it and starts it. The client field is read from the helper only after start. The two
     * connection callbacks both hide the progress bar again.
     */
    private void initGoogleDrive() {

        progressBar.setVisibility(View.VISIBLE);

        backup = ((MyApplication) getApplicationContext()).getBackup();
        backup.init(this);
        connectClient();
        mGoogleApiClient = backup.getClient();
    }

    /**
     * With isBackup true and a folder known, shows the same title dialog as backupCurrentList and
     * returns. With isBackup true and no folder, opens the Drive folder picker under
     * REQUEST_CODE_PICKER. With false, rebuilds the picker and opens it under
     * REQUEST_CODE_PICKER_FOLDER. No picker opens unless the client is connected.
     */
    private void openFolderPicker(final boolean isBackup) {

        if (isBackup) {

            if (!TextUtils.isEmpty(backupFolder)) {
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_backup_title);

                final Button backupButton = dialog.findViewById(R.id.dialog_backup_title_button_backup);
                Button cancelButton = dialog.findViewById(R.id.dialog_backup_title_button_cancel);
                final EditText editText = dialog.findViewById(R.id.activity_backup_drive_dialog_backup_title_edittext);
                editText.setSingleLine(true);
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            backupButton.performClick();
                            return true;
                        }
                        return false;
                    }
                });
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                });

                backupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String editTextStr = editText.getText().toString().trim();
                        Pattern special = Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*()%!-]");

                        if (!"".equals(editTextStr) && !special.matcher(editTextStr).find()) {
                            uploadToDrive(DriveId.decodeFromString(backupFolder), editTextStr);
                            dialog.dismiss();
                            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                });
                dialog.show();

                return;
            }

            try {
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {

                    // The cached sender is reused here; onActivityResult clears it after each
                    // REQUEST_CODE_PICKER result.
                    if (intentPicker == null) {
                        intentPicker = buildIntent();
                    }

                    startIntentSenderForResult(intentPicker, REQUEST_CODE_PICKER, null, 0, 0, 0);
                }
            } catch (IntentSender.SendIntentException e) {
                // A failed launch is logged and shown as the generic failure toast, which also
                // hides the progress bar.
                Log.e(TAG, "Unable to send intent", e);
                showErrorDialog();
            }
        } else {
            try {
                // Reset first, so the null check below always rebuilds the sender for this
                // request.
                intentPicker = null;
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {

                    if (intentPicker == null) {
                        intentPicker = buildIntent();
                    }
                    startIntentSenderForResult(intentPicker, REQUEST_CODE_PICKER_FOLDER, null, 0, 0, 0);
                }
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "Unable to send intent", e);
                showErrorDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enabled for every result first, because updateView disables it while no folder
        // exists.
        btnBackupCurrentList.setEnabled(true);

        switch (requestCode) {
            case REQUEST_CODE_PICKER:
                // Cleared for any result, so the next backup-time pick builds a fresh sender.
                intentPicker = null;

                if (resultCode == RESULT_OK) {

                    DriveId driveId = data.getParcelableExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
                    // Both the preference and the field are updated, so the next backup press goes
                    // straight to the title dialog without a restart.
                    saveBackupFolder(driveId.encodeToString());
                    this.backupFolder = driveId.encodeToString();

                    setBackupFolderTitle(driveId);
                }
                break;
            case GoogleDriveBackup.REQUEST_CODE_RESOLUTION: // connection error resolved
                if (resultCode == RESULT_OK) {
                    // After a resolved connection problem, the connection is retried through the
                    // helper.
                    backup.start();
                }
                break;
            case REQUEST_CODE_PICKER_FOLDER:
                if (resultCode == RESULT_OK) {

                    DriveId driveId = data.getParcelableExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
                    // Only the preference is written. Restarting with the same intent makes
                    // onCreate reload backupFolder and the backup list for the new folder.
                    saveBackupFolder(driveId.encodeToString());

                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
                break;
            case 3: // file picked for restore
                if (resultCode == RESULT_OK) {

                    DriveId driveId = data.getParcelableExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
                    // The picked id becomes a file handle, and its lines replace the stored list.
                    downloadFromDrive(driveId.asDriveFile());
                } else {
                    showErrorDialog();
                    // Without a picked file the activity finishes. After a restore it stays, so
                    // going back reports the restore to the caller.
                    finish();
                }
                break;
        }
    }

    /**
     * Creates empty Drive contents, then on a worker thread writes the in-memory list into them
     * and creates "<title>.txt" as text/plain in the folder. On success the backup list is queried
     * again. A null folder id does nothing and leaves the progress bar shown.
     */
    private void uploadToDrive(final DriveId mFolderDriveId, final String title) {

        progressBar.setVisibility(View.VISIBLE);

        if (mFolderDriveId != null) {
            final DriveFolder folder = mFolderDriveId.asDriveFolder();
            Drive.DriveApi.newDriveContents(mGoogleApiClient)
                    .setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                        @Override
                        public void onResult(DriveApi.DriveContentsResult result) {

                            if (!result.getStatus().isSuccess()) {
                                Log.e(TAG, "Error while trying to create new file contents");
                                showErrorDialog();

                                return;
                            }

                            final DriveContents driveContents = result.getDriveContents();

                            // The stream is written on a separate thread, and createFile is issued
                            // from that same thread once the bytes are written.
                            new Thread() {
                                @Override
                                public void run() {
                                    OutputStream outputStream = driveContents.getOutputStream();

                                    ArrayList<DataModel> listViewData = ((MyApplication) getApplication()).getData();

                                    StringBuilder text = new StringBuilder();

                                    for (DataModel data : listViewData) {
                                        if (data.getDoneFlag()) {
                                            text.append("\u2714 " + data.getContent() + System.getProperty("line.separator"));
                                        } else {
                                            text.append("\u274F " + data.getContent() + System.getProperty("line.separator"));
                                        }
                                    }

                                    InputStream inputStream = null;
                                    try {
                                        // The text is encoded as UTF-8. If encoding throws,
                                        // inputStream stays null, nothing is copied, and the file
                                        // is still created with empty contents.
                                        inputStream = new ByteArrayInputStream(text.toString().getBytes("UTF-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        showErrorDialog();
                                        e.printStackTrace();
                                    }

                                    // Copies in 1024-byte chunks until read returns -1 at the end.
                                    // A 2500-byte list goes out as 1024, 1024 and 452 bytes.
                                    byte[] buffer = new byte[1024];
                                    int read;

                                    if (inputStream != null) {
                                        try {
                                            while ((read = inputStream.read(buffer)) > 0) {

                                                outputStream.write(buffer, 0, read);
                                            }
                                        } catch (IOException e) {
                                            showErrorDialog();
                                            e.printStackTrace();
                                        }
                                    }

                                    MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                                            .setTitle(title + ".txt")
                                            .setMimeType("text/plain")
                                            .build();

                                    folder.createFile(mGoogleApiClient, metadataChangeSet, driveContents)
                                            .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                                                @Override
                                                public void onResult(DriveFolder.DriveFileResult result) {

                                                    if (!result.getStatus().isSuccess()) {
                                                        Log.d(TAG, "Error while trying to create the file");
                                                        showErrorDialog();
                                                        btnBackupCurrentList.setEnabled(true);
                                                        return;
                                                    }
                                                    // Requeries the folder so the new file appears at
                                                    // the top of the newest-first list.
                                                    showSuccessDialog();

                                                    getBackupsFromDrive(mFolderDriveId.asDriveFolder());
                                                    btnBackupCurrentList.setEnabled(true);
                                                }
                                            });
                                }
                            }.start();
                        }
                    });
        }
    }

    /**
     * Queries the folder's direct children that are untrashed text/plain files, newest
     * modification first, and replaces the list adapter with one BackupObj per file. The guide
     * text switches between the tap hint and the no-backups message depending on the count.
     */
    private void getBackupsFromDrive(final DriveFolder driveFolder) {

        final TextView textViewGuide = findViewById(R.id.activity_backup_drive_textview_tap_on_item_to_backup);

        SortOrder sortOrder = new SortOrder.Builder().addSortDescending(SortableField.MODIFIED_DATE).build();
        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TRASHED, false))
                .addFilter(Filters.eq(SearchableField.MIME_TYPE, "text/plain"))
                .setSortOrder(sortOrder)
                .build();

        final GoogleDriveBackupActivity activity = this;

        driveFolder.queryChildren(mGoogleApiClient, query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
            // Each call creates a new callback object, so this list starts empty for every query
            // and entries never pile up across refreshes.
            private ArrayList<BackupObj> backupsArray = new ArrayList<>();

            @Override
            public void onResult(DriveApi.MetadataBufferResult result) {
                MetadataBuffer buffer = result.getMetadataBuffer();

                int bufferCount = buffer.getCount();

                if (bufferCount > 0) {
                    textViewGuide.setText(R.string.activity_backup_drive_tap_on_item_to_backup);
                } else {
                    textViewGuide.setText(R.string.activity_backup_drive_no_have_backups);
                }

                for (int i = 0; i < bufferCount; i++) {

                    Metadata metadata = buffer.get(i);

                    DriveId id = metadata.getDriveId();
                    Date modifiedDate = metadata.getModifiedDate();
                    long fileSize = metadata.getFileSize();
                    // Drops the last four characters, which for a file named by uploadToDrive is
                    // the ".txt" suffix: "Weekly.txt" is shown as "Weekly".
                    String title = metadata.getTitle().substring(0, metadata.getTitle().length() - 4);
                    backupsArray.add(new BackupObj(id, title, modifiedDate, fileSize));
                }
                // The needed values were copied into BackupObj before release, because Metadata
                // taken from the buffer must not be used after the buffer is released.
                result.release();

                backupListView.setFocusable(false);
                backupListView.setAdapter(new BackupAdapter(activity, R.layout.activity_backup_drive_restore_item, backupsArray));
            }
        });
    }

    /**
     * Opens the picked file read-only and replaces the whole stored list with its lines. The
     * database is cleared and its id counter reset before the first line is read, so a restore
     * never merges with existing items.
     */
    public void downloadFromDrive(DriveFile driveFile) {
        progressBar.setVisibility(View.VISIBLE);

        driveFile.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, null)
                .setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                    @Override
                    public void onResult(final DriveApi.DriveContentsResult result) {
                        // handle the response status
                        if (!result.getStatus().isSuccess()) {
                            showErrorDialog();
                            return;
                        }

                        DriveContents driveContents = result.getDriveContents();
                        InputStream inputStream = driveContents.getInputStream();

                        // A null stream leaves the database untouched and only shows the failure
                        // toast.
                        if (inputStream != null) {
                            DBHandler.clearAllItem(); // Clear Item
                            DBHandler.resetListAutoIncrementId(); // Reset auto increment ID

                            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                            try {
                                String line;
                                while ((line = br.readLine()) != null) {

                                    line = line.trim();
                                    String doneStatus; // 1 - done, 0 - not done

                                    if ("".equals(line)) {
                                        continue;
                                    }
                                    if (line.length() > 2) {
                                        if (line.substring(0, 1).equals("\u2714")) {
                                            doneStatus = "1";
                                        } else {
                                            doneStatus = "0";
                                        }

                                        String content = line.substring(2);

                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        // Each restored item is inserted with the current time as
                                        // its timestamp. Its done state is then applied by a
                                        // separate update on the returned row id.
                                        long id = DBHandler.insertData(content, 0, 1, 0, 0, false, sdf.format(new Date()));
                                        DBHandler.updateData(id, "1".equals(doneStatus));
                                    }
                                }

                                // Recorded so onBackPressed reports RESULT_OK. The broadcast lets
                                // listening screens reload the list now.
                                restoreDataFlag = true;
                                showRestoreSuccessDialog();

                                // Notify that the list has been reloaded
                                Intent intent = new Intent("loadListCompleted");
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                            } catch (IOException e) {
                                e.printStackTrace();
                                showErrorDialog();
                            } finally {
                                // The stream is closed and the contents released whether reading
                                // finished or threw.
                                safeCloseClosable(inputStream);
                                driveContents.discard(mGoogleApiClient);
                            }
                        } else {
                            showErrorDialog();
                        }
                    }
                });
    }

    /**
     * Closes the stream and logs any IOException instead of throwing it, so cleanup inside a
     * finally block cannot raise.
     */
    private void safeCloseClosable(Closeable closable) {
        try {
            closable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Drive picker sender that offers only folders. Both picker request codes use it.
     */
    private IntentSender buildIntent() {
        String[] mimeTypes = {DriveFolder.MIME_TYPE};
        return Drive.DriveApi.newOpenFileActivityBuilder()
                .setMimeType(mimeTypes)
                .build(mGoogleApiClient);
    }

    /**
     * Fetches the folder's metadata asynchronously and shows its title. On failure it shows the
     * failure toast and leaves the previous text.
     */
    private void setBackupFolderTitle(DriveId mBackupFolder) {
        mBackupFolder.asDriveFolder().getMetadata(mGoogleApiClient)
                .setResultCallback(new ResultCallback<DriveResource.MetadataResult>() {
                    @Override
                    public void onResult(DriveResource.MetadataResult result) {
                        if (!result.getStatus().isSuccess()) {
                            showErrorDialog();
                            return;
                        }
                        Metadata metadata = result.getMetadata();
                        folderTextView.setText(metadata.getTitle());
                    }
                });
    }

    /**
     * Persists the encoded folder id and shows the folder row. It does not set backupFolder, so
     * callers that need the field updated assign it themselves.
     */
    private void saveBackupFolder(String s) {
        sharedPref.edit().putString("backup_folder", s).apply();
        currentFolderView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the helper's connection; the outcome arrives later through updateView or
     * onConnectionFailed.
     */
    public void connectClient() {
        backup.start();
    }

    /**
     * Stops the helper's connection.
     */
    public void disconnectClient() {
        backup.stop();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Each of the three toast helpers also hides the progress bar, so an asynchronous path ends
     * its progress state by showing one of them.
     */
    private void showSuccessDialog() {

        progressBar.setVisibility(View.INVISIBLE);

        Toast toast = Toast.makeText(getApplicationContext(), R.string.activity_backup_drive_success, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void showErrorDialog() {

        progressBar.setVisibility(View.INVISIBLE);

        Toast toast = Toast.makeText(getApplicationContext(), R.string.activity_backup_drive_failed, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void showRestoreSuccessDialog() {

        progressBar.setVisibility(View.INVISIBLE);

        Toast toast = Toast.makeText(getApplicationContext(), R.string.activity_backup_drive_restore_success, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Connection-success callback. It switches to the connected layout and saves the flag. It then
     * either finds or creates the app folder (disabling the backup button meanwhile) or shows the
     * saved folder's title. A Drive sync is requested before listing, so recently changed files
     * are included.
     */
    @Override
    public void updateView() {

        progressBar.setVisibility(View.INVISIBLE);

        btnConnectGoogleDrive.setVisibility(View.GONE);
        btnBackupCurrentList.setVisibility(View.VISIBLE);
        currentFolderView.setVisibility(View.VISIBLE);
        backupListView.setVisibility(View.VISIBLE);
        sharedPref.edit().putBoolean("isConnectedToGoogleDrive", true).apply();
        // Uses the stored menu, so this requires onCreateOptionsMenu to have run already.
        menu.findItem(R.id.disconnect).setVisible(true);
        if ("".equals(backupFolder)) {
            btnBackupCurrentList.setEnabled(false);
            createDriveFolder();
        } else {
            setBackupFolderTitle(DriveId.decodeFromString(backupFolder));
        }

        Drive.DriveApi.requestSync(mGoogleApiClient).
                setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        // the folder may still be being created
                        if (status.getStatus().isSuccess() && !"".equals(backupFolder)) {

                            getBackupsFromDrive(DriveId.decodeFromString(backupFolder).asDriveFolder());
                        }
                    }
                });
    }

    /**
     * Connection-failure callback. It clears the saved flag and re-enables the connect button so
     * the user can retry.
     */
    @Override
    public void onConnectionFailed() {

        progressBar.setVisibility(View.INVISIBLE);

        sharedPref.edit().putBoolean("isConnectedToGoogleDrive", false).apply();
        btnConnectGoogleDrive.setEnabled(true);
    }

    /**
     * Searches Drive for untrashed items titled "Grocery List". The first match that is a folder
     * becomes the backup folder; if there is none, a folder with that title is created in the
     * root. In either case the id goes into the field and preferences, the title and listing are
     * loaded, and the backup button is re-enabled.
     */
    private void createDriveFolder() {

        final String appFolderName = "Grocery List";

        Query query = new Query.Builder()
                .addFilter(Filters.and(Filters.eq(SearchableField.TITLE, appFolderName),
                        Filters.eq(SearchableField.TRASHED, false)))
                .build();
        Drive.DriveApi.query(mGoogleApiClient, query)
                .setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                    @Override
                    public void onResult(DriveApi.MetadataBufferResult result) {
                        if (result.getStatus().isSuccess()) {
                            // The title query can also match plain files, so each result is
                            // checked again for being an untrashed folder with exactly that title.
                            for (Metadata m : result.getMetadataBuffer()) {

                                if (!m.isTrashed() && m.isFolder() && m.getTitle().equals(appFolderName)) {
                                    Log.d(TAG, "Folder exists: " + m.getDriveId().encodeToString());

                                    backupFolder = m.getDriveId().encodeToString();
                                    saveBackupFolder(m.getDriveId().encodeToString());
                                    setBackupFolderTitle(m.getDriveId());
                                    getBackupsFromDrive(m.getDriveId().asDriveFolder());
                                    btnBackupCurrentList.setEnabled(true);
                                    // Released here because the early return skips the release at
                                    // the end of the callback.
                                    result.release();
                                    return;
                                }
                            }
                            Log.d(TAG, "Folder not found; creating it.");
                            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                    .setTitle(appFolderName)
                                    .build();
                            Drive.DriveApi.getRootFolder(mGoogleApiClient)
                                    .createFolder(mGoogleApiClient, changeSet)
                                    .setResultCallback(new ResultCallback<DriveFolder.DriveFolderResult>() {
                                        @Override
                                        public void onResult(DriveFolder.DriveFolderResult result) {
                                            // On failure only a log line is written, and the
                                            // backup button stays disabled.
                                            if (!result.getStatus().isSuccess()) {
                                                Log.d(TAG, "Error while trying to create the folder");
                                                return;
                                            }
                                            Log.d(TAG, "Created a folder: " + result.getDriveFolder().getDriveId().encodeToString());

                                            backupFolder = result.getDriveFolder().getDriveId().encodeToString();
                                            saveBackupFolder(result.getDriveFolder().getDriveId().encodeToString());
                                            setBackupFolderTitle(result.getDriveFolder().getDriveId());
                                            getBackupsFromDrive(result.getDriveFolder());
                                            btnBackupCurrentList.setEnabled(true);
                                        }
                                    });
                        } else {
                            // If the search fails, nothing is created and the backup button stays
                            // disabled.
                            Log.d(TAG, "Can not create folder in the root.");
                        }
                        result.release();
                    }
                });
    }

    /**
     * Trashes one backup file off the main thread, because await blocks until Drive answers. On
     * success it shows a message and requeries the current folder; on failure it only hides the
     * progress bar.
     */
    private class DeleteBackup extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            DriveId driveId = DriveId.decodeFromString(params[0]);

            com.google.android.gms.common.api.Status status = driveId.asDriveFile().trash(mGoogleApiClient).await();

            if (!status.isSuccess()) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {

            if (success) {
                showMessage(getString(R.string.activity_backup_drive_moved_to_trash));
                getBackupsFromDrive(DriveId.decodeFromString(backupFolder).asDriveFolder());
            }

            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts the trash task for the given file's id string; the list is refreshed when the task
     * succeeds.
     */
    public void deleteBackupFile(DriveFile driveFile) {
        String driveIdString = driveFile.getDriveId().toString();

        if (driveIdString != null) {
            new DeleteBackup().execute(driveIdString);
        }
    }

    /**
     * Returns true only when Play services reports SUCCESS; any other status returns false.
     */
    private boolean isGooglePlayServicesAvailable() {

        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * Refresh handler. It requests a Drive sync and requeries the folder whatever the sync status.
     * It needs a saved folder to decode, and it hides the progress bar as soon as the query is
     * issued, not when its results arrive.
     */
    public void refreshListBackup(View view) {
        progressBar.setVisibility(View.VISIBLE);
        Drive.DriveApi.requestSync(mGoogleApiClient).
                setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        getBackupsFromDrive(DriveId.decodeFromString(backupFolder).asDriveFolder());
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
    }
}
