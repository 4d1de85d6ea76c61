// Stand-in for the app's REST backend (which can't be had here), written from the app's callers:
// accounts and sessions (register, login, the Facebook and Twitter sign-in stand-ins), user info,
// preferences, push tokens, subscriptions (billing always answers unpaid) and the market session
// token of the auth API.
package backend;

import backend.LocalBackend.ApiError;
import backend.LocalBackend.Req;
import com.cysavel.auth.model.SessionToken;
import com.cysavel.blue.model.FacebookUser;
import com.cysavel.blue.model.GetUserInfoResult;
import com.cysavel.blue.model.GetUserSubscriptionResult;
import com.cysavel.blue.model.LoginUserResponse;
import com.cysavel.blue.model.LoginUserResponseCredentials;
import com.cysavel.blue.model.MobileDevice;
import com.cysavel.blue.model.MobileDevicePlatformApplicationToken;
import com.cysavel.blue.model.PostAndroidReceiptRequest;
import com.cysavel.blue.model.RegisterUserResponse;
import com.cysavel.blue.model.RegisterUserResponseCredentials;
import com.cysavel.blue.model.ResetPwdMailRequest;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.model.TwitterUser;
import com.cysavel.blue.model.User;
import com.cysavel.blue.model.UserInfo;
import com.cysavel.blue.model.UserPreferences;
import com.cysavel.blue.model.UserPreferencesNotifications;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

final class UserApi {

    private UserApi() {
    }

    static void routes(LocalBackend b) {
        b.open("POST /user/register", UserApi::register);
        b.open("POST /user/login", UserApi::login);
        b.open("POST /user/loginFB", r -> socialLogin(r, "Facebook"));
        b.open("POST /user/loginTwitter", r -> socialLogin(r, "Twitter"));
        b.open("POST /user/requestResetPwdMail", UserApi::requestResetPwdMail);
        b.on("GET /user", UserApi::getUser);
        b.on("PUT /user", UserApi::putUser);
        b.on("GET /user/preferences", r -> preferences(r.user));
        b.on("PUT /user/preferences", UserApi::putPreferences);
        b.on("POST /user/mobileDevice", UserApi::postMobileDeviceToken);
        b.on("POST /user/mobileDevice2", UserApi::postMobileDevice);
        b.on("DELETE /user/mobileDevice2/{token}", UserApi::deleteMobileDevice);
        b.on("GET /user/subscriptions/plus", UserApi::getPlusSubscription);
        b.on("POST /user/subscriptions/androidReceipt", UserApi::postAndroidReceipt);
    }

    static Success ok() {
        Success s = new Success();
        s.setMessage("OK");
        return s;
    }

    // ---------------------------------------------------------------- sign-in

    private static Object register(Req r) {
        User body = r.requireBody(User.class);
        String email = Store.normalizeEmail(body.getEmail());
        if (email == null || email.isEmpty() || !email.contains("@")) {
            throw ApiError.bad("a valid email is required");
        }
        if (body.getPassword() == null || body.getPassword().isEmpty()) {
            throw ApiError.bad("a password is required");
        }
        if (r.store.userByEmail(email) != null) {
            throw ApiError.bad("email already used");
        }
        Store.User u = r.store.addEmailUser(email, body.getPassword());
        Store.Session s = newSession(r.store, u);
        RegisterUserResponseCredentials c = new RegisterUserResponseCredentials();
        c.setAccessKey(s.accessKey);
        c.setSecretKey(s.secretKey);
        c.setSessionToken(s.sessionToken);
        c.setExpiration(LocalBackend.iso(s.expires));
        RegisterUserResponse resp = new RegisterUserResponse();
        resp.setIdentityId(u.id);
        resp.setCredentials(c);
        return resp;
    }

    private static Object login(Req r) {
        User body = r.requireBody(User.class);
        Store.User u = r.store.userByEmail(body.getEmail());
        if (u == null || !"Email".equals(u.accountType) || !r.store.checkPassword(u, body.getPassword())) {
            throw new ApiError(401, "Unauthorized: wrong email or password");
        }
        return loginResponse(r.store, u, null);
    }

    /** Facebook and Twitter sign-in stand-in: the user is found or created by the provider's user id. */
    private static Object socialLogin(Req r, String accountType) {
        String userId;
        String token;
        String name = null;
        if ("Facebook".equals(accountType)) {
            FacebookUser fb = r.requireBody(FacebookUser.class);
            userId = fb.getUserId();
            token = fb.getToken();
        } else {
            TwitterUser tw = r.requireBody(TwitterUser.class);
            userId = tw.getUserId();
            token = tw.getAuthToken();
            name = tw.getUsername();
        }
        if (userId == null || userId.isEmpty() || token == null || token.isEmpty()) {
            throw ApiError.bad("user id and token are required");
        }
        Store.User u = null;
        for (Store.User candidate : r.store.users.values()) {
            if (accountType.equals(candidate.accountType) && userId.equals(candidate.providerUserId)) {
                u = candidate;
            }
        }
        if (u == null) {
            u = new Store.User();
            u.id = UUID.randomUUID().toString();
            u.accountType = accountType;
            u.providerUserId = userId;
            u.firstName = name;
            r.store.users.put(u.id, u);
        }
        return loginResponse(r.store, u, name != null ? name : displayName(u));
    }

