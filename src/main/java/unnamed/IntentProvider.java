package unnamed;

import android.content.Intent;

public interface IntentProvider {
	Intent getLaunchIntent();
}
