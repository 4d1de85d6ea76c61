// Stand-in for the app's REST backend (which can't be had here), written from the app's callers:
// measures. BLE raw uploads are stored as sent (hex that only the device's maker can convert; a
// payload becomes a measure only when the store holds its decoded values, see Store.decodedRaw),
// strip measures are stored with their real values, and the last measurements, history and the
// pool's out-of-range tasks are built from the stored values and the pool's ranges.
package backend;

import backend.LocalBackend.ApiError;
import backend.LocalBackend.Req;
import com.cysavel.blue.model.BlueMeasure;
import com.cysavel.blue.model.BlueMeasureData;
import com.cysavel.blue.model.BlueMeasureTrends;
import com.cysavel.blue.model.BlueRawMeasure;
import com.cysavel.blue.model.GetSwimmingPoolBlueMeasuresResult;
import com.cysavel.blue.model.GetSwimmingPoolLastMeasurementsResult;
import com.cysavel.blue.model.GetSwimmingPoolMeasuresResult;
import com.cysavel.blue.model.ListBlueRawMeasure;
import com.cysavel.blue.model.SaveStripMeasureRequest;
import com.cysavel.blue.model.StripMeasure;
import com.cysavel.blue.model.SwpLastMeasurements;
import com.cysavel.blue.model.SwpMeasure;
import com.cysavel.blue.model.SwpMeasureRange;
import com.cysavel.blue.model.SwpMeasureRanges;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MeasureApi {

    private MeasureApi() {
    }

    static void routes(LocalBackend b) {
        b.on("POST /bluetooth_entrypoint", MeasureApi::rawUpload);
        b.on("POST /swimming_pool/{id}/strip", MeasureApi::strip);
        b.on("GET /swimming_pool/{id}/lastMeasurements", r -> last(r, null));
        b.on("GET /swimming_pool/{id}/blue/{blue_device_serial}/lastMeasurements", r -> last(r, r.p("blue_device_serial")));
        b.on("GET /swimming_pool/{id}/blue/{blue_device_serial}/measures", MeasureApi::history);
        b.on("GET /swimming_pool/{id}/blue/{blue_device_serial}/measure", MeasureApi::deviceMeasures);
    }

    // ---------------------------------------------------------------- uploads

    private static Object rawUpload(Req r) {
        ListBlueRawMeasure body = r.requireBody(ListBlueRawMeasure.class);
        if (body.getData() == null || body.getData().isEmpty()) {
            throw ApiError.bad("data must hold at least one measure");
        }
        for (BlueRawMeasure raw : body.getData()) {
            if (raw.getBlueDeviceSerial() == null || raw.getData() == null
                    || !raw.getData().matches("(?i)([0-9a-f]{2})+")) {
                throw ApiError.bad("each measure needs blue_device_serial and hex data");
            }
            BlueApi.device(r, raw.getBlueDeviceSerial());
        }
        for (BlueRawMeasure raw : body.getData()) {
            Store.Device d = r.store.devices.get(raw.getBlueDeviceSerial());
            if (raw.getCreated() == null) {
                raw.setCreated(new Date());
            }
            r.store.rawMeasures.add(raw);
            if (d.lastMeasureBle == null || raw.getCreated().after(d.lastMeasureBle)) {
                d.lastMeasureBle = raw.getCreated();
            }
            BlueMeasureData decoded = r.store.decodedRaw.get(raw.getData().toUpperCase(Locale.ROOT));
            if (decoded != null && d.poolId != null) {
                r.store.measures.add(new Store.Measure(d.poolId, d.serial, "mobileapp", raw.getCreated())
                        .put("temperature", decoded.getTemperature())
                        .put("ph", decoded.getPh())
                        .put("orp", decoded.getOrp())
                        .put("conductivity", decoded.getConductivity())
                        .put("salinity", decoded.getSalinity()));
            }
        }
        return UserApi.ok();
    }

    private static Object strip(Req r) {
        Store.Pool p = PoolApi.pool(r);
        SaveStripMeasureRequest body = r.requireBody(SaveStripMeasureRequest.class);
        StripMeasure s = body.getStripMeasure();
        if (s == null) {
            throw ApiError.bad("strip_measure is required");
        }
        Store.Measure m = new Store.Measure(p.id, null, "strip", new Date())
                .put("fcl", s.getFreeChlorine())
                .put("fbr", s.getFreeBromine())
                .put("ta", s.getTotalAlkalinity())
                .put("ph", s.getPh())
                .put("cya", s.getCyanuricAcid())
                .put("total_hardness", s.getTotalHardness())
                .put("temperature", s.getTemperatureCelsius());
        if (m.values.isEmpty()) {
            throw ApiError.bad("strip_measure holds no value");
        }
        r.store.measures.add(m);
        return UserApi.ok();
    }

    // ---------------------------------------------------------------- last measurements

    /** The pool's measures, newest first; with a serial, that device's and the pool's strip measures. */
    private static List<Store.Measure> poolMeasures(Store store, Store.Pool p, String serial) {
        List<Store.Measure> list = new ArrayList<>();
        for (Store.Measure m : store.measures) {
            if (p.id.equals(m.poolId) && m.timestamp != null
                    && (serial == null || m.serial == null || serial.equals(m.serial))) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing((Store.Measure m) -> m.timestamp).reversed());
        return list;
    }

    static Date latestTimestamp(Store store, Store.Pool p) {
        List<Store.Measure> list = poolMeasures(store, p, null);
        return list.isEmpty() ? null : list.get(0).timestamp;
    }

    /** The first stored value of the measure taken at or after the date, or null. */
    static BigDecimal firstValueAfter(Store store, Store.Pool p, String name, Date date) {
        List<Store.Measure> list = poolMeasures(store, p, null);
        BigDecimal found = null;
        for (Store.Measure m : list) {
            if (!m.timestamp.before(date) && m.values.containsKey(name)) {
                found = m.values.get(name);
            }
        }
        return found;
    }

    private static Object last(Req r, String serial) {
        Store.Pool p = PoolApi.pool(r);
        if (serial != null) {
            BlueApi.device(r, serial);
        }
        GetSwimmingPoolLastMeasurementsResult result = new GetSwimmingPoolLastMeasurementsResult();
        result.setData(lastMeasurements(r.store, p, serial));
        return result;
    }

    static List<SwpLastMeasurements> lastMeasurements(Store store, Store.Pool p, String serial) {
        List<Store.Measure> list = poolMeasures(store, p, serial);
        List<SwpLastMeasurements> result = new ArrayList<>();
        for (String name : Store.MEASURE_NAMES) {
            Store.Measure latest = null;
            Store.Measure previous = null;
            for (Store.Measure m : list) {
                if (m.values.containsKey(name)) {
                    if (latest == null) {
                        latest = m;
                    } else {
                        previous = m;
                        break;
                    }
                }
            }
            double[] b = store.bands.get(name);
            if (latest == null || b == null) {
                continue;
            }
            BigDecimal value = latest.values.get(name);
            double[] ok = okRange(p, name, b);
            SwpLastMeasurements l = new SwpLastMeasurements();
            l.setName(name);
            l.setValue(value);
            l.setTimestamp(latest.timestamp);
            l.setIssuer(latest.issuer);
            l.setExpired(latest.timestamp.getTime() + store.measureExpiryMillis < System.currentTimeMillis());
            l.setTrend(trend(previous == null ? null : previous.values.get(name), value));
            l.setPriority(BigDecimal.valueOf(Store.MEASURE_NAMES.indexOf(name) + 1));
            double warningLow = Math.min(b[1], ok[0]);
            double warningHigh = Math.max(b[4], ok[1]);
            l.setGaugeMin(BigDecimal.valueOf(Math.min(b[0], warningLow)));
            l.setWarningLow(BigDecimal.valueOf(warningLow));
            l.setOkMin(BigDecimal.valueOf(ok[0]));
            l.setOkMax(BigDecimal.valueOf(ok[1]));
            l.setWarningHigh(BigDecimal.valueOf(warningHigh));
            l.setGaugeMax(BigDecimal.valueOf(Math.max(b[5], warningHigh)));
            result.add(l);
        }
        return result;
    }

    static String trend(BigDecimal previous, BigDecimal value) {
        if (previous == null || value == null) {
            return "undefined";
        }
        int c = value.compareTo(previous);
        return c > 0 ? "increase" : c < 0 ? "decrease" : "stable";
    }

    /** {okMin, okMax}: the pool's applied custom range, else its default range, else the bands table. */
    static double[] okRange(Store.Pool p, String name, double[] b) {
        SwpMeasureRange custom = range(p.customSettings == null ? null : p.customSettings.getMeasureRanges(), name);
        if (custom != null && Boolean.TRUE.equals(custom.getCustomApplied()) && custom.getMin() != null && custom.getMax() != null) {
            return new double[]{custom.getMin().doubleValue(), custom.getMax().doubleValue()};
        }
        SwpMeasureRange def = range(p.dataDefault == null ? null : p.dataDefault.getMeasureRanges(), name);
        if (def != null && def.getMin() != null && def.getMax() != null) {
            return new double[]{def.getMin().doubleValue(), def.getMax().doubleValue()};
        }
        return new double[]{b[2], b[3]};
    }

    private static SwpMeasureRange range(SwpMeasureRanges ranges, String name) {
        if (ranges == null) {
            return null;
        }
        switch (name) {
            case "temperature":
                return ranges.getTemperature();
            case "ph":
                return ranges.getPh();
            case "orp":
                return ranges.getOrp();
            default:
                return null;
        }
    }

    /** The ranges in force for the pool (temperature, ph, orp), as the history screen reads them. */
    static SwpMeasureRanges effectiveRanges(Store store, Store.Pool p) {
        SwpMeasureRanges r = new SwpMeasureRanges();
        SwpMeasureRange[] out = new SwpMeasureRange[3];
        String[] names = {"temperature", "ph", "orp"};
        for (int i = 0; i < 3; i++) {
            double[] ok = okRange(p, names[i], store.bands.get(names[i]));
            SwpMeasureRange custom = range(p.customSettings == null ? null : p.customSettings.getMeasureRanges(), names[i]);
            SwpMeasureRange def = range(p.dataDefault == null ? null : p.dataDefault.getMeasureRanges(), names[i]);
            boolean applied = custom != null && Boolean.TRUE.equals(custom.getCustomApplied());
            SwpMeasureRange source = applied ? custom : def;
            out[i] = new SwpMeasureRange();
            out[i].setMin(BigDecimal.valueOf(ok[0]));
            out[i].setMax(BigDecimal.valueOf(ok[1]));
            out[i].setIdeal(source != null && source.getIdeal() != null ? source.getIdeal() : BigDecimal.valueOf((ok[0] + ok[1]) / 2));
            out[i].setCustomApplied(applied);
        }
        r.setTemperature(out[0]);
        r.setPh(out[1]);
        r.setOrp(out[2]);
        return r;
    }

    // ---------------------------------------------------------------- history

    private static Object history(Req r) {
        Store.Pool p = PoolApi.pool(r);
        String serial = r.p("blue_device_serial");
        BlueApi.device(r, serial);
        Date start = requiredDate(r, "start_date");
        Date end = requiredDate(r, "end_date");
        List<SwpMeasure> data = new ArrayList<>();
        List<Store.Measure> list = deviceMeasures(r.store, p, serial);
        for (Store.Measure m : list) {
            if (!m.timestamp.before(start) && !m.timestamp.after(end)) {
                SwpMeasure s = new SwpMeasure();
                s.setCreated(m.timestamp);
                s.setData(data(m));
                data.add(s);
            }
        }
        GetSwimmingPoolMeasuresResult result = new GetSwimmingPoolMeasuresResult();
        result.setData(data);
        result.setRanges(effectiveRanges(r.store, p));
        return result;
    }

    private static Date requiredDate(Req r, String name) {
        Date d = LocalBackend.parseIso(r.q(name));
        if (d == null) {
            throw ApiError.bad(name + " must be an ISO-8601 UTC date");
        }
        return d;
    }

    /** The device's own measures in this pool, oldest first. */
    private static List<Store.Measure> deviceMeasures(Store store, Store.Pool p, String serial) {
        List<Store.Measure> list = new ArrayList<>();
        for (Store.Measure m : store.measures) {
            if (p.id.equals(m.poolId) && serial.equals(m.serial) && m.timestamp != null) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing((Store.Measure m) -> m.timestamp));
        return list;
    }

    private static BlueMeasureData data(Store.Measure m) {
        Map<String, BigDecimal> v = m.values;
        BlueMeasureData d = new BlueMeasureData();
        d.setTemperature(v.get("temperature"));
        d.setPh(v.get("ph"));
        d.setOrp(v.get("orp"));
        d.setSalinity(v.get("salinity"));
        d.setConductivity(v.get("conductivity"));
        return d;
    }

    /** The latest nb_events measures of the device within window_time (last, hour, day or month), oldest first. */
    private static Object deviceMeasures(Req r) {
        Store.Pool p = PoolApi.pool(r);
        String serial = r.p("blue_device_serial");
        Store.Device device = BlueApi.device(r, serial);
        String window = r.q("window_time") == null ? "last" : r.q("window_time");
        long span;
        switch (window) {
            case "last":
                span = -1;
                break;
            case "hour":
                span = 3600_000L;
                break;
            case "day":
                span = 24 * 3600_000L;
                break;
            case "month":
                span = 30 * 24 * 3600_000L;
                break;
            default:
                throw ApiError.bad("window_time must be last, hour, day or month");
        }
        int count = "last".equals(window) ? 1 : Integer.MAX_VALUE;
        String nb = r.q("nb_events");
        if (nb != null && !nb.isEmpty()) {
            try {
                count = Integer.parseInt(nb);
            } catch (NumberFormatException e) {
                throw ApiError.bad("nb_events must be a number");
            }
        }
        List<Store.Measure> all = deviceMeasures(r.store, p, serial);
        List<Store.Measure> chosen = new ArrayList<>();
        long since = span < 0 ? Long.MIN_VALUE : System.currentTimeMillis() - span;
        for (int i = all.size() - 1; i >= 0 && chosen.size() < count; i--) {
            if (all.get(i).timestamp.getTime() >= since) {
                chosen.add(0, all.get(i));
            }
        }
        List<BlueMeasure> data = new ArrayList<>();
        for (Store.Measure m : chosen) {
            int at = all.indexOf(m);
            Store.Measure prev = at > 0 ? all.get(at - 1) : null;
            BlueMeasure bm = new BlueMeasure();
            bm.setBlueDeviceSerial(serial);
            bm.setBlueSensorSerial(device.sensorSerial);
            bm.setCreated(m.timestamp);
            bm.setData(data(m));
            BlueMeasureTrends t = new BlueMeasureTrends();
            t.setPh(trend(prev == null ? null : prev.values.get("ph"), m.values.get("ph")));
            t.setOrp(trend(prev == null ? null : prev.values.get("orp"), m.values.get("orp")));
            t.setTemperature(trend(prev == null ? null : prev.values.get("temperature"), m.values.get("temperature")));
            t.setConductivity(trend(prev == null ? null : prev.values.get("conductivity"), m.values.get("conductivity")));
            bm.setTrends(t);
            data.add(bm);
        }
        GetSwimmingPoolBlueMeasuresResult result = new GetSwimmingPoolBlueMeasuresResult();
        result.setData(data);
        return result;
    }

    // ---------------------------------------------------------------- tasks

    /** A last measure outside the pool's ok range, named with the app's TaskIdentifier values. */
    static final class Task {
        String name;
        String identifier;
        BigDecimal value;
        Date timestamp;
        String description;
    }

    private static final String[][] TASK_NAMES = {
            // measure, low task, high task, label
            {"ph", "PH_LOW", "PH_HIGH", "pH"},
            {"orp", "ORP_LOW", "ORP_HIGH", "ORP"},
            {"conductivity", null, "CONDUCTIVITY_HIGH", "Conductivity"},
            {"salinity", "SALINITY_LOW", "SALINITY_HIGH", "Salinity"},
            {"fcl", "CHLORINE_LOW", "CHLORINE_HIGH", "Free chlorine"},
            {"fbr", "BROME_LOW", "BROME_HIGH", "Free bromine"},
            {"ta", "ALKALINITY_LOW", "ALKALINITY_HIGH", "Total alkalinity"},
            {"cya", "ACID_CYANURIC_LOW", "ACID_CYANURIC_HIGH", "Cyanuric acid"},
    };

    /** The pool's current issues, in the app's measure priority order. */
    static List<Task> tasks(Store store, Store.Pool p) {
        List<Task> tasks = new ArrayList<>();
        for (SwpLastMeasurements l : lastMeasurements(store, p, null)) {
            for (String[] t : TASK_NAMES) {
                if (!t[0].equals(l.getName())) {
                    continue;
                }
                boolean low = l.getValue().compareTo(l.getOkMin()) < 0;
                boolean high = l.getValue().compareTo(l.getOkMax()) > 0;
                String id = low ? t[1] : high ? t[2] : null;
                if (id != null) {
                    Task task = new Task();
                    task.name = l.getName();
                    task.identifier = id;
                    task.value = l.getValue();
                    task.timestamp = l.getTimestamp();
                    task.description = t[3] + (low ? " too low: " : " too high: ") + l.getValue().toPlainString()
                            + " (target " + l.getOkMin().toPlainString() + " - " + l.getOkMax().toPlainString() + ")";
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }
}
