/*
 * Hosts the profile fragment and passes it the user info and EULA from the intent extras in
 * onCreate; if either extra is missing, the fragment fetches both. With the forcing flag set, the
 * up button is hidden and back is routed to the fragment, so the screen can only be left by saving
 * complete info with the EULA accepted.
 */
package com.cysavel.blue.userinfo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.ParcelableEULA;
import com.cysavel.blue.aws.model.ParcelableUserInfo;
import com.cysavel.blue.userinfo.fragment.UserInfoActivityFragment;

public class UserInfoActivity extends AppCompatActivity {

	public static final String EXTRA_FORCING_COMPLETION = "forcingCompletion";
	/**
	 * Request code 900 for callers that start this screen for a result; the fragment sets
	 * RESULT_OK after a successful save.
	 */
	public static final int USER_INFO_REQUEST = 900;
	public static final String EXTRA_USER_INFO = "userInfo";
	public static final String EXTRA_EULA = "eula";
	private UserInfoActivityFragment mFragment;

	boolean isForcingCompletion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		isForcingCompletion = getIntent().getBooleanExtra(EXTRA_FORCING_COMPLETION, false);

		getSupportActionBar().setDisplayHomeAsUpEnabled(!isForcingCompletion);
		getSupportActionBar().setHomeButtonEnabled(!isForcingCompletion);


		// The fragment is declared in the layout, so it exists only after setContentView, and
		// updateUserInfo must come after that call.
		mFragment = (UserInfoActivityFragment) getSupportFragmentManager().findFragmentById(R.id.user_info_fragment);

		ParcelableUserInfo userInfoParcelable = getIntent().getParcelableExtra(EXTRA_USER_INFO);
		ParcelableEULA eulaParcelable = getIntent().getParcelableExtra(EXTRA_EULA);
		mFragment.updateUserInfo(userInfoParcelable, eulaParcelable);
	}

	@Override
	public void onBackPressed() {
		// When forcing, the fragment sends valid fields with an accepted EULA and leaves with
		// RESULT_OK once they are saved. Otherwise the press is swallowed and the screen stays.
		if (isForcingCompletion) {
			mFragment.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			// Leaves without setting a result, so a caller waiting for one receives
			// RESULT_CANCELED.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
