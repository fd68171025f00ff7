/*
 * Shows a swipeable deck of date cards, fetched page by page from the server with the user's
 * stored filter, and lets the user pass, apply, super date or undo. findView builds the layout
 * once and starts a waiting animation on WhewView. Five seconds later it calls
 * findDatesWithFilter, whose callback fills FindDatesAdapter and advances page. The swipe
 * library's callbacks in onFlingListener send each exiting card to the server and call checkEmpty.
 * checkEmpty keeps departed cards on unusedModels for undo and, once the deck is empty, schedules
 * the next page in findMore mode. page, isLoading, unusedModels and the adapter's list are state
 * shared by all these callbacks.
 */
package com.dorlavia.ui.find_dates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseFragment;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.dialog.SuperDateDialog;
import com.dorlavia.model_v2.BaseModelObj;
import com.dorlavia.model_v2.unique.DateApplyModel;
import com.dorlavia.model_v2.unique.DateFilterModel;
import com.dorlavia.model_v2.unique.DateModel;
import com.dorlavia.model_v2.unique.GenderTypeModel;
import com.dorlavia.model_v2.unique.Merchant;
import com.dorlavia.model_v2.unique.UserModel;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.me.my_dates.HostedDatesActivity;
import com.dorlavia.ui.me.my_dates.ViewProfileActivity;
import com.dorlavia.ui.me.settings.GetDateTicketsActivity;
import com.dorlavia.ui.me.settings.SettingYangActivity;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.util.TimeUtil;
import com.dorlavia.util.UIUtils;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV2;
import com.google.gson.JsonObject;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Also serves as the click listener for the views registered in findView. The view is inflated
 * once and reused by onCreateView, so every widget field stays bound to that one layout for the
 * fragment's lifetime.
 */
