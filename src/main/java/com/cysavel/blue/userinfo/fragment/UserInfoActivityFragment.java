/*
 * Profile form for last name, first name and email, plus an EULA checkbox. updateUserInfo fills it
 * from the given models, or, if either is null, loads both from the API client first; refreshUI
 * then copies the models into the views and decides which banner and fields are visible. Validate,
 * and back when the activity forwards it, checks the fields, writes them into the user model and
 * puts it to the server, finishing the activity with RESULT_OK on success. Opening the EULA page
 * and coming back with RESULT_OK ticks the checkbox.
 */
package com.cysavel.blue.userinfo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.AccountType;
import com.cysavel.blue.model.Eula;
import com.cysavel.blue.model.GetUserInfoResult;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.model.UserInfo;
import com.cysavel.blue.utils.LocaleUtils;
import com.cysavel.blue.utils.StringUtils;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.utils.ValidableWebViewActivity;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class UserInfoActivityFragment extends Fragment {

	/**
	 * Shared by the fetch and the save; each callback dismisses whichever dialog was stored last.
	 */
	private ProgressDialog progress;

	private EditText editFirstName, editLastName, editEmail;
	private TextView tvConditionUpdated, tvConnectedType;
	private CheckBox checkEULA;

	private UserInfo mUserInfo;
	private Eula mEula;

	/**
	 * Stays Email until refreshUI reads the account type; it decides whether the email format is
	 * checked and whether the email field can be edited.
	 */
	private AccountType accountType = AccountType.Email;
	private View mEditContainer;
	/**
	 * True only when updateUserInfo received both models from the caller; refreshUI then shows the
	 * condition-updated banner instead of the connected-by line.
	 */
	private boolean showConditionUpdate;

	public UserInfoActivityFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_user_info, container, false);

		tvConditionUpdated = (TextView) view.findViewById(R.id.tv_condition_updated);
		mEditContainer = view.findViewById(R.id.user_info_container);

		editLastName = (EditText) view.findViewById(R.id.edit_user_profile_name);
		editFirstName = (EditText) view.findViewById(R.id.edit_user_profile_firstName);
		editEmail = (EditText) view.findViewById(R.id.edit_user_profile_email);
		checkEULA = (CheckBox) view.findViewById(R.id.checkBox_eula);
		tvConnectedType = (TextView) view.findViewById(R.id.tv_user_connected_type);


		view.findViewById(R.id.btn_eula_condition).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoActivityFragment.this.onEULAConditionClick();
			}
		});

		checkEULA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		});

		view.findViewById(R.id.btn_validate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoActivityFragment.this.onValidateClick();
			}
		});

		return view;
	}

	private void onEULAConditionClick() {
		// There is nothing to show until the EULA has been passed in or loaded.
		if (mEula == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), ValidableWebViewActivity.class);
		// Falls back to "en" when the device language is not listed. The
		// chosen code replaces the "{lang}" placeholder in the URL.
		String language = (mEula != null
				&& mEula.getAvailableLanguages().contains(LocaleUtils.getLanguageCode())) ? LocaleUtils.getLanguageCode() : "en";
		intent.putExtra("extraUrl", mEula.getUrl().replace("{lang}", language));
		intent.putExtra("extraTitleRes", R.string.EULA_Title);
		// The request code is matched in onActivityResult, which ticks the box on RESULT_OK.
		startActivityForResult(intent, ValidableWebViewActivity.REQUEST_CODE);

	}

	public void onBackPressed() {

		// The activity calls this instead of leaving. It marks field errors; valid fields with
		// the EULA accepted are sent as Validate does, which leaves once they are saved.
		if (checkUserInfo() && checkEULA.isChecked()) {
			onValidateClick();
		}
	}

	private void onValidateClick() {

		if (!checkUserInfo()) {
			return;
		}
		if (checkEULA.isChecked()) {
			// A user model that was never loaded is created here, so the put still carries the
			// form values.
			if (mUserInfo == null) {
				mUserInfo = new UserInfo();
			}
			mUserInfo.setLastName(editLastName.getText().toString());
			mUserInfo.setFirstName(editFirstName.getText().toString());
			mUserInfo.setEmail(editEmail.getText().toString());
			// This is always true here, because this branch is only reached with the box checked.
			mUserInfo.setAcceptedLastEula(checkEULA.isChecked());

			progress = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true);
			// The model is sent as filled above; the screen stays open until the callback finishes
			// the activity.
			ApiClientManager.getInstance().putUserInfo(mUserInfo).then(new DoneCallback<Success>() {
				@Override
				public void onDone(Success result) {
					UserInfoActivityFragment.this.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progress.dismiss();
							// Sets the result on the host activity so that its caller learns the
							// save succeeded.
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}
					});

				}
			}).fail(new FailCallback<ApiClientException>() {
				@Override
				public void onFail(final ApiClientException result) {
					UserInfoActivityFragment.this.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progress.dismiss();
							Utils.showErrorAlert(result.getErrorMessage(), getActivity());
						}
					});
				}
			});
		} else {
			Utils.showAlert(getString(R.string.EULA_Title), getString(R.string.accept_eula_by_checking), getActivity());
		}
	}

	private boolean checkUserInfo() {

		// All three checks run before any error is set, so every bad field is marked at once
		// rather than stopping at the first.
		boolean lastNameValid = isValidText(editLastName);
		boolean firstNameValid = isValidText(editFirstName);
		boolean emailValid = isValidText(editEmail);

		setErrorIfNeeded(editLastName, lastNameValid, getString(R.string.error_field_lastname_required));
		setErrorIfNeeded(editFirstName, firstNameValid, getString(R.string.error_field_firstname_required));
		setErrorIfNeeded(editEmail, emailValid, getString(R.string.error_field_email_required));

		// The email format is checked only for accounts that are not Email, and only once the
		// field is non-blank; for Email accounts refreshUI disables the field.
		if (accountType != AccountType.Email && emailValid) {
			emailValid &= StringUtils.isValidEmail(editEmail.getText().toString());
			setErrorIfNeeded(editEmail, emailValid, getString(R.string.text_invalid_email));
		}

		boolean check = lastNameValid & firstNameValid & emailValid;

		return check;
	}

	private boolean isValidText(EditText edit) {
		String text = edit.getText().toString();
		boolean emptyText = text.isEmpty();
		// Only plain spaces are stripped, so "   " fails just like "", while text holding a tab or
		// newline passes.
		boolean noSpace = text.replace(" ", "").isEmpty();
		return !emptyText && !noSpace;

	}

	private void setErrorIfNeeded(EditText edit, boolean valid, String error) {
		if (valid) {
			edit.setError(null);
		} else {
			edit.setError(error);
		}
	}

	public void updateUserInfo(UserInfo userInfo, Eula eula) {
		mUserInfo = userInfo;
		mEula = eula;
		// A missing model means a full reload: both are replaced by the server result, and the
		// banner stays off.
		if (mUserInfo == null || mEula == null) {
			showConditionUpdate = false;
			// The dialog blocks until the fetch ends; on failure it is dismissed and the error is
			// shown, leaving the form empty.
			progress = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true);
			ApiClientManager.getInstance().getUserInfo().then(new DoneCallback<GetUserInfoResult>() {
				@Override
				public void onDone(GetUserInfoResult result) {
					// The models are stored even if the activity has gone; only the UI update is
					// skipped in that case.
					mUserInfo = result.getUserInfo();
					mEula = result.getCurrentEula();
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progress.dismiss();
							refreshUI();
						}
					});

				}
			}).fail(new FailCallback<ApiClientException>() {
				@Override
				public void onFail(final ApiClientException result) {
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progress.dismiss();
							Utils.showErrorAlert(result.getErrorMessage(), getActivity());
						}
					});

				}
			});
		} else {
			showConditionUpdate = true;
			refreshUI();
		}
	}

	private void refreshUI() {

		editLastName.setText(mUserInfo.getLastName());
		editFirstName.setText(mUserInfo.getFirstName());
		editEmail.setText(mUserInfo.getEmail());
		checkEULA.setChecked(mUserInfo.getAcceptedLastEula());
		if (mUserInfo.getAccountType() != null) {
			// The stored string must match an AccountType constant name exactly, or valueOf throws
			// IllegalArgumentException.
			accountType = AccountType.valueOf(mUserInfo.getAccountType());
			switch (accountType) {
				case Facebook:
					tvConnectedType.setText(getString(R.string.connected_by, "Facebook"));
					break;
				case Twitter:
					tvConnectedType.setText(getString(R.string.connected_by, "Twitter"));
					break;
				case Email:
					tvConnectedType.setText(getString(R.string.connected_by, getString(R.string.email)));
					break;
			}

			if (accountType == AccountType.Email) {
				editEmail.setEnabled(false);
			} else {
				editEmail.setEnabled(true);
			}
		}
		if (showConditionUpdate) {
			tvConnectedType.setVisibility(View.GONE);
			tvConditionUpdated.setVisibility(View.VISIBLE);

			// When all three fields are filled, only the EULA is pending, so the form is hidden
			// and the accept prompt is shown; otherwise the form stays open with focus on the
			// first name.
			if ((isValidText(editLastName) & isValidText(editFirstName) & isValidText(editEmail))) {
				mEditContainer.setVisibility(View.GONE);
				tvConditionUpdated.setText(R.string.accept_new_eula);
			} else {
				mEditContainer.setVisibility(View.VISIBLE);
				editFirstName.requestFocus();
				tvConditionUpdated.setText(R.string.complete_info_accept_eula);
			}
		} else {
			tvConditionUpdated.setVisibility(View.GONE);
			tvConnectedType.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the EULA page ticks the box; any other result leaves it as it was.
		if (requestCode == ValidableWebViewActivity.REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				checkEULA.setChecked(true);
			}
		}
	}
}
