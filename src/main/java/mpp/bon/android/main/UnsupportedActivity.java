/*
 * Screen shown for an unsupported feature: reads a feature type index and an optional custom
 * message from the launching intent and displays the message, with navigation disabled. The OK
 * button just finishes the activity.
 */
package mpp.bon.android.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.util.model.activity.BONActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;

public class UnsupportedActivity extends BONActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsupported);
        slidingMenu = (SlidingMenu)findViewById(R.id.sm_unsupported);
        slidingMenu.disableNav();

        TextView message = (TextView)findViewById(R.id.tv_unsupported_message);
        // A missing type extra reads as 0, the first UnsupportedFeature constant.
        UnsupportedFeature type = UnsupportedFeature.values()[getIntent().getIntExtra(BON.getResString(R.string.bundle_type_id), 0)];
        String customMessage = getIntent().getStringExtra(BON.getResString(R.string.bundle_message));
        if (customMessage == null) {
        	// The message is taken from the intent first, then from the type, then from the
        	// DEFAULT constant.
        	customMessage = (type.getMessage() != null) ? type.getMessage() : UnsupportedFeature.DEFAULT.getMessage();
        }
        message.setText(customMessage);
    }
    
    public void doOkButton(View v) {
    	finish();
    }
}
