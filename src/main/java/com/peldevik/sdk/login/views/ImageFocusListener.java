/*
 * Mirrors a view's focus onto the selected state of a given ImageView, so the image is selected
 * exactly while that view has focus.
 */
package com.peldevik.sdk.login.views;

import android.view.View;
import android.widget.ImageView;

public class ImageFocusListener implements View.OnFocusChangeListener{
    ImageView imageView;
    public ImageFocusListener(ImageView imageView) {
        this.imageView=imageView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            imageView.setSelected(true);
        }else {
            imageView.setSelected(false);
        }
        
    }

}
