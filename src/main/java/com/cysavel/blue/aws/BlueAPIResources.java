/*
 * Declares the calls an API client offers for the resources named in its parameters and models,
 * such as blues, swimming pools, measures, users and mobile devices. Each call returns a jdeferred
 * promise instead of a value. The done value of each promise is the result model, its failure type
 * is ApiClientException and its progress type is Double, so callers attach done and fail
 * callbacks. Identifiers such as blueId and swimmingPoolId are plain strings, and request bodies
 * are model objects.
 */
package com.cysavel.blue.aws;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.aws.model.BlueUserActionType;
import com.cysavel.blue.aws.model.ResultType;
import com.cysavel.blue.aws.model.WindowTime;
import com.cysavel.blue.model.BlueCompatibility;
import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;
import com.cysavel.blue.model.BlueDevice;
import com.cysavel.blue.model.BlueFlashSettingsV1;
import com.cysavel.blue.model.BlueFlashSettingsV2;
import com.cysavel.blue.model.BlueGeoloc;
import com.cysavel.blue.model.BlueLocation;
import com.cysavel.blue.model.BlueMeasure;
import com.cysavel.blue.model.BlueMeasureMoments;
import com.cysavel.blue.model.BlueSensorCalibration;
import com.cysavel.blue.model.BlueSensorCalibrationValidation;
import com.cysavel.blue.model.BlueSensorData;
import com.cysavel.blue.model.BlueState;
import com.cysavel.blue.model.BlueVersion;
import com.cysavel.blue.model.CalibrationProduct;
import com.cysavel.blue.model.GetBluesResult;
import com.cysavel.blue.model.GetSwimmingPoolFeedResult;
import com.cysavel.blue.model.GetSwimmingPoolGuidanceResult;
import com.cysavel.blue.model.GetSwimmingPoolLastMeasurementsResult;
import com.cysavel.blue.model.GetSwimmingPoolMeasuresResult;
import com.cysavel.blue.model.GetSwimmingPoolVpcSharingResult;
import com.cysavel.blue.model.GetSwimmingPoolWeatherForecastResult;
import com.cysavel.blue.model.GetSwimmingPoolWeatherResult;
import com.cysavel.blue.model.GetUserInfoResult;
import com.cysavel.blue.model.InviteToken;
import com.cysavel.blue.model.InviteTokenJoinResult;
import com.cysavel.blue.model.ListBlueRawMeasure;
import com.cysavel.blue.model.LoginUserResponse;
import com.cysavel.blue.model.MobileDevice;
import com.cysavel.blue.model.MobileDevicePlatformApplicationToken;
import com.cysavel.blue.model.Organization;
import com.cysavel.blue.model.SaveStripMeasureRequest;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.model.SwimmingPool;
import com.cysavel.blue.model.SwimmingPoolBlueLinkRequest;
import com.cysavel.blue.model.SwimmingPoolDevice;
import com.cysavel.blue.model.SwimmingPoolGuidanceHistoryItem;
import com.cysavel.blue.model.SwimmingPoolStatus;
import com.cysavel.blue.model.SwimmingPoolVpcSharingModificationRequest;
import com.cysavel.blue.model.TaskInfo;
import com.cysavel.blue.model.UserInfo;
import com.cysavel.blue.model.UserPreferences;
import com.cysavel.blue.model.UserSubscription;
import com.cysavel.blue.model.UserSwimmingPool;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.Promise;

/**
 * Api sources
 *
 */
public interface BlueAPIResources

{
    /**
     * The final modifiers on these parameters are not part of any method's signature, so
     * implementing classes may declare them or not. calibrateBlueSensor and postBlueCalibration
     * have the same parameters and result, so callers must choose between them by name alone.
     */
    Promise<Success, ApiClientException, Double> calibrateBlueSensor(final  String blueId, final BlueSensorCalibration body);

    Promise<Success, ApiClientException, Double> postBlueCalibration(final  String blueId, final BlueSensorCalibration body);

    Promise<Success, ApiClientException, Double> createBluetoothRawMeasure(final ListBlueRawMeasure body);

    Promise<SwimmingPool, ApiClientException, Double> createSwimmingPool(final SwimmingPool body);

    Promise<InviteToken, ApiClientException, Double> createSwimmingPoolSharingToken(final  String swimmingPoolId);

    Promise<Success, ApiClientException, Double> deleteDeviceFromSwimmingPool(final  String swimmingPoolId, final  String blueId);

    Promise<Success, ApiClientException, Double> deleteMobileDevice(final  String mobileId);

    Promise<Success, ApiClientException, Double> deleteSwimmingPool(final  String swimmingPoolId);

