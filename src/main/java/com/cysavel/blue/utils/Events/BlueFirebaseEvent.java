/*
 * Records app analytics events: each event method builds an optional Bundle of string parameters
 * and hands it, with a fixed event name, to createEvent, which gets the FirebaseAnalytics instance
 * for the given Context and logs the event. Three helpers, eventBlueAction, eventSwpMissingConfig
 * and eventVPC, fix the event name and fill shared keys, so many one-line wrappers differ only in
 * the strings they pass. Several methods reuse one event name and tell their cases apart by a
 * parameter value, so a report on a name such as GuidanceClicked or BlueExtender mixes all of
 * those cases. No state is kept between calls and no order of calls is required.
 */
package com.cysavel.blue.utils.Events;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cysavel.blue.BluetoothBlueExtender.Model.WifiStatus;
import com.cysavel.blue.aws.model.FeedType;

/**
 * Has only static methods and no fields; every method takes a Context because createEvent needs it
 * to reach the analytics instance.
 */
public class BlueFirebaseEvent {
    /**
     * Every event in this class ends up here: the FirebaseAnalytics instance is fetched for
     * aContext on each call instead of being cached, then aEventName is logged with aBundle, and a
     * null bundle logs the event with no parameters, which the parameterless wrappers below rely
     * on.
     */
    static public void createEvent(Context aContext, String aEventName, Bundle aBundle) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(aContext);
        firebaseAnalytics.logEvent(aEventName, aBundle);
    }

    /**
     * Logs TabClicked with the tab's getName() string under a key of the same name; a null
     * aMainMenuType throws NullPointerException before anything is logged.
     */
    static public void eventTabClick(Context aContext, MainMenuType aMainMenuType) {
        Bundle bundle = new Bundle();
        bundle.putString("TabClicked", aMainMenuType.getName());
        BlueFirebaseEvent.createEvent(aContext, "TabClicked", bundle);
    }

    static public void eventShowPoolList(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "ShowPoolList", null);
    }

    static public void eventSwitchSwimmingPool(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "SwitchSwimmingPool", null);
    }

    /**
     * Uses the same MainMenuType naming as eventTabClick but under SettingsRowClicked, so the same
     * menu name can appear in both events.
     */
    static public void eventSettingsRowClick(Context aContext, MainMenuType aMainMenuType) {
        Bundle bundle = new Bundle();
        bundle.putString("SettingsRowClicked", aMainMenuType.getName());
        BlueFirebaseEvent.createEvent(aContext, "SettingsRowClicked", bundle);
    }

    static public void eventBluetoothButtonClicked(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "BluetoothButtonClicked", null);
    }

    /**
     * Goes through eventBlueAction, so it is logged as BlueAction with Action TakeMeasure and
     * Source BluetoothButtonMenu rather than under its own event name; the BlueSettings variant
     * further down differs only in Source.
     */
    static public void eventTakeMeasureDashboard(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "TakeMeasure", "BluetoothButtonMenu");
    }

    /**
     * Logs the enum constant's name(), so renaming a FeedType constant changes the Id value
     * recorded from then on.
     */
    static public void eventCarouselItemClicked(Context aContext, FeedType aFeedType) {
        Bundle bundle = new Bundle();
        bundle.putString("Id", aFeedType.name());
        BlueFirebaseEvent.createEvent(aContext, "CarouselItemClicked", bundle);
    }

    /**
     * Shares the BlueAction event with the other AddBlue and AwakeBlue wrappers; only the Source
     * string separates the water temperature card, carousel, BlueSettings and LinkBlue entry
     * points.
     */
    static public void eventAddBlueWaterTemperatureCard(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "AddBlue", "WaterTemperatureCard");
    }

    static public void eventAddBlueCarrousel(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "AddBlue", "Carousel");
    }

    static public void eventAwakeBlueCarousel(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "AwakeBlue", "Carousel");
    }

    /**
     * Both carousel wrappers log SwpMissingConfig with Source Carousel; the guidance wrappers
     * further down send the same MissingConfig values with Source Guidance.
     */
    static public void eventSwpNoCapacityCarrousel(Context aContext) {
        BlueFirebaseEvent.eventSwpMissingConfig(aContext, "NoCapacity", "Carousel");
    }

    static public void eventSwpNoDisinfectionMethodCarrousel(Context aContext) {
        BlueFirebaseEvent.eventSwpMissingConfig(aContext, "NoDisinfectionMethod", "Carousel");
    }

    /**
     * MeasureType is referenced by its full package name here; its name() goes under the
     * MeasureType key, which eventHistoryChangeMeasureType also uses, but for a different event.
     */
    static public void eventMeasuresClicked(Context aContext, com.cysavel.blue.aws.model.MeasureType aMeasureType) {
        Bundle bundle = new Bundle();
        bundle.putString("MeasureType", aMeasureType.name());
        BlueFirebaseEvent.createEvent(aContext, "MeasuresClicked", bundle);
    }

    /**
     * Records PeriodType.name(), the constant's declared identifier, not any display label.
     */
    static public void eventHistoryChangePeriodType(Context aContext, PeriodType aPeriodType) {
        Bundle bundle = new Bundle();
        bundle.putString("PeriodType", aPeriodType.name());
        BlueFirebaseEvent.createEvent(aContext, "HistoryChangePeriodType", bundle);
    }

    static public void eventHistoryChangeMeasureType(Context aContext, com.cysavel.blue.aws.model.MeasureType aMeasureType) {
        Bundle bundle = new Bundle();
        bundle.putString("MeasureType", aMeasureType.name());
        BlueFirebaseEvent.createEvent(aContext, "HistoryChangeMeasureType", bundle);
    }

    /**
     * The six guidance methods all log GuidanceClicked and differ only in the ActionType value:
     * Start, Stop, Cancel, Expand, Collapse or History.
     */
    static public void eventStartGuidanceClicked(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("ActionType", "Start");
        BlueFirebaseEvent.createEvent(aContext, "GuidanceClicked", bundle);
    }

    static public void eventStopGuidanceClicked(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("ActionType", "Stop");
        BlueFirebaseEvent.createEvent(aContext, "GuidanceClicked", bundle);
    }

    static public void eventCancelGuidanceClicked(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("ActionType", "Cancel");
        BlueFirebaseEvent.createEvent(aContext, "GuidanceClicked", bundle);
    }

    static public void eventExpandGuidanceClicked(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("ActionType", "Expand");
        BlueFirebaseEvent.createEvent(aContext, "GuidanceClicked", bundle);
    }

    static public void eventCollapseGuidanceClicked(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("ActionType", "Collapse");
        BlueFirebaseEvent.createEvent(aContext, "GuidanceClicked", bundle);
    }

    static public void eventGuidanceHistoryClicked(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("ActionType", "History");
        BlueFirebaseEvent.createEvent(aContext, "GuidanceClicked", bundle);
    }

    /**
     * Same MissingConfig values as the carousel wrappers, plus NoSanitizerRanger, which only the
     * guidance source sends.
     */
    static public void eventSwpNoCapacityGuidance(Context aContext) {
        BlueFirebaseEvent.eventSwpMissingConfig(aContext, "NoCapacity", "Guidance");
    }

    static public void eventSwpNoDisinfectionMethodGuidance(Context aContext) {
        BlueFirebaseEvent.eventSwpMissingConfig(aContext, "NoDisinfectionMethod", "Guidance");
    }

    static public void eventSwpNoSanitizerRangerGuidance(Context aContext) {
        BlueFirebaseEvent.eventSwpMissingConfig(aContext, "NoSanitizerRanger", "Guidance");
    }

    /**
     * The pool lifecycle events carry no parameters, so they do not say which pool was created,
     * updated or deleted.
     */
    static public void eventSwimmingPoolCreated (Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "SwimmingPoolCreated", null);
    }

    static public void eventSwimmingPoolUpdated (Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "SwimmingPoolUpdated", null);
    }

    static public void eventSwimmingPoolDeleted (Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "SwimmingPoolDeleted", null);
    }

    /**
     * Private, so all its callers are in this class, and each of them passes a non-null source;
     * the null check therefore always adds Source today, but a caller passing null would get an
     * event carrying MissingConfig alone.
     */
    private static void eventSwpMissingConfig(Context aContext, String aMissingConfig, String aSource) {
        Bundle bundle = new Bundle();
        bundle.putString("MissingConfig", aMissingConfig);
        if (aSource != null) {
            bundle.putString("Source", aSource);
        }

        BlueFirebaseEvent.createEvent(aContext, "SwpMissingConfig", bundle);
    }

    /**
     * Public helper behind the many Blue wrappers: it always logs BlueAction with both Action and
     * Source keys, and unlike eventSwpMissingConfig it does not check aSource for null, so a null
     * source is stored in the bundle as it is.
     */
    public static void eventBlueAction(Context aContext, String aAction, String aSource) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", aAction);
        bundle.putString("Source", aSource);
        BlueFirebaseEvent.createEvent(aContext, "BlueAction", bundle);
    }

    // BLUE SETTINGS
    static public void eventAddBlueBlueSettings(Context aContext) {
        // Every method in this BlueSettings block passes Source BlueSettings to eventBlueAction;
        // only the Action string changes.
        BlueFirebaseEvent.eventBlueAction(aContext, "AddBlue", "BlueSettings");
    }

    static public void eventTakeMeasureBlueSettings(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "TakeMeasure", "BlueSettings");
    }

    static public void eventPhCalibrateBlueSettings(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "PhCalibrate", "BlueSettings");
    }

    static public void eventORPCalibrateBlueSettings(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "ORPCalibrate", "BlueSettings");
    }

    static public void eventTemperatureAdjustmentBlueSettings(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "TemperatureAdjustment", "BlueSettings");
    }

    static public void eventSalinityAdjustmentBlueSettings(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "SalinityAdjustment", "BlueSettings");
    }

    /**
     * The final modifier on a static method only prevents hiding in a subclass; logging is the
     * same as in the other BlueSettings wrappers.
     */
    public static final void eventChangeProbeBlueSettings(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "ChangeProbe", "BlueSettings");
    }

    public static final void eventErasePhCalibrationBlueSettings(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "ErasePhCalibration", "BlueSettings");
    }

    /**
     * The Action value here is EraseOrpCalibration, while the calibrate wrapper above sends
     * ORPCalibrate, so a report filtering on the exact string has to use each spelling.
     */
    public static final void eventEraseORPCalibrationBlueSettings(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "EraseOrpCalibration", "BlueSettings");
    }

    public static final void eventEraseTemperatureAdjustmentBlueSettings(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "EraseTemperatureAdjustment", "BlueSettings");
    }

    public static final void eventEraseSalinityAdjustmentBlueSettings(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "EraseSalinityAdjustment", "BlueSettings");
    }

    static public void eventUnlinkBlueBlueSettings(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "UnlinkBlue", "BlueSettings");
    }

    static public void eventRestartBlueBlueSettings(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "RestartBlue", "BlueSettings");
    }

    static public void eventAwakeBlueBlueSettings(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "AwakeBlue", "BlueSettings");
    }

    static public void eventStandByBlueBlueSettings(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "StandByBlue", "BlueSettings");
    }

    static public void eventRefreshBlueVersionBlueSettings(Context aContext) {
        BlueFirebaseEvent.eventBlueAction(aContext, "RefreshBlueVersion", "BlueSettings");
    }

    // END BLUE SETTINGS

    // LINK BLUE
    static public void eventAwakeBlueLinkBlue(Context aContext) {
        // Same AwakeBlue action as the carousel and BlueSettings wrappers, told apart only by
        // Source LinkBlue.
        BlueFirebaseEvent.eventBlueAction(aContext, "AwakeBlue", "LinkBlue");
    }
    // END LINK BLUE

    // BLUE STAND BY
    static public void eventStandByBlueBlueStandByClick(Context aContext) {
        // Logs StandByBlue with Source BlueStandByClick, while eventStandByBlueBlueSettings sends
        // the same action with Source BlueSettings.
        BlueFirebaseEvent.eventBlueAction(aContext, "StandByBlue", "BlueStandByClick");
    }
    // END BLUE STAND BY

    static public void eventMeasurementsSetting(Context aContext) {
        // The event name here is BlueSettings itself, with an Action key; these events are
        // separate from the BlueAction events whose Source value is BlueSettings.
        Bundle bundle = new Bundle();
        bundle.putString("Action", "MeasurementSetting");
        BlueFirebaseEvent.createEvent(aContext, "BlueSettings", bundle);
    }

    static public void eventBlueLocation(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "BlueLocation");
        BlueFirebaseEvent.createEvent(aContext, "BlueSettings", bundle);
    }

    static public void eventProbeSettings(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "ProbeSettings");
        BlueFirebaseEvent.createEvent(aContext, "BlueSettings", bundle);
    }

     /**
      * Logs LinkBlue with the link type's getName(); eventLinkSwimmingPool logs the same getName()
      * under LinkSource in the SharingSwp event.
      */
     static public void eventLinkBlue(Context aContext, LinkType aLinkType) {
        Bundle bundle = new Bundle();
        bundle.putString("LinkType", aLinkType.getName());
        BlueFirebaseEvent.createEvent(aContext, "LinkBlue", bundle);
    }

    /**
     * aClickType is passed through unchecked, so whatever string the caller supplies, null
     * included, becomes the ClickType value.
     */
    static public void eventSwitchLinkBlueView(Context aContext, LinkType aLinkTypeViewed, String aClickType) {
        Bundle bundle = new Bundle();
        bundle.putString("LinkTypeViewed", aLinkTypeViewed.getName());
        bundle.putString("ClickType", aClickType);
        BlueFirebaseEvent.createEvent(aContext, "LinkBlueView", bundle);
    }

    // LOGIN
    static public void eventLoginFacebookSuccess(Context aContext) {
        // The login methods share one pattern: the event name is the method (LoginFacebook,
        // LoginTwitter, LoginEmail, SignEmail) and State is Success, Fail or Cancelled; LoginEmail
        // and SignEmail have no Cancelled variant here.
        Bundle bundle = new Bundle();
        bundle.putString("State", "Success");
        BlueFirebaseEvent.createEvent(aContext, "LoginFacebook", bundle);
    }

    static public void eventLoginFacebookFail(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("State", "Fail");
        BlueFirebaseEvent.createEvent(aContext, "LoginFacebook", bundle);
    }

    static public void eventLoginFacebookCancelled(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("State", "Cancelled");
        BlueFirebaseEvent.createEvent(aContext, "LoginFacebook", bundle);
    }

    static public void eventLoginTwitterSuccess(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("State", "Success");
        BlueFirebaseEvent.createEvent(aContext, "LoginTwitter", bundle);
    }

    static public void eventLoginTwitterFail(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("State", "Fail");
        BlueFirebaseEvent.createEvent(aContext, "LoginTwitter", bundle);
    }

    static public void eventLoginTwitterCancelled(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("State", "Cancelled");
        BlueFirebaseEvent.createEvent(aContext, "LoginTwitter", bundle);
    }

    static public void eventLoginEmailSuccess(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("State", "Success");
        BlueFirebaseEvent.createEvent(aContext, "LoginEmail", bundle);
    }

    static public void eventLoginEmailFail(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("State", "Fail");
        BlueFirebaseEvent.createEvent(aContext, "LoginEmail", bundle);
    }

    static public void eventSignEmailSuccess(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("State", "Success");
        BlueFirebaseEvent.createEvent(aContext, "SignEmail", bundle);
    }

    static public void eventSignEmailFail(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("State", "Fail");
        BlueFirebaseEvent.createEvent(aContext, "SignEmail", bundle);
    }

    static public void eventForgetPassword(Context aContext) {
        // ForgetPassword carries no parameters, so it cannot be split by outcome the way the login
        // events can.
        BlueFirebaseEvent.createEvent(aContext, "ForgetPassword", null);
    }

    static public void eventViewDemo(Context aContext) {
        Bundle bundle = new Bundle();
        // Demo reuses the State key that the login events use for outcomes, here with the values
        // View and Started.
        bundle.putString("State", "View");
        BlueFirebaseEvent.createEvent(aContext, "Demo", bundle);
    }

    static public void eventDemoStarted(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("State", "Started");
        BlueFirebaseEvent.createEvent(aContext, "Demo", bundle);
    }
    // END LOGIN

    // BLUEEXTENDER

    static public void eventUnlinkBlueExtender(Context aContext) {
        // BlueExtender events mostly carry an Action; the set methods add State Success or Fail,
        // and eventStatus and eventStatusMyBlueExtender carry Status with no Action.
        Bundle bundle = new Bundle();
        bundle.putString("Action", "Unlink");
        BlueFirebaseEvent.createEvent(aContext, "BlueExtender", bundle);
    }

    static public void eventConnectMyBlueExtender(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "ConnectMyBlueExtender");
        BlueFirebaseEvent.createEvent(aContext, "BlueExtender", bundle);
    }

    static public void eventListViewBlueExtender(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "ShowBlueExtenderList");
        BlueFirebaseEvent.createEvent(aContext, "BlueExtender", bundle);
    }

    static public void eventNoBlueExtenderFound(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "NoBlueExtenderFound");
        BlueFirebaseEvent.createEvent(aContext, "BlueExtender", bundle);
    }

    static public void eventListViewWifiNetworksBlueExtender(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "ShowWifiNetworkList");
        BlueFirebaseEvent.createEvent(aContext, "BlueExtender", bundle);
    }

    /* Setting SSID */
    public static void eventSSIDSetted(Context aContext) {
        // The SSID, password and Sigfox setters each log Action plus State, so success and failure
        // of one step share a single Action value.
        Bundle bundle = new Bundle();
        bundle.putString("Action", "SetSSID");
        bundle.putString("State", "Success");
        BlueFirebaseEvent.createEvent(aContext, "BlueExtender", bundle);
    }

    static public void eventSSIDSetFail(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "SetSSID");
        bundle.putString("State", "Fail");
        BlueFirebaseEvent.createEvent(aContext, "BlueExtender", bundle);
    }

    /* Setting Password */
    public static void eventPassSetted(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "SetPass");
        bundle.putString("State", "Success");
        BlueFirebaseEvent.createEvent(aContext, "BlueExtender", bundle);
    }

    static public void eventPassSetFail(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "SetPass");
        bundle.putString("State", "Fail");
        BlueFirebaseEvent.createEvent(aContext, "BlueExtender", bundle);
    }

    static public void eventSigfoxSetted(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "SetSigfox");
        bundle.putString("State", "Success");
        BlueFirebaseEvent.createEvent(aContext, "BlueExtender", bundle);
    }

    static public void eventSigfoxSetFail(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "SetSigfox");
        bundle.putString("State", "Fail");
        BlueFirebaseEvent.createEvent(aContext, "BlueExtender", bundle);
    }

    /**
     * Only a Fail variant exists for WifiStatus; the status value itself is logged by eventStatus.
     */
    static public void eventWifiStatusFail(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "WifiStatus");
        bundle.putString("State", "Fail");
        BlueFirebaseEvent.createEvent(aContext, "BlueExtender", bundle);
    }

    public static void eventStatus(Context aContext, WifiStatus aStatus) {
        // Defaults to the literal text null, so a missing status is still logged with a readable
        // Status value instead of a null entry.
        String nameValue = "null";
        if (aStatus != null) {
            nameValue = aStatus.getNameValue();
        }
        Bundle bundle = new Bundle();
        bundle.putString("Status", nameValue);
        BlueFirebaseEvent.createEvent(aContext, "BlueExtender", bundle);
    }

    /**
     * Logs BlueAction with Action LinkSuccess but, unlike eventBlueAction, without a Source key,
     * so it is counted with the BlueAction events but has no source to break it down by.
     */
    public static void eventLinkBlueExtenderWithSucces(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "LinkSuccess");
        BlueFirebaseEvent.createEvent(aContext, "BlueAction", bundle);
    }

    /**
     * Same null handling as eventStatus; the added Source MyBlueExtender is the only thing that
     * separates these status reports from the eventStatus ones under BlueExtender.
     */
    public static void eventStatusMyBlueExtender(Context aContext, WifiStatus aStatus) {
        String nameValue = "null";
        if (aStatus != null) {
            nameValue = aStatus.getNameValue();
        }
        Bundle bundle = new Bundle();
        bundle.putString("Status", nameValue);
        bundle.putString("Source", "MyBlueExtender");
        BlueFirebaseEvent.createEvent(aContext, "BlueExtender", bundle);
    }

    // END BLUEEXTENDER

    // SHARING SWIMMING POOL
    public static void eventScanBlueConnectQRCodeInLinkSWP(Context aContext) {
        // The SharingSwp methods each log a single Action, except eventLinkSwimmingPool, which
        // also adds LinkSource.
        Bundle bundle = new Bundle();
        bundle.putString("Action", "TryLinkBlue");
        BlueFirebaseEvent.createEvent(aContext, "SharingSwp", bundle);
    }

    public static void eventLinkSwimmingPoolViewed(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "LinkViewViewed");
        BlueFirebaseEvent.createEvent(aContext, "SharingSwp", bundle);
    }

    public static void eventShareSwimmingPoolViewed(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "ShareViewViewed");
        BlueFirebaseEvent.createEvent(aContext, "SharingSwp", bundle);
    }

    public static void eventCreateShareCodeSwimmingPool(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "CreateShareCode");
        BlueFirebaseEvent.createEvent(aContext, "SharingSwp", bundle);
    }

    public static void eventLinkSwimmingPool(Context aContext, LinkType aLinkType) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "Link");
        // A null aLinkType throws NullPointerException here, before anything is logged.
        bundle.putString("LinkSource", aLinkType.getName());
        BlueFirebaseEvent.createEvent(aContext, "SharingSwp", bundle);
    }

    public static void eventSwimmingPoolUnlinked(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "Unlink");
        BlueFirebaseEvent.createEvent(aContext, "SharingSwp", bundle);
    }
    // END SHARING SWIMMING POOL

    // VPC
    private static void eventVPC(Context aContext, String aAction) {
        // Private helper for the VirtualPoolCare event; the five VPC wrappers below pass their
        // Action values here, and two of them, Expand Sharing Data and Collapse Sharing Data, are
        // the only values in this class that contain spaces.
        Bundle bundle = new Bundle();
        bundle.putString("Action", aAction);
        BlueFirebaseEvent.createEvent(aContext, "VirtualPoolCare", bundle);
    }

    public static void eventAcceptVPC(Context aContext) {
        BlueFirebaseEvent.eventVPC(aContext, "Accept");
    }

    public static void eventRejectVPC(Context aContext) {
        BlueFirebaseEvent.eventVPC(aContext, "Reject");
    }

    public static void eventRevokeVPC(Context aContext) {
        BlueFirebaseEvent.eventVPC(aContext, "Revoke");
    }

    public static void eventExpandSharingDataClicked(Context aContext) {
        BlueFirebaseEvent.eventVPC(aContext, "Expand Sharing Data");
    }

    public static void eventCollapseSharingDatClicked(Context aContext) {
        BlueFirebaseEvent.eventVPC(aContext, "Collapse Sharing Data");
    }
    // END VPC

    // Personnal Data

    public static void eventMyPersonnalDataClicked(Context aContext) {
        // The logged name is MyPersonnalAccountClicked, not a Data name like the method's, so
        // reports show the Account wording.
        BlueFirebaseEvent.createEvent(aContext, "MyPersonnalAccountClicked", null);
    }

    public static void eventMyPersonnalDataViewed(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "MyPersonnalDataViewed", null);
    }

    // END Personnal Data

    // Blue Plus Subscription
    public static void eventMyBluePlusSubscriptionClicked(Context aContext) {
        // Blue Plus events carry no parameters, except the two BluePlusWarning events and
        // AddToBluePlus, which records where the add came from.
        BlueFirebaseEvent.createEvent(aContext, "MyBluePlusSubscriptionClicked", null);
    }

    public static void eventBecomeBluePlusClicked(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "BecomeBluePlus", null);
    }

    public static void eventBluePlusWarningAnyBlue(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Warning", "AnyBlue");
        BlueFirebaseEvent.createEvent(aContext, "BluePlusWarning", bundle);
    }

    public static void eventBluePlusWarningOnlyBluePlus(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Warning", "OnlyBluePlus");
        BlueFirebaseEvent.createEvent(aContext, "BluePlusWarning", bundle);
    }

    public static void eventBluePlusSubscriptionList(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "BluePlusSubscriptionList", null);
    }

    /**
     * AddToBluePlus is logged from two methods, and only Source (MyBluePlusSubscription or
     * BluePlusAdvertisement) separates them; RemoveFromBluePlus records no source.
     */
    public static void eventAddToBluePlus(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Source", "MyBluePlusSubscription");
        BlueFirebaseEvent.createEvent(aContext, "AddToBluePlus", bundle);
    }

    public static void eventRemoveFromBluePlus(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "RemoveFromBluePlus", null);
    }

    public static void eventAddToBluePlusFromBluePlusAdvertisement(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Source", "BluePlusAdvertisement");
        BlueFirebaseEvent.createEvent(aContext, "AddToBluePlus", bundle);
    }

    // END Blue Plus Subscription

    public static void eventMarketClicked(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "MarketButtonClicked", null);
    }

    /**
     * Carries Action and Source the way eventBlueAction does, but under its own BlueCheck event
     * name instead of BlueAction.
     */
    public static void eventTakeBlueCheckMeasureWaterTemperatureCard(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "TakeMeasure");
        bundle.putString("Source", "WaterTemperatureCard");
        BlueFirebaseEvent.createEvent(aContext, "BlueCheck", bundle);
    }

    public static void eventBlueCheckButtonClicked(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "BlueCheckButtonClicked", null);
    }

    public static void eventBlueCheckValidated(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "BlueCheckValidate", null);
    }

    public static void eventBlueCheckCancelled(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "BlueCheckCancelled", null);
    }

    public static void eventCheckBlueCompatibility(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "CheckBlueCompatibility", null);
    }

    /**
     * The update flow logs start, fail and success as three separate parameterless events, not as
     * one event with a State key as the login events do.
     */
    public static void eventStartBlueUpdate(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "StartBlueUpdate", null);
    }

    public static void eventBlueUpdateFail(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "BlueUpdateFail", null);
    }

    public static void eventBlueUpdateSuccess(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "BlueUpdateSuccess", null);
    }

    public static void eventForceBlueUnlinkClick(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "ForceBlueUnlinkClick", null);
    }

    public static void eventForceBlueUnlinkShareAPoolClick(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "ForceBlueUnlinkShareAPoolClick", null);
    }

    public static void eventCancelBlueLinkClick(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "CancelBlueLinkClick", null);
    }

    public static void eventCustomNotificationEnterView(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "CustomNotificationEnter", null);
    }

    public static void eventCustomNotificationSave(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "CustomNotificationSave", null);
    }

    /**
     * WeatherDetailView is logged bare here and also with Action Today or Forecast by the two
     * click methods below, so its total count includes both kinds.
     */
    public static void eventWeatherDetailView(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "WeatherDetailView", null);
    }

    public static void eventWeatherTemperatureCardClick(Context aContext) {
        BlueFirebaseEvent.createEvent(aContext, "WeatherTemperatureCardClick", null);
    }

    public static void eventWeatherDetailTodayClick(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "Today");
        BlueFirebaseEvent.createEvent(aContext, "WeatherDetailView", bundle);
    }

    public static void eventWeatherDetailForecastClick(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "Forecast");
        BlueFirebaseEvent.createEvent(aContext, "WeatherDetailView", bundle);
    }

    /**
     * Like eventMeasurementsSetting, this uses BlueSettings as the event name with an Action key,
     * here BlueUpdate.
     */
    public static void eventUpdateBlueBlueSettings(Context aContext) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "BlueUpdate");
        BlueFirebaseEvent.createEvent(aContext, "BlueSettings", bundle);
    }
}
