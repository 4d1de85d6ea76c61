// Stand-in for the app's REST backend (which can't be had here), written from the app's callers:
// devices ("Blue"): their record and settings as sent by the app, firmware versions and sigfox
// compatibility from stored tables, sensor calibration, and the service plan, which becomes
// "plus" only when the caller holds an active subscription with a free slot.
package backend;

import backend.LocalBackend.ApiError;
import backend.LocalBackend.Req;
import com.cysavel.blue.model.BlueCompatibility;
import com.cysavel.blue.model.BlueCompatibilitySigfox;
import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;
import com.cysavel.blue.model.BlueDevice;
import com.cysavel.blue.model.BlueLocation;
import com.cysavel.blue.model.BlueMeasureMoment;
import com.cysavel.blue.model.BlueMeasureMoments;
import com.cysavel.blue.model.BlueSensorCalibration;
import com.cysavel.blue.model.BlueSensorCalibrationValidation;
import com.cysavel.blue.model.BlueSensorData;
import com.cysavel.blue.model.BlueServicePlanChange;
import com.cysavel.blue.model.BlueSigfoxRc;
import com.cysavel.blue.model.BlueState;
import com.cysavel.blue.model.BlueUserAction;
import com.cysavel.blue.model.BlueVersion;
import com.cysavel.blue.model.CalibrationProduct;
import com.cysavel.blue.model.CalibrationProductList;
import com.cysavel.blue.model.GetBluesResult;
import com.cysavel.blue.model.PostBlueFlashSettingsRequest;
import com.cysavel.blue.model.SigfoxRc;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.model.UserSubscription;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

final class BlueApi {

    private BlueApi() {
    }

    static void routes(LocalBackend b) {
        b.on("GET /blue", BlueApi::list);
        b.on("GET /blue/{serial}", r -> view(r.store, device(r, r.p("serial")), "true".equalsIgnoreCase(r.q("includeSensor"))));
        b.on("POST /blue/{serial}/version", BlueApi::version);
        b.on("POST /blue/{serial}/state", BlueApi::state);
        b.on("POST /blue/{serial}/location", BlueApi::location);
        b.on("POST /blue/{serial}/measure_moment", BlueApi::measureMoments);
        b.on("POST /blue/{serial}/sigfox_rc", BlueApi::sigfoxRc);
        b.on("GET /blue/{serial}/compatibility", BlueApi::compatibility);
        b.on("POST /blue/{serial}/action", BlueApi::action);
        b.on("POST /blue/{serial}/service_plan", BlueApi::servicePlan);
        b.on("POST /blue/{serial}/flash_settings", BlueApi::flashSettings);
        b.on("POST /blue/{serial}/sensor", BlueApi::sensor);
        b.on("POST /blue/{serial}/sensor/calibration", r -> calibrate(r, device(r, r.p("serial"))));
        b.on("POST /blue/{serial}/sensor/calibration/validate", BlueApi::validate);
        b.on("GET /blue/{serial}/sensor/calibration/orp/product", BlueApi::products);
        b.on("POST /blue/{serial}/sensor/calibration/{kind}/reset", BlueApi::reset);
        b.on("POST /blue_sensor/{id}/calibration", BlueApi::calibrateSensor);
        b.on("POST /blue/{serial}/geoloc", BlueApi::geoloc);
    }

    /** The device, which the caller must own or reach through a pool it belongs to. */
    static Store.Device device(Req r, String serial) {
        Store.Device d = serial == null ? null : r.store.devices.get(serial);
        if (d == null) {
            throw ApiError.notFound("Blue unknown");
        }
        Store.Pool p = d.poolId == null ? null : r.store.pools.get(d.poolId);
        if (!r.user.id.equals(d.ownerId) && (p == null || p.deleted || !PoolApi.canSee(p, r.user))) {
            throw ApiError.forbidden("this Blue belongs to another user");
        }
        return d;
    }

