/*
 * An activity that only runs the base onCreate; it sets no layout or content.
 */
package com.torsavel.act.main;

import android.app.Activity;
import android.os.Bundle;

public class AnimLogining_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
