// Stands in for the Blue Extender, the Wi-Fi bridge that the app links over BLE and that these
// machines lack. Written from the app's BLE code (BluetoothBlueExtender/: the manager, the command
// tasks and their decoders; bluetooth/BluetoothLeService), it plays the device's side through
// Robolectric's Bluetooth shadows: it advertises its name to the phone's scans, accepts GATT
// connections while it is plugged in, exposes service F3380001 with the command characteristic
// F3380002 (every write acknowledged) and the response characteristic F3380003 (notifications,
// turned on through its 0x2902 descriptor), and answers the text commands it is sent with the
// replies the decoders read, computed from what it holds: the networks it sees, the SSID,
// password and Sigfox id it was given, and whether they let it join one of those networks.
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BlueExtender {

    static final UUID SERVICE = UUID.fromString("F3380001-F0A2-9B06-0C59-1BC4763B5C00");
    static final UUID COMMAND = UUID.fromString("F3380002-F0A2-9B06-0C59-1BC4763B5C00");
    static final UUID RESPONSE = UUID.fromString("F3380003-F0A2-9B06-0C59-1BC4763B5C00");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** How often it advertises, how long it takes to answer a command and to scan for Wi-Fi. */
    static final long ADVERTISING_INTERVAL_MS = 500;
    static final long REPLY_MS = 150;
    static final long WIFI_SCAN_MS = 3000;

    /** The largest notification it sends, as over a link with the default MTU. */
    private static final int NOTIFICATION_SIZE = 20;

    /** A Wi-Fi network in its reach, and the password that the network accepts. */
    public static final class Network {
        final String ssid;
        final String security;
        final int channel;
        final String bssid;
        final int signal;
        final String password;

        Network(String ssid, String security, int channel, String bssid, int signal, String password) {
            this.ssid = ssid;
            this.security = security;
            this.channel = channel;
            this.bssid = bssid;
            this.signal = signal;
            this.password = password;
        }

        boolean accepts(String key) {
            return "OPEN".equalsIgnoreCase(security) || password.equals(key);
        }
    }

    private final String name;
    private final String address;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Network> networks = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();

    private String ssid;
    private String password;
    private String sigfoxId;
    /** Whether it joined the configured network since it was configured. */
    private boolean joined;
    private boolean pluggedIn;
    /** The connection in progress, null when no phone is connected. */
    private Link link;

    public BlueExtender(String name, String address) {
        this.name = name;
        this.address = address;
        device = adapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** Adds a network that it sees, with the password that the network accepts. */
    public BlueExtender sees(String ssid, String security, int channel, String bssid, int signal,
                             String password) {
        networks.add(new Network(ssid, security, channel, bssid, signal, password));
        return this;
    }

    /** Gives it the Wi-Fi settings that an earlier link left in it. */
    public BlueExtender configuredFor(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        return this;
    }

    /** Takes a network out of its reach, as when the router is switched off. */
    public void losesSight(String ssid) {
        networks.remove(network(ssid));
    }

    /** Powers it on near the phone: it advertises and accepts connections. */
    public void plugIn() {
        if (!pluggedIn) {
            pluggedIn = true;
            handler.post(advertising);
        }
    }

    /** Powers it off: it stops advertising and the connection, if any, drops. */
    public void unplug() {
        pluggedIn = false;
        handler.removeCallbacks(advertising);
        if (link != null) {
            shadowOf(link.gatt).notifyDisconnection(address);
        }
    }

    public String name() {
        return name;
    }

    public String address() {
        return address;
    }

    public String ssid() {
        return ssid;
    }

    public String password() {
        return password;
    }

    public String sigfoxId() {
        return sigfoxId;
    }

    public boolean isConnected() {
        return link != null;
    }

    /** The command lines it received, in order. */
    public List<String> commands() {
        return Collections.unmodifiableList(commands);
    }

    // ---- advertising ----

    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            if (!pluggedIn) {
                return;
            }
            BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
            if (scanner != null) {
                for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement());
                }
            }
            handler.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    /** Flags, then its complete local name. */
    private ScanResult advertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[5 + nameBytes.length];
        data[0] = 2;
        data[1] = 0x01;
        data[2] = 0x06;
        data[3] = (byte) (nameBytes.length + 1);
        data[4] = 0x09;
        System.arraycopy(nameBytes, 0, data, 5, nameBytes.length);
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, data));
        return new ScanResult(device, record, -55, SystemClock.elapsedRealtimeNanos());
    }

    // ---- connections ----

    private void onNewGattConnection(BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic response = new BluetoothGattCharacteristic(RESPONSE,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        response.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(response);
        shadow.addDiscoverableService(service);
        shadow.setGattCallback(new Link(gatt, shadow.getGattCallback(), response));
        // The link comes up a moment after the phone asks, and only while it is plugged in.
        handler.post(() -> {
            if (pluggedIn) {
                shadow.notifyConnection(address);
            }
        });
    }

    /** One GATT client of the phone: sees what the app sends and passes the answers on to it. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic response;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic response) {
            this.gatt = gatt;
            this.app = app;
            this.response = response;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (!pluggedIn) {
                    return;
                }
                link = this;
                notifying = false;
                received.reset();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && link == this) {
                link = null;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (link == this && descriptor.getUuid().equals(CCCD)
                    && descriptor.getCharacteristic().getUuid().equals(RESPONSE)) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, link == this ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_FAILURE);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            boolean accepted = link == this && characteristic.getUuid().equals(COMMAND);
            if (accepted) {
                receive(characteristic.getValue());
            }
            app.onCharacteristicWrite(g, characteristic, accepted ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_FAILURE);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(g, characteristic, status);
        }

        /** Packets are gathered until a line ends; each line is one command. */
        private void receive(byte[] packet) {
            for (byte b : packet) {
                if (b == '\n') {
                    String line = new String(received.toByteArray(), StandardCharsets.UTF_8).replace("\r", "");
                    received.reset();
                    commands.add(line);
                    answer(line);
                } else {
                    received.write(b);
                }
            }
        }

        private void answer(String line) {
            long delay = REPLY_MS;
            String reply;
            if (line.equals("WIFI SCAN")) {
                delay = WIFI_SCAN_MS;
                reply = wifiScan();
            } else if (line.equals("WIFI STATUS")) {
                reply = wifiStatus();
            } else if (line.equals("WIFI ERASE")) {
                ssid = null;
                password = null;
                joined = false;
                reply = "OK";
            } else if (is(line, "WIFI STASSID")) {
                reply = hasArgument(line, "WIFI STASSID") ? setSsid(argument(line, "WIFI STASSID")) : shown(ssid);
            } else if (is(line, "WIFI STASECK")) {
                reply = hasArgument(line, "WIFI STASECK") ? setPassword(argument(line, "WIFI STASECK"))
                        : password == null ? shown(null) : "********";
            } else if (is(line, "SYS SIGFOXID")) {
                if (hasArgument(line, "SYS SIGFOXID")) {
                    sigfoxId = argument(line, "SYS SIGFOXID");
                    reply = "OK";
                } else {
                    reply = shown(sigfoxId);
                }
            } else {
                reply = "ERROR UNKNOWN COMMAND";
            }
            // Each reply starts with the command it answers, one "\r\n" after every line.
            send(line + "\r\n" + reply + "\r\n", delay);
        }

        private void send(final String text, long delay) {
            handler.postDelayed(() -> {
                if (link != this || !notifying) {
                    return;
                }
                for (byte[] chunk : chunks(text)) {
                    response.setValue(chunk);
                    app.onCharacteristicChanged(gatt, response);
                }
            }, delay);
        }
    }

    // ---- the commands ----

    private static boolean is(String line, String command) {
        return line.equals(command) || line.startsWith(command + " ");
    }

    private static boolean hasArgument(String line, String command) {
        return line.length() > command.length() + 1;
    }

    private static String argument(String line, String command) {
        return line.substring(command.length() + 1);
    }

    private static String shown(String value) {
        return value == null ? "NOT SET" : value;
    }

    private String setSsid(String value) {
        ssid = value;
        joined = false;
        return "OK";
    }

    private String setPassword(String value) {
        password = value;
        joined = false;
        return "OK";
    }

    /** One block of KEY:value lines per network; its BSSID is printed without separators. */
    private String wifiScan() {
        StringBuilder text = new StringBuilder();
        for (Network network : networks) {
            if (text.length() > 0) {
                text.append("\r\n");
            }
            text.append("SSID:").append(network.ssid)
                    .append("\r\nSECURITY:").append(network.security)
                    .append("\r\nCHANNEL:").append(network.channel)
                    .append("\r\nBSSID:").append(network.bssid.replace(":", ""))
                    .append("\r\nSIGNAL_STRENGTH:").append(network.signal);
        }
        return text.length() > 0 ? text.toString() : "NO NETWORK";
    }

    /**
     * Unconfigured until it has an SSID and a password; then it joins the network of that SSID if
     * it sees it and the password fits, and reports a configuration that worked before as
     * disconnected when the network is gone.
     */
    private String wifiStatus() {
        if (ssid == null || password == null) {
            return "UNCONFIGURED";
        }
        Network network = network(ssid);
        if (network == null) {
            return joined ? "CONFIG OK - DISCONNECTED" : "WRONG CONFIG";
        }
        if (!network.accepts(password)) {
            return "CONNECTION ATTEMPT FAILED - TRY AGAIN";
        }
        joined = true;
        return "CONFIG OK - CONNECTED";
    }

    private Network network(String ssid) {
        for (Network network : networks) {
            if (network.ssid.equals(ssid)) {
                return network;
            }
        }
        return null;
    }

    /** Notification-sized pieces of the text, never cutting a character in two. */
    private static List<byte[]> chunks(String text) {
        List<byte[]> chunks = new ArrayList<>();
        ByteArrayOutputStream chunk = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); ) {
            int end = i + Character.charCount(text.codePointAt(i));
            byte[] character = text.substring(i, end).getBytes(StandardCharsets.UTF_8);
            if (chunk.size() + character.length > NOTIFICATION_SIZE) {
                chunks.add(chunk.toByteArray());
                chunk.reset();
            }
            chunk.write(character, 0, character.length);
            i = end;
        }
        if (chunk.size() > 0) {
            chunks.add(chunk.toByteArray());
        }
        return chunks;
    }

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }
}
