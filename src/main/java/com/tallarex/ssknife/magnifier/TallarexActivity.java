package com.tallarex.ssknife.magnifier;

import android.app.Activity;

public class TallarexActivity extends Activity{
    @Override
    protected void onResume() {
      // Subclasses that override these methods must call super, or l.c is skipped.
      l.c(this,false);
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        l.c(this,true);
        super.onUserLeaveHint();
    }
}