    static BlueDevice view(Store store, Store.Device d, boolean includeSensor) {
        BlueDevice v = new BlueDevice();
        v.setSerial(d.serial);
        v.setSn(d.sn);
        v.setCreated(d.created);
        v.setUpdated(d.updated);
        v.setOwnerId(d.ownerId);
        v.setFirmware(d.fwVersionPsoc);
        v.setFwVersionAdu(d.fwVersionAdu);
        v.setFwVersionPsoc(d.fwVersionPsoc);
        v.setHwGeneration(d.hwGeneration);
        if (d.sigfoxRc != null) {
            v.setHwSfZone(d.sigfoxRc.getRc() == null ? null : d.sigfoxRc.getRc().getCode());
            v.setHwSfCountry(d.sigfoxRc.getRcCountry());
        }
        v.setLastMeasureBle(d.lastMeasureBle);
        v.setLastMeasureSigfox(d.lastMeasureSigfox);
        v.setState(d.state);
        v.setLocation(d.location);
        v.setMeasureMoments(d.measureMoments);
        v.setContractServicePlan(d.servicePlan);
        v.setContractIsBasic(d.contractIsBasic);
        v.setContractIsVpcEligible(d.vpcEligible);
        v.setContractIsMarketPlaceEligible(d.marketPlaceEligible);
        Store.Pool p = d.poolId == null ? null : store.pools.get(d.poolId);
        v.setSwpName(p == null || p.deleted ? null : p.name);
        if (includeSensor) {
            v.setSensorSerial(d.sensorSerial);
            v.setSensorIsOriginal(d.sensorIsOriginal);
            v.setSensorReplacementDate(d.sensorReplacementDate);
            v.setCalibDatePh(d.calibrationDates.get("ph"));
            v.setCalibDateOrp(d.calibrationDates.get("orp"));
            v.setCalibDateTemperature(d.calibrationDates.get("temperature"));
            v.setCalibDateSalinity(d.calibrationDates.get("salinity"));
            v.setCalibDateConductivity(d.calibrationDates.get("conductivity"));
            v.setCalibPhIsFactory(!d.calibrationDates.containsKey("ph"));
            v.setCalibOrpIsFactory(!d.calibrationDates.containsKey("orp"));
            v.setCalibTemperatureIsFactory(!d.calibrationDates.containsKey("temperature"));
            v.setCalibSalinityIsFactory(!d.calibrationDates.containsKey("salinity"));
            v.setCalibConductivityIsFactory(!d.calibrationDates.containsKey("conductivity"));
        }
        return v;
    }

    private static int plusCount(Store store, String userId) {
        int n = 0;
        for (Store.Device d : store.devices.values()) {
            if (userId.equals(d.ownerId) && "plus".equals(d.servicePlan)) {
                n++;
            }
        }
        return n;
    }

    /** The caller's own devices and how many of them are on the plus plan. */
    private static Object list(Req r) {
        List<BlueDevice> blues = new ArrayList<>();
        for (Store.Device d : r.store.devices.values()) {
            if (r.user.id.equals(d.ownerId)) {
                blues.add(view(r.store, d, false));
            }
        }
        GetBluesResult result = new GetBluesResult();
        result.setBlues(blues);
        result.setUpgradedToPlusCount(BigDecimal.valueOf(plusCount(r.store, r.user.id)));
        return result;
    }

    private static Success touched(Store.Device d) {
        d.updated = new Date();
        return UserApi.ok();
    }

    private static void oneOf(String field, String value, String... allowed) {
        if (value == null || !Arrays.asList(allowed).contains(value)) {
            throw ApiError.bad(field + " must be one of " + String.join(", ", allowed));
        }
    }

    // ---------------------------------------------------------------- settings sent by the app

    /** Git hashes -> versions through the stored firmware table (unknown hash: null version). */
    private static Object version(Req r) {
        Store.Device d = device(r, r.p("serial"));
        BlueVersion body = r.requireBody(BlueVersion.class);
        if (body.getAduGitHash() == null && body.getPsocGitHash() == null) {
            throw ApiError.bad("adu_git_hash or psoc_git_hash is required");
        }
        d.fwVersionAdu = body.getAduGitHash() == null ? null : r.store.firmwareVersions.get(body.getAduGitHash());
        d.fwVersionPsoc = body.getPsocGitHash() == null ? null : r.store.firmwareVersions.get(body.getPsocGitHash());
        d.updated = new Date();
        BlueVersion result = new BlueVersion();
        result.setAduGitHash(body.getAduGitHash());
        result.setPsocGitHash(body.getPsocGitHash());
        result.setAduVersion(d.fwVersionAdu);
        result.setPsocVersion(d.fwVersionPsoc);
        return result;
    }

    private static Object state(Req r) {
        Store.Device d = device(r, r.p("serial"));
        BlueState body = r.requireBody(BlueState.class);
        oneOf("sleep_state", body.getSleepState(), "asleep", "awake");
        d.state = body;
        return touched(d);
    }

    private static Object location(Req r) {
        Store.Device d = device(r, r.p("serial"));
        BlueLocation body = r.requireBody(BlueLocation.class);
        oneOf("location", body.getLocation(), "pool", "skimmer", "pipe", "storage_cap");
        if (body.getSupport() != null) {
            oneOf("support", body.getSupport(), "fit50", "none");
        }
        d.location = body;
        return touched(d);
    }

    private static Object measureMoments(Req r) {
        Store.Device d = device(r, r.p("serial"));
        BlueMeasureMoments body = r.requireBody(BlueMeasureMoments.class);
        if (body.getMeasures() == null) {
            throw ApiError.bad("measures is required");
        }
        for (BlueMeasureMoment m : body.getMeasures()) {
            oneOf("moment_code", m.getMomentCode(), "morning", "afternoon", "evening", "night");
        }
        d.measureMoments = body;
        return touched(d);
    }

