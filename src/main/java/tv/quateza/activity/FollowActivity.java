/*
 * Reads the list type and a login id from the intent and titles the bar after the type. It then
 * adds one FollowFrag for that user and type into the container. Any type other than recommend or
 * follows is titled as fans.
 */
package tv.quateza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tv.quateza.R;
import tv.quateza.frag.FollowFrag;
import tv.quateza.helper.UserHelper;

/**
 * 关注/粉丝: one user's follows (2) or fans (3), or the recommended users (1), in a FollowFrag.
 */
public class FollowActivity extends BaseActivity {

	public static void startActivity(Activity context, int type, String loginid) {
		context.startActivity(new Intent(context, FollowActivity.class).putExtra("type", type).putExtra("loginid", loginid));
	}

	public FollowActivity() {
		super(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow);
		// A missing type extra falls back to the follows list.
		int type = getIntent().getIntExtra("type", UserHelper.LIST_ERQTYPE_FOLLOWS);
		((TextView) findViewById(R.id.titlebar_title)).setText(type == UserHelper.LIST_ERQTYPE_RECOMMEND ? "推荐" : type == UserHelper.LIST_ERQTYPE_FOLLOWS ? "关注" : "粉丝");
		findViewById(R.id.titlebar_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// On a restore, the fragment manager re-adds the saved fragment itself, so adding here as
		// well would stack a second list.
		if (savedInstanceState == null) {
			FollowFrag list = FollowFrag.instance(getIntent().getStringExtra("loginid"), type, true);
			// The fragment is shown alone rather than in a pager, so it is marked visible from the
			// start.
			list.setUserVisibleHint(true);
			getSupportFragmentManager().beginTransaction().add(R.id.follow_container, list).commit();
		}
	}
}
