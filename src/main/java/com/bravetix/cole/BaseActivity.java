/*
 * Base for the app's screens: creates the shared Loading helper in onCreate and, the first time
 * onStart finds a view with id btn_back, binds it to back(). It also forces portrait orientation
 * on every resume. Subclasses call mLoading.init() after setting their own layout.
 */
package com.bravetix.cole;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.bravetix.widget.Loading;

public class BaseActivity extends Activity {
	
	protected ImageButton mBtnBack = null;
	protected Loading mLoading = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		mLoading = new Loading(this);
		
	}
	
	@Override
	protected void onStart() {
		
		if (null == mBtnBack) {
			View view = findViewById(R.id.btn_back);
			if (view != null) {
				mBtnBack = (ImageButton)view;
				mBtnBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						back();
					}
				});
			}
		}
		
		super.onStart();
		
	}

	@Override
	protected void onResume() {
		
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		super.onResume();
		
	}

	protected void back() {
		
		finish();
		
	}

}