public class FindDatesYangFragment extends DorlaViaBaseFragment implements OnClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private SwipeFlingAdapterView find_date;
    private View view;
    /**
     * Cards that have left the deck, newest first. checkEmpty inserts at index 0 and undo takes
     * index 0 back, so the list works as a stack, and the undo button acts only while it is
     * non-empty.
     */
    private List<DateModel> unusedModels = new ArrayList<>();
    private ImageView find_dates_img_undo;
    private ImageView find_dates_img_pass;
    private ImageView find_dates_img_date;
    private ImageView find_dates_img_super_date;
    private RelativeLayout find_dates_content;
    private TextView mTextDateTicketsCount;
    private ImageView mImgNotification;
    private RoundImageView imgMyCircularPhoto;
    private WhewView find_dates_whewview;
    private RoundImageView find_dates_img_circular_user_photo;
    private View find_people_linear_layout_no_date;
    private ImageButton mBtnFilter;
    private ImageView view_me_img_vip;
    private ImageView view_chat;
    /**
     * Links the filter screen opened from mBtnFilter to the matching branch in onActivityResult.
     */
    private final int ACTIVITY_REQUEST_CODE_FILTER = 1000;

    private SwipeFlingAdapterView.onFlingListener onFlingListener;
    private FindDatesAdapter mAdapter;
    /**
     * Next server page to request. It starts at 1, is reset to 1 before a fresh search, and is
     * incremented only after a response that returned at least one card.
     */
    private int page = 1;
    /**
     * Stops checkEmpty from queuing a second follow-up fetch. It is set true when a follow-up is
     * scheduled and by an empty findMore response, and cleared by a non-empty response or by a
     * failure in findMore mode.
     */
    private boolean isLoading = false;

    public FindDatesYangFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both arguments in the fragment's Bundle so they survive re-creation by the framework
     * and can be read in onCreate.
     */
    public static FindDatesYangFragment newInstance(String param1, String param2) {
        FindDatesYangFragment fragment = new FindDatesYangFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the public constructor rather than
        // newInstance, so they are read only when present.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The filter button returns to its normal drawable whatever the result, replacing the
        // cancel drawable set when the filter screen opened. Only RESULT_OK restarts the search
        // from page 1, and with page at 1 the filtered callback clears the adapter and shows the
        // deck from its start.
        if (requestCode == ACTIVITY_REQUEST_CODE_FILTER) {
            mBtnFilter.setBackgroundResource(R.drawable.btn_img_filter);
            if (resultCode == Activity.RESULT_OK) {
                page = 1;
                findDatesWithFilter();
            }
        }
    }

    /**
     * 没有数据的状态
     */
    private void showEmpty() {
        // Empty state: hides the animation, content and deck, and disables all four action buttons
        // so undo, pass, apply and super date cannot act on a deck with no cards.
        find_dates_whewview.setVisibility(View.GONE);
        find_dates_img_circular_user_photo.setVisibility(View.GONE);
        find_people_linear_layout_no_date.setVisibility(View.VISIBLE);
        find_dates_content.setVisibility(View.GONE);
        find_date.setVisibility(View.GONE);
        find_dates_img_undo.setEnabled(false);
        find_dates_img_pass.setEnabled(false);
        find_dates_img_date.setEnabled(false);
        find_dates_img_super_date.setEnabled(false);
    }

    /**
     * Shows the content area and card deck and hides the waiting animation and empty view;
     * startAnimate builds on this and then hides the deck again.
     */
    private void showNormal() {
        find_dates_whewview.setVisibility(View.GONE);
        find_dates_img_circular_user_photo.setVisibility(View.GONE);
        find_people_linear_layout_no_date.setVisibility(View.GONE);
        find_dates_content.setVisibility(View.VISIBLE);
        find_date.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the animation to at least the width of the user photo at its centre and resets it.
     * Within findView the layout has not been measured yet, so getWidth may still return 0 here.
     */
    private void initWhew() {
        find_dates_whewview.setVisibility(View.VISIBLE);
        find_dates_img_circular_user_photo.setVisibility(View.VISIBLE);
        find_dates_whewview.setMinWidth(find_dates_img_circular_user_photo.getWidth());
        find_dates_whewview.reset();
    }

    /**
     * Waiting state: content visible, deck hidden, animation running around the user's own photo.
     * The non-findMore fetch ends this state with stopAnimate, and the findMore fetch replaces it
     * through showNormal or showEmpty.
     */
    private void startAnimate() {
        showNormal();
        find_dates_whewview.setVisibility(View.VISIBLE);
        find_dates_img_circular_user_photo.setVisibility(View.VISIBLE);
        find_date.setVisibility(View.GONE);
        find_dates_whewview.start();
        ImageViewUtil.showImage(find_dates_img_circular_user_photo, PersonUtil.getUser().getPhoto());
    }

    /**
     * Reverses startAnimate by hiding the animation and photo, showing the deck again and stopping
     * the animation.
     */
    private void stopAnimate() {
        find_dates_whewview.setVisibility(View.GONE);
        find_dates_img_circular_user_photo.setVisibility(View.GONE);
        find_date.setVisibility(View.VISIBLE);
        find_dates_whewview.stop();
    }

    /**
     * Inflates the layout, binds the widgets and listeners, attaches the adapter and fling
     * listener, then starts the waiting animation and schedules the first filtered fetch.
     * onCreateView calls it only while view is null, so this setup runs once per fragment
     * instance.
     */
    private void findView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_find_dates_yang, container, false);
        view_chat = (ImageView) view.findViewById(R.id.view_chat);
        view.findViewById(R.id.dates_filter).setOnClickListener(this);
        view.findViewById(R.id.finddate_me_rl).setOnClickListener(this);

        // The message button uses the new-message drawable when the unread count is above zero;
        // updateTopBarInfo repeats the same check on each resume.
        if (PersonUtil.getMeta().getUnread_messages_count() > 0) {
            view_chat.setImageResource(R.drawable.botton_new_messag);
        } else {
            view_chat.setImageResource(R.drawable.botton_message);
        }

        ImageView view_img_newdate = (ImageView) view.findViewById(R.id.view_img_newdate);
        view_img_newdate.setOnClickListener(this);
        find_dates_whewview = (WhewView) view.findViewById(R.id.find_dates_whewview);
        find_dates_img_circular_user_photo = (RoundImageView) view.findViewById(R.id.find_dates_img_circular_user_photo);
        find_dates_content = (RelativeLayout) view.findViewById(R.id.find_dates_content);
        // A freshly built layout always requests from the first page.
        page = 1;
        view.findViewById(R.id.view_chat).setOnClickListener(this);
        view_me_img_vip = (ImageView) view.findViewById(R.id.view_me_img_vip);
        find_people_linear_layout_no_date = view.findViewById(R.id.find_people_no_date);
        mBtnFilter = (ImageButton) view.findViewById(R.id.find_dates_btn_filter);
        // Starting the filter screen with the fragment's startActivityForResult routes its result
        // to this fragment's onActivityResult. The zero transitions suppress the activity
        // animation, and the button keeps the cancel drawable until that result arrives.
        mBtnFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindDatesYangFragment.this.getActivity(), FindDatesFilterActivity.class);
                FindDatesYangFragment.this.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_FILTER);
                FindDatesYangFragment.this.getActivity().overridePendingTransition(0, 0);
                mBtnFilter.setBackgroundResource(R.drawable.btn_img_cancel_filter);
            }
        });

        Button btnMyDates = (Button) view.findViewById(R.id.find_dates_btn_my_dates);
        btnMyDates.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindDatesYangFragment.this.getActivity(), HostedDatesActivity.class);
                FindDatesYangFragment.this.getActivity().startActivity(intent);
            }
        });
        ImageButton btnGetMore = (ImageButton) view.findViewById(R.id.find_dates_btn_get_more);
        btnGetMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindDatesYangFragment.this.getActivity(), GetDateTicketsActivity.class);
                FindDatesYangFragment.this.getActivity().startActivity(intent);
            }
        });
        imgMyCircularPhoto = (RoundImageView) view.findViewById(R.id.find_dates_img_my_circular_photo);
        ImageViewUtil.showImage(imgMyCircularPhoto, PersonUtil.getUser().getPhoto());
        mTextDateTicketsCount = (TextView) view.findViewById(R.id.find_dates_text_date_tickets_count);
        mImgNotification = (ImageView) view.findViewById(R.id.find_dates_img_notification_my_upcoming_dates);
        find_dates_img_undo = (ImageView) view.findViewById(R.id.find_dates_img_undo);
        find_dates_img_pass = (ImageView) view.findViewById(R.id.find_dates_img_pass);
        find_dates_img_date = (ImageView) view.findViewById(R.id.find_dates_img_date);
        find_dates_img_super_date = (ImageView) view.findViewById(R.id.find_dates_img_super_date);
        find_dates_img_undo.setOnClickListener(this);
        find_dates_img_pass.setOnClickListener(this);
        find_dates_img_date.setOnClickListener(this);
        find_dates_img_super_date.setOnClickListener(this);
        find_date = (SwipeFlingAdapterView) view.findViewById(R.id.find_dates);
        // The adapter starts with an empty mutable list. addAll, clear, checkEmpty and undo all
        // change that same list through getDatas.
        mAdapter = new FindDatesAdapter(new ArrayList<DateModel>());
        find_date.setAdapter(mAdapter);
        // Swipe deck callbacks: removal of the top card drives checkEmpty, a left exit reports a
        // pass to the server, a right exit applies for the date unless it is already applied, and
        // scrolling fades the two indicators.
        onFlingListener = new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // Called when the top card leaves; the list bookkeeping and any follow-up fetch
                // happen in checkEmpty.
                FindDatesYangFragment.this.checkEmpty();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                if (dataObject != null) {
                    // false keeps performPassClick from passing the deck again after the server
                    // answers, since the swiped card is already gone.
                    performPassClick(((DateModel) dataObject).getDate_id(), false);
                }
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                DateModel model = (DateModel) dataObject;
                // A card already marked applied (is_applied 1) is not applied for again. The final
                // false is the same flag that the super date button passes as true.
                if (model.getIs_applied() != 1) {
                    JumpUtil.applyDate(getActivity(), model, new DefaultCallback.Listener<DateApplyModel>() {
                        @Override
                        public void onSuccess(DateApplyModel dateApplyModel) {
                            super.onSuccess(dateApplyModel);
                        }
                    }, false);
                }

            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                // The progress is signed. For example, -0.4 gives the right indicator alpha 0.4
                // and the left 0, while 0.7 gives the left 0.7 and the right 0. The card
                // background is kept fully transparent throughout.
                View view = find_date.getSelectedView();
                if (view != null) {
                    view.findViewById(R.id.find_dates_bg).setAlpha(0);
                    view.findViewById(R.id.find_dates_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                    view.findViewById(R.id.find_dates_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                }
            }

            @Override
            public void onState(boolean isApplied) {
                // The deck reports whether the current card is already applied, and the apply
                // button is disabled in that case.
                find_dates_img_date.setEnabled(!isApplied);
            }
        };
        find_date.setFlingListener(onFlingListener);
        // initWhew runs before startAnimate so the animation is reset and sized before it starts.
        initWhew();
        startAnimate();
        // The first load waits five seconds while the animation runs. findDatesWithFilter without
        // findMore then replaces the adapter contents, because page is 1.
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                findDatesWithFilter();
            }
        }, 5 * 1000);
        // Fills the top bar now that its widgets are bound.
        updateTopBarInfo();
    }

    /**
     * Moves the card that just left from the front of the adapter list to the front of
     * unusedModels so undo can restore it. For example, with cards [A, B] a swipe leaves [B], A
     * heads unusedModels and refreshTopView shows B. When the list becomes empty and nothing is
     * loading, it shows the waiting animation and, three seconds later, fetches the next page in
     * findMore mode, which appends instead of clearing.
     */
    private void checkEmpty() {
        if (mAdapter.getDatas().size() > 0) {
            unusedModels.add(0, mAdapter.getDatas().remove(0));
        }
        if (mAdapter.getDatas().size() <= 0) {
            if (!isLoading) {
                isLoading = true;
                startAnimate();
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findDatesWithFilter(true);
                    }
                }, 3 * 1000);
            }
        } else {
            find_date.refreshTopView();
        }
    }

    /**
     * Reuses the inflated view across calls. A View can have only one parent, so it is detached
     * from any previous container before it is returned to the framework to attach again.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            findView(inflater, container);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    /**
     * Unfiltered fetch of the current page. Cards are appended and page advanced on a non-empty
     * result, and the empty state is shown only when page 1 returned nothing; isLoading is left
     * untouched.
     */
    private void findDates() {
        JumpUtil.findDate(getActivity(), page, new DefaultCallback.Listener<List<DateModel>>() {
            @Override
            public void onSuccess(List<DateModel> data) {
                stopAnimate();
                if (data != null && data.size() > 0) {
                    mAdapter.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    page++;
                } else if (page == 1) {
                    showEmpty();
                }
            }
        });
    }

    private void findDatesWithFilter() {
        findDatesWithFilter(false);
    }

    /**
     * Unfiltered counterpart of findDatesWithFilter(true) with the same isLoading handling. An
     * empty answer leaves isLoading true so checkEmpty queues nothing further, while either
     * failure callback clears it.
     */
    private void findMoreDates() {
        JumpUtil.findDate(getActivity(), page, new DefaultCallback.Listener<List<DateModel>>() {
            @Override
            public void onSuccess(List<DateModel> data) {
                isLoading = false;
                if (data != null && data.size() > 0) {
                    showNormal();
                    mAdapter.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    page++;
                } else {
                    isLoading = true;
                    if (mAdapter.getDatas().size() <= 0) {
                        showEmpty();
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                isLoading = false;
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                isLoading = false;
            }
        });
    }

    /**
     * Builds request parameters from the stored filter and fetches one page. In findMore mode it
     * appends like findMoreDates. Otherwise it ends the animation and marks the filter as no
     * longer edited. On page 1 it also clears the adapter and restarts the deck before appending,
     * so a new filter replaces the old cards instead of adding to them.
     */
    private void findDatesWithFilter(final boolean findMore) {
        DateFilterModel filterParams = PersonUtil.getFilterParams();
        String dateTypes = "";
        String genderId = "";
        List<GenderTypeModel> user_want_genders = filterParams.getUser_want_genders();
        // Gender parameter: empty when no gender is chosen, "3" when two are chosen, otherwise the
        // single chosen id. A single id of "0" is also sent as "3". For example, chosen ids [1]
        // send "1", and [1, 2] send "3".
        if (user_want_genders != null && user_want_genders.size() > 0) {
            if (user_want_genders.size() == 2) {
                genderId = "3";
            } else {
                genderId = user_want_genders.get(0).getGender_id();
            }
        }
        // Date types and relationships are sent as empty strings here; neither is filled from the
        // filter.
        String relationships = "";

        final String finalDateTypes = dateTypes;
        final String finalRelationships = relationships;

        final String finalGenderId = genderId.equals("0") ? "3" : genderId;

        JumpUtil.findDateWithParams(getActivity(), page, finalDateTypes, finalRelationships, finalGenderId, new DefaultCallback.Listener<List<DateModel>>() {
            @Override
            public void onSuccess(List<DateModel> data) {
                if (findMore) {
                    isLoading = false;
                    if (data != null && data.size() > 0) {
                        showNormal();
                        mAdapter.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        page++;
                    } else {
                        isLoading = true;
                        if (mAdapter.getDatas().size() <= 0) {
                            showEmpty();
                        }
                    }
                } else {
                    stopAnimate();
                    // Clearing the edit flag stops onResume from restarting the search for a
                    // filter that has just been applied.
                    PersonUtil.getFilterParams().setEdit(false);
                    if (data != null && data.size() > 0) {
                        // Only the first page replaces the deck; later pages are appended behind
                        // the current cards.
                        if (page == 1) {
                            mAdapter.clear();
                            find_date.showFromStart();
                        }

                        mAdapter.addAll(data);
                        page++;
                        isLoading = false;
                    } else if (page == 1) {
                        showEmpty();
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // Only the findMore path resets isLoading on failure; the initial fetch does not
                // change it.
                if (findMore) {
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                if (findMore) {
                    isLoading = false;
                }
            }
        });
    }

    /**
     * Reads the model from the ViewHolder tag of the deck's top view, which getView sets on every
     * bind. Returns null when the deck has no selected view.
     */
    private DateModel getCurrentDate() {
        DateModel model = null;
        if (find_date.getSelectedView() != null) {
            FindDatesAdapter.ViewHolder holder = (FindDatesAdapter.ViewHolder) find_date.getSelectedView().getTag();
            model = holder.model;
        }
        return model;
    }

    @Override
    public void onClick(View view) {
        // Pass and apply are forwarded to the deck only while the adapter holds cards, and undo
        // only while unusedModels holds one.
        switch (view.getId()) {
            case R.id.find_dates_img_undo:
                if (unusedModels.size() > 0) {
                    undo();
                }
                break;

            case R.id.find_dates_img_pass:
                if (mAdapter.getDatas().size() > 0) {
                    // 向左滑
                    find_date.pass();
                }
                break;
            case R.id.find_dates_img_date:
                if (mAdapter.getDatas().size() > 0) {
                    find_date.apply();
                }
                break;
            case R.id.find_dates_img_super_date:
                // Uses the top card. If it is already applied, chat with the requested user opens.
                // Otherwise the app applies for the date with the final flag true, unlike the
                // swipe path, which passes false.
                View selectedView = find_date.getSelectedView();
                if (selectedView != null) {
                    FindDatesAdapter.ViewHolder holder = (FindDatesAdapter.ViewHolder) selectedView.getTag();
                    if (holder.model.getIs_applied() == 1) {
                        JumpUtil.jumpChatDetail(getActivity(), holder.model.getRequested_user_id());
                    } else {
                        JumpUtil.applyDate(getActivity(), holder.model, new DefaultCallback.Listener<DateApplyModel>() {
                            @Override
                            public void onSuccess(DateApplyModel dateApplyModel) {
                                super.onSuccess(dateApplyModel);
                            }
                        }, true);
                    }
                }
                break;
            case R.id.dates_filter:
                // Request code 101 differs from ACTIVITY_REQUEST_CODE_FILTER, so returning from
                // the settings screen does not reload the deck in onActivityResult.
                Intent intent = new Intent(getActivity(), SettingYangActivity.class);
                startActivityForResult(intent, 101);
                break;
            // The cast requires the host to be MainYangActivity. This branch switches it to
            // fragment index 0, and the chat button below switches it to index 2.
            case R.id.finddate_me_rl:
                ((MainYangActivity) getActivity()).switchFragment(0);
                break;
            case R.id.view_img_newdate:
                JumpUtil.jumpNewDate(getActivity());
                break;
            case R.id.view_chat:
                ((MainYangActivity) getActivity()).switchFragment(2);
                break;
        }
    }

    /**
     * Sends the opposite of the current follow state. On success it flips is_followed on the local
     * model and shows the matching toast, so local state changes only after the server confirms.
     */
    private void performFollow(final DateModel model) {
        String follow;
        if (model.getIs_followed() == 1) {
            follow = "unfollow";
        } else {
            follow = "follow";
        }
        JumpUtil.followDate(getActivity(), model.getDate_id(), follow, new DefaultCallback.Listener() {
            @Override
            public void onSuccess(Object o) {
                if (model.getIs_followed() == 1) {
                    model.setIs_followed(0);
                    UIUtils.showToastSafe(getString(R.string.follow_tip));
                } else {
                    model.setIs_followed(1);
                    UIUtils.showToastSafe(getString(R.string.follow_tip1));
                }
            }
        });
    }

    /**
     * Reports a pass for dateId. When action is true the deck is also passed once the server
     * confirms; swipes use false because their card has already left.
     */
    private void performPassClick(int dateId, final boolean action) {
        JumpUtil.passDate(getActivity(), dateId, new DefaultCallback.Listener() {
            @Override
            public void onSuccess(Object o) {
                if (action) find_date.pass();
            }
        });
    }

    /**
     * Shows a confirmation dialog for the given user. Confirming with fewer than 250 tickets opens
     * a warning that offers the ticket purchase screen and leaves the first dialog open. Otherwise
     * the first dialog closes and performSuperDate runs with the user's id parsed as an int.
     */
    private void performSuperDateClick(final UserModel user) {
        final SuperDateDialog dialog = new SuperDateDialog(getActivity(), user);
        dialog.setOnClickListener(new SuperDateDialog.OnClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onSuperDateClick() {
                if (PersonUtil.getUser().getNum_date_tix() < 250) {
                    final DorlaViaDialog dialog1 = new DorlaViaDialog(FindDatesYangFragment.this.getActivity());
                    dialog1.setTitle(getString(R.string.warning));
                    dialog1.setMessage(getString(R.string.find_people_you_dont_have_enough_date_tickets));
                    dialog1.setCanceledOnTouchOutside(true);
                    dialog1.setNegativeButtonListener(getString(R.string.cancel), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });
                    dialog1.setPositiveButtonListener(getString(R.string.settings_get_more), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                            Intent intent = new Intent(FindDatesYangFragment.this.getActivity(), GetDateTicketsActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog1.show();
                } else {
                    dialog.dismiss();
                    performSuperDate(Integer.valueOf(user.getUser_id()));
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends a super date request costing 250 tickets while a loading dialog shows. Each callback
     * dismisses the dialog only if the activity is not finishing, and exceptions from dismiss are
     * caught. On code 200 the local ticket count drops by 250 and the top bar refreshes; for
     * example, 300 tickets become "50".
     */
    private void performSuperDate(int userId) {
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(getActivity(), getString(R.string.processing));
        loadingDialog.show();
        DorlaViaAPIServiceV2.getServiceDate().superDate(userId, 250).enqueue(new Callback<BaseModelObj>() {
            @Override
            public void onResponse(Response<BaseModelObj> response, Retrofit retrofit) {
                if (!getActivity().isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A missing body, a non-200 code and a transport failure each show their own error
                // dialog; only success changes local state.
                if (response.body() == null) {
                    new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                            .show(getString(R.string.failed_to_super_date), "");
                } else if (response.body().code != 200) {
                    DorlaViaUtil.showErrorDialogFromAPIErrors(getActivity(), getString(R.string.failed_to_super_date), response.body().msg);
                } else {
                    PersonUtil.getUser().setNum_date_tix(PersonUtil.getUser().getNum_date_tix() - 250 + "");
                    updateTopBarInfo();
                    new DorlaViaDialog(getActivity())
                            .show(getString(R.string.success), getString(R.string.find_people_you_have_successfully_requested_your_super_date));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!getActivity().isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                        .show(getString(R.string.failed_to_send_data), getString(R.string.please_check_your_internet_connection));
            }
        });
    }

    /**
     * 向后滑,撤销喜欢或不感兴趣
     */
    private void undo() {
        // Asks the server to undo the last dislike. On success it moves the newest card from
        // unusedModels back to the front of the adapter, resets the deck, and picks the apply
        // button image from that card's applied state. The size check is repeated because the list
        // can change while the request is pending.
        JumpUtil.undoDislike(getActivity(), new DefaultCallback.Listener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject o) {
                if (unusedModels.size() >= 1) {
                    showNormal();
                    find_date.reset();
                    DateModel remove = unusedModels.remove(0);
                    mAdapter.getDatas().add(0, remove);
                    mAdapter.notifyDataSetChanged();
                    if (remove.getIs_applied() == 1) {
                        find_dates_img_date.setImageResource(R.drawable.button_follow_people_red);
                    } else {
                        find_dates_img_date.setImageResource(R.drawable.botton_date_red);
                    }
                }
            }
        });
    }

    /**
     * Applies for the card on top of the deck if it is not yet applied. On success it disables the
     * apply button and shows the applied image, the same one undo uses for applied cards.
     */
    private void applyDate() {
        DateModel currentDate = getCurrentDate();
        if (currentDate != null) {
            if (currentDate.getIs_applied() != 1) {
                JumpUtil.applyDate(getActivity(), currentDate, new DefaultCallback.Listener<DateApplyModel>() {
                    @Override
                    public void onSuccess(DateApplyModel dateApplyModel) {
                        find_dates_img_date.setEnabled(false);
                        find_dates_img_date.setImageResource(R.drawable.button_follow_people_red);
                    }
                }, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTopBarInfo();
        // Restarts the search from page 1, after two seconds of animation, only when cards are
        // loaded and the stored filter is marked edited; findDatesWithFilter then clears that
        // mark.
        if (mAdapter != null && mAdapter.getCount() > 0 && PersonUtil.getFilterParams().isEdit()) {
            page = 1;
            startAnimate();
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findDatesWithFilter();
                }
            }, 2 * 1000);
        }
    }

    /**
     * Refreshes ticket count, upcoming-dates dot, photo, VIP badge and message icon from
     * PersonUtil. The ticket and notification views are null-checked together, and view_chat is
     * checked separately.
     */
    private void updateTopBarInfo() {
        if (mTextDateTicketsCount != null && mImgNotification != null) {
            mTextDateTicketsCount.setText(PersonUtil.getUser().getNum_date_tix() + "");
            if (PersonUtil.getMe().getMeta().getMy_upcoming_dates_count() > 0) {
                mImgNotification.setVisibility(View.VISIBLE);
            } else {
                mImgNotification.setVisibility(View.GONE);
            }
        }
        ImageViewUtil.showImage(imgMyCircularPhoto, PersonUtil.getUser().getPhoto());
        if (PersonUtil.getUser().is_premium_member()) {
            view_me_img_vip.setVisibility(View.VISIBLE);
        } else {
            view_me_img_vip.setVisibility(View.GONE);
        }

        if (view_chat != null) {
            if (PersonUtil.getMeta().getUnread_messages_count() > 0) {
                view_chat.setImageResource(R.drawable.botton_new_messag);
            } else {
                view_chat.setImageResource(R.drawable.botton_message);
            }
        }
    }

    /**
     * Keeps the deck's models in one list exposed directly through getDatas, so the fragment's
     * insertions and removals change what the deck shows once notifyDataSetChanged runs. Positions
     * serve as ids, so an id follows the slot, not the card.
     */
    public class FindDatesAdapter extends BaseAdapter {
        List<DateModel> models;

        public List<DateModel> getDatas() {
            return models;
        }

        public FindDatesAdapter(List<DateModel> models) {
            this.models = models;
        }

        /**
         * Appends and notifies at once. clear does not notify; in findDatesWithFilter the addAll
         * right after it does the notifying.
         */
        public void addAll(List<DateModel> models) {
            this.models.addAll(models);
            notifyDataSetChanged();
        }

        public void clear() {
            this.models.clear();
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public DateModel getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles convertView through its ViewHolder tag and always sets holder.model, which
         * getCurrentDate and the super date button read back. Common friend and interest counts
         * are hidden when zero. An exception while building the address line is caught, leaving
         * that text unchanged. Gender id 1 selects the male age badge and any other value the
         * female one.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final DateModel dateResModel = getItem(position);
            final UserModel requested_user = dateResModel.getRequested_user();
            final Merchant merchant = dateResModel.getMerchant();
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_finddates, parent, false);
                viewHolder.find_dates_user_photo = (ImageView) convertView.findViewById(R.id.find_dates_user_photo);
                viewHolder.find_dates_user_name = (TextView) convertView.findViewById(R.id.find_dates_user_name);
                viewHolder.find_dates_user_age = (TextView) convertView.findViewById(R.id.find_dates_user_age);
                viewHolder.find_dates_user_friendcount = (TextView) convertView.findViewById(R.id.find_dates_user_friendcount);
                viewHolder.find_dates_user_interests = (TextView) convertView.findViewById(R.id.find_dates_user_interests);
                viewHolder.find_dates_time = (TextView) convertView.findViewById(R.id.find_dates_time);
                viewHolder.find_dates_addrs = (TextView) convertView.findViewById(R.id.find_dates_addrs);
                viewHolder.find_dates_relation = (TextView) convertView.findViewById(R.id.find_dates_relation);
                viewHolder.find_dates_pay = (TextView) convertView.findViewById(R.id.find_dates_pay);
                viewHolder.find_dates_people = (TextView) convertView.findViewById(R.id.find_dates_people);
                viewHolder.find_dates_left_indicator = convertView.findViewById(R.id.find_dates_left_indicator);
                viewHolder.find_dates_right_indicator = convertView.findViewById(R.id.find_dates_right_indicator);
                viewHolder.find_dates_item = (RelativeLayout) convertView.findViewById(R.id.find_dates_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.model = dateResModel;

            ImageViewUtil.showImage(viewHolder.find_dates_user_photo, requested_user.getPhoto_url());
            if (requested_user.getCommon_friends() == 0) {
                viewHolder.find_dates_user_friendcount.setVisibility(View.GONE);
            } else {
                viewHolder.find_dates_user_friendcount.setVisibility(View.VISIBLE);
                viewHolder.find_dates_user_friendcount.setText(String.valueOf(requested_user.getCommon_friends()));
            }
            if (requested_user.getCommon_interests() == 0) {
                viewHolder.find_dates_user_interests.setVisibility(View.GONE);
            } else {
                viewHolder.find_dates_user_interests.setVisibility(View.VISIBLE);
                viewHolder.find_dates_user_interests.setText(String.valueOf(requested_user.getCommon_interests()));
            }

            viewHolder.find_dates_user_photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ViewProfileActivity.class);
                    // The profile screen receives the requested user's id, parsed to an int, under
                    // this extra key.
                    intent.putExtra("intent_key_view_profile_activity_user_id", Integer.valueOf(dateResModel.getRequested_user_id()));
                    getActivity().startActivity(intent);
                }
            });

            viewHolder.find_dates_time.setText(TimeUtil.convertTime(dateResModel.getDate_time()));
            viewHolder.find_dates_relation.setText(dateResModel.getRelationship_type());

            try {
                viewHolder.find_dates_addrs.setText(dateResModel.getDate_type() + " @ " + merchant.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.find_dates_user_name.setText(requested_user.getFirst_name());
            viewHolder.find_dates_user_age.setText(String.valueOf(requested_user.getAge()));
            if (Integer.valueOf(requested_user.getGender_id()) == 1) {
                viewHolder.find_dates_user_age.setBackgroundResource(R.drawable.icon_me_mark_male);
            } else {
                viewHolder.find_dates_user_age.setBackgroundResource(R.drawable.icon_me_mark_female);
            }
            viewHolder.find_dates_relation.setText(dateResModel.getRelationship_type());
            viewHolder.find_dates_pay.setText(dateResModel.getDate_payer());
            viewHolder.find_dates_people.setText(dateResModel.getDate_gender());

            return convertView;
        }

        /**
         * Caches a card's child views and its bound model, so the tag on the deck's top view
         * identifies which DateModel it shows.
         */
        public class ViewHolder {
            public ImageView find_dates_user_photo;
            public TextView find_dates_user_name;
            public TextView find_dates_user_age;
            public TextView find_dates_user_friendcount;
            public TextView find_dates_user_friend;
            public TextView find_dates_user_interests;
            public TextView find_dates_time;
            public TextView find_dates_addrs;
            public TextView find_dates_relation;
            public TextView find_dates_pay;
            public TextView find_dates_people;
            public View find_dates_left_indicator;
            public View find_dates_right_indicator;
            public RelativeLayout find_dates_item;
            public DateModel model;
        }
    }
}
