/*
 * Exercises GoogleDriveBackupActivity against the Drive client used here, whose files sit in the
 * app's files folder under "drive", with backups kept in its "Grocery List" folder. Each test
 * first starts the main screen, because open and connect rely on the main activity in the field
 * main. The tests then write, list, restore, trash and move backup files and check the disk, the
 * backup list and the main list. Connecting answers after a delay and some Drive calls finish
 * later, so steps are followed by idle or waitFor before anything is asserted.
 */
package com.zalvania.outof.grocerylistapp.backup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.OpenFileActivityBuilder;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.zalvania.outof.grocerylistapp.AppTest;
import com.zalvania.outof.grocerylistapp.DBHandler;
import com.zalvania.outof.grocerylistapp.DataModel;
import com.zalvania.outof.grocerylistapp.MainActivity;
import com.zalvania.outof.grocerylistapp.MyApplication;
import com.zalvania.outof.grocerylistapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupTest extends AppTest {
    /**
     * Backups show without the ".txt" extension, so the file Old.txt is listed as Old.
     */
    private final File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "drive/Grocery List");
    private MainActivity main;
    private Intent started;

    /**
     * Needs main set first, either by connect or by a direct startMain.
     */
    private GoogleDriveBackupActivity open() {
        shadowOf(main).clickMenuItem(R.id.backup_restore);
        started = shadowOf(main).getNextStartedActivity();
        GoogleDriveBackupActivity backup = Robolectric.buildActivity(GoogleDriveBackupActivity.class, started).setup().get();
        idle();
        return backup;
    }

    /**
     * The click starts a connection that answers after a delay, so idle is called before the
     * folder and list are read.
     */
    private GoogleDriveBackupActivity connect() {
        main = startMain();
        GoogleDriveBackupActivity backup = open();
        backup.findViewById(R.id.btn_connect_google_drive).performClick();
        idle();
        return backup;
    }

    /**
     * The last-modified time set here decides the list order: the higher value is listed first.
     */
    private void write(String title, String text, long modified) throws IOException {
        File file = new File(folder, title);
        try (FileWriter writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            writer.write(text);
        }
        file.setLastModified(modified);
    }

    /**
     * Clicks every text child of the folder bar whose text matches, such as "Refresh" or "Change",
     * then lets the results settle.
     */
    private static void folderButton(GoogleDriveBackupActivity backup, String text) {
        ViewGroup folderView = backup.findViewById(R.id.current_folder_view);
        for (int i = 0; i < folderView.getChildCount(); i++) {
            if (folderView.getChildAt(i) instanceof TextView
                    && text.equals(((TextView) folderView.getChildAt(i)).getText().toString())) {
                folderView.getChildAt(i).performClick();
            }
        }
        idle();
    }

    private static ListAdapter backups(GoogleDriveBackupActivity backup) {
        return ((ListView) backup.findViewById(R.id.activity_backup_drive_listview_restore)).getAdapter();
    }

    private static List<String> listed(GoogleDriveBackupActivity backup) {
        List<String> titles = new ArrayList<>();
        // The adapter is null until a list has been set, which gives an empty list instead of a
        // failure.
        for (int i = 0; backups(backup) != null && i < backups(backup).getCount(); i++) {
            titles.add(((BackupObj) backups(backup).getItem(i)).getTitle());
        }
        return titles;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void connectFindsTheFolderAndListsItsBackups() throws IOException {
        main = startMain();
        folder.mkdirs();
        // The file exists before connecting, so the first listing must already find it.
        write("Old.txt", "\u274F Tea\n", 1000);
        GoogleDriveBackupActivity backup = open();
        assertEquals(View.VISIBLE, backup.findViewById(R.id.btn_connect_google_drive).getVisibility());

        backup.findViewById(R.id.btn_connect_google_drive).performClick();
        idle();

        assertEquals("Grocery List", text(backup, R.id.activity_backup_drive_textview_folder));
        assertEquals(asList("Old"), listed(backup));
        // Connecting reuses the existing "Grocery List" folder, so the drive folder still holds
        // exactly one entry.
        assertEquals(1, folder.getParentFile().list().length);
        assertEquals(View.GONE, backup.findViewById(R.id.btn_connect_google_drive).getVisibility());
    }

    @Test
    public void backsUpTheListUnderATitleAndRefusesBadTitles() throws Exception {
        long milk = AppTest.item("Milk", 0);
        DBHandler.updateData(milk, true);
        AppTest.item("Bread", 0);
        GoogleDriveBackupActivity backup = connect();
        assertEquals(backup.getString(R.string.activity_backup_drive_no_have_backups),
                text(backup, R.id.activity_backup_drive_textview_tap_on_item_to_backup));

        backup.findViewById(R.id.btn_backup_current_list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.activity_backup_drive_dialog_backup_title_edittext);
        // A title containing a dot, or one of only spaces, is refused and the dialog stays open.
        for (String refused : new String[]{"Mon.list", "  "}) {
            title.setText(refused);
            dialog.findViewById(R.id.dialog_backup_title_button_backup).performClick();
            assertTrue(dialog.isShowing());
        }
        title.setText("Weekly");
        dialog.findViewById(R.id.dialog_backup_title_button_backup).performClick();
        // Saving the backup finishes later, so the test waits until the new title is listed.
        waitFor(() -> listed(backup).contains("Weekly"));

        assertFalse(dialog.isShowing());
        assertEquals(asList("\u2714 Milk", "\u274F Bread"), Files.readAllLines(new File(folder, "Weekly.txt").toPath()));
    }

    @Test
    public void listsBackupsNewestFirstAndRefreshes() throws IOException {
        GoogleDriveBackupActivity backup = connect();
        write("Older.txt", "\u274F Tea\n", 1000);
        write("Newer.txt", "\u274F Tea\n", 2000);

        folderButton(backup, "Refresh");

        // Newer, modified at 2000, lists before Older, modified at 1000.
        assertEquals(asList("Newer", "Older"), listed(backup));
    }

    @Test
    public void restoresABackupIntoTheMainList() throws IOException {
        AppTest.category("Fruit");
        AppTest.item("Old", 0);
        GoogleDriveBackupActivity backup = connect();
        write("Weekly.txt", "\u2714 Milk\n\u274F Bread\n", 1000);
        folderButton(backup, "Refresh");

        // Clicking a listed backup restores it: items are replaced while the Fruit category stays,
        // and Old disappears.
        backups(backup).getView(0, null, null).performClick();
        idle();
        // The main list already shows the restored items before any result is delivered.
        assertEquals(asList("Fruit", "Milk", "Bread"), shown(main));
        shadowOf(backup).clickMenuItem(android.R.id.home);
        // The result is handed to the main screen by hand, as Robolectric does not deliver it.
        shadowOf(main).receiveResult(started, shadowOf(backup).getResultCode(), null);

        assertEquals(Activity.RESULT_OK, shadowOf(backup).getResultCode());
        assertEquals(asList("Fruit", "Milk", "Bread"), shown(main));
        assertEquals(asList("Fruit", "Milk", "Bread"), contents(MyApplication.getInstance().getData()));
        List<DataModel> stored = DBHandler.getAllData();
        // Done flags come from each line's mark: Milk is checked and Bread is not.
        assertTrue(stored.get(1).getDoneFlag());
        assertFalse(stored.get(2).getDoneFlag());
    }

    @Test
    public void deletingABackupMovesItToTheTrash() throws Exception {
        GoogleDriveBackupActivity backup = connect();
        write("Weekly.txt", "\u274F Tea\n", 1000);
        folderButton(backup, "Refresh");

        // The delete control sits inside the row view, and the removal finishes later.
        backups(backup).getView(0, null, null).findViewById(R.id.restore_item_delete).performClick();
        waitFor(() -> listed(backup).isEmpty());

        assertEquals(asList(), listed(backup));
        assertFalse(new File(folder, "Weekly.txt").exists());
        // Deleting moves the file under the drive folder's .trash, keeping the folder name, rather
        // than erasing it.
        assertTrue(new File(folder.getParentFile(), ".trash/Grocery List/Weekly.txt").exists());
    }

    @Test
    public void changesTheFolderThroughThePickersResult() {
        GoogleDriveBackupActivity backup = connect();
        // A second folder next to "Grocery List" gives the folder query something to find.
        new File(folder.getParentFile(), "Shared").mkdirs();

        folderButton(backup, "Change");
        // Change starts a picker through an intent sender. The test answers it with the DriveId of
        // the folder titled "Shared", found through DriveApi as a real pick would return.
        ShadowActivity.IntentSenderRequest picker = shadowOf(backup).getLastIntentSenderRequest();
        Query shared = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, "Shared")).build();
        Intent chosen = new Intent().putExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID,
                Drive.DriveApi.query(MyApplication.getInstance().getBackup().getClient(), shared).await().getMetadataBuffer().get(0).getDriveId());
        // The request code must be the picker's, or the result would not be treated as the folder
        // choice.
        backup.onActivityResult(picker.requestCode, Activity.RESULT_OK, chosen);

        // Choosing a folder finishes the screen and starts it again, so the new folder is read
        // from the reopened one.
        assertTrue(backup.isFinishing());
        GoogleDriveBackupActivity reopened = Robolectric.buildActivity(GoogleDriveBackupActivity.class,
                shadowOf(backup).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Shared", text(reopened, R.id.activity_backup_drive_textview_folder));
    }

    @Test
    public void reconnectsToTheSavedFolderAfterAFailedConnection() throws IOException {
        connect();
        File drive = folder.getParentFile();
        File moved = new File(drive.getParentFile(), "drive.moved");
        // A plain file where the drive folder was cannot be used or recreated as a folder, which
        // makes the next connection fail.
        assertTrue(drive.renameTo(moved) && drive.createNewFile());
        open(); // no Drive folder can be made, so connecting fails
        assertTrue(drive.delete() && moved.renameTo(drive));

        GoogleDriveBackupActivity backup = open();
        // After a failed connection, the connect button is offered again, and clicking it reaches
        // the saved folder.
        assertEquals(View.VISIBLE, backup.findViewById(R.id.btn_connect_google_drive).getVisibility());
        backup.findViewById(R.id.btn_connect_google_drive).performClick();
        idle();

        assertEquals("Grocery List", text(backup, R.id.activity_backup_drive_textview_folder));
    }

    @Test
    public void disconnectShowsTheConnectButtonAndNoFolderNextTime() {
        GoogleDriveBackupActivity backup = connect();
        // Disconnecting means the next opening shows only the connect button, with no folder bar
        // and no backup button.
        shadowOf(backup).clickMenuItem(R.id.disconnect);

        GoogleDriveBackupActivity reopened = open();

        assertEquals(View.VISIBLE, reopened.findViewById(R.id.btn_connect_google_drive).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.current_folder_view).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.btn_backup_current_list).getVisibility());
    }
}
