/*
 * Reply screen that takes all its behaviour from ComposeActivity unchanged.
 */
package com.bravetix.cole;

import android.os.Bundle;

public class ReplyActivity extends ComposeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
