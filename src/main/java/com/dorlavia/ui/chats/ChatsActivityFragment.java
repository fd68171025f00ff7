package com.dorlavia.ui.chats;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlavia.R;

/**
 * A fragment containing a simple view.
 */
public class ChatsActivityFragment extends Fragment {

    public ChatsActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chats2, container, false);
    }
}
