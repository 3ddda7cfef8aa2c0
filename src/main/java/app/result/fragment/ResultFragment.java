/*
 * Fragment that hands activity results and resume events to a FragmentResultDelegate created for
 * it in onCreate.
 */
package app.result.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

@Deprecated
public class ResultFragment extends Fragment {
    private FragmentResultDelegate resultHelper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Relies on onCreate having run first; before that the delegate field is still null.
        this.resultHelper.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.resultHelper = new FragmentResultDelegate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resultHelper.onResume();
    }
}
