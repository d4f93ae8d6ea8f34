/*
 * Trail map screen, built by EcranSimpleActivity from the shared simple layout and the map title.
 */
package com.obrinia.plan.activity;

import com.obrinia.valdisere.R;
import com.obrinia.valdisere.activity.EcranSimpleActivity;

/**
 * Plan des pistes.
 */
public class PlanActivity extends EcranSimpleActivity {

    public PlanActivity() {
        super(R.layout.activity_ecran_simple, R.string.titlePlan);
    }
}
