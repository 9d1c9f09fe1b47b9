package app.valretra.com.valretra.Activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities; fragments set its title through BaseFragment.setTitle.
 */
public class BaseActivity extends FragmentActivity {
}
