/*
 * Shows the "更多" menu screen: a top bar with a back button and two rows, one opening
 * NewsNoticeActivity and one opening MeCollectionActivity. A single onClick handles every tap by
 * its view id.
 */
package com.dratelor.dynamic;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratelor.base.BaseActivity;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

public class MoreActivity extends BaseActivity {
	private TopBarLayout mTopBarView;
	private RelativeLayout news_notice, me_collection;

	@Override
	protected void initSettings() {

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_more);
		mTopBarView = (TopBarLayout) findViewById(R.id.topbar);
		// The activity is also handed to the top bar as its click target; onClick's left_btn case
		// then closes the screen.
		mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, "更多", this);
		news_notice = (RelativeLayout) findViewById(R.id.news_notice);
		me_collection = (RelativeLayout) findViewById(R.id.me_collection);
		news_notice.setOnClickListener(this);
		me_collection.setOnClickListener(this);
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	public void onClick(View v) {
		// Each row case starts a new activity on top of this one. Only left_btn finishes this
		// screen.
		switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
			case R.id.news_notice:
				Intent newsIntent = new Intent(this, NewsNoticeActivity.class);
				startActivity(newsIntent);
				break;
			case R.id.me_collection:
				Intent collectionIntent = new Intent(this, MeCollectionActivity.class);
				startActivity(collectionIntent);
				break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}
}