    private static Object sigfoxRc(Req r) {
        Store.Device d = device(r, r.p("serial"));
        BlueSigfoxRc body = r.requireBody(BlueSigfoxRc.class);
        String rc = body.getRc() == null ? null : body.getRc().getCode();
        oneOf("rc.code", rc, "rc1", "rc2", "rc3", "rc4");
        for (BlueCompatibilitySigfoxCountry c : r.store.sigfoxCountries) {
            if (c.getCode() != null && c.getCode().equals(body.getRcCountry())
                    && c.getRegion() != null && !rc.equals(c.getRegion().getCode())) {
                throw ApiError.bad("country " + c.getCode() + " is in region " + c.getRegion().getCode());
            }
        }
        d.sigfoxRc = body;
        return touched(d);
    }

    /** The stored sigfox table; its regions are the listed ones plus those of the countries. */
    private static Object compatibility(Req r) {
        Store.Device d = device(r, r.p("serial"));
        List<String> codes = new ArrayList<>(r.store.sigfoxRegions);
        for (BlueCompatibilitySigfoxCountry c : r.store.sigfoxCountries) {
            if (c.getRegion() != null && c.getRegion().getCode() != null && !codes.contains(c.getRegion().getCode())) {
                codes.add(c.getRegion().getCode());
            }
        }
        List<SigfoxRc> regions = new ArrayList<>();
        for (String code : codes) {
            SigfoxRc rc = new SigfoxRc();
            rc.setCode(code);
            regions.add(rc);
        }
        BlueCompatibilitySigfox sigfox = new BlueCompatibilitySigfox();
        sigfox.setRegions(regions);
        sigfox.setCountries(new ArrayList<>(r.store.sigfoxCountries));
        BlueCompatibility result = new BlueCompatibility();
        result.setSerial(d.serial);
        result.setSigfox(sigfox);
        return result;
    }

    /** Recorded; a successful standby or activate also sets the sleep state. */
    private static Object action(Req r) {
        Store.Device d = device(r, r.p("serial"));
        BlueUserAction body = r.requireBody(BlueUserAction.class);
        oneOf("action_type", body.getActionType(), "restart", "standby", "activate");
        oneOf("result", body.getResult(), "ok", "nok");
        d.actions.add(body);
        if ("ok".equals(body.getResult()) && !"restart".equals(body.getActionType())) {
            d.state = Store.sleepState("standby".equals(body.getActionType()) ? "asleep" : "awake");
        }
        return touched(d);
    }

    private static Object servicePlan(Req r) {
        Store.Device d = device(r, r.p("serial"));
        BlueServicePlanChange body = r.requireBody(BlueServicePlanChange.class);
        oneOf("new_plan", body.getNewPlan(), "plus", "basic");
        if (!r.user.id.equals(d.ownerId)) {
            throw ApiError.forbidden("only the owner of the Blue may change its plan");
        }
        if ("plus".equals(body.getNewPlan()) && !"plus".equals(d.servicePlan)) {
            UserSubscription s = r.user.subscription;
            if (s == null || !"active".equals(s.getStatus())) {
                throw ApiError.bad("no active Plus subscription");
            }
            int used = plusCount(r.store, r.user.id);
            if (s.getQty() == null || s.getQty().compareTo(BigDecimal.valueOf(used)) <= 0) {
                throw ApiError.bad("every Plus slot of the subscription is used (" + used + "/" + s.getQty() + ")");
            }
        }
        d.servicePlan = body.getNewPlan();
        return touched(d);
    }

    private static Object flashSettings(Req r) {
        Store.Device d = device(r, r.p("serial"));
        PostBlueFlashSettingsRequest body = r.requireBody(PostBlueFlashSettingsRequest.class);
        if (body.getFlashRaw() == null && body.getFlashV1() == null && body.getFlashV2() == null) {
            throw ApiError.bad("flash_raw, flash_v1 or flash_v2 is required");
        }
        d.flashSettings = body;
        return touched(d);
    }

    /**
     * A sensor other than the one known is a replacement: its calibration starts from the factory's.
     * The app sends either the typed serial or the scanned factory data (which this stand-in does
     * not decode: a sensor known by its factory data only keeps no serial).
     */
    private static Object sensor(Req r) {
        Store.Device d = device(r, r.p("serial"));
        BlueSensorData body = r.requireBody(BlueSensorData.class);
        String serial = blankToNull(body.getBlueSensorSerial());
        String factoryData = blankToNull(body.getBlueSensorFactoryData());
        if (serial == null && factoryData == null) {
            throw ApiError.bad("blue_sensor_serial or blue_sensor_factory_data is required");
        }
        boolean known = serial != null ? serial.equals(d.sensorSerial) : factoryData.equals(d.sensorFactoryData);
        if (d.sensorSerial == null && d.sensorFactoryData == null) {
            d.sensorIsOriginal = true;
        } else if (!known) {
            d.sensorIsOriginal = false;
            d.sensorReplacementDate = new Date();
            d.calibrationDates.clear();
        }
        d.sensorSerial = serial;
        d.sensorFactoryData = factoryData;
        return touched(d);
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s;
    }

