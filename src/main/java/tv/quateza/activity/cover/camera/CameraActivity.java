package tv.quateza.activity.cover.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import tv.quateza.R;

/**
 * 选择直播封面: a picture picked from the gallery is cropped, then named and used to go live.
 * Going back past the crop picks again; cancelling the pick closes the screen.
 */
public class CameraActivity extends FragmentActivity {
	private static final int REQUEST_PICK = 1;

	public static void startActivity(Activity context) {
		context.startActivity(new Intent(context, CameraActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		// Whenever the back stack changes, an empty container means the crop was backed out of, so
		// the gallery opens again.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Checked once the transactions queued with this pop have run: the crop screen
				// pops itself before it adds the edit screen.
				getWindow().getDecorView().post(new Runnable() {
					public void run() {
						// isFinishing keeps a closing screen from starting another pick.
						if (!isFinishing() && getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
							pick();
						}
					}
				});
			}
		});
		// After recreation the restored fragments are shown and no new pick starts.
		if (savedInstanceState == null) {
			pick();
		}
	}

	private void pick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		startActivityForResult(intent, REQUEST_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK) {
			return;
		}
		// A cancelled pick, or one without a URI, closes the screen.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			finish();
			return;
		}
		// On the back stack, so back leaves the container empty and the listener picks again.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, CropPhotoFragment.newInstance(data.getData().toString()), CropPhotoFragment.TAG)
				.addToBackStack(null)
				.commit();
	}
}