    Promise<Success, ApiClientException, Double> deleteLinkedSwimmingPool(final  String blueId, final  String swimmingPoolId );

    /**
     * getBlues and getBlue differ by one letter and in result: a GetBluesResult wrapper versus a
     * bare ArrayList of BlueDevice, so calling the wrong one shows up as a type error at the call
     * site.
     */
    Promise<GetBluesResult, ApiClientException, Double> getBlues();

    Promise<ArrayList<BlueDevice>, ApiClientException, Double> getBlue();


    /**
     * The boolean all has no default here, so every caller must choose its value.
     */
    Promise<BlueDevice, ApiClientException, Double> getBlueInfo(final  String blueId, final boolean all);

    Promise<BlueCompatibility, ApiClientException, Double> getCompatibilitySigfoxCountries(final  String countryCode);

    /**
     * Dates are plain strings in both getMeasure and getMeasures, so the caller supplies them
     * already formatted. getMeasure narrows by a WindowTime value and resolves with a list, while
     * getMeasures narrows by a sensorType string and resolves with a wrapper.
     */
    Promise<ArrayList<BlueMeasure>, ApiClientException, Double> getMeasure(final  String blueId, final  String startDate, final  String endDate, final WindowTime windowTime);

    Promise<GetSwimmingPoolMeasuresResult, ApiClientException, Double> getMeasures(final  String swimmingPoolId, final  String startDate, final  String endDate, final  String sensorType);

    Promise<SwimmingPool, ApiClientException, Double> getSwimmingPool(final  String swimmingPoolId);

    Promise<ArrayList<SwimmingPoolDevice>, ApiClientException, Double> getSwimmingPoolBlue(final  String swimmingPoolId);

    /**
     * The locale argument of the feed, guidance, last-measure and weather calls is a string
     * supplied by the caller; nothing in these signatures picks or checks it.
     */
    Promise<GetSwimmingPoolFeedResult, ApiClientException, Double> getSwimmingPoolFeeds(final  String swimmingPoolId, final  String locale);

    Promise<GetSwimmingPoolGuidanceResult, ApiClientException, Double> getSwimmingPoolGuidance(final  String swimmingPoolId, final  String locale);

    Promise<List<SwimmingPoolGuidanceHistoryItem>, ApiClientException, Double> getSwimmingPoolGuidanceHistory(final  String swimmingPoolId);

    Promise<GetSwimmingPoolLastMeasurementsResult, ApiClientException, Double> getSwimmingPoolLastMeasure(final  String swimmingPoolId, final  String locale);

    /**
     * Overloaded by argument count: the one-argument form resolves with a SwimmingPoolStatus, and
     * the three-argument form, which adds a device id and an operation, resolves with a TaskInfo.
     */
    Promise<SwimmingPoolStatus, ApiClientException, Double> getSwimmingPoolStatus(final  String swimmingPoolId);

    Promise<TaskInfo, ApiClientException, Double> getSwimmingPoolStatus(final  String swimmingPoolId, final  String deviceId, final  String operation);

    Promise<GetSwimmingPoolVpcSharingResult, ApiClientException, Double> getSwimmingPoolVpcSharing(final  String swimmingPoolId);


    Promise<GetSwimmingPoolWeatherResult, ApiClientException, Double> getSwimmingPoolWeather(final  String swimmingPoolId, final  String locale);



    Promise<GetUserInfoResult, ApiClientException, Double> getUserInfo();

    Promise<UserPreferences, ApiClientException, Double> getUserPreferences();

    Promise<UserSubscription, ApiClientException, Double> getUserSubscription();
    
    Promise<GetSwimmingPoolWeatherForecastResult, ApiClientException, Double> getWeatherForecast(final  String swimmingPoolId);

    /**
     * Takes only a package name and resolves with a UserSubscription, the same type
     * getUserSubscription returns.
     */
    Promise<UserSubscription, ApiClientException, Double> postAndroidReceipt(final  String packageName);

    Promise<Success, ApiClientException, Double> linkBlueToSwimmingPool(final SwimmingPoolBlueLinkRequest body);

    /**
     * Takes its body as a plain string, unlike the model bodies elsewhere, and resolves with an
     * InviteTokenJoinResult.
     */
    Promise<InviteTokenJoinResult, ApiClientException, Double> linkSwimmingPool(final  String body);

    /**
     * The flag is a primitive boolean, so a null value cannot be passed.
     */
    Promise<ArrayList<UserSwimmingPool>, ApiClientException, Double> listSwimmingPool(final boolean Archived);

