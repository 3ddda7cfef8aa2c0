// Stand-in for the old support library's ActionBar (android.support.v7, not served): what uCrop's
// crop page calls on it, handed to the framework's action bar that AppCompatActivity sets up.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(showTitle);
        }
    }
}
