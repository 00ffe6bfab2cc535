/*
 * Drives the access form and the pages of ConfigActivity against a BoardServer stub, either over
 * the network through a StubServer process or over a Robolectric USB accessory file. login()
 * stores the credentials in Pref before each activity starts, page() finds a ViewPager page by its
 * fragment tag, and waitFor() polls while the main looper runs, because board replies arrive on
 * other threads. The USB test instead queues every AsyncTask and runs them one at a time, feeding
 * each its reply through the accessory file.
 */
package eu.pelnenix.fragments;

import static eu.pelnenix.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.cyromex.boardlibrary.Board;
import com.cyromex.boardlibrary.clish.ClishRequest;

import eu.pelnenix.StubServer;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.willibox.AccessActivity;
import eu.pelnenix.willibox.ConfigActivity;
import eu.pelnenix.task.TimeService;
import eu.pelnenix.willibox.MenuMainActivity;
import eu.pelnenix.willibox.R;
import kankan.wheel.widget.WheelView;
import stubs.servers.BoardServer;

@RunWith(RobolectricTestRunner.class)
public class BoardJobsTest {

    /**
     * The tabIndex extra chooses the page the activity opens on; AccessActivity passes it on to
     * ConfigActivity, as the first test checks.
     */
    private static Intent tab(Class<?> activity, int index) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), activity).putExtra("tabIndex", index);
    }

    /**
     * Writes the same IP, user, password and access flag that a successful access form stores; the
     * user is always admin.
     */
    private static void login(String ip, String password) {
        Pref pref = new Pref(org.robolectric.RuntimeEnvironment.getApplication());
        pref.setIP(ip);
        pref.setDeviceUser("admin");
        pref.setDevicePass(password);
        pref.setAccess(true);
    }

    /**
     * FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>; the
     * result is null for a page the pager has not created.
     */
    private static Fragment page(ConfigActivity activity, int index) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.config_viewpager + ":" + index);
    }

    @Test
    public void accessFormChecksEachFieldThenOpensTheChosenTab() {
        AccessActivity access = Robolectric.buildActivity(AccessActivity.class, tab(AccessActivity.class, 2)).setup().get();
        // Each row holds IP, user, password and the expected toast: an empty IP, then three
        // malformed ones (too few parts, an octet over 255, too many parts), then an empty user
        // and an empty password with a valid IP.
        String[][] cases = {
                {"", "admin", "admin", access.getString(R.string.empty_ip_text)},
                {"10.0", "admin", "admin", access.getString(R.string.invalid_ip_text)},
                {"10.0.0.256", "admin", "admin", access.getString(R.string.invalid_ip_text)},
                {"10.0.0.1.5", "admin", "admin", access.getString(R.string.invalid_ip_text)},
                {"10.0.0.1", "", "admin", access.getString(R.string.empty_username_text)},
                {"10.0.0.1", "admin", "", access.getString(R.string.empty_password_text)}};
        for (String[] c : cases) {
            ((EditText) access.findViewById(R.id.device_ip)).setText(c[0]);
            ((EditText) access.findViewById(R.id.login_user_name)).setText(c[1]);
            ((EditText) access.findViewById(R.id.login_password)).setText(c[2]);
            // Cleared for each row so the assertion sees only the toast from this click.
            ShadowToast.reset();
            access.findViewById(R.id.login_button).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) access.findViewById(R.id.login_password)).setText("secret");
        access.findViewById(R.id.login_button).performClick();
        // The started intent shows the target and that tab index 2 was carried along; the stored
        // IP and access flag show that the form saved its values.
        Intent next = shadowOf(access).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("tabIndex", -1));
        assertEquals("10.0.0.1", new Pref(access).getIP());
        assertTrue(new Pref(access).getAccess());
    }

    @Test
    public void configurationLoadsFromTheBoardAndSavesChanges() throws Exception {
        // try-with-resources kills the stub process even when an assertion fails.
        try (StubServer board = new StubServer("BoardServer")) {
            login(board.address(), "admin");
            final ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, tab(ConfigActivity.class, 0)).setup().get();
            final ConfigFragment config = (ConfigFragment) page(activity, 0);
            final EditText ssid = (EditText) config.getView().findViewById(R.id.ssid);
            // The SSID field fills only once the board's reply has come back; board is the SSID
            // the stub starts with.
            waitFor(() -> "board".equals(ssid.getText().toString()));
            assertEquals("2.4.1", ((EditText) config.getView().findViewById(R.id.firmware_version)).getText().toString());
            Spinner security = (Spinner) config.getView().findViewById(R.id.security);
            Spinner freq = (Spinner) config.getView().findViewById(R.id.freq_list_value);
            // Runs the main-thread work queued while filling the form, so the spinners' selections
            // are settled before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("AP", ((Spinner) config.getView().findViewById(R.id.radio_mode)).getSelectedItem());
            assertEquals("WPA2PSK", security.getSelectedItem());
            assertEquals("5180", freq.getSelectedItem());

            ssid.setText("tower-7");
            security.setSelection(1);
            freq.setSelection(2);
            // Lets the selection listeners run before the key is typed and saved.
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) config.getView().findViewById(R.id.pass_key)).setText("new-passphrase");
            // Calls the menu handler directly with a fake Save item.
            config.onOptionsItemSelected(new RoboMenuItem(R.id.save));
            final android.view.View form = config.getView().findViewById(R.id.config_main_container);
            // The form is hidden at once while saving and shown again only after the board has
            // answered, so the second wait marks the end of the save.
            assertFalse(form.getVisibility() == android.view.View.VISIBLE);
            waitFor(() -> form.getVisibility() == android.view.View.VISIBLE);

            // A fresh activity loads everything again from the board, so these checks show that
            // the board kept the changes: security position 1 reads WPAPSK and frequency position
            // 2 reads 5220.
            ConfigActivity again = Robolectric.buildActivity(ConfigActivity.class, tab(ConfigActivity.class, 0)).setup().get();
            final android.view.View reloaded = page(again, 0).getView();
            waitFor(() -> "tower-7".equals(((EditText) reloaded.findViewById(R.id.ssid)).getText().toString()));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("WPAPSK", ((Spinner) reloaded.findViewById(R.id.security)).getSelectedItem());
            assertEquals("5220", ((Spinner) reloaded.findViewById(R.id.freq_list_value)).getSelectedItem());
            assertEquals("new-passphrase", ((EditText) reloaded.findViewById(R.id.pass_key)).getText().toString());
        }
    }

    @Test
    public void securityFieldsFollowTheSelectedModeAndTheBoardsSecurityType() throws Exception {
        try (StubServer board = new StubServer("BoardServer")) {
            login(board.address(), "admin");
            ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, tab(ConfigActivity.class, 0)).setup().get();
            final android.view.View form = page(activity, 0).getView();
            waitFor(() -> "board".equals(((EditText) form.findViewById(R.id.ssid)).getText().toString()));
            shadowOf(Looper.getMainLooper()).idle();
            Spinner mode = (Spinner) form.findViewById(R.id.radio_mode);
            Spinner security = (Spinner) form.findViewById(R.id.security);
            // SLAVE has no encryption choice whatever the security.
            mode.setSelection(4);
            // Idling after each selection lets its listener run before the next one, as separate
            // taps would.
            shadowOf(Looper.getMainLooper()).idle();
            security.setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("SLAVE", mode.getSelectedItem());
            assertEquals("WPAPSK", security.getSelectedItem());
            // Asserting both selections first shows that the hidden row is not caused by a
            // rejected choice.
            assertEquals(android.view.View.GONE, form.findViewById(R.id.config_linear_layout_enc).getVisibility());

            // WEP takes a key index, sent with the key; a WEP board shows its key under the WEP label.
            mode.setSelection(0);
            shadowOf(Looper.getMainLooper()).idle();
            security.setSelection(3);
            shadowOf(Looper.getMainLooper()).idle();
            // Mode position 0 with security position 3, WEP, shows the key index row.
            assertEquals(android.view.View.VISIBLE, form.findViewById(R.id.config_linear_layout_index).getVisibility());
            ((Spinner) form.findViewById(R.id.index)).setSelection(2);
            ((EditText) form.findViewById(R.id.pass_key)).setText("abcdefghij");
            page(activity, 0).onOptionsItemSelected(new RoboMenuItem(R.id.save));
            // Reads the board's security straight through the Board library, bypassing the app, to
            // check what the save sent; with a null callback the result is polled.
            final ClishRequest show = new ClishRequest();
            show.addCommand("show interface ra0 security");
            Board direct = new Board();
            direct.setConnectionInfo(board.address(), "admin", "admin");
            direct.clishRequest(show, null);
            waitFor(() -> show.getResult() != null);
            // Index spinner position 2 must arrive as key index 3, so the stored index is one
            // higher than the spinner position.
            assertEquals(3, show.getResult().get(0).getValue().getJSONArray("key").getInt(0));
            ConfigActivity again = Robolectric.buildActivity(ConfigActivity.class, tab(ConfigActivity.class, 0)).setup().get();
            final android.view.View reloaded = page(again, 0).getView();
            waitFor(() -> "abcdefghij".equals(((EditText) reloaded.findViewById(R.id.pass_key)).getText().toString()));
            assertEquals(again.getString(R.string.passphaze1),
                    ((TextView) reloaded.findViewById(R.id.config_pass_phrase_label_text)).getText().toString());
        }
    }

    @Test
    public void passwordWithUrlCharactersLogsIn() throws Exception {
        // The stub is started with user admin and this password, which holds &, space, #, % and +;
        // the test passes only if the SSID loads, so the password must reach the board unaltered.
        try (StubServer board = new StubServer("BoardServer", "admin", "p&ss #1%+x")) {
            login(board.address(), "p&ss #1%+x");
            ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, tab(ConfigActivity.class, 0)).setup().get();
            final EditText ssid = (EditText) page(activity, 0).getView().findViewById(R.id.ssid);
            waitFor(() -> "board".equals(ssid.getText().toString()));
        }
    }

    @Test
    public void wrongDevicePasswordShowsTheConnectionFailure() throws Exception {
        try (StubServer board = new StubServer("BoardServer")) {
            login(board.address(), "wrong");
            final ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, tab(ConfigActivity.class, 0)).setup().get();
            // With a password the stub rejects, loading must end in the connection_fail toast.
            waitFor(() -> activity.getString(R.string.connection_fail).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void antennaTabShowsTheBoardsSignalLevelsAsTheyChange() throws Exception {
        try (StubServer board = new StubServer("BoardServer")) {
            login(board.address(), "admin");
            final ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, tab(ConfigActivity.class, 1)).setup().get();
            // Opening tab 1 starts TimeService; Robolectric only records the start, so the test
            // builds the service from that intent and runs handleIntent itself.
            Intent service = shadowOf(activity.getApplication()).getNextStartedService();
            assertEquals(TimeService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildIntentService(TimeService.class, service).create().handleIntent();
            final TextView value = (TextView) page(activity, 1).getView().findViewById(R.id.antenna_indicator_value_from_ws);
            // The first reading, followed by a later one, shows that the service keeps polling the
            // board.
            waitFor(() -> value.getText().toString().equals("-58 / -62 dBm"));
            assertEquals("Good signal", ((TextView) page(activity, 1).getView().findViewById(R.id.antenna_status_signal_text)).getText().toString());
            waitFor(() -> value.getText().toString().equals("-57 / -61 dBm"));
            // Changing the stored password mid-run makes the next poll fail, which shows that each
            // poll reads the credentials again.
            new Pref(activity).setDevicePass("wrong");
            waitFor(() -> activity.getString(R.string.connection_fail).equals(ShadowToast.getTextOfLatestToast()));
            // Stops the polling timer so it does not outlive the stub process.
            TimeService.stopTimer();
        }
    }

    /**
     * Drags upward from the centre of the lower row by rows times a third of the height. WheelView
     * steps forward once per row height, the height divided by 3 in integers. So on a 300-pixel
     * wheel, rows 1 moves from y 200 to 100 and advances one item.
     */
    private static void turn(WheelView wheel, int rows) {
        float row = wheel.getHeight() / 3f;
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; WheelView
        // ignores the times.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 2 * row - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 2 * row - rows * row, 0));
    }

    @Test
    public void linkTestRunsWithTheChosenDurationAndPacketSize() throws Exception {
        try (StubServer board = new StubServer("BoardServer")) {
            login(board.address(), "admin");
            ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, tab(ConfigActivity.class, 2)).setup().get();
            final android.view.View link = page(activity, 2).getView();
            // One step on each wheel picks the second duration and the second packet size.
            turn((WheelView) link.findViewById(R.id.iteration_weel), 1);
            turn((WheelView) link.findViewById(R.id.size_weel), 1);
            link.findViewById(R.id.run_test).performClick();
            // Medium is 10 sessions of 1000 frames; the board loses 10 per session number but the
            // tenth, so 9550 frames of 512 bytes arrive in all, at 4.096 kbit/s each.
            waitFor(() -> link.findViewById(R.id.linktest_results).getVisibility() == android.view.View.VISIBLE);
            assertEquals("955", ((TextView) link.findViewById(R.id.pps)).getText().toString());
            assertEquals("3.819 Mbps", ((TextView) link.findViewById(R.id.throughput)).getText().toString());
        }
    }

    /** Background tasks, run by the test one at a time so that the accessory holds each one's answer. */
    private final List<Runnable> background = new ArrayList<>();

    /**
     * Builds a frame from a fixed four-byte header, the JSON length as a big-endian int, then the
     * text. writeBytes keeps only each char's low byte, so the length is right only for one-byte
     * text, which is why the bytes are compared as ISO-8859-1 below.
     */
    private static byte[] frame(String json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0x414F4131);
        out.writeInt(json.length());
        out.writeBytes(json);
        return bytes.toByteArray();
    }

    /**
     * Runs background tasks until one sends these commands over the accessory, which answers them
     * as the board does. Robolectric's accessory is a file: the app writes its AOA1 request at its
     * start and reads the reply that follows.
     */
    private void overUsb(BoardServer board, String... commands) throws Exception {
        // Each command becomes a request entry and a reply entry marked successful, whose response
        // is the stub's own answer, computed in this process.
        JSONArray request = new JSONArray();
        JSONArray reply = new JSONArray();
        for (String command : commands) {
            request.put(new JSONObject().put("command", command));
            reply.put(new JSONObject().put("command", command).put("success", true)
                    .put("response", new JSONObject(board.run(command))));
        }
        byte[] sent = frame(request.toString());
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // Zeros as long as the expected request come first, with the reply frame after them; the
        // app overwrites the zeros when it sends.
        content.write(new byte[sent.length]);
        content.write(frame(reply.toString()));
        Path accessory = RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").resolve("usb-accessory-file");
        Files.write(accessory, content.toByteArray());
        byte[] head = new byte[sent.length];
        // Runs queued tasks one by one until the file's head is no longer all zeros, that is,
        // until a task has sent its request; if the queue empties first, remove(0) throws and the
        // test fails.
        while (Arrays.equals(head, new byte[sent.length])) {
            background.remove(0).run();
            head = Arrays.copyOf(Files.readAllBytes(accessory), sent.length);
        }
        // The written bytes must equal the expected frame, so the commands and their order must
        // match exactly.
        assertEquals(new String(sent, StandardCharsets.ISO_8859_1), new String(head, StandardCharsets.ISO_8859_1));
        // Delivers the finished task's result on the main thread, which may queue the next tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs queued tasks, and the main-thread work each one posts, until no task is left, including
     * tasks that the posted work queues.
     */
    private void runBackground() {
        while (!background.isEmpty()) {
            background.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void boardOverUsbLoadsSavesTheModeAndKeepsReadingTheSignal() throws Exception {
        // Every AsyncTask now lands in background instead of running, so the test decides when
        // each one runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The attached accessory, with permission granted, is what the app reads and writes
        // through the file in overUsb; no StubServer runs here.
        UsbAccessory accessory = new UsbAccessory("maker", "board", "radio board", "1", "uri", "serial");
        shadowOf(usb).setAttachedUsbAccessory(accessory);
        shadowOf(usb).grantPermission(accessory);
        // The stub runs in this process; overUsb asks it for each reply.
        BoardServer board = new BoardServer();
        ActivityController<ConfigActivity> controller = Robolectric.buildActivity(ConfigActivity.class, tab(ConfigActivity.class, 0)).setup();
        // Loading the configuration page sends these eight commands as one request, in this order.
        overUsb(board, "help", "show interface ra0 wireless-mode", "show interface ra0 freq", "show interface ra0 freq-list",
                "show interface ra0 ssid", "show interface ra0 security", "show software version", "show interface list");
        // The antenna tab beside it reads the signal as soon as it is shown.
        overUsb(board, "show interface ra0 peers");
        // The IP reads follow as a separate request.
        overUsb(board, "show interface br0 ip", "show interface ra0 ip");
        android.view.View form = page(controller.get(), 0).getView();
        EditText ssid = (EditText) form.findViewById(R.id.ssid);
        assertEquals("board", ssid.getText().toString());

        Spinner mode = (Spinner) form.findViewById(R.id.radio_mode);
        mode.setSelection(1);
        ssid.setText("tower-usb");
        shadowOf(Looper.getMainLooper()).idle();
        page(controller.get(), 0).onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // The mode is sent in lower case, followed by the SSID and save config, all in one
        // request.
        overUsb(board, "set interface ra0 wireless-mode " + mode.getSelectedItem().toString().toLowerCase(),
                "set interface ra0 ssid tower-usb", "save config");

        AntennaFragment antenna = (AntennaFragment) page(controller.get(), 1);
        TextView value = (TextView) antenna.getView().findViewById(R.id.antenna_indicator_value_from_ws);
        // Antenna 0 first, as over the network.
        assertEquals("-58 / -62 dBm", value.getText().toString());
        antenna.getView().findViewById(R.id.sound_img_id).performClick();
        // Advancing the clock by 3 seconds makes the next signal poll due.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        overUsb(board, "show interface ra0 peers");
        // Delivers the second poll's reading to the screen.
        runBackground();
        assertEquals("-57 / -61 dBm", value.getText().toString());
        // -59 dBm on average: the tone beats every 20 ms.
        assertEquals(20, antenna.mDuration);

        // After pause, 10 seconds of clock time queue no task, so polling has stopped.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertTrue(background.isEmpty());
    }

    @Test
    public void disconnectClearsTheDeviceAccess() {
        login("10.0.0.1", "admin");
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, tab(ConfigActivity.class, 0)).setup().get();
        // Disconnect clears the access flag and finishes the activity; the menu's device action
        // then opens AccessActivity again.
        page(activity, 0).onOptionsItemSelected(new RoboMenuItem(R.id.device_disconnect));
        assertFalse(new Pref(activity).getAccess());
        assertTrue(activity.isFinishing());
        MenuMainActivity menu = Robolectric.setupActivity(MenuMainActivity.class);
        menu.findViewById(R.id.config_device_action).performClick();
        assertEquals(AccessActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