    private static String displayName(Store.User u) {
        String n = ((u.firstName == null ? "" : u.firstName) + " " + (u.lastName == null ? "" : u.lastName)).trim();
        return n.isEmpty() ? u.email : n;
    }

    private static LoginUserResponse loginResponse(Store store, Store.User u, String name) {
        Store.Session s = newSession(store, u);
        LoginUserResponseCredentials c = new LoginUserResponseCredentials();
        c.setAccessKey(s.accessKey);
        c.setSecretKey(s.secretKey);
        c.setSessionToken(s.sessionToken);
        c.setExpiration(LocalBackend.iso(s.expires));
        LoginUserResponse resp = new LoginUserResponse();
        resp.setIdentityId(u.id);
        resp.setName(name);
        resp.setCredentials(c);
        return resp;
    }

    static Store.Session newSession(Store store, Store.User u) {
        Store.Session s = new Store.Session();
        s.accessKey = "LK" + store.randomUpper(18);
        s.secretKey = store.randomToken(30);
        s.sessionToken = store.randomToken(48);
        s.userId = u.id;
        s.expires = new Date(System.currentTimeMillis() + store.sessionTtlMillis);
        store.sessions.put(s.accessKey, s);
        return s;
    }

    /** Nothing is mailed here; the request is recorded (for every address, known or not). */
    private static Object requestResetPwdMail(Req r) {
        ResetPwdMailRequest body = r.requireBody(ResetPwdMailRequest.class);
        if (body.getEmail() == null || body.getEmail().trim().isEmpty()) {
            throw ApiError.bad("email is required");
        }
        Store.ResetMailRequest m = new Store.ResetMailRequest();
        m.email = Store.normalizeEmail(body.getEmail());
        m.lang = body.getLang();
        r.store.resetMailRequests.add(m);
        return ok();
    }

    // ---------------------------------------------------------------- user info, preferences

    private static Object getUser(Req r) {
        Store.User u = r.user;
        UserInfo info = new UserInfo();
        info.setFirstName(u.firstName);
        info.setLastName(u.lastName);
        info.setEmail(u.email);
        info.setAccountType(u.accountType);
        info.setAcceptedLastEula(u.acceptedLastEula != null && u.acceptedLastEula);
        GetUserInfoResult result = new GetUserInfoResult();
        result.setUserInfo(info);
        result.setCurrentEula(r.store.currentEula);
        return result;
    }

    private static Object putUser(Req r) {
        UserInfo info = r.requireBody(UserInfo.class);
        Store.User u = r.user;
        if (info.getEmail() != null && !info.getEmail().trim().isEmpty()) {
            String email = Store.normalizeEmail(info.getEmail());
            Store.User other = r.store.userByEmail(email);
            if (other != null && other != u) {
                throw ApiError.bad("email already used");
            }
            u.email = email;
        }
        if (info.getFirstName() != null) {
            u.firstName = info.getFirstName();
        }
        if (info.getLastName() != null) {
            u.lastName = info.getLastName();
        }
        if (info.getAcceptedLastEula() != null) {
            u.acceptedLastEula = info.getAcceptedLastEula();
        }
        return ok();
    }

    private static UserPreferences preferences(Store.User u) {
        if (u.preferences == null) {
            UserPreferencesNotifications n = new UserPreferencesNotifications();
            n.setUserId(u.id);
            n.setAlertsPushEnabled(true);
            n.setAlertsMailEnabled(false);
            n.setMeasurementPushEnabled(true);
            n.setMeasurementMailEnabled(false);
            n.setMeasurementFrequency("every_day");
            n.setMeasurementDay("monday");
            n.setMeasurementHour(BigDecimal.valueOf(9));
            UserPreferences p = new UserPreferences();
            p.setDisplayTemperatureUnit("celsius");
            p.setDisplayUnitSystem("metric");
            p.setNotifications(n);
            u.preferences = p;
        }
        return u.preferences;
    }

    private static final List<String> TEMPERATURE_UNITS = Arrays.asList("celsius", "fahrenheit");
    private static final List<String> UNIT_SYSTEMS = Arrays.asList("metric", "imperial_us", "australia");
    private static final List<String> FREQUENCIES = Arrays.asList("every_time", "every_day", "every_week");

