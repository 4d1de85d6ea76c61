/*
 * Declares the pool-service HTTP API as a Java interface for the AWS API Gateway mobile connector,
 * which turns it into a dynamic proxy so that each method call sends one HTTP request. Each
 * @Operation supplies the verb and a path template. Arguments annotated with @Parameter fill the
 * {placeholders} in that path or become query-string entries, and a single unannotated argument is
 * serialized as the JSON request body. The declared return type is the class the response JSON is
 * mapped into, while void methods hand nothing back to the caller. Pools, linked devices, guidance
 * sessions and calibrations live on the server and are addressed by the ids and serials passed
 * into each call.
 */
package com.cysavel.blue;

import com.amazonaws.mobileconnectors.apigateway.ApiRequest;
import com.amazonaws.mobileconnectors.apigateway.ApiResponse;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.cysavel.blue.model.BlueCompatibility;
import com.cysavel.blue.model.BlueDevice;
import com.cysavel.blue.model.BlueGeoloc;
import com.cysavel.blue.model.BlueLocation;
import com.cysavel.blue.model.BlueMeasureMoments;
import com.cysavel.blue.model.BlueSensorCalibration;
import com.cysavel.blue.model.BlueSensorCalibrationValidation;
import com.cysavel.blue.model.BlueSensorData;
import com.cysavel.blue.model.BlueServicePlanChange;
import com.cysavel.blue.model.BlueSigfoxRc;
import com.cysavel.blue.model.BlueState;
import com.cysavel.blue.model.BlueUserAction;
import com.cysavel.blue.model.BlueVersion;
import com.cysavel.blue.model.BlueVersionAddRequest;
import com.cysavel.blue.model.CalibrationProductList;
import com.cysavel.blue.model.ChangePwdRequest;
import com.cysavel.blue.model.FacebookUser;
import com.cysavel.blue.model.GetBluesResult;
import com.cysavel.blue.model.GetGlobalSigfoxCoverageResult;
import com.cysavel.blue.model.GetSwimmingPoolBlueMeasuresResult;
import com.cysavel.blue.model.GetSwimmingPoolBluesResult;
import com.cysavel.blue.model.GetSwimmingPoolFeedResult;
import com.cysavel.blue.model.GetSwimmingPoolGuidanceHistoryResult;
import com.cysavel.blue.model.GetSwimmingPoolGuidanceResult;
import com.cysavel.blue.model.GetSwimmingPoolLastMeasurementsResult;
import com.cysavel.blue.model.GetSwimmingPoolMeasuresResult;
import com.cysavel.blue.model.GetSwimmingPoolVpcSharingResult;
import com.cysavel.blue.model.GetSwimmingPoolWeatherForecastResult;
import com.cysavel.blue.model.GetSwimmingPoolWeatherResult;
import com.cysavel.blue.model.GetSwimmingPoolsResult;
import com.cysavel.blue.model.GetUserInfoResult;
import com.cysavel.blue.model.GetUserSubscriptionResult;
import com.cysavel.blue.model.GetUserSubscriptionsResult;
import com.cysavel.blue.model.InviteToken;
import com.cysavel.blue.model.InviteTokenCreationRequest;
import com.cysavel.blue.model.InviteTokenJoinResult;
import com.cysavel.blue.model.JwtResponse;
import com.cysavel.blue.model.ListBlueRawMeasure;
import com.cysavel.blue.model.LoginUserResponse;
import com.cysavel.blue.model.MobileDevice;
import com.cysavel.blue.model.MobileDevicePlatformApplicationToken;
import com.cysavel.blue.model.PostAndroidReceiptRequest;
import com.cysavel.blue.model.PostAppleReceiptRequest;
import com.cysavel.blue.model.PostBlueFlashSettingsRequest;
import com.cysavel.blue.model.RegisterUserResponse;
import com.cysavel.blue.model.ResetPwdMailRequest;
import com.cysavel.blue.model.SaveStripMeasureRequest;
import com.cysavel.blue.model.StartGuidanceRequest;
import com.cysavel.blue.model.StopGuidanceRequest;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.model.SwimmingPool;
import com.cysavel.blue.model.SwimmingPoolBlueLinkRequest;
import com.cysavel.blue.model.SwimmingPoolStatus;
import com.cysavel.blue.model.SwimmingPoolVpcSharingModificationRequest;
import com.cysavel.blue.model.TaskInfo;
import com.cysavel.blue.model.TwitterUser;
import com.cysavel.blue.model.User;
import com.cysavel.blue.model.UserInfo;
import com.cysavel.blue.model.UserPreferences;
import com.cysavel.blue.model.UserSubscription;

@Service(endpoint = "https://api.pool-service.example/prod")
public interface BlueAPIClient {
    /**
     * 
     * @param lng
     * @param lat
     * @param mode
     * @return GetGlobalSigfoxCoverageResult
     */
    
    @Operation(path = "/sigfox/globalcoverage", method = "GET")
    GetGlobalSigfoxCoverageResult sigfoxGlobalcoverageGet(@Parameter(name = "lng", location = "query") String lng,@Parameter(name = "lat", location = "query") String lat,@Parameter(name = "mode", location = "query") String mode);
    
    /**
     * This call uses the OPTIONS verb on the coverage resource and takes no arguments, so the lng,
     * lat and mode values that the GET above adds as query entries are not part of its request.
     * Because the return type is void, no response body reaches the caller. The GET itself passes
     * all three values as Strings, so callers format numbers themselves: lng "2.35", lat "48.85"
     * and mode "x" give ?lng=2.35&lat=48.85&mode=x.
     */
    @Operation(path = "/sigfox/globalcoverage", method = "OPTIONS")
    void sigfoxGlobalcoverageOptions();
    
    /**
     * 
     * @param body
     * @return InviteToken
     */
    
    @Operation(path = "/invite_token", method = "POST")
    InviteToken inviteTokenPost(InviteTokenCreationRequest body);
    
