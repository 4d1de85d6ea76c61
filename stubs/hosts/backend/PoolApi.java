// Stand-in for the app's REST backend (which can't be had here), written from the app's callers:
// swimming pools (owner and members, ranges, user access), links between pools and devices,
// invite tokens, sharing with an organization (VPC), guidance events and history, and the stored
// weather, feed and status of a pool.
package backend;

import backend.LocalBackend.ApiError;
import backend.LocalBackend.Req;
import com.cysavel.blue.model.GetSwimmingPoolBluesResult;
import com.cysavel.blue.model.GetSwimmingPoolFeedResult;
import com.cysavel.blue.model.GetSwimmingPoolGuidanceHistoryResult;
import com.cysavel.blue.model.GetSwimmingPoolGuidanceResult;
import com.cysavel.blue.model.GetSwimmingPoolVpcSharingResult;
import com.cysavel.blue.model.GetSwimmingPoolWeatherForecastResult;
import com.cysavel.blue.model.GetSwimmingPoolWeatherResult;
import com.cysavel.blue.model.InviteToken;
import com.cysavel.blue.model.InviteTokenCreationRequest;
import com.cysavel.blue.model.InviteTokenJoinResult;
import com.cysavel.blue.model.Organization;
import com.cysavel.blue.model.StartGuidanceRequest;
import com.cysavel.blue.model.SwimmingPool;
import com.cysavel.blue.model.SwimmingPoolBlueLinkRequest;
import com.cysavel.blue.model.SwimmingPoolCustomSettings;
import com.cysavel.blue.model.SwimmingPoolDevice;
import com.cysavel.blue.model.SwimmingPoolGuidance;
import com.cysavel.blue.model.SwimmingPoolGuidanceHistoryItem;
import com.cysavel.blue.model.SwimmingPoolGuidanceIssueToFix;
import com.cysavel.blue.model.SwimmingPoolGuidanceStep;
import com.cysavel.blue.model.SwimmingPoolStatus;
import com.cysavel.blue.model.SwimmingPoolTask;
import com.cysavel.blue.model.SwimmingPoolUserAccess;
import com.cysavel.blue.model.SwimmingPoolVpcSharing;
import com.cysavel.blue.model.SwimmingPoolVpcSharingModificationRequest;
import com.cysavel.blue.model.SwimmingPoolWeatherForecast;
import com.cysavel.blue.model.SwpMeasureRange;
import com.cysavel.blue.model.SwpMeasureRangeValidation;
import com.cysavel.blue.model.SwpMeasureRanges;
import com.cysavel.blue.model.SwpMeasureRangesValidation;
import com.cysavel.blue.model.TaskInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

final class PoolApi {

    private PoolApi() {
    }

    static void routes(LocalBackend b) {
        b.on("GET /swimming_pool", PoolApi::list);
        b.on("POST /swimming_pool", PoolApi::create);
        b.on("GET /swimming_pool/{id}", r -> view(r.store, pool(r), r.user));
        b.on("PUT /swimming_pool/{id}", PoolApi::update);
        b.on("DELETE /swimming_pool/{id}", PoolApi::delete);
        b.on("DELETE /swimming_pool/{id}/user/{user_id}", PoolApi::leave);
        b.on("GET /swimming_pool/{id}/blue", PoolApi::devices);
        b.on("POST /swimming_pool/{id}/blue", PoolApi::link);
        b.on("DELETE /swimming_pool/{id}/blue/{blue_device_serial}", PoolApi::unlink);
        b.on("POST /invite_token", PoolApi::createInvite);
        b.on("POST /invite_token/{id}/join", PoolApi::join);
        b.on("GET /swimming_pool/{id}/vpc/sharing", PoolApi::vpcSharing);
        b.on("POST /swimming_pool/{id}/vpc/sharing/{organization_id}", PoolApi::postVpcSharing);
        b.on("GET /swimming_pool/{id}/guidance", PoolApi::guidance);
        b.on("POST /swimming_pool/{id}/guidance/start", PoolApi::guidanceStart);
        b.on("POST /swimming_pool/{id}/guidance/skip", PoolApi::guidanceSkip);
        b.on("GET /swimming_pool/{id}/guidance/history", PoolApi::guidanceHistory);
        b.on("GET /swimming_pool/{id}/status", PoolApi::status);
        b.on("GET /swimming_pool/{id}/status/{taskId}", PoolApi::taskInfo);
        b.on("GET /swimming_pool/{id}/weather", PoolApi::weather);
        b.on("GET /swimming_pool/{id}/weather/forecast", PoolApi::forecast);
        b.on("GET /swimming_pool/{id}/feed", PoolApi::feed);
    }

