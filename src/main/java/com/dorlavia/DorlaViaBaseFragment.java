package com.dorlavia;

import android.support.v4.app.Fragment;

/**
 * Base of the app's support fragments. It adds nothing to Fragment.
 */
public class DorlaViaBaseFragment extends Fragment {
}
