// Stand-in for the host app's base fragment: a plain androidx Fragment.
package core;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
