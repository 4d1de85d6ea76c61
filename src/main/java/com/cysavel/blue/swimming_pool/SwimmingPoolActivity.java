/*
 * Creates or edits one swimming pool or spa record and shows its settings as a form of tappable
 * rows, a map preview and action buttons. With a pool ID in the intent the record is fetched from
 * the API first, and without one an empty record is built. fillForm then makes sure every nested
 * part of the model exists and draws each row from it. Dialogs and child activities write the
 * user's choices into the shared swimmingPool object and redraw only the row they touched. Nothing
 * reaches the server until onValidClick sends the whole object to create or update. Deleting or
 * unlinking goes through a confirmation and then closes the screen.
 */
package com.cysavel.blue.swimming_pool;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.APIUtil.SwimmingPoolWeatherUtils;
import com.cysavel.blue.BluePlus.BluePlusAdvertisementActivity;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.AutomaticType;
import com.cysavel.blue.aws.model.Chemical;
import com.cysavel.blue.aws.model.Kind;
import com.cysavel.blue.aws.model.MeasureRange;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.aws.model.PHProcess;
import com.cysavel.blue.aws.model.ParcelableSwimmingPoolCharacteristicsVolume;
import com.cysavel.blue.aws.model.SwimmingPoolMissingConfig;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.model.SwimmingPool;
import com.cysavel.blue.model.SwimmingPoolCharacteristics;
import com.cysavel.blue.model.SwimmingPoolCharacteristicsConfiguration;
import com.cysavel.blue.model.SwimmingPoolCharacteristicsEquipment;
import com.cysavel.blue.model.SwimmingPoolCharacteristicsGeoloc;
import com.cysavel.blue.model.SwimmingPoolCharacteristicsPhRegulation;
import com.cysavel.blue.model.SwimmingPoolCharacteristicsSanitizer;
import com.cysavel.blue.model.SwimmingPoolCharacteristicsUVSanitizing;
import com.cysavel.blue.model.SwimmingPoolCharacteristicsVolume;
import com.cysavel.blue.model.SwimmingPoolCustomSettings;
import com.cysavel.blue.model.SwpMeasureRange;
import com.cysavel.blue.model.SwpMeasureRangeValidation;
import com.cysavel.blue.model.SwpMeasureRanges;
import com.cysavel.blue.swimming_pool.VolumeCalculator.PoolVolumeCalculatorActivity;
import com.cysavel.blue.swimming_pool.dialog.BuildYearDialog;
import com.cysavel.blue.swimming_pool.dialog.CleaningDialog;
import com.cysavel.blue.swimming_pool.dialog.FiltrationDialog;
import com.cysavel.blue.swimming_pool.dialog.FiltrationPumpDialog;
import com.cysavel.blue.swimming_pool.dialog.HeatingDialog;
import com.cysavel.blue.swimming_pool.dialog.NameDialog;
import com.cysavel.blue.swimming_pool.dialog.PhRegulationDialog;
import com.cysavel.blue.swimming_pool.dialog.ProtectionDialog;
import com.cysavel.blue.swimming_pool.dialog.TreatmentDialog;
import com.cysavel.blue.swimming_pool.dialog.TypeDialog;
import com.cysavel.blue.swimming_pool.dialog.WaterProofingDialog;
import com.cysavel.blue.swimming_pool.dialog.listener.OnBuildYearListener;
import com.cysavel.blue.swimming_pool.dialog.listener.OnCleaningListener;
import com.cysavel.blue.swimming_pool.dialog.listener.OnFiltrationListener;
import com.cysavel.blue.swimming_pool.dialog.listener.OnFiltrationPumpListener;
import com.cysavel.blue.swimming_pool.dialog.listener.OnHeatingListener;
import com.cysavel.blue.swimming_pool.dialog.listener.OnNameListener;
import com.cysavel.blue.swimming_pool.dialog.listener.OnPhRegulationListener;
import com.cysavel.blue.swimming_pool.dialog.listener.OnProtectionListener;
import com.cysavel.blue.swimming_pool.dialog.listener.OnTreatmentListener;
import com.cysavel.blue.swimming_pool.dialog.listener.OnTypeListener;
import com.cysavel.blue.swimming_pool.dialog.listener.OnWaterProofingListener;
import com.cysavel.blue.swimming_pool.range.MeasuresRangeActivity;
import com.cysavel.blue.swimming_pool.share.ShareSwimmingPoolActivity;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.ResourceUtils;
import com.cysavel.blue.utils.StringUtils;
import com.cysavel.blue.utils.UserManager;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.BlueRowView;
import com.cysavel.blue.views.BlueSectionView;
import com.cysavel.blue.views.listener.OnBlueRowActionListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * Every public method with a View parameter ignores that argument, which is why fillForm can call
 * startPoolVolumeCalculator, startWaterTreatmentDialog and startSwimmingLocationMap with null. The
 * form state lives in swimmingPool, mPoolKind, map and mProgressBar, and all of them are read and
 * written on the UI thread.
 */
public class SwimmingPoolActivity extends AppCompatActivity {

    private static final String TAG = "SwimmingPoolActivity";

    /**
     * Int extra holding the ordinal of a SwimmingPoolMissingConfig constant, which names a screen
     * to open as soon as the form is filled. Any value below zero, and the default -1 when the
     * extra is absent, opens nothing.
     */
    public static final String EXTRA_SETTINGS_TYPE_TO_OPEN = "SettingsTypeToOpen";

    /**
     * String extra with the pool ID. When it is present the activity runs in edit mode and loads
     * the pool from the API, and when it is absent the activity runs in create mode.
     */
    public static final String EXTRA_SWIMMING_POOL_ID = "SwimmingPoolId";

    /**
     * Request codes for callers that start this screen for a result. The screen returns RESULT_OK
     * after a successful create, update, delete or unlink, and RESULT_CANCELED from onCancelClick.
     */
    public static final int FIRST_SWIMMING_POOL_CREATED_REQUEST = 1;

    public static final int SWIMMING_POOL_DETAIL_REQUEST = 2;

    /**
     * Used both as the place picker request code and as the location permission request code
     * passed to requestPermissions.
     */
    private static final int REQUEST_MAP = 3;

    /**
     * Request code for MeasuresRangeActivity, whose result carries the edited ranges under the
     * same extra key that startCustomRange uses to send them.
     */
    private static final int MEASURE_RANGE_REQUEST = 4;

    /**
     * Stays null until onMapReady runs, so every use of it first checks for null.
     */
    private GoogleMap map;

    /**
     * Set to false only when a pool ID is supplied. onValidClick reads it to choose between the
     * create and update API calls.
     */
    private boolean isInCreateMode = true;

    /**
     * Reassigned by every call that shows a loading dialog, so it always refers to the most recent
     * one. The API callbacks and dismissProgressDialog close that dialog.
     */
    private ProgressDialog mProgressBar;

    private BlueRowView mRowName;

    private BlueRowView mRowVolume;

    private BlueRowView mRowType;

    private BlueRowView mRowWaterproofing;

    private BlueRowView mRowBuildYear;

    private BlueRowView mRowPumpFiltration;

    private BlueRowView mRowWaterTreatmentPhRegulation;

    private BlueRowView mRowWaterTreatment;

    private BlueRowView mRowWaterTreatmentUVSanitizing;

    private BlueRowView mRowCustomRangeTemperature;

    private BlueRowView mRowCustomRangePh;

    private BlueRowView mRowCustomRangeRedox;

    private BlueRowView mRowWaterEquipmentProtection;

    private BlueRowView mRowWaterEquipmentFiltration;

    private BlueRowView mRowWaterEquipmentCleaning;

    private BlueRowView mRowWaterEquipmentHeating;

    /**
     * The single in-memory model edited by the whole form. In edit mode it is null until the API
     * answers, and after fillForm it holds non-null characteristics, custom settings and measure
     * ranges.
     */
    private SwimmingPool swimmingPool;
    /**
     * Taken from EXTRA_SETTINGS_TYPE_TO_OPEN and read once, at the end of fillForm.
     */
    private SwimmingPoolMissingConfig swimmingPoolMissingConfig;