    // ---------------------------------------------------------------- access

    /** The pool of path parameter "id", which the caller must own or be a member of. */
    static Store.Pool pool(Req r) {
        Store.Pool p = r.store.pools.get(r.p("id"));
        if (p == null || p.deleted) {
            throw ApiError.notFound("swimming pool unknown");
        }
        if (!canSee(p, r.user)) {
            throw ApiError.forbidden("not a user of this swimming pool");
        }
        return p;
    }

    static boolean canSee(Store.Pool p, Store.User u) {
        return p.ownerId.equals(u.id) || p.memberIds.contains(u.id);
    }

    private static Store.Pool ownedPool(Req r) {
        Store.Pool p = pool(r);
        if (!p.ownerId.equals(r.user.id)) {
            throw ApiError.forbidden("only the owner of the swimming pool may do this");
        }
        return p;
    }

    // ---------------------------------------------------------------- pools

    static SwimmingPool view(Store store, Store.Pool p, Store.User u) {
        SwimmingPool s = new SwimmingPool();
        s.setSwimmingPoolId(p.id);
        s.setName(p.name);
        s.setCharacteristics(p.characteristics);
        s.setCustomSettings(p.customSettings);
        s.setDataDefault(p.dataDefault);
        s.setDataValidation(p.dataValidation);
        boolean owner = p.ownerId.equals(u.id);
        SwimmingPoolUserAccess access = new SwimmingPoolUserAccess();
        access.setCanCreateInviteToken(owner);
        access.setCanDeleteSwimmingPool(owner);
        s.setUserAccess(access);
        return s;
    }

