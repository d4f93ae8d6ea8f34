/*
 * Photo points screen, built entirely by EcranSimpleActivity from the shared simple layout and its
 * title.
 */
package com.obrinia.pointphoto.activity;

import com.obrinia.valdisere.R;
import com.obrinia.valdisere.activity.EcranSimpleActivity;

/**
 * Points photo.
 */
public class MainPhotoPointActivity extends EcranSimpleActivity {

    public MainPhotoPointActivity() {
        super(R.layout.activity_ecran_simple, R.string.titlePointPhoto);
    }
}
