/*
 * A dialog that shows a legend of lift icons and hides the entries for lift kinds the caller marks
 * as absent. The four flags are captured in the constructor and read only in onCreate, after the
 * layout is inflated and the views are looked up. The close button just dismisses the dialog.
 */
package com.obrinia.ouverturesvi.object;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.obrinia.ouverturesvi.R;

public class DialogLegendOuvertures extends Dialog {

    private LinearLayout iconTelesiege;
    private LinearLayout iconTeleski;
    private LinearLayout iconCabine;
    private LinearLayout iconTapis;

    /**
     * When a flag is false, the matching legend row is hidden; the flags never change after
     * construction.
     */
    private boolean telesiege;
    private boolean tapis;
    private boolean cabine;
    private boolean teleski;


    private Button fermer;

    public DialogLegendOuvertures(@NonNull Context context, boolean telesiege, boolean tapis, boolean cabine, boolean teleski) {
        super(context);

        this.telesiege = telesiege;
        this.tapis = tapis;
        this.cabine = cabine;
        this.teleski = teleski;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getUI must come after this call, because findViewById searches the content view and
        // would return null before it is set.
        setContentView(R.layout.activity_dialog_legend_ouvertures);

        getUI();

        Log.d("BOOL", "boolean = " + tapis);

        if(!telesiege){
            // GONE rather than INVISIBLE, so a hidden row takes no space and the remaining entries
            // close up.
            iconTelesiege.setVisibility(View.GONE);
        }

        if(!teleski){
            iconTeleski.setVisibility(View.GONE);
        }

        if(!cabine){
            iconCabine.setVisibility(View.GONE);
        }

        if(!tapis){
            iconTapis.setVisibility(View.GONE);
        }


        fermer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void getUI(){
        fermer = (Button) findViewById(R.id.closeLegendeRM);
        iconCabine = (LinearLayout)findViewById(R.id.iconCabine);
        iconTapis = (LinearLayout)findViewById(R.id.iconTapis);
        iconTelesiege = (LinearLayout)findViewById(R.id.iconTelesiege);
        iconTeleski = (LinearLayout)findViewById(R.id.iconTeleski);
    }
}
