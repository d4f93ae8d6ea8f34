/*
 * Notifications screen. EcranSimpleActivity builds it from the shared simple layout and the
 * notifications title, and nothing is added here.
 */
package com.obrinia.notifications.activity;

import com.obrinia.valdisere.R;
import com.obrinia.valdisere.activity.EcranSimpleActivity;

/**
 * Liste des notifications.
 */
public class ListeNotificationsActivity extends EcranSimpleActivity {

    public ListeNotificationsActivity() {
        super(R.layout.activity_ecran_simple, R.string.titleNotifications);
    }
}
