// Stand-in for the old support library's AppCompatActivity (android.support.v7, which no registry
// that this project reaches serves): the crop page of uCrop 2.2.0 extends it. Called members only:
// the toolbar becomes the window's action bar through the framework's own Toolbar support.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        supportActionBar = toolbar == null ? null : new ActionBar(getActionBar());
    }

    public ActionBar getSupportActionBar() {
        return supportActionBar;
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }
}