    // ---------------------------------------------------------------- calibration

    private static Object calibrate(Req r, Store.Device d) {
        BlueSensorCalibration body = r.requireBody(BlueSensorCalibration.class);
        String sequence = body.getCalibrationData() == null ? null : body.getCalibrationData().getSequence();
        oneOf("calibration_data.sequence", sequence, "TEMPERATURE", "PH4_PH7", "ORP", "SALINITY");
        String quantity = "PH4_PH7".equals(sequence) ? "ph" : sequence.toLowerCase();
        d.calibrationDates.put(quantity, body.getCreated() == null ? new Date() : body.getCreated());
        d.calibrations.add(body);
        return touched(d);
    }

    private static Object calibrateSensor(Req r) {
        String sensor = r.p("id");
        for (Store.Device d : r.store.devices.values()) {
            if (sensor.equals(d.sensorSerial)) {
                return calibrate(r, device(r, d.serial));
            }
        }
        throw ApiError.notFound("sensor unknown");
    }

    /**
     * The raw measure cannot be converted here, so only the reference is checked: it must be a
     * known kind with a plausible value (and, for ORP, one of the stored products when there are
     * any). An unacceptable reference answers 200 with a message other than "OK", as the app expects.
     */
    private static Object validate(Req r) {
        Store.Device d = device(r, r.p("serial"));
        BlueSensorCalibrationValidation body = r.requireBody(BlueSensorCalibrationValidation.class);
        if (body.getBlueDeviceSerial() != null && !body.getBlueDeviceSerial().equals(d.serial)) {
            throw ApiError.bad("blue_device_serial does not match the path");
        }
        String ref = body.getCalibrationRef();
        oneOf("calibration_ref", ref, "ph4", "ph7", "ORP", "TEMPERATURE", "SALINITY");
        BigDecimal value = body.getCalibrationRefValue();
        String problem = null;
        if (value == null) {
            problem = "no reference value";
        } else if (body.getBlueRawMeasure() == null || body.getBlueRawMeasure().getData() == null) {
            problem = "no raw measure";
        } else {
            double v = value.doubleValue();
            double[] bounds;
            switch (ref) {
                case "ph4":
                    bounds = new double[]{3.5, 4.5};
                    break;
                case "ph7":
                    bounds = new double[]{6.5, 7.5};
                    break;
                case "ORP":
                    bounds = new double[]{100, 1000};
                    break;
                case "TEMPERATURE":
                    bounds = new double[]{0, 50};
                    break;
                default:
                    bounds = new double[]{0, 10};
            }
            if (v < bounds[0] || v > bounds[1]) {
                problem = "reference " + value.toPlainString() + " outside " + bounds[0] + " - " + bounds[1];
            } else if ("ORP".equals(ref) && !r.store.calibrationProducts.isEmpty()) {
                boolean known = false;
                for (CalibrationProduct p : r.store.calibrationProducts) {
                    known |= p.getRefValue() != null && p.getRefValue().compareTo(value) == 0;
                }
                if (!known) {
                    problem = "no calibration product has the reference " + value.toPlainString();
                }
            }
        }
        Success s = new Success();
        s.setMessage(problem == null ? "OK" : "NOK: " + problem);
        return s;
    }

    private static Object products(Req r) {
        device(r, r.p("serial"));
        CalibrationProductList result = new CalibrationProductList();
        result.setProducts(new ArrayList<>(r.store.calibrationProducts));
        return result;
    }

    private static Object reset(Req r) {
        Store.Device d = device(r, r.p("serial"));
        String kind = r.p("kind");
        if (!Arrays.asList("ph", "orp", "salinity", "temperature").contains(kind)) {
            throw ApiError.notFound("no such resource");
        }
        d.calibrationDates.remove(kind);
        return touched(d);
    }

    /** Stored as sent and sent back (the app's BlueGeoloc has no fields). */
    private static Object geoloc(Req r) {
        Store.Device d = device(r, r.p("serial"));
        if (r.body == null || r.body.trim().isEmpty()) {
            throw ApiError.bad("a JSON body is required");
        }
        JsonElement body;
        try {
            body = new JsonParser().parse(r.body);
        } catch (RuntimeException e) {
            throw ApiError.bad("malformed JSON body");
        }
        d.geoloc = body;
        d.updated = new Date();
        return body;
    }
}