    /**
     * The only call here that takes an email and a password; it resolves with a LoginUserResponse.
     */
    Promise<LoginUserResponse, ApiClientException, Double>  login(final  String email, final  String password);

    /**
     * The two mobileDevice overloads differ only by body type, so Java picks one from the static
     * type of the argument; a bare null argument matches both and does not compile.
     */
    Promise<Success, ApiClientException, Double> mobileDevice(final MobileDevice body);

    Promise<Success, ApiClientException, Double> mobileDevice(final MobileDevicePlatformApplicationToken body);

    /**
     * Both flash-settings calls take a blueId and a mobileDeviceId; the BlueV1 form takes a
     * BlueFlashSettingsV1 body and the BlueConnectV1 form takes a BlueFlashSettingsV2 body.
     */
    Promise<Success, ApiClientException, Double> postBlueFlashSettingsBlueV1(final  String blueId, final  String mobileDeviceId, final BlueFlashSettingsV1 body);

    Promise<Success, ApiClientException, Double> postBlueFlashSettingsBlueConnectV1(final  String blueId, final  String mobileDeviceId, final BlueFlashSettingsV2 body);

    /**
     * postBlueGeoloc resolves with a BlueGeoloc, the same type as its body, while postBlueLocation
     * resolves only with Success.
     */
    Promise<BlueGeoloc, ApiClientException, Double> postBlueGeoloc(final  String blueId, final BlueGeoloc body);

    Promise<Success, ApiClientException, Double> postBlueLocation(final  String blueId, final BlueLocation body);

    Promise<Success, ApiClientException, Double> postBlueMeasureMoments(final  String blueId, final BlueMeasureMoments body);

    Promise<Success, ApiClientException, Double> postBlueRegion(final  String blueId, final BlueCompatibilitySigfoxCountry body);

    Promise<Success, ApiClientException, Double> postBlueSensor(final  String blueId, final BlueSensorData body);

    Promise<Success, ApiClientException, Double> postBlueSensorCalibrationValidation(final BlueSensorCalibrationValidation body);

    /**
     * The action and its result are typed values rather than strings, so only BlueUserActionType
     * and ResultType instances can be passed.
     */
    Promise<Success, ApiClientException, Double> postBlueUserAction(final  String blueId, final BlueUserActionType type, final  ResultType result);

    Promise<BlueVersion, ApiClientException, Double> postBlueVersion(final  String blueId, final BlueVersion body);

    Promise<Success, ApiClientException, Double> postStripMeasure(final  String blueId, final SaveStripMeasureRequest body);

    Promise<Success, ApiClientException, Double> postSwimmingPoolGuidanceSkip(final  String swimmingPoolId);

    Promise<Success, ApiClientException, Double> postSwimmingPoolGuidanceStart(final  String swimmingPoolId);

    /**
     * Takes three inputs: a pool id, an Organization, and a
     * SwimmingPoolVpcSharingModificationRequest as the body.
     */
    Promise<Success, ApiClientException, Double> postSwimmingPoolVpcSharing(final  String swimmingPoolId, final Organization organization, final SwimmingPoolVpcSharingModificationRequest body);

    Promise<Success, ApiClientException, Double> putUserInfo(final UserInfo body);

    Promise<Success, ApiClientException, Double> putUserPreferences(final UserPreferences body);

    Promise<Success, ApiClientException, Double> requestResetPwdMail(final  String email, final  String lang);

    /**
     * The four restore calls each take only a blueId and resolve with Success; the sensor kind is
     * chosen by which method is called, not by an argument.
     */
    Promise<Success, ApiClientException, Double> restoreBlueORPCalibration(final  String blueId);

    Promise<Success, ApiClientException, Double> restoreBluePhCalibration(final  String blueId);

    Promise<Success, ApiClientException, Double> restoreBlueSalinityCalibration(final  String blueId);

    Promise<Success, ApiClientException, Double> restoreBlueTemperatureCalibration(final  String blueId);

    Promise<Success, ApiClientException, Double> updateBlueState(final  String blueId, final BlueState body);

    Promise<Success, ApiClientException, Double> updateSwimmingPool(final SwimmingPool body);

    Promise<Success, ApiClientException, Double> addBlueConnectToBluePlus(final  String blueId);

    Promise<Success, ApiClientException, Double> removeBlueConnectToBluePlus(final  String blueId);

    /**
     * Resolves with the List interface, as getSwimmingPoolGuidanceHistory does, rather than the
     * ArrayList used by getBlue, getMeasure, getSwimmingPoolBlue and listSwimmingPool, so callers
     * should not assume a concrete list class.
     */
    Promise<List<CalibrationProduct>, ApiClientException, Double> getCalibrationProductList(final  String blueId);

}