    /**
     * Kind string that drives the section title, the volume unit label and the volume conversion.
     * It is refreshed from the model in fillForm and from the type dialog.
     */
    private String mPoolKind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swimming_pool);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only a first value. fillForm overwrites it from the loaded configuration, or with the
        // SwimmingPool kind for a new record, before any title or volume is drawn.
        mPoolKind = SwimmingPoolUtils.getCurrentKind();

        // init views
        mRowName = (BlueRowView) findViewById(R.id.blueRowViewName);
        mRowVolume = (BlueRowView) findViewById(R.id.blueRowViewVolume);
        mRowType = (BlueRowView) findViewById(R.id.blueRowViewType);
        mRowWaterproofing = (BlueRowView) findViewById(R.id.blueRowViewWaterProofing);
        mRowBuildYear = (BlueRowView) findViewById(R.id.blueRowViewBuildYear);

        mRowWaterTreatmentPhRegulation = (BlueRowView) findViewById(R.id.blueRowViewWaterTreatmentRegulationPH);
        mRowWaterTreatment = (BlueRowView) findViewById(R.id.blueRowViewWaterTreatment);
        mRowWaterTreatmentUVSanitizing = (BlueRowView) findViewById(R.id.blueRowViewWaterTreatmentUVSanitizing);

        mRowCustomRangeTemperature = (BlueRowView) findViewById(R.id.blueRowViewCustomRangeTemperature);
        mRowCustomRangePh = (BlueRowView) findViewById(R.id.blueRowViewCustomRangePh);
        mRowCustomRangeRedox = (BlueRowView) findViewById(R.id.blueRowViewCustomRangeRedox);

        mRowWaterEquipmentProtection = (BlueRowView) findViewById(R.id.blueRowViewWaterEquipmentProtection);
        mRowWaterEquipmentFiltration = (BlueRowView) findViewById(R.id.blueRowViewWaterEquipmentFiltration);
        mRowWaterEquipmentCleaning = (BlueRowView) findViewById(R.id.blueRowViewWaterEquipmentCleaning);
        mRowWaterEquipmentHeating = (BlueRowView) findViewById(R.id.blueRowViewWaterEquipmentHeating);

        // Keeps the model's UV flag in step with the switch. The write only happens once the UV
        // object exists, which fillForm guarantees after it runs.
        mRowWaterTreatmentUVSanitizing.setOnBlueRowActionListener(new OnBlueRowActionListener() {
            @Override
            public void onBlueRowSwitchCheckedChanged(boolean checkedValue) {
                if (swimmingPool != null
                        && swimmingPool.getCharacteristics() != null
                        && swimmingPool.getCharacteristics().getUvSanitizing() != null) {
                    swimmingPool.getCharacteristics().getUvSanitizing().setActivated(checkedValue);
                }
            }
        });

        // Converts the ordinal back to its enum constant. For example, an extra of 0 selects
        // SwimmingPoolMissingConfig.values()[0].
        int swimmingPoolMissingConfigId =
                getIntent().getIntExtra(EXTRA_SETTINGS_TYPE_TO_OPEN, -1);
        swimmingPoolMissingConfig = null;
        if (swimmingPoolMissingConfigId > -1) {
            swimmingPoolMissingConfig
                    = SwimmingPoolMissingConfig.values()[swimmingPoolMissingConfigId];
        }
        // Check if a swimming pool ID is provided (edit mode) or not (create mode)...
        String swimmingPoolId = getIntent().getStringExtra(EXTRA_SWIMMING_POOL_ID);
        if (swimmingPoolId != null) {
            // Display a loading alert...
            isInCreateMode = false;
            // The loading dialog is closed in onDone. If the call fails, finish leads to
            // onDestroy, which closes the dialog through dismissProgressDialog.
            mProgressBar = ProgressDialog.show(this, null, getString(R.string.loading), true);
            // Execute API call...
            ApiClientManager.getInstance()
                    .getSwimmingPool(swimmingPoolId)
                    .done(new DoneCallback<SwimmingPool>() {
                        @Override
                        public void onDone(SwimmingPool result) {
                            mProgressBar.dismiss();
                            swimmingPool = result;
                            // fillForm posts its work to the UI thread itself, so it does not
                            // matter which thread this callback runs on.
                            fillForm();
                        }
                    })
                    .fail(new FailCallback<ApiClientException>() {
                        @Override
                        public void onFail(ApiClientException result) {
                            // A failed load leaves no model to edit, so the error is shown and the
                            // screen closes.
                            Utils.showErrorAlert(result.getErrorMessage(), SwimmingPoolActivity.this);
                            finish();
                        }
                    });
        }
        else {
            // Hide delete button and unused views...
            findViewById(R.id.blueSectionViewAction).setVisibility(View.GONE);
            findViewById(R.id.btn_delete_swp).setVisibility(View.GONE);
            findViewById(R.id.btn_share_swp).setVisibility(View.GONE);
            hideCustomRangeSection();
            // On the UI thread, runOnUiThread runs the body at once, so the model exists before
            // the map callback below can read it.
            fillForm();
        }

        // Init map
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map arrives asynchronously. Until then map is null and fillLocation draws no marker.
        // onMapReady then calls fillLocation to draw any stored location.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The map is a hybrid still preview with every gesture turned off. A tap goes to
                // the place picker instead of moving the map.
                map = googleMap;
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setAllGesturesEnabled(false);
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Start map for input...
                        startSwimmingLocationMap(null);
                    }
                });
                if (swimmingPool != null && swimmingPool.getCharacteristics() != null) {
                    fillLocation();
                }

                // If neither location permission is granted, the permissions are requested on API
                // 23 and later and the method returns. For this map, my-location stays unset.
                // setMyLocationEnabled needs one of these permissions.
                if (ActivityCompat.checkSelfPermission(SwimmingPoolActivity.this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(SwimmingPoolActivity.this,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // if permission not loaded at this point, request it
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_MAP);
                    }
                    //return if no permission granted
                    return;
                }
                map.setMyLocationEnabled(true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow closes the screen without calling setResult, so the caller gets the
            // activity's default result.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Any kind that isPoolKind rejects is labelled as a spa. The volume title and row are redrawn
     * afterwards because both depend on mPoolKind.
     */
    private void updateKindTitle() {
        if (SwimmingPoolUtils.isPoolKind(mPoolKind)) {
            getSupportActionBar().setTitle(R.string.my_swimming_pool);
            BlueSectionView sectionViewSwimmingPool
                    = (BlueSectionView) findViewById(R.id.blueSectionViewSwimmingPool);
            sectionViewSwimmingPool.setSectionTitle(getString(R.string.my_swimming_pool));
        }
        else {
            getSupportActionBar().setTitle(R.string.my_spa);
            BlueSectionView sectionViewSwimmingPool
                    = (BlueSectionView) findViewById(R.id.blueSectionViewSwimmingPool);
            sectionViewSwimmingPool.setSectionTitle(getString(R.string.my_spa));
        }
        updateVolumeTitle();
        fillVolumeRow();
    }

    /**
     * For a pool, the unit shown in the title follows the display unit system: metric gives cubic
     * metres, australia gives litres and any other system gives cubic feet. A spa always shows
     * litres, whatever the unit system.
     */
    private void updateVolumeTitle() {
        if (SwimmingPoolUtils.isPoolKind(mPoolKind)) {
            switch (PreferencesUtils.getCurrentDisplayUnitSystem()) {
                case metric:
                    mRowVolume.setTitleText(getString(
                            R.string.swimming_pool_volume,
                            getString(R.string.unit_volume_meter)));
                    break;
                case australia:
                    mRowVolume.setTitleText(getString(
                            R.string.swimming_pool_volume,
                            getString(R.string.unit_volume_litres)));
                    break;
                default:
                    mRowVolume.setTitleText(getString(
                            R.string.swimming_pool_volume,
                            getString(R.string.unit_volume_foot)));
                    break;
            }
        }
        else {
            mRowVolume.setTitleText(getString(
                    R.string.swimming_pool_volume,
                    getString(R.string.unit_volume_litres)));
        }
    }

    /**
     * Runs on the UI thread because it is called from the API callback as well as from onCreate.
     * It first fills every missing nested object so the row fillers and dialogs can dereference
     * them. It then sets mPoolKind before updateKindTitle needs it, and only after all rows are
     * drawn does it open any requested missing-config screen.
     */
    private void fillForm() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Initialize object...
                if (swimmingPool == null) {
                    swimmingPool = new SwimmingPool();
                }
                // A record without characteristics gets all seven parts at once and is treated as
                // a swimming pool. A record that has characteristics gets only its missing parts
                // replaced, and the stored kind is kept when there is one.
                if (swimmingPool.getCharacteristics() == null) {
                    SwimmingPoolCharacteristics characteristics
                            = new SwimmingPoolCharacteristics();
                    characteristics.setVolume(new SwimmingPoolCharacteristicsVolume());
                    characteristics.setConfiguration(new SwimmingPoolCharacteristicsConfiguration());
                    characteristics.setPhRegulation(new SwimmingPoolCharacteristicsPhRegulation());
                    characteristics.setSanitizer(new SwimmingPoolCharacteristicsSanitizer());
                    characteristics.setUvSanitizing(new SwimmingPoolCharacteristicsUVSanitizing());
                    characteristics.setEquipment(new SwimmingPoolCharacteristicsEquipment());
                    characteristics.setGeoloc(new SwimmingPoolCharacteristicsGeoloc());

                    mPoolKind = Kind.SwimmingPool.getNameValue();

                    swimmingPool.setCharacteristics(characteristics);
                }
                else {
                    // Check all characteristics
                    if (swimmingPool.getCharacteristics().getVolume() == null) {
                        swimmingPool.getCharacteristics().setVolume(new SwimmingPoolCharacteristicsVolume());
                    }
                    if (swimmingPool.getCharacteristics().getConfiguration() == null) {
                        swimmingPool.getCharacteristics().setConfiguration(new SwimmingPoolCharacteristicsConfiguration());
                    }
                    if (swimmingPool.getCharacteristics().getConfiguration().getKind() == null) {
                        mPoolKind = Kind.SwimmingPool.getNameValue();
                    }
                    else {
                        mPoolKind = swimmingPool.getCharacteristics().getConfiguration().getKind();
                    }
                    if (swimmingPool.getCharacteristics().getPhRegulation() == null) {
                        swimmingPool.getCharacteristics().setPhRegulation(new SwimmingPoolCharacteristicsPhRegulation());
                    }
                    if (swimmingPool.getCharacteristics().getSanitizer() == null) {
                        swimmingPool.getCharacteristics().setSanitizer(new SwimmingPoolCharacteristicsSanitizer());
                    }
                    if (swimmingPool.getCharacteristics().getUvSanitizing() == null) {
                        swimmingPool.getCharacteristics().setUvSanitizing(new SwimmingPoolCharacteristicsUVSanitizing());
                    }
                    if (swimmingPool.getCharacteristics().getEquipment() == null) {
                        swimmingPool.getCharacteristics().setEquipment(new SwimmingPoolCharacteristicsEquipment());
                    }
                    if (swimmingPool.getCharacteristics().getGeoloc() == null) {
                        swimmingPool.getCharacteristics().setGeoloc(new SwimmingPoolCharacteristicsGeoloc());
                    }
                }
                // Check all custom settings..
                if (swimmingPool.getCustomSettings() == null) {
                    swimmingPool.setCustomSettings(new SwimmingPoolCustomSettings());
                }
                if (swimmingPool.getCustomSettings().getMeasureRanges() == null) {
                    swimmingPool.getCustomSettings().setMeasureRanges(new SwpMeasureRanges());
                }

                // Fill form
                updateKindTitle();
                fillNameRow();
                // Fill characteristics
                if (swimmingPool.getCharacteristics() != null) {
                    fillVolumeRow();
                    fillConfigurationRows();
                    fillPhRegulationRow();
                    fillSanitizerRow();
                    fillUVSanitizingRow();
                    fillCustomRanges();
                    fillEquipmentRows();
                    fillLocation();
                }
                // Manage rights
                if (swimmingPool.getUserAccess() != null) {
                    if (!swimmingPool.getUserAccess().getCanCreateInviteToken()) {
                        findViewById(R.id.btn_share_swp).setVisibility(View.GONE);
                    }
                    if (!swimmingPool.getUserAccess().getCanDeleteSwimmingPool()) {
                        ((TextView)findViewById(R.id.btn_delete_swp)).setText(R.string.unlink_swp);
                    }
                }
                // Try to open missing config...
                if (swimmingPoolMissingConfig != null) {
                    switch (swimmingPoolMissingConfig) {
                        case Volume:
                            startPoolVolumeCalculator(null);
                            break;
                        case SanitizerType:
                        case SanitizerRange:
                            startWaterTreatmentDialog(null);
                            break;
                        case NoGeoloc:
                            startSwimmingLocationMap(null);
                            break;
                    }
                }
            }
        });
    }

    private void fillNameRow() {
        // A null or empty name leaves the row blank instead of showing the "..." placeholder the
        // other rows use.
        if (swimmingPool.getName() != null && !swimmingPool.getName().isEmpty()) {
            mRowName.setDetailText(swimmingPool.getName());
        }
        else {
            mRowName.setDetailText("");
        }
    }

    /**
     * The capacity is converted for the current kind and then formatted with "#.##", which keeps
     * at most two decimals and drops trailing zeros. For example, 45.678 shows as 45.68 and 30.0
     * shows as 30. A missing volume or capacity shows "...".
     */
    private void fillVolumeRow() {
        SwimmingPoolCharacteristicsVolume volume = swimmingPool.getCharacteristics().getVolume();
        if (volume != null && volume.getCapacity() != null) {
            DecimalFormat df = new DecimalFormat("#.##");
            mRowVolume.setDetailText(df.format(Utils.convertCubicMeterToCubicFeetIfNeeded(
                    volume.getCapacity(), mPoolKind)));
        }
        else {
            mRowVolume.setDetailText("...");
        }
    }

    private void fillConfigurationRows() {
        SwimmingPoolCharacteristicsConfiguration configuration =
                swimmingPool.getCharacteristics().getConfiguration();
        if (configuration != null) {
            // Type
            fillTypeRow();
            // Waterproofing
            fillWaterProofingRow();
            // Build year
            fillBuildYear();
        }
    }

    /**
     * Collects the translated kind, location and type, skipping any that are null, and joins them
     * with a bare comma. For example, a kind and a type with no location give "kindText,typeText".
     * If any step throws, the entries collected so far are still shown, and an empty list falls
     * back to "...".
     */
    private void fillTypeRow() {
        ArrayList<String> configurations = new ArrayList<>();
        try {
            SwimmingPoolCharacteristicsConfiguration configuration =
                    swimmingPool.getCharacteristics().getConfiguration();
            if (configuration.getKind() != null) {
                configurations.add(ResourceUtils.getResourceString(configuration.getKind(), this));
            }
            if (configuration.getLocation() != null) {
                configurations.add(ResourceUtils.getResourceString(configuration.getLocation(), this));
            }
            if (configuration.getType() != null) {
                configurations.add(ResourceUtils.getResourceString(configuration.getType(), this));
            }
        }
        catch (Exception ignored) { }
        if (configurations.size() > 0) {
            mRowType.setDetailText(TextUtils.join(",", configurations));
        }
        else {
            mRowType.setDetailText("...");
        }
    }

    private void fillWaterProofingRow() {
        SwimmingPoolCharacteristicsConfiguration configuration =
                swimmingPool.getCharacteristics().getConfiguration();
        if (configuration.getWaterproofing() != null) {
            mRowWaterproofing.setDetailText(
                    ResourceUtils.getResourceString(configuration.getWaterproofing(), this));
        }
        else {
            mRowWaterproofing.setDetailText("...");
        }
    }

    private void fillBuildYear() {
        SwimmingPoolCharacteristicsConfiguration configuration =
                swimmingPool.getCharacteristics().getConfiguration();
        // A null or empty construction year both show the placeholder.
        if (configuration.getConstructionYear() != null
                && !configuration.getConstructionYear().isEmpty()) {
            mRowBuildYear.setDetailText(configuration.getConstructionYear());
        }
        else {
            mRowBuildYear.setDetailText("...");
        }
    }

    public void startNameDialog(View view) {
        Log.d(TAG, "startNameDialog");
        // The current name, or null when there is no model, seeds the dialog. The listener writes
        // only to the model, and saving still waits for onValidClick.
        NameDialog dialog = NameDialog.newInstance((swimmingPool != null) ? swimmingPool.getName() : null);
        dialog.setOnNameListener(new OnNameListener() {
            @Override
            public void onNameChanged(String name) {
                if (swimmingPool != null) {
                    swimmingPool.setName(name);
                    fillNameRow();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "NameDialog");
    }

    /**
     * The "volume" and "swpKind" extras are sent only when the model has a volume. The result
     * arrives under PoolVolumeCalculatorActivity.REQUEST_CODE.
     */
    public void startPoolVolumeCalculator(View view) {
        Log.d(TAG, "startPoolVolumeCalculator");
        Intent intent = new Intent(this, PoolVolumeCalculatorActivity.class);
        // Pass current volume...
        if (swimmingPool != null
                && swimmingPool.getCharacteristics() != null
                && swimmingPool.getCharacteristics().getVolume() != null) {
            ParcelableSwimmingPoolCharacteristicsVolume parcelableValue
                    = new ParcelableSwimmingPoolCharacteristicsVolume(swimmingPool.getCharacteristics().getVolume());
            intent.putExtra("volume", parcelableValue);
            intent.putExtra("swpKind", mPoolKind);
        }
        startActivityForResult(intent, PoolVolumeCalculatorActivity.REQUEST_CODE);
    }

    /**
     * The dialog is seeded with the three current configuration strings and returns all three
     * together.
     */
    public void startTypeDialog(View view) {
        Log.d(TAG, "startTypeDialog");
        String kind = null, location = null, type = null;

        if (swimmingPool != null
                && swimmingPool.getCharacteristics() != null
                && swimmingPool.getCharacteristics().getConfiguration() != null) {
            kind = swimmingPool.getCharacteristics().getConfiguration().getKind();
            location = swimmingPool.getCharacteristics().getConfiguration().getLocation();
            type = swimmingPool.getCharacteristics().getConfiguration().getType();
        }

        FragmentManager fm = getSupportFragmentManager();
        TypeDialog dialog = TypeDialog.newInstance(kind, location, type);
        dialog.setOnTypeListener(new OnTypeListener() {
            @Override
            public void onTypeSelected(String kind, String location, String type) {
                if (swimmingPool != null
                        && swimmingPool.getCharacteristics() != null
                        && swimmingPool.getCharacteristics().getConfiguration() != null) {
                    swimmingPool.getCharacteristics().getConfiguration().setKind(kind);
                    swimmingPool.getCharacteristics().getConfiguration().setLocation(location);
                    swimmingPool.getCharacteristics().getConfiguration().setType(type);
                    fillTypeRow();
                    // Update pool kind
                    mPoolKind = kind;
                    updateKindTitle();
                }
            }
        });
        dialog.show(fm, "typeDialog");
    }

    public void startWaterProofingDialog(View view) {
        Log.d(TAG, "startWaterProofingDialog");
        String waterProofing = (swimmingPool != null
                && swimmingPool.getCharacteristics() != null
                && swimmingPool.getCharacteristics().getConfiguration() != null)
                ? swimmingPool.getCharacteristics().getConfiguration().getWaterproofing()
                : null;
        WaterProofingDialog dialog = WaterProofingDialog.newInstance(waterProofing);
        dialog.setOnWaterProofingListener(new OnWaterProofingListener() {
            @Override
            public void onWaterProofingSelected(String waterproofing) {
                if (swimmingPool != null
                        && swimmingPool.getCharacteristics() != null
                        && swimmingPool.getCharacteristics().getConfiguration() != null) {
                    swimmingPool.getCharacteristics().getConfiguration().setWaterproofing(waterproofing);
                    fillWaterProofingRow();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "WaterProofingDialog");
    }

    public void startBuildYearDialog(View view) {
        Log.d(TAG, "startBuildYearDialog");
        String buildYear = (swimmingPool != null
                && swimmingPool.getCharacteristics() != null
                && swimmingPool.getCharacteristics().getConfiguration() != null)
                ? swimmingPool.getCharacteristics().getConfiguration().getConstructionYear()
                : null;
        BuildYearDialog dialog = BuildYearDialog.newInstance(buildYear);
        dialog.setOnBuildYearListener(new OnBuildYearListener() {
            @Override
            public void onBuildYearSelected(String buildYear) {
                if (swimmingPool != null
                        && swimmingPool.getCharacteristics() != null
                        && swimmingPool.getCharacteristics().getConfiguration() != null) {
                    swimmingPool.getCharacteristics().getConfiguration().setConstructionYear(buildYear);
                    fillBuildYear();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "BuildYearDialog");
    }

    private void fillPhRegulationRow() {
        SwimmingPoolCharacteristicsPhRegulation phRegulation =
                swimmingPool.getCharacteristics().getPhRegulation();
        // The process must be a known PHProcess value or the row shows "...". The automatic type
        // is appended in parentheses only when AutomaticType recognises it, for example
        // "processText (typeText)".
        if (phRegulation != null && PHProcess.contains(phRegulation.getProcess())) {
            if (AutomaticType.contains(phRegulation.getAutomaticType())) {
                mRowWaterTreatmentPhRegulation.setDetailText(
                        ResourceUtils.getResourceString(phRegulation.getProcess(), this)
                                + " (" + ResourceUtils.getResourceString(phRegulation.getAutomaticType(), this) + ")");
            }
            else {
                mRowWaterTreatmentPhRegulation.setDetailText(
                        ResourceUtils.getResourceString(phRegulation.getProcess(), this));
            }
        }
        else {
            mRowWaterTreatmentPhRegulation.setDetailText("...");
        }
    }

    /**
     * Shows text only for a recognised chemical. Chlorine and bromine append their process when
     * Process recognises it. Salt water appends the advised salt level through formatSalinity. Any
     * other Chemical constant leaves the row text as it was.
     */
    private void fillSanitizerRow() {
        SwimmingPoolCharacteristicsSanitizer sanitizer =
                swimmingPool.getCharacteristics().getSanitizer();
        if (sanitizer != null && Chemical.contains(sanitizer.getChemical())) {
            switch (Chemical.valueOfName(sanitizer.getChemical())) {
                case Chlorine:
                case Bromine:
                    if (com.cysavel.blue.aws.model.Process.contains(sanitizer.getProcess())) {
                        mRowWaterTreatment.setDetailText(
                                ResourceUtils.getResourceString(sanitizer.getChemical(), this)
                                + " (" + ResourceUtils.getResourceString(sanitizer.getProcess(), this) + ")");
                    }
                    else {
                        mRowWaterTreatment.setDetailText(
                                ResourceUtils.getResourceString(sanitizer.getChemical(), this));
                    }
                    break;
                case SaltWater:
                    if (sanitizer.getAdvisedSaltPpm() != null) {
                        mRowWaterTreatment.setDetailText(
                                ResourceUtils.getResourceString(sanitizer.getChemical(), this)
                                + " (" + StringUtils.formatSalinity(sanitizer.getAdvisedSaltPpm(), true) + ")");
                    }
                    else {
                        mRowWaterTreatment.setDetailText(
                                ResourceUtils.getResourceString(sanitizer.getChemical(), this));
                    }
                    break;
            }
        }
        else {
            mRowWaterTreatment.setDetailText("...");
        }
    }

    private void fillUVSanitizingRow() {
        SwimmingPoolCharacteristicsUVSanitizing uvSanitizing =
                swimmingPool.getCharacteristics().getUvSanitizing();
        if (uvSanitizing != null && uvSanitizing.getActivated() != null) {
            // A null activated flag is shown as off.
            mRowWaterTreatmentUVSanitizing.setSwitchChecked(uvSanitizing.getActivated());
        }
        else {
            mRowWaterTreatmentUVSanitizing.setSwitchChecked(false);
        }
    }

    public void startPhRegulationDialog(View view) {
        Log.d(TAG, "startPhRegulationDialog");
        String process = null, automaticType = null;

        if (swimmingPool != null
                && swimmingPool.getCharacteristics() != null
                && swimmingPool.getCharacteristics().getPhRegulation() != null) {
            process = swimmingPool.getCharacteristics().getPhRegulation().getProcess();
            automaticType = swimmingPool.getCharacteristics().getPhRegulation().getAutomaticType();
        }

        // Seeded with the stored process and automatic type, both null when the pH object is
        // absent.
        PhRegulationDialog dialog = PhRegulationDialog.newInstance(process, automaticType);
        dialog.setOnPhRegulationListener(new OnPhRegulationListener() {
            @Override
            public void onPhRegulationSelected(String process, String automaticType) {
                if (swimmingPool != null
                        && swimmingPool.getCharacteristics() != null
                        && swimmingPool.getCharacteristics().getPhRegulation() != null) {
                    swimmingPool.getCharacteristics().getPhRegulation().setProcess(process);
                    swimmingPool.getCharacteristics().getPhRegulation().setAutomaticType(automaticType);
                    fillPhRegulationRow();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "PhRegulationDialog");
    }

    public void startWaterTreatmentDialog(View view) {
        Log.d(TAG, "startWaterTreatmentDialog");
        String chemical = null, process = null;
        // Fallback values used when the model has no sanitizer or a stored value cannot be read:
        // 2, 5 and 10 passed through the grams-per-litre conversion for the minimum, advised and
        // maximum.
        double advisedMinSaltPpm = Utils.convertGramsPerLiterToPpmIfNeeded(new BigDecimal(2)).doubleValue();
        double advisedSaltPpm = Utils.convertGramsPerLiterToPpmIfNeeded(new BigDecimal(5)).doubleValue();
        double advisedMaxSaltPpm = Utils.convertGramsPerLiterToPpmIfNeeded(new BigDecimal(10)).doubleValue();

        if (swimmingPool != null
                && swimmingPool.getCharacteristics() != null
                && swimmingPool.getCharacteristics().getSanitizer() != null) {
            chemical = swimmingPool.getCharacteristics().getSanitizer().getChemical();
            process = swimmingPool.getCharacteristics().getSanitizer().getProcess();
            // Each stored value has its own try, so a null value keeps only its own default. For
            // example, a null advised level with stored bounds still passes the stored minimum and
            // maximum with the advised default of 5.
            try {
                advisedSaltPpm =
                        Utils.convertGramsPerLiterToPpmIfNeeded(
                                swimmingPool.getCharacteristics().getSanitizer().getAdvisedSaltPpm()).doubleValue();
            }
            catch (Exception ignored) { }
            try {
                advisedMinSaltPpm =
                        Utils.convertGramsPerLiterToPpmIfNeeded(
                                swimmingPool.getCharacteristics().getSanitizer().getAdvisedMinSaltPpm()).doubleValue();
            }
            catch (Exception ignored) { }
            // Stored maxima above 15 are capped at 15 before conversion. For example, a stored 20
            // becomes 15 and a stored 12 stays 12.
            try {
                advisedMaxSaltPpm =
                        swimmingPool.getCharacteristics().getSanitizer().getAdvisedMaxSaltPpm().doubleValue() <= 15
                                ? Utils.convertGramsPerLiterToPpmIfNeeded(
                                        swimmingPool.getCharacteristics().getSanitizer().getAdvisedMaxSaltPpm()).doubleValue()
                                : Utils.convertGramsPerLiterToPpmIfNeeded(new BigDecimal(15)).doubleValue();
            }
            catch (Exception ignored) { }
        }

        // The dialog works only with the converted values. The salt-water callback converts all
        // three back with convertPpmToGramsPerLiterIfNeeded, so the model keeps the unit this
        // method converts from.
        TreatmentDialog dialog = TreatmentDialog.newInstance(chemical, process,
                advisedSaltPpm, advisedMinSaltPpm, advisedMaxSaltPpm);
        dialog.setOnTreatmentListener(new OnTreatmentListener() {
            @Override
            public void onTreatmentChlorineSelected(String chemical, String process) {
                if (swimmingPool != null
                        && swimmingPool.getCharacteristics() != null
                        && swimmingPool.getCharacteristics().getSanitizer() != null) {
                    swimmingPool.getCharacteristics().getSanitizer().setChemical(chemical);
                    swimmingPool.getCharacteristics().getSanitizer().setProcess(process);
                    fillSanitizerRow();
                }
            }

            @Override
            public void onTreatmentBromineSelected(String chemical, String process) {
                swimmingPool.getCharacteristics().getSanitizer().setChemical(chemical);
                swimmingPool.getCharacteristics().getSanitizer().setProcess(process);
                fillSanitizerRow();
            }

            // Chemical and all three salt levels are overwritten together, each converted back
            // from the dialog's unit before it is stored.
            @Override
            public void onTreatmentSaltWaterSelected(String chemical, double advisedSaltPpm, double advisedMinSaltPpm, double advisedMaxSaltPpm) {
                swimmingPool.getCharacteristics().getSanitizer().setChemical(chemical);
                swimmingPool.getCharacteristics().getSanitizer()
                        .setAdvisedSaltPpm(Utils.convertPpmToGramsPerLiterIfNeeded(advisedSaltPpm));
                swimmingPool.getCharacteristics().getSanitizer()
                        .setAdvisedMinSaltPpm(Utils.convertPpmToGramsPerLiterIfNeeded(advisedMinSaltPpm));
                swimmingPool.getCharacteristics().getSanitizer()
                        .setAdvisedMaxSaltPpm(Utils.convertPpmToGramsPerLiterIfNeeded(advisedMaxSaltPpm));
                fillSanitizerRow();
            }
        });
        dialog.show(getSupportFragmentManager(), "TreatmentDialog");
    }

    public void startUVSanitizingDialog(View view) {
        Log.d(TAG, "startUVSanitizingDialog");
        // Toggle row...
        mRowWaterTreatmentUVSanitizing.setSwitchChecked(!mRowWaterTreatmentUVSanitizing.isSwitchCheck());
        // Check object...
        if (swimmingPool != null
                && swimmingPool.getCharacteristics() != null
                && swimmingPool.getCharacteristics().getUvSanitizing() != null) {
            swimmingPool.getCharacteristics().getUvSanitizing()
                    .setActivated(mRowWaterTreatmentUVSanitizing.isSwitchCheck());
        }
    }

    private void hideCustomRangeSection() {
        // Hide the custom range section
        findViewById(R.id.blueSectionViewCustomRange).setVisibility(View.GONE);
        findViewById(R.id.constraintLayoutCustomRange).setVisibility(View.GONE);
        findViewById(R.id.footerCustomRange).setVisibility(View.GONE);
    }

    /**
     * Without a linked Blue device the section is hidden, but its rows are still filled so they
     * are correct if it is shown.
     */
    private void fillCustomRanges() {
        // Check Blue linked
        if (!BlueDeviceUtils.isBlueLinked()) {
            hideCustomRangeSection();
        }
        // Fill Temperature
        fillCustomRangeTemperatureRow();
        // Fill pH
        fillCustomRangePhRow();
        // Fill Redox
        fillCustomRangeRedoxRow();
    }

    private void fillCustomRangeTemperatureRow() {
        // Any null along the getter chain, including a null customApplied being unboxed, lands in
        // the catch and shows the default label. When custom ranges apply, the text reads as "min
        // -> max".
        try {
            if (swimmingPool.getCustomSettings().getMeasureRanges().getTemperature().getCustomApplied()) {
                BigDecimal min = swimmingPool.getCustomSettings()
                        .getMeasureRanges().getTemperature().getMin();
                BigDecimal max = swimmingPool.getCustomSettings()
                        .getMeasureRanges().getTemperature().getMax();
                String format = StringUtils.formatTemperature(min, true, false, false)
                        + " -> " + StringUtils.formatTemperature(max, true, false, false);
                mRowCustomRangeTemperature.setDetailText(format);
            }
            else {
                mRowCustomRangeTemperature.setDetailText(getString(R.string.by_default));
            }
        }
        catch (Exception e) {
            mRowCustomRangeTemperature.setDetailText(getString(R.string.by_default));
        }
    }

    private void fillCustomRangePhRow() {
        try {
            if (swimmingPool.getCustomSettings().getMeasureRanges().getPh().getCustomApplied()) {
                BigDecimal min = swimmingPool.getCustomSettings()
                        .getMeasureRanges().getPh().getMin();
                BigDecimal max = swimmingPool.getCustomSettings()
                        .getMeasureRanges().getPh().getMax();
                // The pH bounds are formatted with formatPh and joined in the same "min -> max"
                // form as the temperature row.
                String format = StringUtils.formatPh(min)
                        + " -> " + StringUtils.formatPh(max);
                mRowCustomRangePh.setDetailText(format);
            }
            else {
                mRowCustomRangePh.setDetailText(getString(R.string.by_default));
            }
        }
        catch (Exception e) {
            mRowCustomRangePh.setDetailText(getString(R.string.by_default));
        }
    }

    private void fillCustomRangeRedoxRow() {
        try {
            // The redox row reads the ORP range.
            if (swimmingPool.getCustomSettings().getMeasureRanges().getOrp().getCustomApplied()) {
                BigDecimal min = swimmingPool.getCustomSettings()
                        .getMeasureRanges().getOrp().getMin();
                BigDecimal max = swimmingPool.getCustomSettings()
                        .getMeasureRanges().getOrp().getMax();
                String format = StringUtils.formatRedox(min, true)
                        + " -> " + StringUtils.formatRedox(max, true);
                mRowCustomRangeRedox.setDetailText(format);
            }
            else {
                mRowCustomRangeRedox.setDetailText(getString(R.string.by_default));
            }
        }
        catch (Exception e) {
            mRowCustomRangeRedox.setDetailText(getString(R.string.by_default));
        }
    }

    /**
     * Collects the validation limits, the server default and the user's custom range for one
     * measure, fills their gaps and sends them as a one-element list to MeasuresRangeActivity. The
     * validation read has its own outer try, so a failure there keeps the fresh empty validation.
     * A failure in the inner try keeps whichever of defaultRange and customRange was already
     * assigned.
     */
    private void startCustomRange(MeasureType measureType) {
        // Check Blue linked
        if (BlueDeviceUtils.isBlueLinked()) {
            // Compute Values to pass to the custom range activity...
            SwpMeasureRange customRange = new SwpMeasureRange();
            SwpMeasureRange defaultRange = new SwpMeasureRange();
            SwpMeasureRangeValidation validation = new SwpMeasureRangeValidation();
            try {
                switch (measureType) {
                    case TEMPERATURE:
                        validation = swimmingPool.getDataValidation().getMeasureRanges().getTemperature();
                        try {
                            defaultRange = swimmingPool.getDataDefault().getMeasureRanges().getTemperature();
                            customRange = swimmingPool.getCustomSettings().getMeasureRanges().getTemperature();
                        }
                        catch (Exception ignored) { }
                        break;
                    case PH:
                        validation = swimmingPool.getDataValidation().getMeasureRanges().getPh();
                        try {
                            defaultRange = swimmingPool.getDataDefault().getMeasureRanges().getPh();
                            customRange = swimmingPool.getCustomSettings().getMeasureRanges().getPh();
                        }
                        catch (Exception ignored) { }
                        break;
                    case REDOX:
                        validation = swimmingPool.getDataValidation().getMeasureRanges().getOrp();
                        try {
                            defaultRange = swimmingPool.getDataDefault().getMeasureRanges().getOrp();
                            customRange = swimmingPool.getCustomSettings().getMeasureRanges().getOrp();
                        }
                        catch (Exception ignored) { }
                        break;
                }
            }
            catch (Exception ignored) { }
            // The default is completed first because checkRange copies its missing min, ideal and
            // max from it.
            defaultRange = checkRangeDefault(defaultRange, validation);
            customRange = checkRange(customRange, defaultRange);
            ArrayList<MeasureRange> measureRanges = new ArrayList<>();
            measureRanges.add(new MeasureRange(measureType, customRange, defaultRange, validation));
            Intent intent = new Intent(this, MeasuresRangeActivity.class);
            intent.putParcelableArrayListExtra("EXTRA_MEASURES_RANGES", measureRanges);
            startActivityForResult(intent, MEASURE_RANGE_REQUEST);
        }
        else {
            // Blue must be linked to edit measures ranges
            Utils.showAlert(getString(R.string.must_have_blue_title),
                    "Les valeurs cibles ne sont modifiables qu'avec un Blue Connect.", this);
        }
    }

    /**
     * Fills each null field of the custom range from rangeInit and leaves values that are already
     * set untouched. customApplied defaults to false, so an untouched range still reads as not
     * applied. rangeInit must be non-null with min, ideal and max set, which checkRangeDefault
     * ensures.
     */
    private SwpMeasureRange checkRange(SwpMeasureRange range, SwpMeasureRange rangeInit) {
        // The rangeInit has been set by the checkRangeDefault method...
        if (range == null) {
            range = new SwpMeasureRange();
        }
        if (range.getCustomApplied() == null) {
            range.setCustomApplied(false);
        }
        if (range.getMin() == null) {
            range.setMin(rangeInit.getMin());
        }
        if (range.getIdeal() == null) {
            range.setIdeal(rangeInit.getIdeal());
        }
        if (range.getMax() == null) {
            range.setMax(rangeInit.getMax());
        }
        return range;
    }

    /**
     * Completes a default range against its validation limits. A missing min takes the validation
     * min, and if that is also missing both become 0; the max follows the same rule with 10. The
     * ideal becomes the midpoint and the validation delta defaults to 1. A non-null validation is
     * changed in place, so the caller's object receives these values.
     */
    private SwpMeasureRange checkRangeDefault(SwpMeasureRange range, SwpMeasureRangeValidation validation) {
        // Check validation...
        if (validation == null) {
            validation = new SwpMeasureRangeValidation();
        }
        // Check range...
        if (range == null) {
            range = new SwpMeasureRange();
        }
        if (range.getMin() == null) {
            // Range min is missing, try to replace value with validation min
            if (validation.getMin() != null) {
                // Try to fill range min with validation min
                range.setMin(validation.getMin());
            }
            // Validation min AND range min is missing, force value...
            else {
                // Range min is missing and validation min too, force range min with zero value
                range.setMin(new BigDecimal(0));
                // Force validation min
                validation.setMin(new BigDecimal(0));
            }
        }
        if (range.getMax() == null) {
            // Range max is missing, try to replace value with validation max
            if (validation.getMax() != null) {
                // Try to fill range max with validation max
                range.setMax(validation.getMax());
            }
            else {
                // Range max is missing and validation max too, force range max
                range.setMax(new BigDecimal(10));
                validation.setMax(new BigDecimal(10));
            }
        }
        if (range.getIdeal() == null) {
            // The midpoint is computed in double and wrapped in a BigDecimal. For example, min 0
            // and max 10 give an ideal of 5, and min 7 with a max filled in as 8 gives 7.5.
            range.setIdeal(new BigDecimal((range.getMax().doubleValue() + range.getMin().doubleValue()) / 2));
        }
        if (validation.getDelta() == null) {
            validation.setDelta(new BigDecimal(1));
        }
        return range;
    }

    public void startCustomRangeTemperature(View view) {
        startCustomRange(MeasureType.TEMPERATURE);
    }

    public void startCustomRangePh(View view) {
        startCustomRange(MeasureType.PH);
    }

    public void startCustomRangeRedox(View view) {
        startCustomRange(MeasureType.REDOX);
    }

    private void fillFiltrationPumpRow() {
    }

    public void startFiltrationPumpDialog(View view) {
        Log.d(TAG, "startFiltrationPumpDialog");
        FiltrationPumpDialog dialog = FiltrationPumpDialog.newInstance();
        dialog.setOnFiltrationPumpListener(new OnFiltrationPumpListener() {
            @Override
            public void onFiltrationPumpSelected() {
            }
        });
        dialog.show(getSupportFragmentManager(), "FiltrationPumpDialog");
    }

    /**
     * Each equipment row reads its own list from the same equipment object, which must be non-null
     * before any of them is called.
     */
    private void fillEquipmentRows() {
        SwimmingPoolCharacteristicsEquipment equipmentRow =
                swimmingPool.getCharacteristics().getEquipment();
        if (equipmentRow != null) {
            // Protection
            fillProtection();
            // Filtration
            fillFiltration();
            // Cleaning
            fillCleaning();
            // Heating
            fillHeating();
        }
    }

    private void fillProtection() {
        SwimmingPoolCharacteristicsEquipment equipmentRow =
                swimmingPool.getCharacteristics().getEquipment();
        // Translated entries are joined with a comma and a space, unlike the bare comma used in
        // fillTypeRow. A null or empty list shows "...".
        if (equipmentRow.getProtections() != null && equipmentRow.getProtections().size() > 0) {
            mRowWaterEquipmentProtection.setDetailText(com.cysavel.blue.utils.TextUtils.joinTranslatedStrings(", ", equipmentRow.getProtections(), this));
        }
        else {
            mRowWaterEquipmentProtection.setDetailText("...");
        }
    }

    private void fillFiltration() {
        SwimmingPoolCharacteristicsEquipment equipmentRow =
                swimmingPool.getCharacteristics().getEquipment();
        if (equipmentRow.getFiltrations() != null && equipmentRow.getFiltrations().size() > 0) {
            mRowWaterEquipmentFiltration.setDetailText(com.cysavel.blue.utils.TextUtils.joinTranslatedStrings(", ", equipmentRow.getFiltrations(), this));
        }
        else {
            mRowWaterEquipmentFiltration.setDetailText("...");
        }
    }

    private void fillCleaning() {
        SwimmingPoolCharacteristicsEquipment equipmentRow =
                swimmingPool.getCharacteristics().getEquipment();
        if (equipmentRow.getCleanings() != null && equipmentRow.getCleanings().size() > 0) {
            mRowWaterEquipmentCleaning.setDetailText(com.cysavel.blue.utils.TextUtils.joinTranslatedStrings(", ", equipmentRow.getCleanings(), this));
        }
        else {
            mRowWaterEquipmentCleaning.setDetailText("...");
        }
    }

    private void fillHeating() {
        SwimmingPoolCharacteristicsEquipment equipmentRow =
                swimmingPool.getCharacteristics().getEquipment();
        if (equipmentRow.getHeatings() != null && equipmentRow.getHeatings().size() > 0) {
            mRowWaterEquipmentHeating.setDetailText(com.cysavel.blue.utils.TextUtils.joinTranslatedStrings(", ", equipmentRow.getHeatings(), this));
        }
        else {
            mRowWaterEquipmentHeating.setDetailText("...");
        }
    }

    public void startWaterEquipmentProtectionDialog(View view) {
        Log.d(TAG, "startWaterEquipmentProtectionDialog");
        // The current list, or null, seeds the dialog. The selection then replaces the whole list
        // rather than being merged into it.
        ArrayList<String> currentSelection = (swimmingPool != null
                && swimmingPool.getCharacteristics() != null
                && swimmingPool.getCharacteristics().getEquipment() != null)
                ? swimmingPool.getCharacteristics().getEquipment().getProtections()
                : null;
        ProtectionDialog dialog = ProtectionDialog.newInstance(currentSelection);
        dialog.setOnProtectionListener(new OnProtectionListener() {
            @Override
            public void onProtectionsSelected(ArrayList<String> selections) {
                if (swimmingPool != null
                        && swimmingPool.getCharacteristics() != null
                        && swimmingPool.getCharacteristics().getEquipment() != null) {
                    swimmingPool.getCharacteristics().getEquipment().setProtections(selections);
                    fillProtection();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "ProtectionDialog");
    }

    public void startWaterEquipmentFiltrationDialog(View view) {
        Log.d(TAG, "startWaterEquipmentFiltrationDialog");
        // The filtration list follows the same replace-on-select flow as protections.
        ArrayList<String> currentSelection = (swimmingPool != null
                && swimmingPool.getCharacteristics() != null
                && swimmingPool.getCharacteristics().getEquipment() != null)
                ? swimmingPool.getCharacteristics().getEquipment().getFiltrations()
                : null;
        FiltrationDialog dialog = FiltrationDialog.newInstance(currentSelection);
        dialog.setOnFiltrationListener(new OnFiltrationListener() {
            @Override
            public void onFiltrationsSelected(ArrayList<String> selections) {
                if (swimmingPool != null
                        && swimmingPool.getCharacteristics() != null
                        && swimmingPool.getCharacteristics().getEquipment() != null) {
                    swimmingPool.getCharacteristics().getEquipment().setFiltrations(selections);
                    fillFiltration();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "FiltrationDialog");
    }

    public void startWaterEquipmentCleaningDialog(View view) {
        Log.d(TAG, "startWaterEquipmentCleaningDialog");
        // The cleaning list follows the same replace-on-select flow as protections.
        ArrayList<String> currentSelection = (swimmingPool != null
                && swimmingPool.getCharacteristics() != null
                && swimmingPool.getCharacteristics().getEquipment() != null)
                ? swimmingPool.getCharacteristics().getEquipment().getCleanings()
                : null;
        CleaningDialog dialog = CleaningDialog.newInstance(currentSelection);
        dialog.setOnCleaningListener(new OnCleaningListener() {
            @Override
            public void onCleaningsSelected(ArrayList<String> selections) {
                if (swimmingPool != null
                        && swimmingPool.getCharacteristics() != null
                        && swimmingPool.getCharacteristics().getEquipment() != null) {
                    swimmingPool.getCharacteristics().getEquipment().setCleanings(selections);
                    fillCleaning();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "CleaningDialog");
    }

    public void startWaterEquipmentHeatingDialog(View view) {
        Log.d(TAG, "startWaterEquipmentHeatingDialog");
        // The heating list follows the same replace-on-select flow as protections.
        ArrayList<String> currentSelection = (swimmingPool != null
                && swimmingPool.getCharacteristics() != null
                && swimmingPool.getCharacteristics().getEquipment() != null)
                ? swimmingPool.getCharacteristics().getEquipment().getHeatings()
                : null;
        HeatingDialog dialog = HeatingDialog.newInstance(currentSelection);
        dialog.setOnHeatingListener(new OnHeatingListener() {
            @Override
            public void onHeatingsSelected(ArrayList<String> selections) {
                if (swimmingPool != null
                        && swimmingPool.getCharacteristics() != null
                        && swimmingPool.getCharacteristics().getEquipment() != null) {
                    swimmingPool.getCharacteristics().getEquipment().setHeatings(selections);
                    fillHeating();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "HeatingDialog");
    }

    /**
     * Called from both fillForm and onMapReady, so the marker appears whichever of the model load
     * and the map arrives last. A marker is drawn only when both coordinates and the map are
     * present. The camera jumps to the point and then animates to zoom level 10, and the map is
     * not cleared first.
     */
    private void fillLocation() {
        // Add pool marker on map
        SwimmingPoolCharacteristicsGeoloc geoloc = swimmingPool.getCharacteristics().getGeoloc();
        if (geoloc != null && geoloc.getLat() != null && geoloc.getLon() != null) {
            if (map != null) {
                MarkerOptions options = new MarkerOptions()
                        .position(new LatLng(geoloc.getLat().doubleValue(), geoloc.getLon().doubleValue()));
                options.icon(BitmapDescriptorFactory.defaultMarker());
                map.addMarker(options);

                CameraUpdate center = CameraUpdateFactory.newLatLng(
                        new LatLng(geoloc.getLat().doubleValue(), geoloc.getLon().doubleValue()));
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(10);
                map.moveCamera(center);
                map.animateCamera(zoom);
            }
        }
    }

    /**
     * When a location is stored, the picker starts bounded around it. On a Play services error no
     * picker opens; a repair screen or an error message is shown instead. The pick comes back
     * under REQUEST_MAP.
     */
    public void startSwimmingLocationMap(View view) {
        Log.d(TAG, "showMap");
        // Create place picker for getting user location
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            // Center view on swimming pool location (if any)
            SwimmingPoolCharacteristicsGeoloc geoloc = swimmingPool.getCharacteristics().getGeoloc();
            if (geoloc != null && geoloc.getLat() != null && geoloc.getLon() != null) {
                builder.setLatLngBounds(
                        Utils.getLatLngBounds(
                                new LatLng(geoloc.getLat().doubleValue(), geoloc.getLon().doubleValue())));
            }
            // The pick is handled in onActivityResult under REQUEST_MAP.
            startActivityForResult(builder.build(this), REQUEST_MAP);
        }
        catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            startActivity(e.getIntent());
        }
        catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            Utils.showErrorAlert(GoogleApiAvailability.getInstance().getErrorString(e.errorCode), this);
        }
    }

    public void startShareSwimmingPool(View view) {
        // Sharing needs Blue Plus. Other users are sent to the advertisement screen, which is told
        // which feature was requested.
        if (BlueDeviceUtils.isBluePlus()) {
            // Call share activity
            Intent intent = new Intent(this, ShareSwimmingPoolActivity.class);
            startActivity(intent);
        }
        else {
            // Call advertisement...
            Intent intent = new Intent(this, BluePlusAdvertisementActivity.class);
            intent.putExtra(BluePlusAdvertisementActivity.EXTRA_FEATURE, BluePlusAdvertisementActivity.FEATURE_SHARE_POOL);
            startActivity(intent);
        }
    }

    public void startDeleteSwimmingPool(View view) {
        Log.d(TAG, "deleteSwimmingPool");
        // Display question
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showLoadingProgressBar();
                    if (swimmingPool != null && swimmingPool.getUserAccess() != null) {
                        if (swimmingPool.getUserAccess().getCanDeleteSwimmingPool()) {
                            deleteSwimmingPool();
                        }
                        else {
                            unlinkSwimmingPool();
                        }
                    }
                }
            }
        };

        // Check swimming pool
        if (swimmingPool != null && swimmingPool.getUserAccess() != null) {
            if (swimmingPool.getUserAccess().getCanDeleteSwimmingPool()) {
                // Show delete alert
                Utils.showQuestion(getString(R.string.delete_swimming_pool_confirm_title),
                        getString(R.string.delete_swimming_pool_confirm_message),
                        this,
                        listener);
            }
            else {
                // Show unlink alert
                Utils.showQuestion(getString(R.string.unlink_swimming_pool_confirm_title),
                        getString(R.string.unlink_swimming_pool_confirm_message),
                        this,
                        listener);
            }
        }
    }

    /**
     * On success it logs the event and then waits 1500 ms on the main looper before clearing the
     * local pool data, closing the dialog and returning RESULT_OK. Because the Handler is bound to
     * the main looper, those UI calls run on the UI thread whatever thread the callback uses.
     */
    private void deleteSwimmingPool() {
        ApiClientManager.getInstance()
                .deleteSwimmingPool(swimmingPool.getSwimmingPoolId())
                .done(new DoneCallback<Success>() {
                    @Override
                    public void onDone(Success result) {
                        BlueFirebaseEvent.eventSwimmingPoolDeleted(SwimmingPoolActivity.this);
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clear local information
                                        SwimmingPoolUtils.delete();
                                        // Dismiss alert
                                        mProgressBar.dismiss();
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                },
                                1500L);
                    }
                })
                .fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(ApiClientException e) {
                        mProgressBar.dismiss();
                        // Display swimming pool deletion error
                        boolean errorBlue = e.getStatusCode() == 400
                                && e.getErrorMessage() != null
                                && e.getErrorMessage().contains("Bad Request: Blue linked");
                        String message = (errorBlue)
                                ? getString(R.string.error_deleteswp_blue_linked)
                                : e.getErrorMessage();
                        // Show error...
                        Utils.showErrorAlert(message, SwimmingPoolActivity.this);
                    }
                });
    }

    /**
     * Removes only the current user's link to the pool, using the pool ID and the user ID from
     * UserManager. Success follows the same delayed close as deleteSwimmingPool.
     */
    private void unlinkSwimmingPool() {
        String swimmingPoolId = swimmingPool.getSwimmingPoolId();
        String userId = UserManager.getCurrentUserId(this);
        ApiClientManager.getInstance()
                .deleteLinkedSwimmingPool(swimmingPoolId, userId)
                .done(new DoneCallback<Success>() {
                    @Override
                    public void onDone(Success result) {
                        BlueFirebaseEvent.eventSwimmingPoolUnlinked(SwimmingPoolActivity.this);
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clear local information
                                        SwimmingPoolUtils.delete();
                                        // Dismiss alert
                                        mProgressBar.dismiss();
                                        // Close activity
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                },
                                1500L);
                    }
                })
                .fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(ApiClientException e) {
                        mProgressBar.dismiss();
                        Utils.showErrorAlert(e.getErrorMessage(), SwimmingPoolActivity.this);
                    }
                });
    }

    private void showLoadingProgressBar() {
        // Overwrites mProgressBar, so the delete or unlink callbacks close this dialog.
        mProgressBar = ProgressDialog.show(this, null, getString(R.string.loading), true);
    }

    public void onCancelClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Saving is blocked only when a model exists and its name is null, so an empty name string is
     * still sent. Create and update each show a loading dialog and close the screen with RESULT_OK
     * on success. A failure closes the dialog, shows the error and keeps the form open.
     */
    public void onValidClick(View view) {
        // Check swimming pool name
        boolean shouldSave = true;
        if (swimmingPool != null) {
            if (swimmingPool.getName() == null) {
                shouldSave = false;
            }
        }

        if (shouldSave) {
            if (isInCreateMode) {
                // Execute create API call...
                mProgressBar = ProgressDialog.show(SwimmingPoolActivity.this, null, getString(R.string.text_create_pool), true);
                ApiClientManager.getInstance()
                        .createSwimmingPool(swimmingPool).done(new DoneCallback<SwimmingPool>() {
                    @Override
                    public void onDone(final SwimmingPool result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The stored kind comes from the local model, while the stored ID
                                // and name come from the server's response.
                                SwimmingPoolUtils.setCurrentKind(swimmingPool);
                                BlueFirebaseEvent.eventSwimmingPoolCreated(SwimmingPoolActivity.this);
                                SwimmingPoolUtils.setCurrentId(result.getSwimmingPoolId());
                                SwimmingPoolUtils.setCurrentName(result.getName());
                                mProgressBar.dismiss();
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                })
                        .fail(new FailCallback<ApiClientException>() {
                            @Override
                            public void onFail(ApiClientException result) {
                                mProgressBar.dismiss();
                                Utils.showErrorAlert(result.getErrorMessage(), SwimmingPoolActivity.this);
                            }
                        });
            }
            else {
                // Edit mode, call update
                // Execute update API call...
                mProgressBar = ProgressDialog.show(SwimmingPoolActivity.this, null, getString(R.string.loading), true);
                ApiClientManager.getInstance()
                        .updateSwimmingPool(swimmingPool).done(new DoneCallback<Success>() {
                    @Override
                    public void onDone(Success result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BlueFirebaseEvent.eventSwimmingPoolUpdated(SwimmingPoolActivity.this);
                                // dismissProgressDialog closes the dialog only if it is still
                                // showing.
                                dismissProgressDialog();
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                })
                        .fail(new FailCallback<ApiClientException>() {
                            @Override
                            public void onFail(ApiClientException result) {
                                mProgressBar.dismiss();
                                Utils.showErrorAlert(result.getErrorMessage(), SwimmingPoolActivity.this);
                            }
                        });
            }
        }
        else {
            Utils.showErrorAlert(getString(R.string.error_field_swp_name_required), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from the three screens started here. Unknown request codes go to the
        // superclass.
        switch (requestCode) {
            case MEASURE_RANGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Pass back updated values...
                    ArrayList<MeasureRange> results = data.getParcelableArrayListExtra(
                            "EXTRA_MEASURES_RANGES");
                    // Each returned range replaces the stored one for its measure, and only that
                    // measure's row is redrawn.
                    for (MeasureRange measureRange : results) {
                        switch (measureRange.getMeasureType()) {
                            case TEMPERATURE:
                                swimmingPool.getCustomSettings()
                                        .getMeasureRanges().setTemperature(measureRange.getRange());
                                fillCustomRangeTemperatureRow();
                                break;
                            case PH:
                                swimmingPool.getCustomSettings()
                                        .getMeasureRanges().setPh(measureRange.getRange());
                                fillCustomRangePhRow();
                                break;
                            case REDOX:
                                swimmingPool.getCustomSettings()
                                        .getMeasureRanges().setOrp(measureRange.getRange());
                                fillCustomRangeRedoxRow();
                                break;
                        }
                    }
                }
                break;
            case REQUEST_MAP:
                if (resultCode == RESULT_OK) {
                    Place place = PlacePicker.getPlace(this, data);
                    // Store latLng...
                    SwimmingPoolCharacteristicsGeoloc geoloc = swimmingPool.getCharacteristics().getGeoloc();
                    // BigDecimal.valueOf uses the double's shortest decimal string, so 48.85 is
                    // stored as 48.85 and not as its long binary expansion.
                    geoloc.setLat(BigDecimal.valueOf(place.getLatLng().latitude));
                    geoloc.setLon(BigDecimal.valueOf(place.getLatLng().longitude));
                    // The cached weather is dropped because it belongs to the previous location.
                    SwimmingPoolWeatherUtils.removeCurrentWeather();
                    // Add marker on map...
                    if (map != null) {
                        MarkerOptions options = new MarkerOptions().position(place.getLatLng());
                        options.icon(BitmapDescriptorFactory.defaultMarker());
                        // Unlike fillLocation, this clears the map first, so only the new marker
                        // stays.
                        map.clear();
                        map.addMarker(options);

                        CameraUpdate center = CameraUpdateFactory.newLatLng(place.getLatLng());
                        CameraUpdate zoom = CameraUpdateFactory.zoomTo(10);
                        map.moveCamera(center);
                        map.animateCamera(zoom);
                    }
                }
                break;
            // Result of the volume calculator, matching the request code used in
            // startPoolVolumeCalculator. The returned object replaces the whole volume.
            case PoolVolumeCalculatorActivity.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Update volume characteristic
                    SwimmingPoolCharacteristicsVolume characteristicsVolume =
                            (SwimmingPoolCharacteristicsVolume) data.getParcelableExtra("volume");
                    // fillVolumeRow reads the new volume back and converts it by the current
                    // mPoolKind.
                    swimmingPool.getCharacteristics().setVolume(characteristicsVolume);
                    // Fill row
                    fillVolumeRow();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog still showing before the activity's window goes away, so no
        // dialog outlives the screen.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Safe to call more than once, and does nothing when no dialog was ever shown or the current
     * one is already closed.
     */
    private void dismissProgressDialog() {
        if (mProgressBar != null && mProgressBar.isShowing()) {
            mProgressBar.dismiss();
        }
    }
}
