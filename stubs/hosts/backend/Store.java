// Stand-in for the app's REST backend (which can't be had here), written from the app's callers:
// the in-memory data of the local server. Everything the server answers comes from here, and
// tests may seed or inspect it directly. Lock: the server handles each request while holding the
// Store's monitor, so a test that changes the store while requests may run should do it inside
// synchronized (store) { ... }.
package backend;

import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;
import com.cysavel.blue.model.BlueLocation;
import com.cysavel.blue.model.BlueMeasureData;
import com.cysavel.blue.model.BlueMeasureMoments;
import com.cysavel.blue.model.BlueRawMeasure;
import com.cysavel.blue.model.BlueSensorCalibration;
import com.cysavel.blue.model.BlueSigfoxRc;
import com.cysavel.blue.model.BlueState;
import com.cysavel.blue.model.BlueUserAction;
import com.cysavel.blue.model.CalibrationProduct;
import com.cysavel.blue.model.Eula;
import com.cysavel.blue.model.Organization;
import com.cysavel.blue.model.PostBlueFlashSettingsRequest;
import com.cysavel.blue.model.SigfoxRc;
import com.cysavel.blue.model.SwimmingPoolCharacteristics;
import com.cysavel.blue.model.SwimmingPoolCustomSettings;
import com.cysavel.blue.model.SwimmingPoolDataValidation;
import com.cysavel.blue.model.SwimmingPoolFeedItem;
import com.cysavel.blue.model.SwimmingPoolGuidance;
import com.cysavel.blue.model.SwimmingPoolStatus;
import com.cysavel.blue.model.SwimmingPoolWeather;
import com.cysavel.blue.model.SwimmingPoolWeatherForecast;
import com.cysavel.blue.model.SwpMeasureRange;
import com.cysavel.blue.model.SwpMeasureRangeValidation;
import com.cysavel.blue.model.SwpMeasureRanges;
import com.cysavel.blue.model.SwpMeasureRangesValidation;
import com.cysavel.blue.model.TaskInfo;
import com.cysavel.blue.model.UserPreferences;
import com.cysavel.blue.model.UserSubscription;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static final String DEMO_EMAIL = "demo.user@app.example";
    public static final String DEMO_PASSWORD = "demo";
    /** Measure names, in the app's MeasureType order; the order gives SwpLastMeasurements.priority. */
    public static final List<String> MEASURE_NAMES = Arrays.asList(
            "temperature", "ph", "orp", "conductivity", "salinity", "fcl", "fbr", "ta", "cya", "total_hardness");

    public static class User {
        public String id;
        public String email;
        public String passwordSalt;
        public String passwordHash;
        /** "Email", "Facebook" or "Twitter" (the app's AccountType). */
        public String accountType = "Email";
        /** The Facebook or Twitter user id; null for email accounts. */
        public String providerUserId;
        public String firstName;
        public String lastName;
        public Boolean acceptedLastEula = false;
        public UserPreferences preferences;
        /** Push tokens from POST /user/mobileDevice (token -> request), and /mobileDevice2. */
        public Map<String, Object> pushTokens = new LinkedHashMap<>();
        /** Null until a test sets one: the server never grants a subscription (billing answers unpaid). */
        public UserSubscription subscription;
        public Date created = new Date();
    }

    public static class Session {
        public String accessKey;
        public String secretKey;
        public String sessionToken;
        public String userId;
        public Date expires;
    }

    public static class Pool {
        public String id;
        public String ownerId;
        public Set<String> memberIds = new LinkedHashSet<>();
        public String name;
        public SwimmingPoolCharacteristics characteristics;
        public SwimmingPoolCustomSettings customSettings;
        public SwimmingPoolCustomSettings dataDefault;
        public SwimmingPoolDataValidation dataValidation;
        public boolean deleted;
        public Date created = new Date();
        /** The organization that asked to follow the pool (null: none) and the sharing status. */
        public Organization vpcOrganization;
        /** "notShared", "pending" or "shared". */
        public String vpcSharingStatus = "notShared";
    }

    public static class Device {
        public String serial;
        /** The EO serial number sent at link time. */
        public String sn;
        public String ownerId;
        /** The pool it is linked to, or null. */
        public String poolId;
        public Date linked;
        public Date created = new Date();
        public Date updated = new Date();
        /** 1 = first generation, 2 = Connect. See Store.v1Serials. */
        public int hwGeneration = 2;
        public String fwVersionAdu;
        public String fwVersionPsoc;
        /** "basic" or "plus"; only POST /blue/{serial}/service_plan or a test changes it. */
        public String servicePlan = "basic";
        /**
         * The device's own contract: true for one sold as basic, which a Plus subscription may
         * move to "plus" and back; false for one whose plan is Plus by itself.
         */
        public boolean contractIsBasic = true;
        public boolean vpcEligible;
        public boolean marketPlaceEligible;
        /** A new probe is asleep until the app posts it awake (activation) or asleep (stand-by). */
        public BlueState state = sleepState("asleep");
        public BlueLocation location;
        public BlueMeasureMoments measureMoments;
        public BlueSigfoxRc sigfoxRc;
        public PostBlueFlashSettingsRequest flashSettings;
        public String sensorSerial;
        public String sensorFactoryData;
        public Boolean sensorIsOriginal;
        public Date sensorReplacementDate;
        /** Keyed by "ph", "orp", "temperature", "salinity", "conductivity"; absent = factory. */
        public Map<String, Date> calibrationDates = new HashMap<>();
        public List<BlueSensorCalibration> calibrations = new ArrayList<>();
        public List<BlueUserAction> actions = new ArrayList<>();
        public JsonElement geoloc;
        public Date lastMeasureBle;
        public Date lastMeasureSigfox;
    }

    /** One measurement event: real values keyed by measure name (see MEASURE_NAMES). */
    public static class Measure {
        public String poolId;
        /** Null for strip measures, which belong to the pool. */
        public String serial;
        /** "strip", "mobileapp", "sigfox" or "gateway". */
        public String issuer;
        public Date timestamp;
        public Map<String, BigDecimal> values = new LinkedHashMap<>();

        public Measure() {
        }

        public Measure(String poolId, String serial, String issuer, Date timestamp) {
            this.poolId = poolId;
            this.serial = serial;
            this.issuer = issuer;
            this.timestamp = timestamp;
        }

        public Measure put(String name, BigDecimal value) {
            if (value != null) {
                values.put(name, value);
            }
            return this;
        }
    }

    public static class InviteTokenRecord {
        public String tokenId;
        public String poolId;
        public String creatorId;
        public Date created = new Date();
        public List<String> joinedBy = new ArrayList<>();
    }

    /** A guidance start or skip, with the task that was current when it happened. */
    public static class GuidanceEvent {
        public String poolId;
        public String userId;
        /** "start" or "skip". */
        public String type;
        public String mode;
        public Date date;
        public String taskIdentifier;
        public String taskDescription;
        public String measureName;
        public BigDecimal valueBefore;
    }

    public static class MarketToken {
        public String token;
        public String userId;
        public String accessKey;
        public Date created = new Date();
    }

    public static class ResetMailRequest {
        public String email;
        public String lang;
        public Date date = new Date();
    }

    // ---- data ----
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, Pool> pools = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final List<Measure> measures = new ArrayList<>();
    /** BLE uploads as sent (hex payloads); the server cannot convert them itself. */
    public final List<BlueRawMeasure> rawMeasures = new ArrayList<>();
    public final Map<String, InviteTokenRecord> inviteTokens = new LinkedHashMap<>();
    public final List<GuidanceEvent> guidanceEvents = new ArrayList<>();
    public final Map<String, MarketToken> marketTokens = new LinkedHashMap<>();
    public final List<ResetMailRequest> resetMailRequests = new ArrayList<>();

    // ---- stored tables: empty unless a test seeds them ----
    /** Firmware git hash -> version "vX.Y.Z" (POST /blue/{serial}/version). */
    public final Map<String, String> firmwareVersions = new HashMap<>();
    /** ORP calibration products (GET /blue/{serial}/sensor/calibration/orp/product). */
    public final List<CalibrationProduct> calibrationProducts = new ArrayList<>();
    /** Sigfox regions ("rc1".."rc4"); the regions of sigfoxCountries are added on answer. */
    public final List<String> sigfoxRegions = new ArrayList<>();
    public final List<BlueCompatibilitySigfoxCountry> sigfoxCountries = new ArrayList<>();
    /** Pool id -> forecasts (timestamps ISO-8601 UTC). */
    public final Map<String, List<SwimmingPoolWeatherForecast>> forecasts = new HashMap<>();
    /** Pool id -> current weather. */
    public final Map<String, SwimmingPoolWeather> weather = new HashMap<>();
    /** Pool id -> feed items. */
    public final Map<String, List<SwimmingPoolFeedItem>> feeds = new HashMap<>();
    /** Pool id -> a status that replaces the one derived from the measures. */
    public final Map<String, SwimmingPoolStatus> poolStatus = new HashMap<>();
    /** Pool id -> a guidance that replaces the one derived from the measures. */
    public final Map<String, SwimmingPoolGuidance> guidance = new HashMap<>();
    /** Task id -> task text (GET /swimming_pool/{id}/status/{taskId}); derived tasks answer too. */
    public final Map<String, TaskInfo> taskInfos = new HashMap<>();
    /** Organizations that may follow a pool (VPC sharing), by id. */
    public final Map<String, Organization> organizations = new LinkedHashMap<>();
    /** Raw BLE payload (hex, upper case) -> decoded values. An upload of a payload listed here becomes a measure. */
    public final Map<String, BlueMeasureData> decodedRaw = new HashMap<>();
    /** Serials (device serial or EO serial) of first-generation devices: hw_generation 1, others 2. */
    public final Set<String> v1Serials = new LinkedHashSet<>();

    // ---- settings ----
    public Eula currentEula;
    public long sessionTtlMillis = 60 * 60 * 1000L;
    /** A last measurement older than this is reported as expired. */
    public long measureExpiryMillis = 24 * 60 * 60 * 1000L;
    /**
     * Gauge bands per measure: gaugeMin, warningLow, okMin, okMax, warningHigh, gaugeMax. For
     * temperature, ph and orp the ok bounds come from the pool's ranges instead.
     */
    public final Map<String, double[]> bands = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();

    public Store() {
        bands.put("temperature", new double[]{0, 15, 20, 30, 33, 40});
        bands.put("ph", new double[]{6.0, 6.8, 7.2, 7.6, 7.8, 8.6});
        bands.put("orp", new double[]{400, 550, 650, 750, 850, 1000});
        bands.put("conductivity", new double[]{0, 100, 200, 2500, 5000, 10000});
        bands.put("salinity", new double[]{0, 2.0, 3.0, 5.0, 6.0, 8.0});
        bands.put("fcl", new double[]{0, 0.5, 1, 3, 5, 10});
        bands.put("fbr", new double[]{0, 2, 3, 5, 8, 12});
        bands.put("ta", new double[]{0, 60, 80, 120, 180, 300});
        bands.put("cya", new double[]{0, 10, 30, 50, 100, 200});
        bands.put("total_hardness", new double[]{0, 100, 200, 400, 600, 1000});

        currentEula = new Eula();
        currentEula.setVersion("1");
        currentEula.setUrl("about:blank");
        currentEula.setAvailableLanguages(new ArrayList<>(Arrays.asList("en")));

        User demo = addEmailUser(DEMO_EMAIL, DEMO_PASSWORD);
        demo.firstName = "Demo";
        demo.lastName = "User";
        demo.acceptedLastEula = true;
        addPool(demo.id, "Demo pool");
    }

    // ---- helpers for the server and for tests ----

    public synchronized User addEmailUser(String email, String password) {
        User u = new User();
        u.id = UUID.randomUUID().toString();
        u.email = normalizeEmail(email);
        setPassword(u, password);
        users.put(u.id, u);
        return u;
    }

    public synchronized Pool addPool(String ownerId, String name) {
        Pool p = new Pool();
        p.id = UUID.randomUUID().toString();
        p.ownerId = ownerId;
        p.name = name;
        p.customSettings = new SwimmingPoolCustomSettings();
        p.dataDefault = defaultRanges();
        p.dataValidation = defaultValidation();
        pools.put(p.id, p);
        return p;
    }

    public synchronized User userByEmail(String email) {
        String e = normalizeEmail(email);
        for (User u : users.values()) {
            if (e != null && e.equals(u.email)) {
                return u;
            }
        }
        return null;
    }

    public synchronized void addSigfoxCountry(String code, String regionCode, boolean available) {
        BlueCompatibilitySigfoxCountry c = new BlueCompatibilitySigfoxCountry();
        c.setCode(code);
        c.setAvailable(available);
        SigfoxRc rc = new SigfoxRc();
        rc.setCode(regionCode);
        c.setRegion(rc);
        sigfoxCountries.add(c);
        if (!sigfoxRegions.contains(regionCode)) {
            sigfoxRegions.add(regionCode);
        }
    }

    public void setPassword(User u, String password) {
        u.passwordSalt = randomToken(16);
        u.passwordHash = hash(u.passwordSalt, password);
    }

    public boolean checkPassword(User u, String password) {
        return u.passwordHash != null && password != null && u.passwordHash.equals(hash(u.passwordSalt, password));
    }

    static BlueState sleepState(String sleepState) {
        BlueState state = new BlueState();
        state.setSleepState(sleepState);
        return state;
    }

    static String normalizeEmail(String email) {
        return email == null ? null : email.trim().toLowerCase(Locale.ROOT);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Random URL-safe text from the given number of random bytes. */
    public String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public String randomUpper(int n) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** The pool's default ranges, from the ok bounds of the bands table (ideal = middle). */
    public SwimmingPoolCustomSettings defaultRanges() {
        SwpMeasureRanges r = new SwpMeasureRanges();
        r.setTemperature(range("temperature"));
        r.setPh(range("ph"));
        r.setOrp(range("orp"));
        SwimmingPoolCustomSettings s = new SwimmingPoolCustomSettings();
        s.setMeasureRanges(r);
        return s;
    }

    private SwpMeasureRange range(String name) {
        double[] b = bands.get(name);
        SwpMeasureRange r = new SwpMeasureRange();
        r.setMin(BigDecimal.valueOf(b[2]));
        r.setMax(BigDecimal.valueOf(b[3]));
        r.setIdeal(BigDecimal.valueOf((b[2] + b[3]) / 2));
        r.setCustomApplied(false);
        return r;
    }

    /** Bounds a custom range must stay in, and the smallest allowed gap between its min and max. */
    public SwimmingPoolDataValidation defaultValidation() {
        SwpMeasureRangesValidation r = new SwpMeasureRangesValidation();
        r.setTemperature(validation(10, 40, 1));
        r.setPh(validation(6.8, 8.2, 0.2));
        r.setOrp(validation(400, 900, 50));
        SwimmingPoolDataValidation v = new SwimmingPoolDataValidation();
        v.setMeasureRanges(r);
        return v;
    }

    private static SwpMeasureRangeValidation validation(double min, double max, double delta) {
        SwpMeasureRangeValidation v = new SwpMeasureRangeValidation();
        v.setMin(BigDecimal.valueOf(min));
        v.setMax(BigDecimal.valueOf(max));
        v.setDelta(BigDecimal.valueOf(delta));
        return v;
    }
}