    /**
     * This OPTIONS call shares its path with inviteTokenPost, which serializes an
     * InviteTokenCreationRequest as the JSON body and maps the reply into an InviteToken. The
     * proxy sends each method's request on its own, so this call is not a prerequisite for the
     * POST. Nothing here needs to run before or after it.
     */
    @Operation(path = "/invite_token", method = "OPTIONS")
    void inviteTokenOptions();
    
    /**
     * 
     * @param id
     * @return InviteTokenJoinResult
     */
    
    @Operation(path = "/invite_token/{id}/join", method = "POST")
    InviteTokenJoinResult inviteTokenIdJoinPost(@Parameter(name = "id", location = "path") String id);
    
    /**
     * This uses the OPTIONS verb on the join resource. The join POST above puts the token id into
     * the {id} segment, so id "abc" yields POST /invite_token/abc/join with no body. Its reply is
     * read as an InviteTokenJoinResult, so the caller learns the outcome from the returned object
     * and not from the call itself.
     */
    @Operation(path = "/invite_token/{id}/join", method = "OPTIONS")
    void inviteTokenIdJoinOptions();
    
    /**
     * 
     * @param deleted
     * @return GetSwimmingPoolsResult
     */
    
    @Operation(path = "/swimming_pool", method = "GET")
    GetSwimmingPoolsResult swimmingPoolGet(@Parameter(name = "deleted", location = "query") String deleted);
    
    /**
     * 
     * @param body
     * @return SwimmingPool
     */
    
    @Operation(path = "/swimming_pool", method = "POST")
    SwimmingPool swimmingPoolPost(SwimmingPool body);
    
    /**
     * This OPTIONS call shares the collection path with two others. swimmingPoolGet sends its
     * deleted flag as a String query entry, so "true" becomes ?deleted=true. swimmingPoolPost
     * serializes a SwimmingPool as the body and returns a new SwimmingPool parsed from the reply,
     * so the server's version of the pool is in the returned object and not in the argument. This
     * variant sends neither a query entry nor a body.
     */
    @Operation(path = "/swimming_pool", method = "OPTIONS")
    void swimmingPoolOptions();
    
    /**
     * 
     * @param id
     * @return SwimmingPool
     */
    
