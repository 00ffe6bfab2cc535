/*
 * Exercises the KML/KMZ import and manual point entry screens under Robolectric, against a stub
 * elevation server that each test reaches through the elevation_api system property. Test files
 * are written into the app cache, either as plain KML or zipped as a single entry, and handed to
 * ImportGoogleEarth as a filesystem path in the uri extra. Each test then drives list clicks,
 * dialogs and fields. It polls with waitFor until the asynchronous elevation lookup fills a field,
 * then checks the list the screens store under the points key before StepsActivity starts.
 * Expected heights are ground elevation from the stub's grid plus the tower height typed in.
 */
package eu.pelnenix.kmz;

import static eu.pelnenix.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import eu.pelnenix.StubServer;
import eu.pelnenix.utils.SharedPref;
import eu.pelnenix.willibox.ImportGoogleEarth;
import eu.pelnenix.willibox.ImportManually;
import eu.pelnenix.willibox.MenuMainActivity;
import eu.pelnenix.willibox.R;
import eu.pelnenix.willibox.StepsActivity;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    /**
     * Four placemarks in list order: index 0 and 1 carry a non-zero LookAt altitude, index 2 has
     * altitude 0, and index 3 has neither LookAt nor Point. The import still lists index 3, so
     * every adapter count below is 4.
     */
    static final String KML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>sites</name>"
            + place("North mast", 15.5, 47.5, 32)
            + "<Folder><name>valley</name>" + place("Ridge", 16.25, 46.75, 18) + place("Farm", 14.5, 46.5, 0)
            + "<Placemark><name>Unplaced</name></Placemark></Folder>"
            + "</Document></kml>";

    /**
     * LookAt and Point share the same longitude and latitude. The doubles are concatenated with
     * Java's default formatting, so 32 becomes "32.0", which matches the height the first click is
     * expected to store.
     */
    static String place(String name, double lng, double lat, double alt) {
        return "<Placemark><name>" + name + "</name><LookAt><longitude>" + lng + "</longitude><latitude>" + lat
                + "</latitude><altitude>" + alt + "</altitude><heading>0</heading><range>900</range></LookAt>"
                + "<Point><coordinates>" + lng + "," + lat + ",0</coordinates></Point></Placemark>";
    }

    /**
     * A fresh stub is started before and closed after every test, so no test sees another's
     * server.
     */
    private StubServer elevation;

    @Before
    public void startElevation() throws Exception {
        elevation = new StubServer("ElevationServer");
        // Points the elevation lookups of every screen created in this test at the stub's address.
        System.setProperty("elevation_api", "http://" + elevation.address() + "/maps/api/elevation/json?locations=");
    }

    @After
    public void stopElevation() {
        // Removing the property keeps a closed server's address from reaching the next test.
        System.clearProperty("elevation_api");
        elevation.close();
    }

    /**
     * Overwrites any cached file of the same name. With zipped true the content becomes the single
     * entry doc.kml of a ZIP, giving a KMZ; otherwise it is written as raw UTF-8 KML.
     */
    private static File file(String name, boolean zipped, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (zipped) {
                ZipOutputStream zip = new ZipOutputStream(out);
                zip.putNextEntry(new ZipEntry("doc.kml"));
                zip.write(content.getBytes(StandardCharsets.UTF_8));
                // Closing the ZipOutputStream finishes the entry and writes the ZIP's central
                // directory; without it the KMZ would be truncated.
                zip.close();
            } else {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /**
     * The uri extra carries a plain path, not a content URI. setup() takes the activity through
     * create, start and resume, but the list may still fill later, hence the waitFor after each
     * open.
     */
    private static ImportGoogleEarth open(File file) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportGoogleEarth.class).putExtra("uri", file.getPath());
        return Robolectric.buildActivity(ImportGoogleEarth.class, intent).setup().get();
    }

    /**
     * In these tests the four entries are name, x (longitude), y (latitude) and height, as the
     * assertions show.
     */
    private static List<String> points() {
        return new SharedPref(RuntimeEnvironment.getApplication()).readList("points");
    }

    @Test
    public void kmzPlacemarksOpenTheAlignmentScreensOrTheHeightDialog() throws Exception {
        final ImportGoogleEarth activity = open(file("sites.kmz", true, KML));
        final ListView list = activity.getListView();
        // The adapter appears asynchronously, so poll for it before counting rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());

        // North mast has altitude 32, so the click goes straight to StepsActivity with no height
        // dialog and stores that altitude as the height.
        shadowOf(list).performItemClick(0);
        Intent steps = shadowOf(activity).getNextStartedActivity();
        assertEquals(StepsActivity.class.getName(), steps.getComponent().getClassName());
        // The caller extra names the starting screen: KML and manual imports pass Wnms, the
        // LinkCalc flow passes LinkCalc.
        assertEquals("Wnms", steps.getStringExtra("caller"));
        assertEquals(Arrays.asList("North mast", "15.5", "47.5", "32.0"), points());

        // Farm has altitude 0, so the click opens the height dialog instead, and the dialog
        // fetches ground elevation for the placemark's coordinates.
        shadowOf(list).performItemClick(2);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // 512.50 is the mean of the four corner heights, (240 + 520 + 350 + 940) / 4 = 512.5,
        // which is what interpolation gives at the cell's centre; the field shows two decimals.
        final EditText ground = (EditText) dialog.findViewById(R.id.dialog_elevation_height);
        // 46.5 N 14.5 E lies amid the grid's 240, 520, 350 and 940 m points.
        waitFor(() -> "512.50".equals(ground.getText().toString()));
        // Latitude and longitude are filled in from the placemark, not typed.
        assertEquals("46.5", ((TextView) dialog.findViewById(R.id.dialog_latitude)).getText().toString());
        assertEquals("14.5", ((TextView) dialog.findViewById(R.id.dialog_longtitude)).getText().toString());
        // Without a height, Enter marks it and keeps the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click posted before the dialog is inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // An empty tower height is flagged by red label text, the same signal ImportManually uses
        // for a missing name.
        assertEquals(android.graphics.Color.RED, ((TextView) dialog.findViewById(R.id.dialog_tower_height_text)).getCurrentTextColor());
        ((EditText) dialog.findViewById(R.id.dialog_tower_height)).setText("12");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With a tower height of 12 the dialog closes and StepsActivity starts. The stored height
        // is ground plus tower, 512.50 + 12 = 524.50, while the coordinates stay as the KML wrote
        // them.
        assertEquals(StepsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("Farm", "14.5", "46.5", "524.50"), points());
        assertTrue(!dialog.isShowing());

        // Unplaced has no coordinates, so its dialog takes them typed into the x and y fields, and
        // the elevation lookup runs on the typed values.
        shadowOf(list).performItemClick(3);
        final AlertDialog typed = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) typed.findViewById(R.id.dialog_x_value)).setText("16.500000");
        ((EditText) typed.findViewById(R.id.dialog_y_value)).setText("47.000000");
        final EditText typedGround = (EditText) typed.findViewById(R.id.dialog_elevation_height);
        waitFor(() -> "1090.00".equals(typedGround.getText().toString()));
        ((EditText) typed.findViewById(R.id.dialog_tower_height)).setText("10");
        // Saving stores 1090.00 + 10 = 1100.00. The name is expected as null, and the coordinates
        // as parsed numbers 16.5 and 47.0 rather than the six-decimal text typed.
        typed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(StepsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList(null, "16.5", "47.0", "1100.00"), points());
    }

    @Test
    public void plainKmlListsTheSameAndBrokenFilesShowTheEmptyView() throws Exception {
        // The same KML written unzipped must give the same four rows as the KMZ.
        final ListView list = open(file("sites.kml", false, KML)).getListView();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());

        // A file picked on a removable volume comes as its document path.
        File card = new File(Environment.getExternalStorageDirectory(), "try");
        // Places the file at try/r0.kml under external storage, the relative path that follows the
        // colon in the uri below.
        card.mkdirs();
        file("sites.kml", false, KML).renameTo(new File(card, "r0.kml"));
        // The uri has the shape /document/<volume>:<relative path>. The test expects the screen to
        // resolve try/r0.kml against external storage and list the same four placemarks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportGoogleEarth.class).putExtra("uri", "/document/F2C3-0ABC:try/r0.kml");
        final ListView removable = Robolectric.buildActivity(ImportGoogleEarth.class, intent).setup().get().getListView();
        waitFor(() -> removable.getAdapter() != null);
        assertEquals(4, removable.getAdapter().getCount());

        // The KMZ holds KML that stops after an open Placemark, and the test expects no rows from
        // it.
        final ImportGoogleEarth broken = open(file("broken.kmz", true, "<kml><Document><Placemark>"));
        // Done only when the empty view is visible and no longer holds the imageViewLoading view,
        // meaning loading ended with nothing to show rather than still running.
        waitFor(() -> broken.getListView().getEmptyView() != null
                && broken.getListView().getEmptyView().getVisibility() == View.VISIBLE
                && broken.getListView().getEmptyView().findViewById(R.id.imageViewLoading) == null);
    }

    @Test
    public void menuOpensChosenKmzFilesAndRefusesOtherKinds() throws Exception {
        MenuMainActivity menu = Robolectric.setupActivity(MenuMainActivity.class);
        // The import_google_earth_action item starts a file chooser. The captured intent lets
        // results be delivered back to the menu.
        menu.findViewById(R.id.import_google_earth_action).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        File kmz = file("sites.kmz", true, KML);
        // A .kmz file URI as the chooser's result makes the menu start ImportGoogleEarth with that
        // file's path in the uri extra.
        shadowOf(menu).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(kmz)));
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(ImportGoogleEarth.class.getName(), opened.getComponent().getClassName());
        assertEquals(kmz.getPath(), opened.getStringExtra("uri"));

        // The same chooser intent receives a second result; a .txt file is refused with the toast
        // checked below and starts nothing.
        shadowOf(menu).receiveResult(chooser, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("notes.txt", false, "text"))));
        assertEquals("Only .kmz or .kml files", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manualEntryChecksFieldsAndAddsTheElevationToTheHeight() throws Exception {
        final ImportManually activity = Robolectric.setupActivity(ImportManually.class);
        // Saving with every field empty turns the name label red.
        activity.findViewById(R.id.info_button_save).performClick();
        assertEquals(android.graphics.Color.RED, ((TextView) activity.findViewById(R.id.import_manually_name_text)).getCurrentTextColor());
        ((EditText) activity.findViewById(R.id.import_manually_name)).setText("Hill");
        ((EditText) activity.findViewById(R.id.import_manually_x)).setText("16.5");
        ((EditText) activity.findViewById(R.id.import_manually_y)).setText("47.0");
        ((EditText) activity.findViewById(R.id.import_manually_ed)).setText("20");
        // Even with a name, one-decimal coordinates and a tower height, saving is refused with the
        // points_req toast; the six-decimal coordinates below are accepted.
        activity.findViewById(R.id.info_button_save).performClick();
        assertEquals(activity.getString(R.string.points_req), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.import_manually_x)).setText("16.500000");
        ((EditText) activity.findViewById(R.id.import_manually_y)).setText("-47.000000");
        ((EditText) activity.findViewById(R.id.import_manually_y)).setText("47.000000");
        // The y field briefly holds a negative value before 47.000000 replaces it, and the awaited
        // 1090.00 shows the lookup used the final value. The total is the fetched elevation plus
        // the 20 typed in import_manually_ed.
        final TextView total = (TextView) activity.findViewById(R.id.import_manually_total_value);
        // 47 N 16.5 E lies halfway between 1460 m and 720 m on the grid.
        waitFor(() -> "1090.00".equals(((TextView) activity.findViewById(R.id.import_elevation_value)).getText().toString()));
        // 1090.00 + 20 = 1110.00.
        assertEquals("1110.00", total.getText().toString());
        activity.findViewById(R.id.info_button_save).performClick();
        Intent steps = shadowOf(activity).getNextStartedActivity();
        assertEquals("Wnms", steps.getStringExtra("caller"));
        // Unlike the KML path, the coordinates are stored exactly as typed, six decimals included,
        // and the height is the total.
        assertEquals(Arrays.asList("Hill", "16.500000", "47.000000", "1110.00"), points());
    }

    @Test
    public void imperialModeShowsFeetAndStoresMetres() throws Exception {
        // Selecting Royal makes the screens show feet. Robolectric resets preferences between
        // tests, so this affects only the activities created here.
        new eu.pelnenix.preferences.Pref(RuntimeEnvironment.getApplication()).storeMetricalSystem(eu.pelnenix.utils.MetricalSystem.Royal);
        final ImportManually activity = Robolectric.setupActivity(ImportManually.class);
        ((EditText) activity.findViewById(R.id.import_manually_name)).setText("Hill");
        ((EditText) activity.findViewById(R.id.import_manually_x)).setText("16.500000");
        ((EditText) activity.findViewById(R.id.import_manually_y)).setText("47.000000");
        // 1090 m is 3576.12 ft.
        waitFor(() -> "3576.12".equals(((TextView) activity.findViewById(R.id.import_elevation_value)).getText().toString()));
        // The unit label switches to the feet string.
        assertEquals(activity.getString(R.string.map_metric_feets), ((TextView) activity.findViewById(R.id.import_elevation_metric)).getText().toString());
        ((EditText) activity.findViewById(R.id.import_manually_ed)).setText("20");
        // The tower height is read in feet too: 3576.12 + 20 = 3596.12 ft, and 3596.12 × 0.3048 ≈
        // 1096.10 m, the value stored.
        activity.findViewById(R.id.info_button_save).performClick();
        // 3596.12 ft reach the alignment screens as metres.
        assertEquals(Arrays.asList("Hill", "16.500000", "47.000000", "1096.10"), points());

        final ImportGoogleEarth kmz = open(file("sites.kmz", true, KML));
        waitFor(() -> kmz.getListView().getAdapter() != null);
        shadowOf(kmz.getListView()).performItemClick(2);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final EditText ground = (EditText) dialog.findViewById(R.id.dialog_elevation_height);
        // Farm's 512.5 m of ground shows as 512.5 / 0.3048 ≈ 1681.43 ft.
        waitFor(() -> "1681.43".equals(ground.getText().toString()));
        ((EditText) dialog.findViewById(R.id.dialog_tower_height)).setText("12");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // (1681.43 + 12) ft × 0.3048 ≈ 516.16 m, so the 12 counts as feet here but as metres in
        // the metric test.
        assertEquals(Arrays.asList("Farm", "14.5", "46.5", "516.16"), points());
    }

    @Test
    public void noticeDialogsShowTheirTexts() {
        MenuMainActivity activity = Robolectric.setupActivity(MenuMainActivity.class);
        // showDialog takes an activity, a dialog number and an optional text.
        eu.pelnenix.dialogs.WNMS_Dialogs dialogs = eu.pelnenix.dialogs.WNMS_Dialogs.getInstance();
        // Dialog 1 takes no text and is only checked to have a custom view.
        dialogs.showDialog(activity, 1, null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() != null);
        // Dialog 3 puts its text into firmware_contenxt_text.
        dialogs.showDialog(activity, 3, "2.4.1");
        assertEquals("2.4.1", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.firmware_contenxt_text)).getText().toString());
        // Dialog 4 shows a fixed information header above the given message.
        dialogs.showDialog(activity, 4, "No elevation here");
        AlertDialog elevationError = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_information), ((TextView) elevationError.findViewById(R.id.dialog_elevation_header_text)).getText().toString());
        assertEquals("No elevation here", ((TextView) elevationError.findViewById(R.id.dialog_elevation_text)).getText().toString());
        // Dialog 2 has the dont_show_cb checkbox. Ticking it and pressing the neutral button is
        // expected to leave getDialogVisible returning true.
        dialogs.showDialog(activity, 2, null);
        AlertDialog calibration = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.CheckBox) calibration.findViewById(R.id.dont_show_cb)).setChecked(true);
        calibration.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(new eu.pelnenix.preferences.Pref(activity).getDialogVisible());
    }
}