    private static Object putPreferences(Req r) {
        UserPreferences body = r.requireBody(UserPreferences.class);
        UserPreferences current = preferences(r.user);
        if (body.getDisplayTemperatureUnit() != null) {
            if (!TEMPERATURE_UNITS.contains(body.getDisplayTemperatureUnit())) {
                throw ApiError.bad("unknown display_temperature_unit " + body.getDisplayTemperatureUnit());
            }
            current.setDisplayTemperatureUnit(body.getDisplayTemperatureUnit());
        }
        if (body.getDisplayUnitSystem() != null) {
            if (!UNIT_SYSTEMS.contains(body.getDisplayUnitSystem())) {
                throw ApiError.bad("unknown display_unit_system " + body.getDisplayUnitSystem());
            }
            current.setDisplayUnitSystem(body.getDisplayUnitSystem());
        }
        UserPreferencesNotifications n = body.getNotifications();
        if (n != null) {
            UserPreferencesNotifications c = current.getNotifications();
            if (n.getMeasurementFrequency() != null && !FREQUENCIES.contains(n.getMeasurementFrequency())) {
                throw ApiError.bad("unknown measurement_frequency " + n.getMeasurementFrequency());
            }
            if (n.getAlertsPushEnabled() != null) c.setAlertsPushEnabled(n.getAlertsPushEnabled());
            if (n.getAlertsMailEnabled() != null) c.setAlertsMailEnabled(n.getAlertsMailEnabled());
            if (n.getMeasurementPushEnabled() != null) c.setMeasurementPushEnabled(n.getMeasurementPushEnabled());
            if (n.getMeasurementMailEnabled() != null) c.setMeasurementMailEnabled(n.getMeasurementMailEnabled());
            if (n.getMeasurementFrequency() != null) c.setMeasurementFrequency(n.getMeasurementFrequency());
            if (n.getMeasurementDay() != null) c.setMeasurementDay(n.getMeasurementDay());
            // The app sends a null hour for "every_time"; a day or week frequency keeps one.
            if (n.getMeasurementHour() != null) {
                c.setMeasurementHour(n.getMeasurementHour());
            } else if ("every_time".equals(c.getMeasurementFrequency())) {
                c.setMeasurementHour(null);
            } else if (c.getMeasurementHour() == null) {
                c.setMeasurementHour(BigDecimal.valueOf(9));
            }
        }
        return ok();
    }

    // ---------------------------------------------------------------- push tokens

    private static Object postMobileDeviceToken(Req r) {
        MobileDevicePlatformApplicationToken body = r.requireBody(MobileDevicePlatformApplicationToken.class);
        if (body.getToken() == null || body.getToken().isEmpty()) {
            throw ApiError.bad("token is required");
        }
        r.user.pushTokens.put(body.getToken(), body);
        return ok();
    }

    private static Object postMobileDevice(Req r) {
        MobileDevice body = r.requireBody(MobileDevice.class);
        MobileDevicePlatformApplicationToken t = body.getPlatformApplicationToken();
        if (t == null || t.getToken() == null || t.getToken().isEmpty()) {
            throw ApiError.bad("platform_application_token.token is required");
        }
        r.user.pushTokens.put(t.getToken(), body);
        return ok();
    }

    private static Object deleteMobileDevice(Req r) {
        if (r.user.pushTokens.remove(r.p("token")) == null) {
            throw ApiError.notFound("unknown mobile device token");
        }
        return ok();
    }

    // ---------------------------------------------------------------- subscriptions

    private static Object getPlusSubscription(Req r) {
        GetUserSubscriptionResult result = new GetUserSubscriptionResult();
        result.setSubscription(r.user.subscription);
        return LocalBackend.GSON_NULLS.toJson(result);
    }

    /** No store can be asked here, so no receipt is ever valid and nothing is granted. */
    private static Object postAndroidReceipt(Req r) {
        PostAndroidReceiptRequest body = r.requireBody(PostAndroidReceiptRequest.class);
        if (body.getReceiptData() == null || body.getReceiptData().isEmpty()) {
            throw ApiError.bad("receipt_data is required");
        }
        throw ApiError.bad("receipt not valid (ERR_SUB_00001)");
    }

    // ---------------------------------------------------------------- auth API (market)

    /** A random URL-safe token bound to the caller's session, kept in the store. */
    static Object marketSessionToken(Req r) {
        Store.MarketToken t = new Store.MarketToken();
        t.token = r.store.randomToken(32);
        t.userId = r.user.id;
        t.accessKey = r.session.accessKey;
        r.store.marketTokens.put(t.token, t);
        SessionToken st = new SessionToken();
        st.setToken(t.token);
        return st;
    }
}
