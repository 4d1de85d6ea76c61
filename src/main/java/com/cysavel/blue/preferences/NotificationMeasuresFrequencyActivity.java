/*
 * Lets the user pick how often measurements are delivered: after every measurement, once a day at
 * a chosen hour, or once a week on a chosen day and hour. The caller passes the current choice in
 * four int extras, which onCreate turns back into enum values and hours to pre-check a radio
 * button and label it. The radio click handlers switch the mode and open the pickers, which write
 * back into the shared fields and relabel the button. onFrequencyOkClick returns all four values
 * to the caller in the same extras, while the public static formatters build the labels from
 * app-level resources.
 */
package com.cysavel.blue.preferences;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cysavel.blue.BlueApplication;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.MeasurementFrequency;
import com.cysavel.blue.aws.model.WeekDay;
import com.cysavel.blue.preferences.dialog.WeekDayDialog;
import com.cysavel.blue.preferences.dialog.listener.OnWeekDayListener;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.utils.StringUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.List;

/**
 * Activité qui affiche la fréquence de réception des mesures vers
 * l'utilisateur
 */
public class NotificationMeasuresFrequencyActivity extends AppCompatActivity {

    /** Container de la frequence*/
    public static final String EXTRA_FREQUENCY = "EXTRA_FREQUENCY";
    /** Extra de l'heure du jour*/
    public static final String EXTRA_DAY_HOUR = "EXTRA_DAY_HOUR";
    /** Extra de la semaine*/
    public static final String EXTRA_WEEK_DAY = "EXTRA_WEEK_DAY";
    /** Extra de l'heure de la semaine*/
    public static final String EXTRA_WEEK_HOUR = "EXTRA_WEEK_HOUR";
    /** Nom des jours de la semaine*/
    private static final List<String> weekDayNames = DateUtils.getDayOfWeekNames();

    /**
     * Selected delivery mode. Each radio click sets it at once, before any picker is confirmed.
     */
    private MeasurementFrequency mMeasurementFrequency = MeasurementFrequency.everyMeasurement;
    /**
     * Daily delivery hour, 0 to 23 as given by the time picker. Minutes are disabled, so only the
     * hour is kept.
     */
    private int mDayHour = 0;
    /**
     * Weekly delivery day. It is kept even when another mode is selected, so reopening the weekly
     * option starts from the last day chosen.
     */
    private WeekDay mWeekDay = WeekDay.monday;
    private int mWeekHour = 0;

