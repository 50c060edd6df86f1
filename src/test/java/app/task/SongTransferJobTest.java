/*
 * Acts as the phone against the car's real transfer server over loopback. The helpers send,
 * sendInPieces and header frame and read packets as that server expects. Phone runs its own accept
 * loop and answers the car's requests. The test walks from opening the page and starting the
 * server, through a stray packet, the handshake and the keep-alive command, then reads the outcome
 * from ReceiveManager, the page's RecyclerView and the local music list. Phone's keepAlive stream
 * is set by a serving thread and written by command, so command is only usable once the car's
 * keep-alive connection has arrived.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.belmelio.SocketManager;
import app.hotspot.Song;
import app.navigation.NavControllerProxy;
import app.sync.model.DeviceInfo;
import cn.zenrevik.autolite.AppHost;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.media.CarHost;
import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.autolite.ui.fragment.LocalMusicFragment;
import cn.zenrevik.autolite.ui.fragment.RenneTorWiFiP2pHomeFragment;
import cn.zenrevik.autolite.ui.fragment.ScreenTestSupport;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.rennetor.service.KuwoSocketService;
import cn.zenrevik.mod.rennetor.socket.KuwoServerSocketState;
import cn.zenrevik.mod.rennetor.utils.json.JsonMapper;
import cn.zenrevik.service.PlayProxy;
import device2.ByteUtils;
import device2.DeviceInfoUtils;
import player.PlayerManager;
import rennetor.BaseMessage;
import rennetor.IdMessage;
import rennetor.PlaylistMessage;
import rennetor.SongMessage;
import rennetor.SupportInfoMessage;

/**
 * Song transfer phone to car: the recommend page's guide opens the Wi-Fi Direct page, which starts
 * the car's transfer server (port 65510). The phone's part, on loopback in the app's packet format
 * (type and length as little-endian ints, the length counting the 8-byte header, then JSON): a
 * packet of a type the server has no handler for gets no answer; the handshake names the phone's
 * own server, which the car joins with its keep-alive connection; the phone offers two songs there
 * and serves their details and bytes. Both arrive in the page's list and the local songs, and one
 * plays from there. Restarted by the system with no intent, the transfer service stays up.
 */
@RunWith(RobolectricTestRunner.class)
public class SongTransferJobTest {

    @Test
    public void phoneSendsTwoSongsThatArriveAndOnePlays() throws Exception {
        MainActivity main = CarHost.start();
        Application app = RuntimeEnvironment.getApplication();
        // A head unit with Wi-Fi Direct, whose user allows what the page asks for.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, true);
        shadowOf(app).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_MEDIA_AUDIO);