    @Operation(path = "/swimming_pool/{id}", method = "GET")
    SwimmingPool swimmingPoolIdGet(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     * @param body
     * @return Success
     */
    
    @Operation(path = "/swimming_pool/{id}", method = "PUT")
    Success swimmingPoolIdPut(@Parameter(name = "id", location = "path") String id, SwimmingPool body);
    
    /**
     * 
     * @param id
     * @return Success
     */
    
    @Operation(path = "/swimming_pool/{id}", method = "DELETE")
    Success swimmingPoolIdDelete(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}", method = "OPTIONS")
    void swimmingPoolIdOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     * @return SwimmingPoolStatus
     */
    
    @Operation(path = "/swimming_pool/{id}/status", method = "GET")
    SwimmingPoolStatus swimmingPoolIdStatusGet(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/status", method = "OPTIONS")
    void swimmingPoolIdStatusOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param taskId
     * @param lang
     * @param id
     * @param appVersion
     * @return TaskInfo
     */
    
    @Operation(path = "/swimming_pool/{id}/status/{taskId}", method = "GET")
    TaskInfo swimmingPoolIdStatusTaskIdGet(@Parameter(name = "taskId", location = "path") String taskId,
                                           @Parameter(name = "lang", location = "query") String lang,
                                           @Parameter(name = "id", location = "path") String id,
                                           @Parameter(name = "appVersion", location = "query") String appVersion);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/status/{taskId}", method = "OPTIONS")
    void swimmingPoolIdStatusTaskIdOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param taskId
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/status/rawHtml/{taskId}", method = "GET")
    void swimmingPoolIdStatusRawHtmlTaskIdGet(@Parameter(name = "taskId", location = "path") String taskId,
                                              @Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/status/rawHtml/{taskId}", method = "OPTIONS")
    void swimmingPoolIdStatusRawHtmlTaskIdOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     * @return GetSwimmingPoolBluesResult
     */
    
    @Operation(path = "/swimming_pool/{id}/blue", method = "GET")
    GetSwimmingPoolBluesResult swimmingPoolIdBlueGet(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     * @param body
     * @return Success
     */
    
    @Operation(path = "/swimming_pool/{id}/blue", method = "POST")
    Success swimmingPoolIdBluePost(@Parameter(name = "id", location = "path") String id, SwimmingPoolBlueLinkRequest body);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/blue", method = "OPTIONS")
    void swimmingPoolIdBlueOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     * @param blueDeviceSerial
     * @return Success
     */
    
    @Operation(path = "/swimming_pool/{id}/blue/{blue_device_serial}", method = "DELETE")
    Success swimmingPoolIdBlueBlueDeviceSerialDelete(@Parameter(name = "blue_device_serial", location = "path") String blueDeviceSerial, @Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/blue/{blue_device_serial}", method = "OPTIONS")
    void swimmingPoolIdBlueBlueDeviceSerialOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param lang
     * @param id
     * @return GetSwimmingPoolFeedResult
     */
    
    @Operation(path = "/swimming_pool/{id}/feed", method = "GET")
    GetSwimmingPoolFeedResult swimmingPoolIdFeedGet(@Parameter(name = "lang", location = "query") String lang, @Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/feed", method = "OPTIONS")
    void swimmingPoolIdFeedOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param blueDeviceSerial
     * @param startDate
     * @param endDate
     * @param id
     * @return GetSwimmingPoolMeasuresResult
     */
    
    @Operation(path = "/swimming_pool/{id}/blue/{blue_device_serial}/measures", method = "GET")
    GetSwimmingPoolMeasuresResult swimmingPoolIdBlueBlueDeviceSerialMeasuresGet(@Parameter(name = "blue_device_serial", location = "path") String blueDeviceSerial,
                                                                                @Parameter(name = "start_date", location = "query") String startDate,
                                                                                @Parameter(name = "end_date", location = "query") String endDate,
                                                                                @Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param serial
     */
    
    @Operation(path = "/swimming_pool/{id}/blue/{blue_device_serial}/measures", method = "OPTIONS")
    void swimmingPoolIdBlueBlueDeviceSerialMeasuresOptions(@Parameter(name = "serial", location = "path") String serial);
    
    /**
     * 
     * @param blueDeviceSerial
     * @param id
     * @param windowTime
     * @param nbEvents
     * @return GetSwimmingPoolBlueMeasuresResult
     */
    
    @Operation(path = "/swimming_pool/{id}/blue/{blue_device_serial}/measure", method = "GET")
    GetSwimmingPoolBlueMeasuresResult swimmingPoolIdBlueBlueDeviceSerialMeasureGet(@Parameter(name = "blue_device_serial", location = "path") String blueDeviceSerial,
                                                                                   @Parameter(name = "id", location = "path") String id,
                                                                                   @Parameter(name = "window_time", location = "query") String windowTime,
                                                                                   @Parameter(name = "nb_events", location = "query") String nbEvents);
    
    /**
     * 
     * @param serial
     */
    
    @Operation(path = "/swimming_pool/{id}/blue/{blue_device_serial}/measure", method = "OPTIONS")
    void swimmingPoolIdBlueBlueDeviceSerialMeasureOptions(@Parameter(name = "serial", location = "path") String serial);
    
    /**
     * 
     * @param id
     * @param lang
     * @return GetSwimmingPoolWeatherResult
     */
    
    @Operation(path = "/swimming_pool/{id}/weather", method = "GET")
    GetSwimmingPoolWeatherResult swimmingPoolIdWeatherGet(@Parameter(name = "id", location = "path") String id, @Parameter(name = "lang", location = "query") String lang);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/weather", method = "OPTIONS")
    void swimmingPoolIdWeatherOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param organizationId
     * @param issuer
     * @param status
     * @param token
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/organization/{organization_id}/changeSharingStatus", method = "GET")
    void swimmingPoolIdOrganizationOrganizationIdChangeSharingStatusGet(@Parameter(name = "issuer", location = "query") String issuer,
                                                                        @Parameter(name = "status", location = "query") String status,
                                                                        @Parameter(name = "token", location = "query") String token,
                                                                        @Parameter(name = "id", location = "path") String id,
                                                                        @Parameter(name = "organization_id", location = "path") String organizationId);
    
    /**
     * 
     * @param id
     * @param organizationId
     */
    
    @Operation(path = "/swimming_pool/{id}/organization/{organization_id}/changeSharingStatus", method = "OPTIONS")
    void swimmingPoolIdOrganizationOrganizationIdChangeSharingStatusOptions(@Parameter(name = "id", location = "path") String id,
                                                                            @Parameter(name = "organization_id", location = "path") String organizationId);
    
    /**
     * 
     * @param startDate
     * @param id
     * @param lang
     * @return GetSwimmingPoolWeatherForecastResult
     */
    
    @Operation(path = "/swimming_pool/{id}/weather/forecast", method = "GET")
    GetSwimmingPoolWeatherForecastResult swimmingPoolIdWeatherForecastGet(@Parameter(name = "startDate", location = "query") String startDate,
                                                                          @Parameter(name = "id", location = "path") String id,
                                                                          @Parameter(name = "lang", location = "query") String lang);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/weather/forecast", method = "OPTIONS")
    void swimmingPoolIdWeatherForecastOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     * @return GetSwimmingPoolVpcSharingResult
     */
    
    @Operation(path = "/swimming_pool/{id}/vpc/sharing", method = "GET")
    GetSwimmingPoolVpcSharingResult swimmingPoolIdVpcSharingGet(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/vpc/sharing", method = "OPTIONS")
    void swimmingPoolIdVpcSharingOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     * @param organizationId
     * @param body
     * @return Success
     */
    
    @Operation(path = "/swimming_pool/{id}/vpc/sharing/{organization_id}", method = "POST")
    Success swimmingPoolIdVpcSharingOrganizationIdPost(@Parameter(name = "id", location = "path") String id,
                                                       @Parameter(name = "organization_id", location = "path") String organizationId,
                                                       SwimmingPoolVpcSharingModificationRequest body);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/vpc/sharing/{organization_id}", method = "OPTIONS")
    void swimmingPoolIdVpcSharingOrganizationIdOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param lang
     * @param id
     * @param mode
     * @return GetSwimmingPoolGuidanceResult
     */
    
    @Operation(path = "/swimming_pool/{id}/guidance", method = "GET")
    GetSwimmingPoolGuidanceResult swimmingPoolIdGuidanceGet(@Parameter(name = "lang", location = "query") String lang,
                                                            @Parameter(name = "id", location = "path") String id,
                                                            @Parameter(name = "mode", location = "query") String mode);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/guidance", method = "OPTIONS")
    void swimmingPoolIdGuidanceOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     * @return Success
     */
    
    @Operation(path = "/swimming_pool/{id}/guidance/skip", method = "POST")
    Success swimmingPoolIdGuidanceSkipPost(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/guidance/skip", method = "OPTIONS")
    void swimmingPoolIdGuidanceSkipOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     * @param body
     * @return Success
     */
    
    @Operation(path = "/swimming_pool/{id}/guidance/stop", method = "POST")
    Success swimmingPoolIdGuidanceStopPost(@Parameter(name = "id", location = "path") String id, StopGuidanceRequest body);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/guidance/stop", method = "OPTIONS")
    void swimmingPoolIdGuidanceStopOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     * @param body
     * @return Success
     */
    
    @Operation(path = "/swimming_pool/{id}/guidance/start", method = "POST")
    Success swimmingPoolIdGuidanceStartPost(@Parameter(name = "id", location = "path") String id, StartGuidanceRequest body);
    
    /**
     * 
     * @param id
     * @param body
     */
    
    @Operation(path = "/swimming_pool/{id}/guidance/start", method = "OPTIONS")
    void swimmingPoolIdGuidanceStartOptions(@Parameter(name = "id", location = "path") String id, StartGuidanceRequest body);
    
    /**
     * 
     * @param id
     * @param body
     * @return Success
     */
    
    @Operation(path = "/swimming_pool/{id}/strip", method = "POST")
    Success swimmingPoolIdStripPost(@Parameter(name = "id", location = "path") String id, SaveStripMeasureRequest body);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/strip", method = "OPTIONS")
    void swimmingPoolIdStripOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param userId
     * @param id
     * @return Success
     */
    
    @Operation(path = "/swimming_pool/{id}/user/{user_id}", method = "DELETE")
    Success swimmingPoolIdUserUserIdDelete(@Parameter(name = "user_id", location = "path") String userId, @Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/user/{user_id}", method = "OPTIONS")
    void swimmingPoolIdUserUserIdOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     * @return GetSwimmingPoolLastMeasurementsResult
     */
    
    @Operation(path = "/swimming_pool/{id}/lastMeasurements", method = "GET")
    GetSwimmingPoolLastMeasurementsResult swimmingPoolIdLastMeasurementsGet(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/lastMeasurements", method = "OPTIONS")
    void swimmingPoolIdLastMeasurementsOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param blueDeviceSerial
     * @param id
     * @param mode
     * @return GetSwimmingPoolLastMeasurementsResult
     */
    
    @Operation(path = "/swimming_pool/{id}/blue/{blue_device_serial}/lastMeasurements", method = "GET")
    GetSwimmingPoolLastMeasurementsResult swimmingPoolIdBlueBlueDeviceSerialLastMeasurementsGet(@Parameter(name = "blue_device_serial", location = "path") String blueDeviceSerial,
                                                                               @Parameter(name = "id", location = "path") String id, @Parameter(name = "mode", location = "query") String mode);
    
    /**
     * 
     * @param serial
     */
    
    @Operation(path = "/swimming_pool/{id}/blue/{blue_device_serial}/lastMeasurements", method = "OPTIONS")
    void swimmingPoolIdBlueBlueDeviceSerialLastMeasurementsOptions(@Parameter(name = "serial", location = "path") String serial);
    
    /**
     * 
     * @param id
     * @param lang
     * @return GetSwimmingPoolGuidanceHistoryResult
     */
    
    @Operation(path = "/swimming_pool/{id}/guidance/history", method = "GET")
    GetSwimmingPoolGuidanceHistoryResult swimmingPoolIdGuidanceHistoryGet(@Parameter(name = "id", location = "path") String id,
                                                                          @Parameter(name = "lang", location = "query") String lang);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/swimming_pool/{id}/guidance/history", method = "OPTIONS")
    void swimmingPoolIdGuidanceHistoryOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param rawMeasures
     * @return Success
     */
    
    @Operation(path = "/bluetooth_entrypoint", method = "POST")
    Success bluetoothEntrypointPost(ListBlueRawMeasure rawMeasures);
    
    /**
     * This is the OPTIONS counterpart of bluetoothEntrypointPost above. That POST uploads a whole
     * ListBlueRawMeasure as one JSON body and receives a Success, so a batch of raw readings
     * travels in a single request. This method sends no body and returns nothing to the caller.
     */
    @Operation(path = "/bluetooth_entrypoint", method = "OPTIONS")
    void bluetoothEntrypointOptions();
    
    /**
     * 
     * @return LoginUserResponse
     */
    
    @Operation(path = "/user/login", method = "POST")
    LoginUserResponse userLoginPost(User body);
    
    /**
     * The login POST above serializes the User argument as its JSON body and maps the reply into
     * LoginUserResponse, which is how the caller gets the result of signing in. This OPTIONS
     * method carries no User body and yields no response object, so it cannot stand in for a login
     * or check credentials.
     */
    @Operation(path = "/user/login", method = "OPTIONS")
    void userLoginOptions();
    
    /**
     * 
     * @return LoginUserResponse
     */
    
    @Operation(path = "/user/loginFB", method = "POST")
    LoginUserResponse userLoginFBPost(FacebookUser body);
    
    /**
     * userLoginFBPost works like the plain login: its FacebookUser argument is unannotated and so
     * becomes the JSON body, and the reply uses the same LoginUserResponse type. Callers can
     * therefore handle either sign-in path with one result type. The OPTIONS call here sends no
     * body.
     */
    @Operation(path = "/user/loginFB", method = "OPTIONS")
    void userLoginFBOptions();
    
    /**
     * 
     * @return LoginUserResponse
     */
    
    @Operation(path = "/user/loginTwitter", method = "POST")
    LoginUserResponse userLoginTwitterPost(TwitterUser body);
    
    /**
     * 
     * @return JwtResponse
     */
    
    @Operation(path = "/user/jwt", method = "POST")
    JwtResponse userJwtPost();
    
    /**
     * userJwtPost above declares no argument, so it sends a POST with an empty body and its
     * JwtResponse depends on nothing passed in through this interface. This OPTIONS twin likewise
     * takes nothing. The twitter login just above it is a separate POST, whose TwitterUser
     * argument is the JSON body and whose reply is a LoginUserResponse.
     */
    @Operation(path = "/user/jwt", method = "OPTIONS")
    void userJwtOptions();
    
    /**
     * 
     * @param body
     * @return Success
     */
    
    @Operation(path = "/user/changePassword", method = "POST")
    Success userChangePasswordPost(ChangePwdRequest body);
    
    /**
     * 
     * @param email
     * @param token
     * @param lang
     */
    
    @Operation(path = "/user/changePassword", method = "GET")
    void userChangePasswordGet(@Parameter(name = "token", location = "query") String token, @Parameter(name = "lang", location = "query") String lang, @Parameter(name = "email", location = "query") String email);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/user/changePassword", method = "OPTIONS")
    void userChangePasswordOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @return RegisterUserResponse
     */
    
    @Operation(path = "/user/register", method = "POST")
    RegisterUserResponse userRegisterPost(User body);
    
    /**
     * userRegisterPost above takes the same User type as the plain login but returns a
     * RegisterUserResponse, so a caller cannot reuse its login-response handling for registration.
     * This OPTIONS call on the register path sends no body and returns nothing.
     */
    @Operation(path = "/user/register", method = "OPTIONS")
    void userRegisterOptions();
    
    /**
     * 
     * @param body
     * @return Success
     */
    
    @Operation(path = "/user/requestResetPwdMail", method = "POST")
    Success userRequestResetPwdMailPost(ResetPwdMailRequest body);
    
    /**
     * userRequestResetPwdMailPost sends a ResetPwdMailRequest as its JSON body and receives only a
     * Success. The changePassword GET further up takes token, lang and email as query entries, so
     * a reset link's values map directly to ?token=..&lang=..&email=... This OPTIONS call takes no
     * arguments.
     */
    @Operation(path = "/user/requestResetPwdMail", method = "OPTIONS")
    void userRequestResetPwdMailOptions();
    
    /**
     * 
     * @return UserPreferences
     */
    
    @Operation(path = "/user/preferences", method = "GET")
    UserPreferences userPreferencesGet();
    
    /**
     * This OPTIONS call sits between the preferences GET, which returns UserPreferences, and the
     * PUT below, which sends a UserPreferences body back. An update is therefore a
     * read-modify-write: call the GET, change the returned object, then PUT it. This method plays
     * no part in that sequence.
     */
    @Operation(path = "/user/preferences", method = "OPTIONS")
    void userPreferencesOptions();
    
    /**
     * 
     * @param body
     * @return Success
     */
    
    @Operation(path = "/user/preferences", method = "PUT")
    Success userPreferencesPut(UserPreferences body);
    
    /**
     * 
     * @return User Information
     */
    
    @Operation(path = "/user", method = "GET")
    GetUserInfoResult userGet();
    
    /**
     * The user resource reads and writes different types. userGet returns a GetUserInfoResult,
     * while userPut below takes a UserInfo, so the object read cannot be sent back as it is.
     * Callers must build or copy into a UserInfo before writing. This OPTIONS call carries neither
     * type.
     */
    @Operation(path = "/user", method = "OPTIONS")
    void userOptions();
    
    /**
     * 
     * @param body
     * @return Success
     */
    
    @Operation(path = "/user", method = "PUT")
    Success userPut(UserInfo body);
    
    /**
     * 
     * @param body
     * @return Success
     */
    
    @Operation(path = "/user/mobileDevice2", method = "POST")
    Success userMobileDevice2Post(MobileDevice body);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/user/mobileDevice2", method = "OPTIONS")
    void userMobileDevice2Options(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param token
     * @return Success
     */
    
    @Operation(path = "/user/mobileDevice2/{token}", method = "DELETE")
    Success userMobileDevice2TokenDelete(@Parameter(name = "token", location = "path") String token);
    
    /**
     * 
     * @param token
     */
    
    @Operation(path = "/user/mobileDevice2/{token}", method = "OPTIONS")
    void userMobileDevice2TokenOptions(@Parameter(name = "token", location = "path") String token);
    
    /**
     * 
     * @param body
     * @return Success
     */
    
    @Operation(path = "/user/mobileDevice", method = "POST")
    Success userMobileDevicePost(MobileDevicePlatformApplicationToken body);
    
    /**
     * 
     * @param id
     */
    
    @Operation(path = "/user/mobileDevice", method = "OPTIONS")
    void userMobileDeviceOptions(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @return GetUserSubscriptionsResult
     */
    
    @Operation(path = "/user/subscriptions", method = "GET")
    GetUserSubscriptionsResult userSubscriptionsGet();
    
    /**
     * userSubscriptionsGet above takes no arguments and returns the plural
     * GetUserSubscriptionsResult for the caller. The platform-specific receipt and status paths
     * below all sit under this same prefix but are separate resources with their own verbs. This
     * OPTIONS call takes nothing and returns nothing.
     */
    @Operation(path = "/user/subscriptions", method = "OPTIONS")
    void userSubscriptionsOptions();
    
    /**
     * 
     * @return Success
     */
    
    @Operation(path = "/user/zendeskNotif", method = "POST")
    Success userZendeskNotifPost();
    
    /**
     * The notification POST above declares no argument, so it sends an empty body and returns a
     * Success. The caller therefore passes no data with it and learns only whether the server
     * accepted the request. This matching OPTIONS call also takes no arguments.
     */
    @Operation(path = "/user/zendeskNotif", method = "OPTIONS")
    void userZendeskNotifOptions();
    
    /**
     * 
     * @param body
     * @param token
     * @return Success
     */
    
    @Operation(path = "/user/subscriptions/androidStatusUpdate", method = "POST")
    Success userSubscriptionsAndroidStatusUpdatePost(Success body, @Parameter(name = "token", location = "query") String token);
    
    /**
     * The Android status-update POST above mixes two kinds of argument. Only token is annotated,
     * so it becomes a query entry, while the Success-typed argument is unannotated and is
     * serialized as the JSON body. For example, token "t1" sends POST
     * /user/subscriptions/androidStatusUpdate?token=t1 with that body.
     */
    @Operation(path = "/user/subscriptions/androidStatusUpdate", method = "OPTIONS")
    void userSubscriptionsAndroidStatusUpdateOptions();
    
    /**
     * 
     * @return UserSubscription
     */
    
    @Operation(path = "/user/subscriptions/androidReceipt", method = "POST")
    UserSubscription userSubscriptionsAndroidReceiptPost(PostAndroidReceiptRequest body);
    
    /**
     * userSubscriptionsAndroidReceiptPost sends a PostAndroidReceiptRequest and maps the reply
     * into a UserSubscription, not a Success. The caller therefore gets the resulting subscription
     * in the same round trip and has no need to call userSubscriptionsGet afterwards just to see
     * it. This OPTIONS call sends no receipt.
     */
    @Operation(path = "/user/subscriptions/androidReceipt", method = "OPTIONS")
    void userSubscriptionsAndroidReceiptOptions();
    
    /**
     * 
     * @param body
     * @return Success
     */
    
    @Operation(path = "/user/subscriptions/appleStatusUpdate", method = "POST")
    Success userSubscriptionsAppleStatusUpdatePost(Success body);
    
    /**
     * The Apple status update above differs from its Android counterpart. It has no token query
     * entry, so its Success-typed argument, sent as JSON, is its only input. Code that builds both
     * updates cannot share one argument list between them.
     */
    @Operation(path = "/user/subscriptions/appleStatusUpdate", method = "OPTIONS")
    void userSubscriptionsAppleStatusUpdateOptions();
    
    /**
     * 
     * @return UserSubscription
     */
    
    @Operation(path = "/user/subscriptions/appleReceipt", method = "POST")
    UserSubscription userSubscriptionsAppleReceiptPost(PostAppleReceiptRequest body);
    
    /**
     * The Apple receipt POST mirrors the Android one. A PostAppleReceiptRequest goes out as the
     * body and a UserSubscription comes back from the reply. This OPTIONS call takes no arguments.
     */
    @Operation(path = "/user/subscriptions/appleReceipt", method = "OPTIONS")
    void userSubscriptionsAppleReceiptOptions();
    
    /**
     * 
     * @return GetUserSubscriptionResult
     */
    
    @Operation(path = "/user/subscriptions/plus", method = "GET")
    GetUserSubscriptionResult userSubscriptionsPlusGet();
    
    /**
     * userSubscriptionsPlusGet returns the singular GetUserSubscriptionResult for one plan,
     * whereas userSubscriptionsGet at the parent path returns the plural
     * GetUserSubscriptionsResult. The two are different types and are not interchangeable when
     * parsing or storing results. This OPTIONS call returns neither.
     */
    @Operation(path = "/user/subscriptions/plus", method = "OPTIONS")
    void userSubscriptionsPlusOptions();
    
    /**
     * 
     * @param serial
     * @param includeSensor
     * @return Blue Information
     */
    
    @Operation(path = "/blue/{serial}", method = "GET")
    BlueDevice blueSerialGet(@Parameter(name = "serial", location = "path") String serial, @Parameter(name = "includeSensor", location = "query") String includeSensor);
    
    /**
     * 
     * @param body
     * @return BlueDevice
     */
    
    @Operation(path = "/blue", method = "POST")
    BlueDevice bluePost(BlueDevice body);
    
    /**
     * The /blue collection takes POST to send a BlueDevice and receive one back, and GET for a
     * GetBluesResult. blueSerialGet above reaches one device through {serial} and sends
     * includeSensor as a String query entry, so serial "S1" and "true" give GET
     * /blue/S1?includeSensor=true. This OPTIONS call uses none of those inputs.
     */
    @Operation(path = "/blue", method = "OPTIONS")
    void blueOptions();
    
    /**
     * 
     * @return GetBluesResult
     */
    
    @Operation(path = "/blue", method = "GET")
    GetBluesResult blueGet();
    
    /**
     * 
     * @param serial
     * @param body
     * @return BlueGeoloc
     */
    
    @Operation(path = "/blue/{serial}/geoloc", method = "POST")
    BlueGeoloc blueSerialGeolocPost(@Parameter(name = "serial", location = "path") String serial, BlueGeoloc body);
    
    /**
     * blueSerialGeolocPost sends a BlueGeoloc and returns a BlueGeoloc that is a new object parsed
     * from the reply, not the instance passed in. A caller that needs the server's values must
     * keep the returned object. This OPTIONS call declares no serial argument.
     */
    @Operation(path = "/blue/{serial}/geoloc", method = "OPTIONS")
    void blueSerialGeolocOptions();
    
    /**
     * 
     * @param serial
     * @param body
     * @return Success
     */
    
    @Operation(path = "/blue/{serial}/sigfox_rc", method = "POST")
    Success blueSerialSigfoxRcPost(@Parameter(name = "serial", location = "path") String serial, BlueSigfoxRc body);
    
    /**
     * blueSerialSigfoxRcPost places the device serial in the path and sends a BlueSigfoxRc as the
     * JSON body. For example, serial "S1" gives POST /blue/S1/sigfox_rc, and the reply is read
     * only as a Success.
     */
    @Operation(path = "/blue/{serial}/sigfox_rc", method = "OPTIONS")
    void blueSerialSigfoxRcOptions();
    
    /**
     * 
     * @param serial
     * @param body
     * @return Success
     */
    
    @Operation(path = "/blue/{serial}/service_plan", method = "POST")
    Success blueSerialServicePlanPost(@Parameter(name = "serial", location = "path") String serial, BlueServicePlanChange body);
    
    /**
     * The service-plan POST follows the same pattern as the other per-device setters. The serial
     * fills {serial}, the BlueServicePlanChange is the body, and the caller receives only a
     * Success, not the updated device. To see the device's new state, the caller would fetch it
     * again with blueSerialGet.
     */
    @Operation(path = "/blue/{serial}/service_plan", method = "OPTIONS")
    void blueSerialServicePlanOptions();
    
    /**
     * 
     * @param serial
     * @param body
     * @return Success
     */
    
    @Operation(path = "/blue/{serial}/flash_settings", method = "POST")
    Success blueSerialFlashSettingsPost(@Parameter(name = "serial", location = "path") String serial, PostBlueFlashSettingsRequest body);
    
    /**
     * blueSerialFlashSettingsPost sends a PostBlueFlashSettingsRequest under the device's serial
     * and gets back only a Success. This OPTIONS call on the same path takes no arguments.
     */
    @Operation(path = "/blue/{serial}/flash_settings", method = "OPTIONS")
    void blueSerialFlashSettingsOptions();
    
    /**
     * 
     * @param serial
     * @param body
     * @return Success
     */
    
    @Operation(path = "/blue/{serial}/state", method = "POST")
    Success blueSerialStatePost(@Parameter(name = "serial", location = "path") String serial, BlueState body);
    
    /**
     * blueSerialStatePost writes a BlueState for the device named by {serial} and returns a
     * Success. The state object is serialized as-is, so any field the caller leaves unset goes out
     * as whatever the JSON mapping produces for it.
     */
    @Operation(path = "/blue/{serial}/state", method = "OPTIONS")
    void blueSerialStateOptions();
    
    /**
     * 
     * @param serial
     * @param body
     * @return Success
     */
    
    @Operation(path = "/blue/{serial}/location", method = "POST")
    Success blueSerialLocationPost(@Parameter(name = "serial", location = "path") String serial, BlueLocation body);
    
    /**
     * BlueLocation is posted to this path while the geoloc path above takes a BlueGeoloc. They are
     * distinct resources under the same serial, take different types and return different types
     * (Success here, BlueGeoloc there), so the two cannot be swapped for each other.
     */
    @Operation(path = "/blue/{serial}/location", method = "OPTIONS")
    void blueSerialLocationOptions();
    
    /**
     * 
     * @param serial
     * @param body
     * @return Success
     */
    
    @Operation(path = "/blue/{serial}/action", method = "POST")
    Success blueSerialActionPost(@Parameter(name = "serial", location = "path") String serial, BlueUserAction body);
    
    /**
     * blueSerialActionPost records a BlueUserAction against the device's serial and returns a
     * Success. The action object is the only body, and the serial appears only in the path.
     */
    @Operation(path = "/blue/{serial}/action", method = "OPTIONS")
    void blueSerialActionOptions();
    
    /**
     * 
     * @param serial
     * @param body
     * @return Success
     */
    
    @Operation(path = "/blue/{serial}/sensor", method = "POST")
    Success blueSerialSensorPost(@Parameter(name = "serial", location = "path") String serial, BlueSensorData body);
    
    /**
     * blueSerialSensorPost sends a BlueSensorData body under the device's serial and returns a
     * Success. The paths below it extend /sensor with calibration resources that take other
     * argument types.
     */
    @Operation(path = "/blue/{serial}/sensor", method = "OPTIONS")
    void blueSerialSensorOptions();
    
    /**
     * 
     * @param serial
     * @param body
     * @return Success
     */
    
    @Operation(path = "/blue/{serial}/sensor/calibration", method = "POST")
    Success blueSerialSensorCalibrationPost(@Parameter(name = "serial", location = "path") String serial, BlueSensorCalibration body);
    
    /**
     * Calibration can be posted through two paths. One goes per device through
     * /blue/{serial}/sensor/calibration; the other goes per sensor through
     * /blue_sensor/{id}/calibration below. Both POSTs send a BlueSensorCalibration, but the key
     * placed in the path differs: a device serial for one, a sensor id for the other.
     */
    @Operation(path = "/blue/{serial}/sensor/calibration", method = "OPTIONS")
    void blueSerialSensorCalibrationOptions();
    
    /**
     * 
     * @param id
     * @return Success
     */
    
    @Operation(path = "/blue_sensor/{id}/calibration", method = "GET")
    Success blueSensorIdCalibrationGet(@Parameter(name = "id", location = "path") String id);
    
    /**
     * 
     * @param id
     * @param body
     * @return Success
     */
    
    @Operation(path = "/blue_sensor/{id}/calibration", method = "POST")
    Success blueSensorIdCalibrationPost(@Parameter(name = "id", location = "path") String id, BlueSensorCalibration body);
    
    /**
     * The per-sensor calibration GET above is typed to return Success. The JSON mapping fills only
     * the fields Success declares and drops any others in the reply. A caller that needs more from
     * this response would have to go through execute to see the raw body.
     */
    @Operation(path = "/blue_sensor/{id}/calibration", method = "OPTIONS")
    void blueSensorIdCalibrationOptions();
    
    /**
     * 
     * @param serial
     * @return CalibrationProductList
     */
    
    @Operation(path = "/blue/{serial}/sensor/calibration/orp/product", method = "GET")
    CalibrationProductList blueSerialSensorCalibrationOrpProductGet(@Parameter(name = "serial", location = "path") String serial);
    
    /**
     * 
     * @param serial
     */
    
    @Operation(path = "/blue/{serial}/sensor/calibration/orp/product", method = "OPTIONS")
    void blueSerialSensorCalibrationOrpProductOptions(@Parameter(name = "serial", location = "path") String serial);
    
    /**
     * 
     * @param serial
     * @return Success
     */
    
    @Operation(path = "/blue/{serial}/sensor/calibration/orp/reset", method = "POST")
    Success blueSerialSensorCalibrationOrpResetPost(@Parameter(name = "serial", location = "path") String serial);
    
    /**
     * The orp, ph, salinity and temperature reset POSTs each take only the serial and send no
     * body, so the path segment alone selects which measurement is targeted. For example, serial
     * "S1" with orp gives POST /blue/S1/sensor/calibration/orp/reset. The orp product GET above
     * returns a CalibrationProductList for the same device.
     */
    @Operation(path = "/blue/{serial}/sensor/calibration/orp/reset", method = "OPTIONS")
    void blueSerialSensorCalibrationOrpResetOptions();
    
    /**
     * 
     * @param serial
     */
    
    @Operation(path = "/blue/{serial}/sensor/calibration/ph/reset", method = "POST")
    Success blueSerialSensorCalibrationPhResetPost(@Parameter(name = "serial", location = "path") String serial);
    
    /**
     * This is the OPTIONS counterpart of the ph reset above. Like the other reset paths, the ph
     * reset carries nothing but the serial and returns a Success.
     */
    @Operation(path = "/blue/{serial}/sensor/calibration/ph/reset", method = "OPTIONS")
    void blueSerialSensorCalibrationPhResetOptions();
    
    /**
     * 
     * @param serial
     */
    
    @Operation(path = "/blue/{serial}/sensor/calibration/salinity/reset", method = "POST")
    Success blueSerialSensorCalibrationSalinityResetPost(@Parameter(name = "serial", location = "path") String serial);
    
    /**
     * This is the salinity member of the reset group. It has the same shape as the others: the
     * serial goes in the path, there is no body, and the reply is read as a Success.
     */
    @Operation(path = "/blue/{serial}/sensor/calibration/salinity/reset", method = "OPTIONS")
    void blueSerialSensorCalibrationSalinityResetOptions();
    
    /**
     * 
     * @param serial
     */
    
    @Operation(path = "/blue/{serial}/sensor/calibration/temperature/reset", method = "POST")
    Success blueSerialSensorCalibrationTemperatureResetPost(@Parameter(name = "serial", location = "path") String serial);
    
    /**
     * This is the temperature member of the reset group. Only the path segment distinguishes it
     * from the ph and salinity resets, so choosing the wrong method targets a different
     * measurement with no other difference in the request.
     */
    @Operation(path = "/blue/{serial}/sensor/calibration/temperature/reset", method = "OPTIONS")
    void blueSerialSensorCalibrationTemperatureResetOptions();
    
    /**
     * 
     * @param serial
     */
    
    @Operation(path = "/blue/{serial}/sensor/calibration/validate", method = "POST")
    Success blueSerialSensorCalibrationValidatePost(@Parameter(name = "serial", location = "path") String serial, BlueSensorCalibrationValidation body);
    
    /**
     * Validation differs from the per-measurement resets: it sends a
     * BlueSensorCalibrationValidation body alongside the serial. The serial still goes only in the
     * path, and the reply is read as a Success.
     */
    @Operation(path = "/blue/{serial}/sensor/calibration/validate", method = "OPTIONS")
    void blueSerialSensorCalibrationValidateOptions();
    
    /**
     * 
     * @param serial
     */
    
    @Operation(path = "/blue/{serial}/sensor/calibration/reset", method = "POST")
    Success blueSerialSensorCalibrationResetPost(@Parameter(name = "serial", location = "path") String serial);
    
    /**
     * The general calibration reset path has no measurement segment, unlike the orp, ph, salinity
     * and temperature paths above. Its POST takes only the serial, for example S1 gives POST
     * /blue/S1/sensor/calibration/reset. The compatibility GET below returns a BlueCompatibility
     * for one serial.
     */
    @Operation(path = "/blue/{serial}/sensor/calibration/reset", method = "OPTIONS")
    void blueSerialSensorCalibrationResetOptions();
    
    /**
     * 
     * @param serial
     * @return BlueCompatibility
     */
    
    @Operation(path = "/blue/{serial}/compatibility", method = "GET")
    BlueCompatibility blueSerialCompatibilityGet(@Parameter(name = "serial", location = "path") String serial);
    
    /**
     * 
     * @param serial
     */
    
    @Operation(path = "/blue/{serial}/compatibility", method = "OPTIONS")
    void blueSerialCompatibilityOptions(@Parameter(name = "serial", location = "path") String serial);
    
    /**
     * 
     * @param serial
     */
    
    @Operation(path = "/blue/{serial}/version", method = "POST")
    BlueVersion blueSerialVersionPost(@Parameter(name = "serial", location = "path") String serial, BlueVersion body);
    
    /**
     * blueSerialVersionPost returns a BlueVersion parsed from the reply, not the argument it sent.
     * This per-device path carries the serial, whereas /blue/version further down has the literal
     * segment version in that position and takes a BlueVersionAddRequest.
     */
    @Operation(path = "/blue/{serial}/version", method = "OPTIONS")
    void blueSerialVersionOptions();
    
    /**
     * 
     * @param serial
     */
    
    @Operation(path = "/blue/{serial}/measure_moment", method = "POST")
    Success blueSerialMeasureMomentPost(@Parameter(name = "serial", location = "path") String serial, BlueMeasureMoments body);
    
    /**
     * blueSerialMeasureMomentPost sends a BlueMeasureMoments body under the device's serial and
     * returns a Success. The PUT and DELETE below address the device at /blue/{serial} itself and,
     * like the resets, send no body.
     */
    @Operation(path = "/blue/{serial}/measure_moment", method = "OPTIONS")
    void blueSerialMeasureMomentOptions();
    
    /**
     * 
     * @param serial
     */
    
    @Operation(path = "/blue/{serial}", method = "PUT")
    Success blueSerialPut(@Parameter(name = "serial", location = "path") String serial);
    
    /**
     * 
     * @param serial
     */
    
    @Operation(path = "/blue/{serial}", method = "DELETE")
    Success blueSerialDelete(@Parameter(name = "serial", location = "path") String serial);
    
    /**
     * 
     * @param serial
     */
    
    @Operation(path = "/blue/{serial}", method = "OPTIONS")
    void blueSerialOptions(@Parameter(name = "serial", location = "path") String serial);
    
    /**
     * 
     * @param body
     */
    
    @Operation(path = "/blue/version", method = "POST")
    Success blueVersionPost(BlueVersionAddRequest body);
    
    /**
     * blueVersionPost sends a BlueVersionAddRequest to /blue/version with no serial, unlike the
     * per-device version POST. execute below bypasses the annotations entirely: the caller builds
     * the ApiRequest, including its path, verb, query and body, and receives the raw ApiResponse,
     * leaving status checks and parsing to the caller.
     */
    @Operation(path = "/blue/version", method = "OPTIONS")
    void blueVersionOptions();
    
    /**
     * Runs a raw request against the API.
     * @param request
     * @return ApiResponse
     */
    
    ApiResponse execute(ApiRequest request);
}