    private RadioGroup radioGroupFrequency;
    private RadioButton radioEveryMeasurement;
    private RadioButton radioEveryDay;
    private RadioButton radioEveryWeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_measures_frequency);

        // The extra holds an enum ordinal and must be a valid index into values(). When the extra
        // is missing, 0 selects the first constant.
        mMeasurementFrequency =
                MeasurementFrequency.values()[getIntent().getIntExtra(EXTRA_FREQUENCY, 0)];
        mDayHour = getIntent().getIntExtra(EXTRA_DAY_HOUR, 0);
        // Same ordinal convention as the frequency extra. onFrequencyOkClick writes the ordinal
        // back the same way.
        mWeekDay = WeekDay.values()[getIntent().getIntExtra(EXTRA_WEEK_DAY, 0)];
        mWeekHour = getIntent().getIntExtra(EXTRA_WEEK_HOUR, 0);

        radioGroupFrequency = (RadioGroup) findViewById(R.id.radio_group_frequency);
        radioEveryMeasurement = (RadioButton) findViewById(R.id.radio_every_measurements);
        radioEveryDay = (RadioButton) findViewById(R.id.radio_every_days);
        radioEveryWeek = (RadioButton) findViewById(R.id.radio_every_weeks);

        // Only the checked option shows its hour in its label. The other two keep their plain
        // resource text until they are clicked.
        switch (mMeasurementFrequency) {
            case everyMeasurement:
                radioGroupFrequency.check(radioEveryMeasurement.getId());
                break;
            case everyDay:
                radioEveryDay.setText(formatDayHour(mDayHour));
                radioGroupFrequency.check(radioEveryDay.getId());
                break;
            case everyWeek:
                radioEveryWeek.setText(formatWeekDayNameHour(mWeekDay, mWeekHour));
                radioGroupFrequency.check(radioEveryWeek.getId());
                break;
            default:
                radioGroupFrequency.check(radioEveryMeasurement.getId());
                break;
        }

        // Each click handler resets the other labels to plain text, so at most one option shows a
        // time.
        radioEveryMeasurement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMeasurementFrequency = MeasurementFrequency.everyMeasurement;

                radioEveryDay.setText(R.string.every_days);
                radioEveryWeek.setText(R.string.every_weeks);
            }
        });
        radioEveryDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mMeasurementFrequency = MeasurementFrequency.everyDay;

                radioEveryWeek.setText(R.string.every_weeks);
                radioEveryDay.setText(formatDayHour(mDayHour));

                // If the picker is cancelled, the mode is still everyDay and the label shows the
                // previous mDayHour.
                startDayHourPicker();
            }
        });
        radioEveryWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mMeasurementFrequency = MeasurementFrequency.everyWeek;

                radioEveryDay.setText(R.string.every_days);
                radioEveryWeek.setText(formatWeekDayNameHour(mWeekDay, mWeekHour));

                // Starts a two-step chain: the week day dialog first, then, from its callback, the
                // hour picker.
                startWeekDayNamePicker();
            }
        });
        // All three buttons get the same size, colour, font and background.
        radioEveryMeasurement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        radioEveryMeasurement.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimaryDark));
        radioEveryMeasurement.setTypeface(FontManager.getTypefaceAvenirMedium(this));
        radioEveryMeasurement.setBackground(ContextCompat.getDrawable(this, R.drawable.white_selector));
        radioEveryDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        radioEveryDay.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimaryDark));
        radioEveryDay.setTypeface(FontManager.getTypefaceAvenirMedium(this));
        radioEveryDay.setBackground(ContextCompat.getDrawable(this, R.drawable.white_selector));
        radioEveryWeek.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        radioEveryWeek.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimaryDark));
        radioEveryWeek.setTypeface(FontManager.getTypefaceAvenirMedium(this));
        radioEveryWeek.setBackground(ContextCompat.getDrawable(this, R.drawable.white_selector));
    }

    /**
     * The toolbar home button closes the screen without setResult, so the caller receives
     * RESULT_CANCELED and keeps its previous values.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Event handler to notify the result of this Activity, which refers to the user choice about
     * measurements frequency notification
     * @param v Vue courante
     */
    public void onFrequencyOkClick(View v) {
        // All four values are sent whatever the mode. For example, choosing everyDay at 8 still
        // returns the last week day and week hour unchanged.
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_FREQUENCY, mMeasurementFrequency.ordinal());
        resultIntent.putExtra(EXTRA_DAY_HOUR, mDayHour);
        resultIntent.putExtra(EXTRA_WEEK_DAY, mWeekDay.ordinal());
        resultIntent.putExtra(EXTRA_WEEK_HOUR, mWeekHour);
        setResult(RESULT_OK, resultIntent);

        finish();
    }

    /**
     * Démarre la vue de configuration de l'heure d'envoie quotidienne des mesures
     */
    private void startDayHourPicker() {
        // The dialog opens on the stored hour with minute 0. The clock uses 12- or 24-hour format
        // according to the device setting.
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        // Only the hour is kept. The minute and second arguments are ignored.
                        mDayHour = hourOfDay;
                        radioEveryDay.setText(formatDayHour(mDayHour));
                    }
                },
                mDayHour,
                0,
                DateFormat.is24HourFormat(this)
        );
        tpd.enableMinutes(false);
        tpd.setVersion(TimePickerDialog.Version.VERSION_2);
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d("TimePicker", "Dialog was cancelled");
            }
        });
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * Démarre la vue de configuration du jour de la semaine d'envoie des mesures
     */
    private void startWeekDayNamePicker() {
        // The dialog opens on the current week day.
        WeekDayDialog weekDayDialog = WeekDayDialog.newInstance(mWeekDay);

        weekDayDialog.setOnWeekDayListener(new OnWeekDayListener() {
            @Override
            public void onWeekDaySelected(WeekDay weekDay) {
                mWeekDay = weekDay;
                radioEveryWeek.setText(formatWeekDayNameHour(mWeekDay, mWeekHour));
                // The hour picker opens only after a day is picked. If the day dialog is
                // dismissed, the day and hour stay as they were.
                startWeekHourPicker();
            }
        });

        weekDayDialog.show(getSupportFragmentManager(), "weekDayDialog");
    }

    /**
     * Démarre la vue de configuration de l'heure d'envoie des mesures
     */
    private void startWeekHourPicker() {
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        mWeekHour = hourOfDay;
                        radioEveryWeek.setText(formatWeekDayNameHour(mWeekDay, mWeekHour));
                    }
                },
                mWeekHour,
                0,
                DateFormat.is24HourFormat(this)
        );
        tpd.enableMinutes(false);
        tpd.setVersion(TimePickerDialog.Version.VERSION_2);
        // Unlike the daily picker, no cancel listener is set. Cancelling simply keeps the previous
        // mWeekHour.
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * Formate l'heure d'envoie quotidienne des mesures
     * @param dayHour Heure du jour
     * @return Texte formate
     */
    public static String formatDayHour(int dayHour) {
        // Static and based on the application context, so it can build a label without an
        // activity. For example, an hour of 8 gives the every_days text, a space, then
        // formatTime(8).
        StringBuilder s = new StringBuilder();
        s.append(BlueApplication.getAppContext().getString(R.string.every_days));
        s.append(" ");
        s.append(formatTime(dayHour));
        return s.toString();
    }

    /**
     * Formate le jour de la semaine d'envoie des mesures
     * @param weekDay Jour de la semaine
     * @param weekHour Heure du jour
     * @return Date et heure formatees
     */
    public static String formatWeekDayNameHour(WeekDay weekDay, int weekHour) {
        StringBuilder s = new StringBuilder();
        s.append(BlueApplication.getAppContext().getString(R.string.every));
        s.append(" ");

        // The ordinal indexes the day-name list. The list must be in the same order as WeekDay's
        // constants, or the wrong name is shown.
        int weekDayIndex = weekDay.ordinal();
        String weekDayName = StringUtils.capitalize(weekDayNames.get(weekDayIndex));
        s.append(weekDayName);
        s.append(" ");
        s.append(formatTime(weekHour));

        return s.toString();
    }

    /**
     * Formate l'heure d'envoie des mesures
     * @param hourOfDay Heure du jour
     * @return Heure formatee
     */
    private static String formatTime(int hourOfDay) {
        // Only the hour and minute are set on the current date and time, so only the time part
        // matters. For example, 14 becomes 14:00, which is then passed to
        // DateUtils.formatSimpleTimeHour after the near text and a space.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, 0);

        StringBuilder s = new StringBuilder();
        s.append(BlueApplication.getAppContext().getString(R.string.near));
        s.append(" ");
        s.append(DateUtils.formatSimpleTimeHour(cal.getTime()));

        return s.toString();
    }

}