    /** {data:[pool...]}: the caller's pools, the deleted ones when deleted=true. */
    private static Object list(Req r) {
        boolean deleted = "true".equalsIgnoreCase(r.q("deleted"));
        JsonArray data = new JsonArray();
        for (Store.Pool p : r.store.pools.values()) {
            if (p.deleted == deleted && canSee(p, r.user)) {
                data.add(LocalBackend.GSON.toJsonTree(view(r.store, p, r.user)));
            }
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        return result;
    }

    private static Object create(Req r) {
        SwimmingPool body = r.requireBody(SwimmingPool.class);
        if (body.getName() == null || body.getName().trim().isEmpty()) {
            throw ApiError.bad("name is required");
        }
        Store.Pool p = r.store.addPool(r.user.id, body.getName().trim());
        p.characteristics = body.getCharacteristics();
        if (body.getCustomSettings() != null) {
            checkCustomRanges(body.getCustomSettings(), p);
            p.customSettings = body.getCustomSettings();
        }
        return view(r.store, p, r.user);
    }

    private static Object update(Req r) {
        Store.Pool p = ownedPool(r);
        SwimmingPool body = r.requireBody(SwimmingPool.class);
        if (body.getSwimmingPoolId() != null && !body.getSwimmingPoolId().equals(p.id)) {
            throw ApiError.bad("swimming_pool_id does not match the path");
        }
        if (body.getName() != null) {
            if (body.getName().trim().isEmpty()) {
                throw ApiError.bad("name is required");
            }
            p.name = body.getName().trim();
        }
        if (body.getCharacteristics() != null) {
            p.characteristics = body.getCharacteristics();
        }
        if (body.getCustomSettings() != null) {
            checkCustomRanges(body.getCustomSettings(), p);
            p.customSettings = body.getCustomSettings();
        }
        return UserApi.ok();
    }

    /** A custom range that is applied must lie within the validation bounds and keep the minimum gap. */
    private static void checkCustomRanges(SwimmingPoolCustomSettings custom, Store.Pool p) {
        SwpMeasureRanges c = custom.getMeasureRanges();
        SwpMeasureRangesValidation v = p.dataValidation == null ? null : p.dataValidation.getMeasureRanges();
        if (c == null || v == null) {
            return;
        }
        checkRange("temperature", c.getTemperature(), v.getTemperature());
        checkRange("ph", c.getPh(), v.getPh());
        checkRange("orp", c.getOrp(), v.getOrp());
    }

    private static void checkRange(String name, SwpMeasureRange range, SwpMeasureRangeValidation v) {
        if (range == null || v == null || !Boolean.TRUE.equals(range.getCustomApplied())) {
            return;
        }
        BigDecimal min = range.getMin();
        BigDecimal max = range.getMax();
        if (min == null || max == null) {
            throw ApiError.bad(name + " range needs min and max");
        }
        if (v.getMin() != null && min.compareTo(v.getMin()) < 0 || v.getMax() != null && max.compareTo(v.getMax()) > 0) {
            throw ApiError.bad(name + " range out of bounds " + v.getMin() + " - " + v.getMax());
        }
        if (max.subtract(min).compareTo(v.getDelta() == null ? BigDecimal.ZERO : v.getDelta()) < 0) {
            throw ApiError.bad(name + " range narrower than " + v.getDelta());
        }
        BigDecimal ideal = range.getIdeal();
        if (ideal != null && (ideal.compareTo(min) < 0 || ideal.compareTo(max) > 0)) {
            throw ApiError.bad(name + " ideal outside its range");
        }
    }

    private static Object delete(Req r) {
        Store.Pool p = ownedPool(r);
        for (Store.Device d : r.store.devices.values()) {
            if (p.id.equals(d.poolId)) {
                throw ApiError.bad("Blue linked");
            }
        }
        p.deleted = true;
        r.store.inviteTokens.values().removeIf(t -> t.poolId.equals(p.id));
        return UserApi.ok();
    }

    /**
     * The caller leaves a pool it is a member of. The app sends its stored "userId", which is the
     * account id for email accounts but the provider's user id for Facebook and Twitter, so both
     * are accepted. The owner may also remove a member.
     */
    private static Object leave(Req r) {
        Store.Pool p = pool(r);
        String target = r.p("user_id");
        Store.User me = r.user;
        boolean self = target.equals(me.id) || target.equals(me.providerUserId);
        if (self) {
            if (p.ownerId.equals(me.id)) {
                throw ApiError.bad("the owner cannot leave the swimming pool, delete it instead");
            }
            p.memberIds.remove(me.id);
            return UserApi.ok();
        }
        if (!p.ownerId.equals(me.id)) {
            throw ApiError.forbidden("only the owner may remove another user");
        }
        if (!p.memberIds.remove(target)) {
            throw ApiError.notFound("this user is not a member of the swimming pool");
        }
        return UserApi.ok();
    }

    // ---------------------------------------------------------------- devices of a pool

    private static Object devices(Req r) {
        Store.Pool p = pool(r);
        List<SwimmingPoolDevice> data = new ArrayList<>();
        for (Store.Device d : r.store.devices.values()) {
            if (p.id.equals(d.poolId)) {
                SwimmingPoolDevice sd = new SwimmingPoolDevice();
                sd.setSwimmingPoolId(p.id);
                sd.setBlueDeviceSerial(d.serial);
                sd.setCreated(LocalBackend.iso(d.linked));
                data.add(sd);
            }
        }
        GetSwimmingPoolBluesResult result = new GetSwimmingPoolBluesResult();
        result.setData(data);
        return result;
    }

    /**
     * Links a device to the pool, creating its record when the store does not know it. A device
     * linked to another pool moves only with force_unlink; it then belongs to the caller, and a
     * change of owner puts it back on the basic plan (the old owner's subscription paid for plus).
     */
    private static Object link(Req r) {
        Store.Pool p = pool(r);
        SwimmingPoolBlueLinkRequest body = r.requireBody(SwimmingPoolBlueLinkRequest.class);
        String serial = body.getBlueDeviceSerial();
        if (serial == null || serial.trim().isEmpty()) {
            throw ApiError.bad("blue_device_serial is required");
        }
        if (body.getSwimmingPoolId() != null && !body.getSwimmingPoolId().equals(p.id)) {
            throw ApiError.bad("swimming_pool_id does not match the path");
        }
        Store.Device d = r.store.devices.get(serial);
        if (d == null) {
            d = new Store.Device();
            d.serial = serial;
            d.sn = body.getBlueDeviceEoSerialNumber();
            d.ownerId = r.user.id;
            d.hwGeneration = r.store.v1Serials.contains(serial)
                    || (d.sn != null && r.store.v1Serials.contains(d.sn)) ? 1 : 2;
            r.store.devices.put(serial, d);
        } else if (p.id.equals(d.poolId)) {
            return UserApi.ok();
        } else if (d.poolId != null && isLive(r.store, d.poolId)
                && !Boolean.TRUE.equals(body.getForceUnlink())) {
            throw ApiError.bad("this Blue is already linked to another swimming pool (ERR_BLU_00001)");
        }
        if (d.sn == null) {
            d.sn = body.getBlueDeviceEoSerialNumber();
        }
        if (!r.user.id.equals(d.ownerId)) {
            d.ownerId = r.user.id;
            d.servicePlan = "basic";
        }
        d.poolId = p.id;
        d.linked = new Date();
        d.updated = d.linked;
        return UserApi.ok();
    }

    private static boolean isLive(Store store, String poolId) {
        Store.Pool p = store.pools.get(poolId);
        return p != null && !p.deleted;
    }

    private static Object unlink(Req r) {
        Store.Pool p = pool(r);
        Store.Device d = r.store.devices.get(r.p("blue_device_serial"));
        if (d == null || !p.id.equals(d.poolId)) {
            throw ApiError.notFound("this Blue is not linked to the swimming pool");
        }
        d.poolId = null;
        d.linked = null;
        d.updated = new Date();
        return UserApi.ok();
    }

    // ---------------------------------------------------------------- invite tokens

    /** The owner gets an 8-digit code (the app accepts sharing codes of 8 digits). */
    private static Object createInvite(Req r) {
        InviteTokenCreationRequest body = r.requireBody(InviteTokenCreationRequest.class);
        if (body.getSwimmingPoolId() == null) {
            throw ApiError.bad("swimming_pool_id is required");
        }
        r.path.put("id", body.getSwimmingPoolId());
        Store.Pool p = ownedPool(r);
        Store.InviteTokenRecord t = new Store.InviteTokenRecord();
        do {
            t.tokenId = r.store.randomDigits(8);
        } while (r.store.inviteTokens.containsKey(t.tokenId));
        t.poolId = p.id;
        t.creatorId = r.user.id;
        r.store.inviteTokens.put(t.tokenId, t);
        InviteToken result = new InviteToken();
        result.setTokenId(t.tokenId);
        return result;
    }

    private static Object join(Req r) {
        Store.InviteTokenRecord t = r.store.inviteTokens.get(r.p("id"));
        Store.Pool p = t == null ? null : r.store.pools.get(t.poolId);
        if (p == null || p.deleted) {
            throw ApiError.notFound("unknown sharing code");
        }
        if (!p.ownerId.equals(r.user.id)) {
            p.memberIds.add(r.user.id);
        }
        if (!t.joinedBy.contains(r.user.id)) {
            t.joinedBy.add(r.user.id);
        }
        InviteTokenJoinResult result = new InviteTokenJoinResult();
        result.setSwimmingPoolId(p.id);
        result.setSwimmingPoolName(p.name);
        return result;
    }

    // ---------------------------------------------------------------- VPC sharing

    private static Object vpcSharing(Req r) {
        Store.Pool p = pool(r);
        SwimmingPoolVpcSharing sharing = new SwimmingPoolVpcSharing();
        sharing.setOrganization(p.vpcOrganization);
        sharing.setSharingStatus(p.vpcSharingStatus);
        GetSwimmingPoolVpcSharingResult result = new GetSwimmingPoolVpcSharingResult();
        result.setVpcSharing(sharing);
        result.setCurrentEula(r.store.currentEula);
        return result;
    }

    /** pending -> "pending", accepted -> "shared", denied or revoked -> "notShared". */
    private static Object postVpcSharing(Req r) {
        Store.Pool p = ownedPool(r);
        String orgId = r.p("organization_id");
        Organization org = p.vpcOrganization != null && orgId.equals(p.vpcOrganization.getId())
                ? p.vpcOrganization : r.store.organizations.get(orgId);
        if (org == null) {
            throw ApiError.notFound("unknown organization");
        }
        SwimmingPoolVpcSharingModificationRequest body = r.requireBody(SwimmingPoolVpcSharingModificationRequest.class);
        String status = body.getStatus();
        if ("pending".equals(status)) {
            p.vpcSharingStatus = "pending";
        } else if ("accepted".equals(status)) {
            p.vpcSharingStatus = "shared";
        } else if ("denied".equals(status) || "revoked".equals(status)) {
            p.vpcSharingStatus = "notShared";
        } else {
            throw ApiError.bad("unknown status " + status);
        }
        p.vpcOrganization = org;
        return UserApi.ok();
    }

    // ---------------------------------------------------------------- guidance

    private static Store.GuidanceEvent openGuidance(Store store, Store.Pool p) {
        Store.GuidanceEvent last = null;
        for (Store.GuidanceEvent e : store.guidanceEvents) {
            if (p.id.equals(e.poolId)) {
                last = e;
            }
        }
        return last != null && "start".equals(last.type) ? last : null;
    }

    /** A stored guidance if a test put one; otherwise derived from the last measurements. */
    private static Object guidance(Req r) {
        Store.Pool p = pool(r);
        SwimmingPoolGuidance g = r.store.guidance.get(p.id);
        if (g == null) {
            g = new SwimmingPoolGuidance();
            List<MeasureApi.Task> tasks = MeasureApi.tasks(r.store, p);
            Date latest = MeasureApi.latestTimestamp(r.store, p);
            Store.GuidanceEvent open = openGuidance(r.store, p);
            g.setSwpGlobalStatus(latest == null ? null : tasks.isEmpty() ? "SP_OK" : "SP_NOT_OK");
            if (latest == null) {
                g.setStatus("NO_VALID_DATA");
            } else if (latest.getTime() + r.store.measureExpiryMillis < System.currentTimeMillis()) {
                g.setStatus("OLD_DATA");
            } else if (open != null) {
                g.setStatus("IN_PROGRESS");
                g.setIssueToFix(issue(open.taskIdentifier, open.taskDescription, "Measure"));
            } else if (!tasks.isEmpty()) {
                g.setStatus("COMPUTED");
                g.setIssueToFix(issue(tasks.get(0).identifier, tasks.get(0).description, "None"));
            } else {
                g.setStatus("NOTHING_TO_DO");
            }
            if (latest != null) {
                g.setExpirationTime(new Date(latest.getTime() + r.store.measureExpiryMillis));
            }
        }
        GetSwimmingPoolGuidanceResult result = new GetSwimmingPoolGuidanceResult();
        result.setData(g);
        return result;
    }

    private static SwimmingPoolGuidanceIssueToFix issue(String identifier, String description, String userAction) {
        SwimmingPoolGuidanceIssueToFix i = new SwimmingPoolGuidanceIssueToFix();
        i.setIssueTitle(description);
        i.setActionTitle(identifier);
        SwimmingPoolGuidanceStep step = new SwimmingPoolGuidanceStep();
        step.setTitle(identifier);
        step.setMessage(description);
        i.setSteps(new ArrayList<>(Collections.singletonList(step)));
        i.setInfo(new ArrayList<>());
        i.setPoststeps(new ArrayList<>());
        i.setUserAction(userAction);
        return i;
    }

    /** Records a start with the task that is current now (the first out-of-range measure). */
    private static Object guidanceStart(Req r) {
        Store.Pool p = pool(r);
        StartGuidanceRequest body = r.body(StartGuidanceRequest.class);
        Store.GuidanceEvent e = event(r, p, "start");
        e.mode = body == null ? null : body.getMode();
        List<MeasureApi.Task> tasks = MeasureApi.tasks(r.store, p);
        if (!tasks.isEmpty()) {
            MeasureApi.Task t = tasks.get(0);
            e.taskIdentifier = t.identifier;
            e.taskDescription = t.description;
            e.measureName = t.name;
            e.valueBefore = t.value;
        }
        r.store.guidanceEvents.add(e);
        return UserApi.ok();
    }

    private static Object guidanceSkip(Req r) {
        Store.Pool p = pool(r);
        Store.GuidanceEvent open = openGuidance(r.store, p);
        Store.GuidanceEvent e = event(r, p, "skip");
        if (open != null) {
            e.taskIdentifier = open.taskIdentifier;
            e.taskDescription = open.taskDescription;
            e.measureName = open.measureName;
        }
        r.store.guidanceEvents.add(e);
        return UserApi.ok();
    }

    private static Store.GuidanceEvent event(Req r, Store.Pool p, String type) {
        Store.GuidanceEvent e = new Store.GuidanceEvent();
        e.poolId = p.id;
        e.userId = r.user.id;
        e.type = type;
        e.date = new Date();
        return e;
    }

    /**
     * One item per finished guidance: a start followed by a skip ("skipped") or by another start
     * ("replaced"). The value after is the first value of the same measure taken after the end.
     * A guidance still open has no end date yet and is not listed (the app needs both dates).
     */
    private static Object guidanceHistory(Req r) {
        Store.Pool p = pool(r);
        List<Store.GuidanceEvent> events = new ArrayList<>();
        for (Store.GuidanceEvent e : r.store.guidanceEvents) {
            if (p.id.equals(e.poolId)) {
                events.add(e);
            }
        }
        List<SwimmingPoolGuidanceHistoryItem> items = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            Store.GuidanceEvent start = events.get(i);
            if (!"start".equals(start.type) || i + 1 >= events.size()) {
                continue;
            }
            Store.GuidanceEvent end = events.get(i + 1);
            SwimmingPoolGuidanceHistoryItem item = new SwimmingPoolGuidanceHistoryItem();
            item.setDate(start.date);
            item.setEndDate(end.date);
            item.setTaskIdentifier(start.taskIdentifier);
            item.setTaskDescription(start.taskDescription);
            item.setTaskAction("skip".equals(end.type) ? "skipped" : "replaced");
            item.setValueBefore(start.valueBefore);
            if (start.measureName != null) {
                item.setValueAfter(MeasureApi.firstValueAfter(r.store, p, start.measureName, end.date));
            }
            items.add(item);
        }
        Collections.reverse(items);
        GetSwimmingPoolGuidanceHistoryResult result = new GetSwimmingPoolGuidanceHistoryResult();
        result.setItems(items);
        return result;
    }

