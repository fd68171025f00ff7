/*
 * Shows a back button and a list of mutual friends backed by an ArrayAdapter. The list is built
 * locally as six entries that all refer to one MutualFriendRetModel instance. For each row the
 * adapter inflates the row layout, or reuses a recycled one, and returns it without setting any
 * data from the model.
 */
package com.dorlavia.ui.me.my_dates;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.model.retrofit.MutualFriendRetModel;

import java.util.ArrayList;

public class MutualFriendsActivity extends DorlaViaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutual_friends);
        ImageButton btnBack = (ImageButton) this.findViewById(R.id.mutual_friends_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<MutualFriendRetModel> mutualFriendRetModels = new ArrayList<>();

        // One instance is added six times, so all six positions hold the same object.
        MutualFriendRetModel model = new MutualFriendRetModel();
        mutualFriendRetModels.add(model);
        mutualFriendRetModels.add(model);
        mutualFriendRetModels.add(model);
        mutualFriendRetModels.add(model);
        mutualFriendRetModels.add(model);
        mutualFriendRetModels.add(model);

        ListView listViewMutuaLFriends = (ListView) findViewById(R.id.mutual_friends_list_view);
        MutualFriendsAdapter adapter = new MutualFriendsAdapter(this, mutualFriendRetModels);
        listViewMutuaLFriends.setAdapter(adapter);
    }

    /**
     * Passes resource 0 to ArrayAdapter because getView inflates the row itself.
     */
    private class MutualFriendsAdapter extends ArrayAdapter<MutualFriendRetModel> {

        public MutualFriendsAdapter(Context context, ArrayList<MutualFriendRetModel> mutualFriendRetModels) {
            super(context, 0, mutualFriendRetModels);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // Inflation happens only when no recycled view is given; the holder is stored as the
            // view's tag and read back on reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_mutual_friends_list_row,
                        parent, false);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            return convertView;
        }

        private class ViewHolder {

        }
    }
}
