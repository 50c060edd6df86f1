// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): the SDK's keep-alive activity; it closes at once.
package com.lordaren.push.matrix.interprocess.activity;

import android.app.Activity;
import android.os.Bundle;

public class MatrixActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
