/*
 * Hosts PickerImageFragment as the whole screen and receives its clicks through
 * OnPhotoSelectClickListener. Only the single-click callback acts: it returns the pictures through
 * PickerContract and finishes.
 */
package com.lordavik.global.app.module.imagepicker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lordavik.global.app.module.imagepicker.bean.PhotoInfo;
import com.lordavik.global.app.module.imagepicker.bean.PickerContract;
import com.lordavik.global.app.module.imagepicker.fragment.PickerImageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The local album. A tap on a picture returns it; in multi-select mode the ticked pictures are
 * returned instead when there are any.
 */
public class PickerAlbumActivity extends AppCompatActivity implements PickerImageFragment.OnPhotoSelectClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the fragment. After recreation the FragmentManager restores the
        // one already there, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PickerImageFragment()).commit();
        }
    }

    @Override
    public void onCamera() {
    }

    @Override
    public void onPhotoSelectClick(PhotoInfo photo) {
    }

    @Override
    public void onPhotoSingleClick(List<? extends PhotoInfo> photos, int position) {
        // Ticked pictures take priority over the tapped one. With pictures 2 and 5 ticked, tapping
        // 7 returns 2 and 5; with none ticked, it returns only 7.
        ArrayList<PhotoInfo> result = new ArrayList<>();
        for (PhotoInfo p : photos) {
            if (p.isChoose()) result.add(p);
        }
        if (result.isEmpty()) result.add(photos.get(position));
        setResult(RESULT_OK, PickerContract.makeDataIntent(result));
        finish();
    }
}