    // ---------------------------------------------------------------- status, weather, feed

    /** A stored status if a test put one; otherwise one task per out-of-range last measure. */
    private static Object status(Req r) {
        Store.Pool p = pool(r);
        SwimmingPoolStatus stored = r.store.poolStatus.get(p.id);
        if (stored != null) {
            return stored;
        }
        List<MeasureApi.Task> tasks = MeasureApi.tasks(r.store, p);
        Date latest = MeasureApi.latestTimestamp(r.store, p);
        SwimmingPoolStatus s = new SwimmingPoolStatus();
        s.setId(p.id);
        s.setSwimmingPoolId(p.id);
        s.setName(p.name);
        s.setGlobalStatusCode(latest == null ? "SP_NO_DATA" : tasks.isEmpty() ? "SP_OK" : "SP_NOT_OK");
        s.setCreated(p.created);
        s.setUpdated(latest);
        s.setSince(latest);
        List<SwimmingPoolTask> list = new ArrayList<>();
        for (MeasureApi.Task t : tasks) {
            SwimmingPoolTask task = new SwimmingPoolTask();
            task.setSwimmingPoolStatusId(p.id);
            task.setSwimmingPoolId(p.id);
            task.setTaskIdentifier(t.identifier);
            task.setData(t.value.toPlainString());
            task.setDone(false);
            task.setCreated(t.timestamp);
            task.setUpdated(t.timestamp);
            list.add(task);
        }
        s.setTasks(list);
        return s;
    }