        // The click opens a dialog whose OK button is pressed next. The AppHost.run calls between
        // steps let posted UI work settle.
        main.findViewById(R.id.mainImg).performClick();
        AppHost.run(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlgBtnOK).performClick();
        AppHost.run(1000);
        assertTrue(NavControllerProxy.INSTANCE.getTopFragment() instanceof RenneTorWiFiP2pHomeFragment);
        // The system names the group's own device once the page has made the group.
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceName = "car";
        device.deviceAddress = "02:00:00:00:00:01";
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, device));
        // Polls for up to 30 s until the server reports Started after the device broadcast.
        assertTrue(AppHost.runUntil(30000, () -> SocketManager.INSTANCE.getServerState() == KuwoServerSocketState.Started));

        // No socket timeout is set, so this read returns -1 only if the server closes the
        // connection without writing a byte.
        try (Socket stray = new Socket(InetAddress.getLoopbackAddress(), 65510)) {
            send(stray.getOutputStream(), 9, "{\"ID\":\"1\"}");
            assertEquals(-1, stray.getInputStream().read());
        }

        // The audio file path is relative to the working directory. The two names become songs
        // with ids s0 and s1.
        Phone phone = new Phone(Files.readAllBytes(new File("stubs/musicservice/audio/silence.wav").toPath()), "Harbor Lights", "Night Drive");
        DeviceInfo hello = new DeviceInfo();
        hello.setClientProVersion(2);
        // The phone's server sits on an ephemeral port; the handshake passes it so the car knows
        // where to connect back.
        hello.setClientPort(phone.server.getLocalPort());
        hello.setDeviceName("phone");
        hello.setModel("phone");
        hello.setImei("860000000000001");
        // The 30 s timeout makes a missing answer fail the read instead of blocking forever.
        try (Socket handshake = new Socket(InetAddress.getLoopbackAddress(), 65510)) {
            handshake.setSoTimeout(30000);
            // Sent in pieces, so the server must put a split header and a split body back
            // together.
            sendInPieces(handshake.getOutputStream(), 2, JsonMapper.toJson(hello));
            DataInputStream in = new DataInputStream(handshake.getInputStream());
            // The length counts the 8-byte header, so the body is length - 8 bytes; a length of 40
            // leaves 32. The answer's type in header[0] is not checked.
            int length = header(in)[1];
            byte[] body = new byte[length - 8];
            in.readFully(body);
            assertTrue(JsonMapper.fromJson(new String(body, StandardCharsets.UTF_8), SupportInfoMessage.class).isSupported());
        }
        // This state follows the car's connection to the phone's server with a type 0 header,
        // which serve keeps as keepAlive.
        assertTrue(AppHost.runUntil(30000, () -> SocketManager.INSTANCE.getServerState() == KuwoServerSocketState.KeepAliveConnectionConnected));
        AppHost.run(500);
        // Sent over the keep-alive stream. The car's requests that follow are answered by serve.
        phone.command(1);

        // Waits until exactly two tasks exist and every one of them reports state 4.
        assertTrue(AppHost.runUntil(30000, () -> ReceiveManager.INSTANCE.getTasks().size() == 2
                && ReceiveManager.INSTANCE.getTasks().stream().allMatch(task -> task.getState() == 4)));
        AppHost.run(500);
        View page = NavControllerProxy.INSTANCE.getTopFragment().requireView();
        RecyclerView rows = page.findViewById(R.id.lv_device_list);
        // Both songs show in the list as the page lays it out.
        assertEquals(2, rows.getChildCount());
        // Row i is matched to names.get(i), so the rows must keep the order in which the songs
        // were offered.
        for (int i = 0; i < 2; i++) {
            String title = ((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString();
            assertTrue(title, title.contains(phone.names.get(i)));
        }

        Music received = null;
        // Scans the whole list; if several paths contain the name, the last match is kept.
        for (Music music : PlayerManager.getListMgr().getMusicListByName("local.all")) {
            if (music.filePath.contains("Night Drive")) {
                received = music;
            }
        }
        // A file size equal to the audio's length shows that all the bytes were written.
        assertTrue(new File(received.filePath).length() == phone.audio.length);
        // Opens the local songs page, then taps the row whose title is the received song's name.
        View local = ScreenTestSupport.INSTANCE.open(new LocalMusicFragment(), R.id.title, received.name);
        ScreenTestSupport.INSTANCE.tap(local, R.id.title, received.name);
        // received is reassigned in the loop, so the lambda below needs this copy that is never
        // reassigned.
        Music played = received;
        // Paused at once while the app's play-needs-login setting is on, as in CarHost.playQueue.
        assertTrue(AppHost.runUntil(30000, () -> (PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING
                || PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PAUSE)
                && played.filePath.equals(PlayerManager.getPlayControl().getCurrentMusic().filePath)));
        // The system restarts the sticky transfer service after a kill with no intent.
        assertEquals(Service.START_STICKY, Robolectric.buildService(KuwoSocketService.class).create().get().onStartCommand(null, 0, 2));
        // Closing the server makes accept throw, which ends the accept thread, and stops the
        // heartbeat loops that check isClosed.
        phone.server.close();
    }

    private static void send(OutputStream out, int type, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // Header: type, then total length. A 10-byte body is sent with length 18.
        out.write(ByteUtils.intToBytes(type));
        out.write(ByteUtils.intToBytes(body.length + 8));
        out.write(body);
        out.flush();
    }

    /** As send, but in three pieces, as a network may deliver a packet: the header and the body are split. */
    private static void sendInPieces(OutputStream out, int type, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        byte[] head = ByteUtils.intToBytes(type);
        // The 4-byte type goes out as 2 + 2 bytes around a pause, so even the header arrives
        // split.
        out.write(head, 0, 2);
        pause(out);
        out.write(head, 2, 2);
        out.write(ByteUtils.intToBytes(body.length + 8));
        // The body splits at half its length; a 7-byte body goes as 3 then 4.
        out.write(body, 0, body.length / 2);
        pause(out);
        out.write(body, body.length / 2, body.length - body.length / 2);
        out.flush();
    }

    private static void pause(OutputStream out) throws IOException {
        // Flushing before the sleep sends the bytes written so far ahead of the gap. An interrupt
        // is wrapped to fit the IOException signature.
        out.flush();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static int[] header(DataInputStream in) throws IOException {
        byte[] value = new byte[4];
        in.readFully(value);
        // The type is converted before the second read overwrites the shared 4-byte buffer.
        int type = ByteUtils.bytesToInt(value);
        in.readFully(value);
        return new int[] {type, ByteUtils.bytesToInt(value)};
    }

    /**
     * The phone's side: its own server, where the car keeps its keep-alive connection (the phone's
     * commands and heartbeat, each an int) and asks for the offered songs' list, details and bytes.
     */
    private static final class Phone {
        /**
         * Port 0 picks a free port; backlog 50; it listens on loopback only.
         */
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final byte[] audio;
        final List<String> names;
        final List<Song> songs = new ArrayList<>();
        /**
         * volatile because a serving thread sets it and the test thread reads it in command.
         */
        private volatile OutputStream keepAlive;

        Phone(byte[] audio, String... names) throws IOException {
            this.audio = audio;
            this.names = Arrays.asList(names);
            for (int i = 0; i < names.length; i++) {
                Song song = new Song();
                song.setId("s" + i);
                song.setName(names[i] + ".wav");
                song.setArtist("Phone Band");
                song.setAlbum("Road");
                song.setPostfix(".wav");
                song.setFileSize(audio.length);
                songs.add(song);
            }
            // One new thread per accepted connection. The loop ends when close makes accept throw.
            // It is a daemon thread so it does not keep the JVM alive.
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = server.accept();
                        new Thread(() -> serve(socket)).start();
                    }
                } catch (IOException closed) {
                    // the phone leaves
                }
            });
            accept.setDaemon(true);
            accept.start();
        }

        /**
         * synchronized so the heartbeat's and the test's 4-byte writes never interleave on the
         * shared stream.
         */
        synchronized void command(int command) throws IOException {
            keepAlive.write(ByteUtils.intToBytes(command));
            keepAlive.flush();
        }

        private void serve(Socket socket) {
            try (Socket open = socket) {
                DataInputStream in = new DataInputStream(open.getInputStream());
                OutputStream out = open.getOutputStream();
                int[] header = header(in);
                // A type 0 header marks the keep-alive connection: no body is read, and a -100
                // heartbeat goes out every 300 ms until the server closes. A failed write leaves
                // through the catch.
                if (header[0] == 0) {
                    keepAlive = out;
                    while (!server.isClosed()) {
                        command(-100);
                        Thread.sleep(300);
                    }
                    return;
                }
                // Every other type carries a JSON body, whose length again includes the 8-byte
                // header.
                byte[] body = new byte[header[1] - 8];
                in.readFully(body);
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                switch (header[0]) {
                    case 1:
                        PlaylistMessage list = new PlaylistMessage();
                        // The request's Type is echoed back in the list answer.
                        list.setType(request.getInt("Type"));
                        list.setMusicItems(songs);
                        answer(out, list);
                        break;
                    case 3:
                        // An ID "s1" loses its first character to give index 1 into songs.
                        Song song = songs.get(Integer.parseInt(request.getString("ID").substring(1)));
                        // The audio is written to a temporary file because the MD5 helper takes a
                        // file path.
                        File file = File.createTempFile("phone", ".wav");
                        Files.write(file.toPath(), audio);
                        SongMessage details = new SongMessage();
                        details.setSongId(song.getId());
                        details.setStatus(0);
                        details.setSongName(song.getName());
                        details.setArtist(song.getArtist());
                        details.setAlbum(song.getAlbum());
                        details.setPostfix(song.getPostfix());
                        details.setSize(audio.length);
                        details.setMd5(DeviceInfoUtils.INSTANCE.getFileMd5(file.getPath()));
                        answer(out, details);
                        break;
                    case 4:
                        // The bytes go out raw, with no packet header.
                        out.write(audio);
                        break;
                    default:
                        answer(out, new IdMessage());
                        break;
                }
                out.flush();
            } catch (Exception e) {
                // the car closed the connection
            }
        }

        private static void answer(OutputStream out, BaseMessage message) throws IOException {
            // The message's own operation becomes the packet type. Sending in pieces makes the
            // car's reader handle split packets too.
            sendInPieces(out, message.getOperation(), JsonMapper.toJson(message));
        }
    }
}
