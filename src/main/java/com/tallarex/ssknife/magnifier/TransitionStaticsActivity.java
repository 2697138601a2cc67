package com.tallarex.ssknife.magnifier;

import android.os.Bundle;
import android.util.Log;

import com.a.a.b;

public class TransitionStaticsActivity extends TallarexActivity{
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.e("tj", "on creat");
        String sdk1 = getIntent().getStringExtra("sdk1");
        String sdk2 = getIntent().getStringExtra("sdk2");
        String sdk3 = getIntent().getStringExtra("sdk3");
        Log.e("tj", "sdk1" + sdk1 + sdk2 + sdk3);
        // Each extra is checked on its own, so one intent can record up to three events.
        if (sdk1 !=null)
            if (sdk1.equals("servicemain")) {
                Log.e("tj", "event main");
                b.a(this, "servicemain");
            }
        if (sdk2 !=null)
            if (sdk2.equals("wotui")) {
                Log.e("tj", "event wotui");
                // The recorded name differs from the extra value: "wotui" becomes "wotuiservice".
                b.a(this, "wotuiservice");
            }
        if (sdk3 != null)
            if (sdk3.equals("jieku")) {
                Log.e("tj", "event jieku");
                b.a(this, "jieku");
            }
    }

        protected void onResume() {
        super.onResume();
            b.b(this);
            // Finishing on first resume means the screen shows only briefly; onPause still runs
            // b.a afterwards.
            finish();
    }

        public void onPause() {

        super.onPause();
            b.a(this);
    }



    protected void onDestroy() {
        super.onDestroy();

    }


}