    private static Object taskInfo(Req r) {
        Store.Pool p = pool(r);
        String taskId = r.p("taskId");
        TaskInfo stored = r.store.taskInfos.get(taskId);
        if (stored != null) {
            return stored;
        }
        for (MeasureApi.Task t : MeasureApi.tasks(r.store, p)) {
            if (t.identifier.equals(taskId)) {
                TaskInfo info = new TaskInfo();
                info.setTitle(t.identifier);
                info.setMessage(t.description);
                return info;
            }
        }
        throw ApiError.notFound("unknown task " + taskId);
    }

    private static Object weather(Req r) {
        Store.Pool p = pool(r);
        GetSwimmingPoolWeatherResult result = new GetSwimmingPoolWeatherResult();
        result.setData(r.store.weather.get(p.id));
        return result;
    }

    /** Stored forecasts from the UTC day of startDate on (all of them without a startDate). */
    private static Object forecast(Req r) {
        Store.Pool p = pool(r);
        String start = r.q("startDate");
        Date from = null;
        if (start != null && !start.isEmpty()) {
            from = LocalBackend.parseIso(start);
            if (from == null) {
                throw ApiError.bad("startDate must be ISO-8601 UTC");
            }
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTime(from);
            for (int field : Arrays.asList(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)) {
                c.set(field, 0);
            }
            from = c.getTime();
        }
        List<SwimmingPoolWeatherForecast> data = new ArrayList<>();
        for (SwimmingPoolWeatherForecast f : r.store.forecasts.getOrDefault(p.id, Collections.emptyList())) {
            Date t = LocalBackend.parseIso(f.getTimestamp());
            if (from == null || t == null || !t.before(from)) {
                data.add(f);
            }
        }
        GetSwimmingPoolWeatherForecastResult result = new GetSwimmingPoolWeatherForecastResult();
        result.setData(data);
        return result;
    }

    private static Object feed(Req r) {
        Store.Pool p = pool(r);
        GetSwimmingPoolFeedResult result = new GetSwimmingPoolFeedResult();
        result.setData(new ArrayList<>(r.store.feeds.getOrDefault(p.id, Collections.emptyList())));
        return result;
    }
}
