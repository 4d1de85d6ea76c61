/*
 * Builds the settings screen. Each row gets a click listener that logs an analytics event through
 * BlueFirebaseEvent and then opens a screen, the Zendesk help center, the Zendesk ticket list or a
 * web page. The labels depend on the pool kind and on demo login, and the virtual pool care card
 * is shown only when that feature is active. The support row starts hidden and appears only after
 * an asynchronous Zendesk fetch returns at least one ticket for a non-demo user. Its badge counts
 * the tickets updated since the stored date of the last ticket-list visit, and opening the ticket
 * list resets that date. zendeskRequestConfig is static and serves both Zendesk launches.
 */
package com.cysavel.blue.dashboard.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.BlueExtender.MyBlueExtenderActivity;
import com.cysavel.blue.R;
import com.cysavel.blue.blue.BlueSettingsActivity;
import com.cysavel.blue.manuals.ManualListActivity;
import com.cysavel.blue.preferences.PreferencesActivity;
import com.cysavel.blue.swimming_pool.SwimmingPoolActivity;
import com.cysavel.blue.userinfo.MyAccountActivity;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.Events.MainMenuType;
import com.cysavel.blue.utils.LocaleUtils;
import com.cysavel.blue.utils.UserManager;
import com.cysavel.blue.virtual_pool_care.VirtualPoolCareActivity;
import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.requests.RequestActivity;
import com.zendesk.sdk.support.SupportActivity;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SettingsFragment extends Fragment {

    private View cardUserSettings;
    private TextView tvTicketCount;
    private TextView tvAppVersion;
    private View rowSupport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        tvAppVersion = (TextView) v.findViewById(R.id.tv_app_version);
        // tvAppVersion must be assigned before this call, because updateAppVersion writes to it.
        updateAppVersion();

        // The same row is labelled either as a swimming pool or as a spa, but in both cases it
        // opens SwimmingPoolActivity.
        if (SwimmingPoolUtils.isPoolKind()) {
            ((TextView) v.findViewById(R.id.tv_pool_settings)).setText(R.string.my_swimming_pool);
        } else {
            ((TextView) v.findViewById(R.id.tv_pool_settings)).setText(R.string.my_spa);
        }
        v.findViewById(R.id.row_pool_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPoolSettingsActivity();
            }
        });

        v.findViewById(R.id.row_blue_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBlueSettingsActivity();
            }
        });

        v.findViewById(R.id.row_blue_extender_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBlueExtenderSettingsActivity();
            }
        });

        v.findViewById(R.id.row_virtual_pool_care_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVirtualPoolCareActivity();
            }
        });

        v.findViewById(R.id.row_account_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAccountSettingsActivity();
            }
        });

        v.findViewById(R.id.row_preferences_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPreferencesSettingsActivity();
            }
        });

        cardUserSettings = v.findViewById(R.id.card_user_settings);

        tvTicketCount = (TextView) v.findViewById(R.id.tv_zdk_opened_tickets_counter);
        rowSupport = v.findViewById(R.id.row_support);
        rowSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSupportActivity();
            }
        });

        v.findViewById(R.id.row_manuals).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startManualsActivity();
            }
        });

        v.findViewById(R.id.row_assistance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAssistanceActivity();
            }
        });

        v.findViewById(R.id.row_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });

        v.findViewById(R.id.btn_about_riiot_labs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAboutCysaVel();
            }
        });

        // Demo users get an exit-demo label, but the same logout call runs.
        if (UserManager.isLoggedAsDemo(getActivity())) {
            ((TextView) v.findViewById(R.id.tv_logout)).setText(R.string.exit_demo);
        }

        // Called only after rowSupport and tvTicketCount are assigned, since the asynchronous
        // callback writes to both.
        updateSupportItem();

        if (BlueDeviceUtils.isVirtualPoolCareActive()) {
            v.findViewById(R.id.card_virtual_pool_care).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.card_virtual_pool_care).setVisibility(View.GONE);
        }

        return v;
    }

    private void updateAppVersion() {
        // Fallback value, used only when the package lookup throws.
        int versionCode = 2064;
        try {
            versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The version name is a fixed string; only the number in parentheses comes from the
        // installed package.
        tvAppVersion.setText("v2.12.0 (" + versionCode + ")");
    }

    private void startPoolSettingsActivity() {
        BlueFirebaseEvent.eventSettingsRowClick(getActivity(), MainMenuType.MyPool);

        Intent intent = new Intent(getActivity(), SwimmingPoolActivity.class);
        intent.putExtra("SwimmingPoolId", SwimmingPoolUtils.getCurrentId());
        // Started through the activity, so the result goes to the host activity's
        // onActivityResult, not to this fragment. The same holds for the two below.
        getActivity().startActivityForResult(intent, SwimmingPoolActivity.SWIMMING_POOL_DETAIL_REQUEST);
    }

    private void startBlueSettingsActivity() {

        // Like the other row handlers, the event is logged before the screen opens.
        BlueFirebaseEvent.eventSettingsRowClick(getActivity(), MainMenuType.MyBlueConnect);

        Intent intent = new Intent(getActivity(), BlueSettingsActivity.class);
        getActivity().startActivityForResult(intent, BlueSettingsActivity.BLUE_SETTING_REQUEST);
    }


    private void startBlueExtenderSettingsActivity() {
        BlueFirebaseEvent.eventSettingsRowClick(getActivity(), MainMenuType.MyBlueExtender);
        Intent intent = new Intent(getActivity(), MyBlueExtenderActivity.class);
        getActivity().startActivityForResult(intent, MyBlueExtenderActivity.BLUE_EXTENDER_SETTINGS_REQUEST);
    }

    private void startVirtualPoolCareActivity() {
        // Started with startActivity, not for a result, so the host receives nothing back from
        // this screen.
        BlueFirebaseEvent.eventSettingsRowClick(getActivity(), MainMenuType.VirtualPoolCare);
        Intent intent = new Intent(getActivity(), VirtualPoolCareActivity.class);
        getActivity().startActivity(intent);
    }

    private void startAccountSettingsActivity() {
        BlueFirebaseEvent.eventSettingsRowClick(getActivity(), MainMenuType.MyAccount);

        // For demo users the click is still logged, but no screen opens.
        if (!UserManager.isLoggedAsDemo(getActivity())) {
            Intent intent = new Intent(getActivity(), MyAccountActivity.class);
            getActivity().startActivity(intent);
        }
    }

    private void startPreferencesSettingsActivity() {

        BlueFirebaseEvent.eventSettingsRowClick(getActivity(), MainMenuType.Preferences);
        Intent intent = new Intent(getActivity(), PreferencesActivity.class);
        getActivity().startActivity(intent);
    }

    private void startSupportActivity() {
        BlueFirebaseEvent.eventSettingsRowClick(getActivity(), MainMenuType.Support);
        launchZendeskOpenedTickets();
    }

    private void startManualsActivity() {
        BlueFirebaseEvent.eventSettingsRowClick(getActivity(), MainMenuType.Manuals);
        Intent intent = new Intent(getActivity(), ManualListActivity.class);
        getActivity().startActivity(intent);
    }

    private void startAssistanceActivity() {
        BlueFirebaseEvent.eventSettingsRowClick(getActivity(), MainMenuType.Assistance);
        launchZendeskHelpCenter();
    }

    private void logout() {
        // The behaviour for demo users is decided inside UserManager.logout; this fragment does
        // nothing more.
        UserManager.logout(getActivity());
    }

    private void startAboutCysaVel() {

        BlueFirebaseEvent.eventSettingsRowClick(getActivity(), MainMenuType.About);

        // The language code is put into the page path, so the page shown follows the app's locale.
        String language = LocaleUtils.getLanguageCodeForWebPage();
        Uri uri = Uri.parse("https://www.company.example/" + language + "/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getActivity().startActivity(intent);
    }


    private void updateSupportItem() {
        if (rowSupport != null) {
            // Hidden first, so the row stays hidden when the fetch fails (onError does nothing) or
            // returns no tickets.
            rowSupport.setVisibility(View.GONE);
        }

        if (!UserManager.isLoggedAsDemo(getActivity())) {
            // The device locale is passed to Zendesk before each fetch, so the current system
            // language applies.
            ZendeskConfig.INSTANCE.setDeviceLocale(Locale.getDefault());
            // The status filter includes solved tickets, so a user whose tickets are all solved
            // still sees the support row.
            ZendeskConfig.INSTANCE.provider().requestProvider().getRequests("new,open,pending,hold,solved", new ZendeskCallback<List<Request>>() {
                @Override
                public void onSuccess(List<Request> requestList) {

                    // The callback can run after this screen's views have changed, so each field
                    // is checked before use.
                    if (rowSupport != null && requestList != null && rowSupport != null && tvTicketCount != null) {
                        if (requestList.size() > 0) {

                            rowSupport.setVisibility(View.VISIBLE);

                            // checking update date
                            Date lastUpdateDate = UserManager.getLastZendeskTicketUpdateDate(getActivity());
                            // With no stored date, every ticket counts. For example, three tickets
                            // with one updated after the stored date give a badge of 1; without a
                            // stored date the badge shows 3.
                            int count = requestList.size();
                            if (lastUpdateDate != null) {
                                count = 0;
                                for (int i = 0; i < requestList.size(); i++) {
                                    Request request = requestList.get(i);
                                    if (request.getUpdatedAt().after(lastUpdateDate)) {
                                        count++;
                                    }
                                }
                            }

                            // A count of zero hides the badge but leaves the support row visible.
                            if (count > 0) {
                                tvTicketCount.setVisibility(View.VISIBLE);
                                tvTicketCount.setText(String.valueOf(count));
                            } else {
                                tvTicketCount.setVisibility(View.GONE);
                            }

                        } else {
                            rowSupport.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(ErrorResponse errorResponse) {

                }
            });
        } else {
            rowSupport.setVisibility(View.GONE);
        }
    }

    /**
     * Adds custom fields for the current serial, pool id and pool name, skipping each one that is
     * null. The fields are set on the shared ZendeskConfig instance rather than on the returned
     * object, so they hold the values from the latest call. The returned configuration builds its
     * subject only when Zendesk asks for it.
     */
    public static ZendeskFeedbackConfiguration zendeskRequestConfig(final Context context) {

        List<CustomField> customFieldTickets = new ArrayList<>();
        String serial = BlueDeviceUtils.getCurrentSerial();
        if (serial != null) {
            customFieldTickets.add(new CustomField(44751849L, serial));
        }

        String id = SwimmingPoolUtils.getCurrentId();
        if (id != null) {
            customFieldTickets.add(new CustomField(44844285L, id));
        }

        String name = SwimmingPoolUtils.getCurrentName();
        if (name != null) {
            customFieldTickets.add(new CustomField(44844305L, name));
        }

        ZendeskConfig.INSTANCE.setCustomFields(customFieldTickets);

        return new ZendeskFeedbackConfiguration() {
            @Override
            public List<String> getTags() {
                // Every ticket made with this configuration carries the single tag "Android".
                return Arrays.asList("Android");
            }

            @Override
            public String getRequestSubject() {
                // "HH" is a 24-hour field, so 13:05 and 01:05 print differently. The default
                // locale and time zone apply.
                String dateFormat = "dd/MM/yyyy HH:mm";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                String date = simpleDateFormat.format(Calendar.getInstance().getTime());
                // The formatted time is the argument of the message_from resource, so the subject
                // text is translatable.
                return context.getString(R.string.message_from, date);
            }

            @Override
            public String getAdditionalInfo() {
                // Returning null adds no extra information to the request.
                return null;
            }
        };
    }

    private void launchZendeskOpenedTickets() {
        // Stored before opening, so tickets updated before this moment no longer count toward the
        // badge on the next fetch.
        UserManager.setLastZendeskTicketUpdateDate(getActivity(), Calendar.getInstance().getTime());

        if (tvTicketCount != null) {
            // The badge is hidden at once, without waiting for a new fetch.
            tvTicketCount.setVisibility(View.GONE);
        }

        // The activity is used both as the launch context and as the context for the subject
        // string.
        RequestActivity.startActivity(getActivity(), zendeskRequestConfig(getActivity()));
    }


    private void launchZendeskHelpCenter() {
        // Demo users get the help center without the contact and conversations buttons, and the
        // contact form uses the same configuration as the ticket list.
        new SupportActivity.Builder()
                .showContactUsButton(!UserManager.isLoggedAsDemo(getActivity()))
                .showConversationsMenuButton(!UserManager.isLoggedAsDemo(getActivity()))
                .withContactConfiguration(zendeskRequestConfig(getActivity()))
                .show(getActivity());
    }

}
