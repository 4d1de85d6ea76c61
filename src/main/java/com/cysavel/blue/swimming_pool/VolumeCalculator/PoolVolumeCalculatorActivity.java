/*
 * Lets the user pick a pool shape and enter its measures to estimate the volume, or type the
 * volume directly, then hands the result back to the caller. onCreate reads the saved volume and
 * pool kind from the launching intent, selects the matching shape, clears and refills the fields,
 * and only then registers the text and shape listeners. Each edit to a measure runs onTextChanged,
 * which reads all measures, averages the depths and writes the shape's volume into the volume
 * field. formType and mVolume are shared by these steps, and onClickValidate copies every field
 * back into mVolume and returns it under EXTRA_VOLUME.
 */
package com.cysavel.blue.swimming_pool.VolumeCalculator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;

import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.ParcelableSwimmingPoolCharacteristicsVolume;
import com.cysavel.blue.aws.model.Shape;
import com.cysavel.blue.model.SwimmingPoolCharacteristicsVolume;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.BlueEditTextUnitView;
import com.cysavel.blue.views.OnTextChangedListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PoolVolumeCalculatorActivity extends AppCompatActivity implements OnTextChangedListener {
	public static final String EXTRA_POOL_KIND = "swpKind";
	public static final String EXTRA_VOLUME = "volume";
	public static final int REQUEST_CODE = 100;

	private RadioGroup formRadioGroup;
	/**
	 * Shape used for the formula and for which fields are shown; it stays Rectangle when no saved
	 * volume is given or its shape name is not accepted by Shape.contains.
	 */
	private Shape formType = Shape.Rectangle;
	private BlueEditTextUnitView editTextVolume;
	private BlueEditTextUnitView editTextLength;
	private BlueEditTextUnitView editTextWidth;
	private BlueEditTextUnitView editTextDiameter;
	private BlueEditTextUnitView editTextDepthMax;
	private BlueEditTextUnitView editTextDepthMin;

	private View sectionMeasures;
	private View measuresContainer;
	private View depthInfo;
	/**
	 * Shows at most two decimals and drops trailing zeros, e.g. 3.14159 becomes "3.14" and 5.0
	 * becomes "5".
	 */
	private DecimalFormat decimalFormatter;
	/**
	 * Volume being edited: taken from the intent or created empty, given the new shape on each
	 * radio change and every field value on validation, then sent back.
	 */
	private ParcelableSwimmingPoolCharacteristicsVolume mVolume;
	private String mPoolKind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pool_volume_calculator);

		mVolume = getIntent().getParcelableExtra(EXTRA_VOLUME);
		mPoolKind = getIntent().getStringExtra(EXTRA_POOL_KIND);

		sectionMeasures = findViewById(R.id.blueSectionViewMeasures);
		measuresContainer = findViewById(R.id.constraintLayoutMeasures);
		depthInfo = findViewById(R.id.tv_depth_info);
		editTextVolume = (BlueEditTextUnitView) findViewById(R.id.edit_volume);
		editTextLength = (BlueEditTextUnitView) findViewById(R.id.edit_length);
		editTextWidth = (BlueEditTextUnitView) findViewById(R.id.edit_width);
		editTextDiameter = (BlueEditTextUnitView) findViewById(R.id.edit_diameter);
		editTextDepthMax = (BlueEditTextUnitView) findViewById(R.id.edit_depth_max);
		editTextDepthMin = (BlueEditTextUnitView) findViewById(R.id.edit_depth_min);

		// Unit labels depend on mPoolKind, so this has to come after the intent extras are read.
		updateUnitTexts();

		formRadioGroup = (RadioGroup) findViewById(R.id.formTypeRadioGroup);

		decimalFormatter = new DecimalFormat("#.##");

		if (mVolume != null) {
			//Radio button shape
			if (Shape.contains(mVolume.getShape())) {
				// valueOf is reached only after contains accepts the name, so an unknown shape
				// string leaves formType at Rectangle instead of throwing
				// IllegalArgumentException.
				formType = Shape.valueOf(mVolume.getShape());
				switch (formType) {
					case Rectangle:
						formRadioGroup.check(R.id.radioButtonRectangle);
						break;
					case Circle:
						formRadioGroup.check(R.id.radioButtonCircle);
						break;
					case Oval:
						formRadioGroup.check(R.id.radioButtonOval);
						break;
					case Bean:
						formRadioGroup.check(R.id.radioButtonBean);
						break;
					case Other:
						formRadioGroup.check(R.id.radioButtonOther);
						break;
				}
			}

			// Must run before the saved values are filled in, because it empties every measure
			// field and would wipe them if called afterwards.
			updateEditTexts();

			//set values
			if (mVolume.getCapacity() != null) {
				// Saved values are converted to the display unit before formatting; the volume
				// conversion also depends on the pool kind.
				String formatted = decimalFormatter.format(Utils.convertCubicMeterToCubicFeetIfNeeded(mVolume.getCapacity(), mPoolKind));
				editTextVolume.getEditText().setText(formatted);
			}

			if (mVolume.getLength() != null) {
				String formatted = decimalFormatter.format(Utils.convertMeterToFeetIfNeeded(mVolume.getLength()));
				editTextLength.getEditText().setText(formatted);
			}

			if (mVolume.getWidth() != null) {
				String formatted = decimalFormatter.format(Utils.convertMeterToFeetIfNeeded(mVolume.getWidth()));
				editTextWidth.getEditText().setText(formatted);
			}

			if (mVolume.getDiameter() != null) {
				String formatted = decimalFormatter.format(Utils.convertMeterToFeetIfNeeded(mVolume.getDiameter()));
				editTextDiameter.getEditText().setText(formatted);
			}

			if (mVolume.getDepth() != null) {
				String formatted = decimalFormatter.format(Utils.convertMeterToFeetIfNeeded(mVolume.getDepth()));
				editTextDepthMin.getEditText().setText(formatted);
			}

			if (mVolume.getDepth2() != null) {
				String formatted = decimalFormatter.format(Utils.convertMeterToFeetIfNeeded(mVolume.getDepth2()));
				editTextDepthMax.getEditText().setText(formatted);
			}
		} else {
			// Without a saved volume an empty model is created, so the radio listener and
			// onClickValidate always have an mVolume to write into.
			mVolume = new ParcelableSwimmingPoolCharacteristicsVolume(new SwimmingPoolCharacteristicsVolume());
			updateEditTexts();
		}

		// Listeners are attached only after the initial values are set, so loading the saved
		// values does not run the calculation through this listener.
		editTextVolume.setOnTextChangedListener(this);
		editTextLength.setOnTextChangedListener(this);
		editTextWidth.setOnTextChangedListener(this);
		editTextDiameter.setOnTextChangedListener(this);
		editTextDepthMax.setOnTextChangedListener(this);
		editTextDepthMin.setOnTextChangedListener(this);

		formRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextVolume.getWindowToken(), 0);

				switch (checkedId) {
					case R.id.radioButtonRectangle:
						formType = Shape.Rectangle;
						break;
					case R.id.radioButtonCircle:
						formType = Shape.Circle;
						break;
					case R.id.radioButtonOval:
						formType = Shape.Oval;
						break;
					case R.id.radioButtonBean:
						formType = Shape.Bean;
						break;
					case R.id.radioButtonOther:
						formType = Shape.Other;
						break;
				}
				mVolume.setShape(formType.name());
				// A shape change clears all measures; the typed volume stays because updateEditTexts
				// puts it back after clearing them.
				updateEditTexts();
			}
		});
	}

	/**
	 * imperialUs switches every field to feet, australia only the volume to litres, and any other
	 * system keeps the layout's labels. Outside a pool kind the volume unit is litres whatever the
	 * system.
	 */
	private void updateUnitTexts() {
		updateVolumeTitle();

		switch (PreferencesUtils.getCurrentDisplayUnitSystem()) {
			case imperialUs:
				editTextVolume.setUnitText(getString(R.string.unit_volume_foot));
				editTextLength.setUnitText(getString(R.string.unit_length_foot));
				editTextWidth.setUnitText(getString(R.string.unit_length_foot));
				editTextDiameter.setUnitText(getString(R.string.unit_length_foot));
				editTextDepthMax.setUnitText(getString(R.string.unit_length_foot));
				editTextDepthMin.setUnitText(getString(R.string.unit_length_foot));
				break;
			case australia:
				editTextVolume.setUnitText(getString(R.string.unit_volume_litres));
				break;
		}

		if (!SwimmingPoolUtils.isPoolKind(mPoolKind))
			editTextVolume.setUnitText(getString(R.string.unit_volume_litres));
	}

	/**
	 * The title uses litres for australia, cubic metres for metric and feet for every other
	 * system; anything that is not a pool kind always uses litres.
	 */
	private void updateVolumeTitle() {
		if (SwimmingPoolUtils.isPoolKind(mPoolKind)) {
			switch (PreferencesUtils.getCurrentDisplayUnitSystem()) {
				case australia:
					editTextVolume.setTitleText(getString(R.string.swimming_pool_volume, getString(R.string.unit_volume_litres)));
					break;
				case metric:
					editTextVolume.setTitleText(getString(R.string.swimming_pool_volume, getString(R.string.unit_volume_meter)));
					break;
				default:
					editTextVolume.setTitleText(getString(R.string.swimming_pool_volume, getString(R.string.unit_volume_foot)));
					break;
			}
		} else {
			editTextVolume.setTitleText(getString(R.string.swimming_pool_volume, getString(R.string.unit_volume_litres)));
		}
	}

	/**
	 * Shows the fields the shape needs (diameter for Circle, nothing of the measure section for
	 * Other, length and width for the rest), then empties all measures while keeping the volume
	 * text read at the start.
	 */
	private void updateEditTexts() {
		String volumeText = editTextVolume.getEditText().getText().toString();
		sectionMeasures.setVisibility(View.VISIBLE);
		measuresContainer.setVisibility(View.VISIBLE);
		depthInfo.setVisibility(View.VISIBLE);
		switch (formType) {
			case Circle:
				editTextDiameter.setVisibility(View.VISIBLE);
				editTextLength.setVisibility(View.GONE);
				editTextWidth.setVisibility(View.GONE);
				break;
			case Other:
				sectionMeasures.setVisibility(View.GONE);
				measuresContainer.setVisibility(View.GONE);
				depthInfo.setVisibility(View.GONE);
				break;
			default:
				editTextLength.setVisibility(View.VISIBLE);
				editTextWidth.setVisibility(View.VISIBLE);
				editTextDiameter.setVisibility(View.GONE);
				break;
		}
		// If clearing a field triggers onTextChanged, every measure reads as 0 and its guard
		// leaves the volume alone; the volume is rewritten afterwards in any case.
		editTextLength.getEditText().setText("");
		editTextWidth.getEditText().setText("");
		editTextDiameter.getEditText().setText("");
		editTextDepthMax.getEditText().setText("");
		editTextDepthMin.getEditText().setText("");
		editTextVolume.getEditText().setText(volumeText);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button finishes without setResult, so the caller receives RESULT_CANCELED and
		// changes to mVolume are not returned.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTextChanged(BlueEditTextUnitView editText) {
		if (editText != editTextVolume) {
			double length = convertEditTextToDouble(editTextLength);
			double width = convertEditTextToDouble(editTextWidth);
			double diameter = convertEditTextToDouble(editTextDiameter);
			double depthMin = convertEditTextToDouble(editTextDepthMin);
			double depthMax = convertEditTextToDouble(editTextDepthMax);
			double depth = depthMin;

			double volume = 0;
			// With a maximum depth the two depths are averaged, e.g. min 1 and max 2 give 1.5, and
			// max 2 with min empty gives 1; with max empty the min depth is used as is.
			if (depthMax != 0)
				depth = PoolVolumeCalculatorUtils.calculateDepthAverage(depthMax, depthMin);

			// Other has no case here, so its volume stays 0.
			switch (formType) {
				case Rectangle:
					volume = PoolVolumeCalculatorUtils.calculateRectangleVolume(length, width, depth);
					break;
				case Circle:
					volume = PoolVolumeCalculatorUtils.calculateCircleVolume(diameter, depth);
					break;
				case Oval:
					volume = PoolVolumeCalculatorUtils.calculateOvalVolume(length, width, depth);
					break;
				case Bean:
					volume = PoolVolumeCalculatorUtils.calculateBeanVolume(length, width, depth);
					break;
				//No need for Other
			}

			// Writes only when some measure is non-zero, so emptying every measure keeps the
			// current volume. The result is in cubic metres and converted for display, e.g. a
			// rectangle 10 × 5 with depth 1.5 gives 75 before conversion.
			if (length != 0 || width != 0 || diameter != 0 || depth != 0) {
				BigDecimal volumeConverted = Utils.convertCubicMeterToCubicFeetIfNeeded(new BigDecimal(volume), mPoolKind);
				String formatted = decimalFormatter.format(volumeConverted.doubleValue());
				editTextVolume.getEditText().setText(formatted);
			}
		}
	}

	private double convertEditTextToDouble(BlueEditTextUnitView editText) {
		String original = editText.getEditText().getText().toString();
		// An empty field counts as 0. A comma is read as the decimal point, and a lone "," or "."
		// is shown as "0," or "0." with the caret moved to the end. The length typed in the display
		// unit is returned in metres, the unit the volume is computed in.
		if (original.isEmpty()) return 0;
		String string = original.replace(",", ".");
		if (string.equals(".")) {
			string = "0" + string;
			editText.getEditText().setText("0" + original);
			editText.getEditText().setSelection(editText.getEditText().getText().length());
		}

		return Utils.convertFeetToMeterIfNeeded(new BigDecimal(Double.valueOf(string))).doubleValue();
	}


	/**
	 * Stores every field in mVolume in the saved units, then returns it with RESULT_OK; a null
	 * volume cancels instead, and a volume above 4000 shows an error and keeps the screen open
	 * with mVolume already updated.
	 */
	public void onClickValidate(View view) {
		BigDecimal volume = valueConverted(editTextVolume, true);
		mVolume.setCapacity(volume);
		mVolume.setLength(valueConverted(editTextLength, false));
		mVolume.setWidth(valueConverted(editTextWidth, false));
		mVolume.setDiameter(valueConverted(editTextDiameter, false));
		mVolume.setDepth(valueConverted(editTextDepthMin, false));
		mVolume.setDepth2(valueConverted(editTextDepthMax, false));

		if (volume != null) {
			// The limit is checked on the converted stored value, while the message shows 4000
			// converted to the display unit for this pool kind.
			if (volume.doubleValue() > 4000) {
				String formatted = decimalFormatter.format(Utils.convertCubicMeterToCubicFeetIfNeeded(new BigDecimal(4000), mPoolKind).doubleValue());

				Utils.showErrorAlert(Utils.format(
						getString(R.string.volume_too_big),
						formatted),
						this);
			} else {
				Intent returnIntent = new Intent();
				returnIntent.putExtra(EXTRA_VOLUME, mVolume);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Parses the field text and converts it from the display unit: volumes through the
	 * pool-kind-aware cubic conversion, measures through the length conversion.
	 */
	public BigDecimal valueConverted(BlueEditTextUnitView editText, boolean isVolume) {
		BigDecimal value = Utils.convertStringToBigDecimal(editText.getEditText().getText().toString());
		if (isVolume)
			return Utils.convertCubicFeetToCubicMeterIfNeeded(value, mPoolKind);
		else
			return Utils.convertFeetToMeterIfNeeded(value);
	}
}
