/*
 * Shows a picture named by a URI string in a crop view and lets the user cancel or confirm the
 * crop. The factory puts the URI into the fragment arguments, onCreateView reads it back and Glide
 * loads it into the crop view. Cancel only pops the back stack. Confirm pops it too, then turns
 * the cropped bitmap into bytes and replaces the container with EditSavePhotoFragment, so the crop
 * screen does not stay in the back stack beneath the edit screen.
 */
package tv.quateza.activity.cover.camera;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import me.iwf.photopicker.cropview.CropImageView;

import tv.quateza.R;
import tv.quateza.frag.BaseFrag;
import tv.quateza.utils.ImageUtils;

public class CropPhotoFragment extends BaseFrag {



    public static final String CROP_PHOTO_PATH = "crop_photo_path";
    public static final String TAG = CropPhotoFragment.class.getSimpleName();

    /**
     * onCreateView reads CROP_PHOTO_PATH from the arguments without a null check, so the fragment
     * must be built here (or given the same argument).
     */
    public static Fragment newInstance(String uriString){
        Fragment fragment = new CropPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CROP_PHOTO_PATH, uriString);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Bind(R.id.fragment_cropphoto_image) CropImageView cropImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop_photo, container, false);
        // Binding has to come before setCropImage, because cropImageView stays null until
        // ButterKnife fills it.
        ButterKnife.bind(this, view);
        setCropImage(getArguments().getString(CROP_PHOTO_PATH), cropImageView);
        return view;
    }

    private void setCropImage(String uriString, CropImageView cropview) {

        Uri uri = Uri.parse(uriString);
        // fitCenter scales the whole image to fit inside the view, and thumbnail(0.1f) first shows
        // a copy at one tenth of the size while the full bitmap loads.
        Glide.with(this).load(uri).asBitmap().fitCenter().thumbnail(0.1f).into(cropview);
    }

    @OnClick({R.id.fragment_cropphoto_cancel, R.id.fragment_cropphoto_confirm})
    public void itemClick(View view){
        switch (view.getId()){
            case R.id.fragment_cropphoto_cancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            // The edit fragment gets rotation 0 and cover type 1, so it skips rotating and
            // cropping and shows the bytes in its gallery image view.
            case R.id.fragment_cropphoto_confirm:
                getActivity().getSupportFragmentManager().popBackStack();
                try {
                    byte[] bytes = ImageUtils.Bitmap2Bytes(cropImageView.getCroppedBitmap());
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_container, EditSavePhotoFragment.newInstance(bytes, 0,
                                            new ImageParameters(), 1), EditSavePhotoFragment.TAG
                            )
                            .addToBackStack(null)
                            .commit();

                }catch (Exception e){

                }

                break;
        }
    }



}
