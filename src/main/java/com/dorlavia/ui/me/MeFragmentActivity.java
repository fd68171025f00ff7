/*
 * A fragment that only inflates a static layout, without attaching it to the container, and wires
 * no views or data.
 */
package com.dorlavia.ui.me;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlavia.R;

public class MeFragmentActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me2, container, false);
    }
}
