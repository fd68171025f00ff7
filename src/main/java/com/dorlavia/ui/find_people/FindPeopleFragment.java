/*
 * Shows suggested people as a stack of swipeable cards, fetched a page at a time from the server,
 * and lets the user pass, invite to a hosted date, super-date or undo each card. findView builds
 * the screen once and calls findPeople, which shows a rotating radar until the first page arrives.
 * After that, the fling listener moves each swiped card into an undo stack and pulls further pages
 * while fewer than five cards remain. Swipes and the action buttons lead to remote calls made
 * behind loading dialogs. The card list is one list object shared by the fragment and its adapter,
 * and the page counter, loading flag and swipe flag are fields shared by all these callbacks.
 */
package com.dorlavia.ui.find_people;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseFragment;
import com.dorlavia.R;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.dialog.NoDateToInviteDialog;
import com.dorlavia.dialog.SelectDateToInviteDialog;
import com.dorlavia.dialog.SuperDateDialog;
import com.dorlavia.model.retrofit.UserDecisionResultRetModel;
import com.dorlavia.model_v2.BaseModelObj;
import com.dorlavia.model_v2.NormalDate;
import com.dorlavia.model_v2.unique.HostDate;
import com.dorlavia.model_v2.unique.UserModel;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.ui.me.my_dates.HostedDatesActivity;
import com.dorlavia.ui.me.settings.GetDateTicketsActivity;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV2;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FindPeopleFragment extends DorlaViaBaseFragment {

    /**
     * Request code passed to startActivityForResult for the filter screen; onActivityResult
     * matches on it to restore the filter icon and possibly reload.
     */
    private final int ACTIVITY_REQUEST_CODE_FILTER = 1000;
    private final int FIND_PEOPLE_LIMIT = 10;

    /**
     * Cached for the fragment's lifetime so onCreateView inflates and wires the screen only on its
     * first call and returns the same view afterwards.
     */
    private View rootView;
    private ImageView mImgNotification;
    private TextView mTextMyUpcomingDatesCount;
    private TextView mTextNoNewDates;

    private TextView mTextDateTicketsCount;
    private ImageButton mBtnFilter;
    private Button mBtnUndo;
    private Button mBtnPass;
    private Button mBtnDate;
    private Button mBtnSuperDate;
    private ImageView mImgUndo;
    private ImageView mImgPass;
    private ImageView mImgDate;
    private ImageView mImgSuperDate;

    /**
     * Card data behind the swipe view. This exact list object is handed to UsersAdapter, so
     * mAdapter.getDatas() and this field name one list, and index 0 is the card on top.
     */
    private List<UserModel> mFoundUsers = new ArrayList<>();
    private SwipeFlingAdapterView mSwipeFlingAdapterView;

    private RelativeLayout mRelativeLayoutDate;
    private RelativeLayout mRelativeLayoutPass;
    private RelativeLayout mRelativeLayoutUndo;
    private RelativeLayout mRelativeLayoutSuperDate;

    private UsersAdapter mAdapter;
    /**
     * Set just before code flings a card out after a successful invite, so the next exit callback
     * skips its usual pass or date request. That callback resets it to false, so the flag covers
     * one exit only.
     */
    private boolean canSwipeWithoutAction = false;

    private ImageView mImgRadar;
    private RoundImageView circularUserPhoto;

    private RelativeLayout mRelativeLayoutRadar;
    private LinearLayout mLinearLayoutNoNewPeople;

    private Animation mAnimRotation;

    /**
     * Next page number to request from the server. findPeople resets it to 1, and each successful
     * non-empty page raises it by one, so it is 2 after the first page loads. pageSize is the
     * number of people asked for per page.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * True while findMorePeopleWithLoadingDialog has a request in flight; both fling callbacks
     * check it so only one extra page is fetched at a time.
     */
    private boolean isLoading = false;
    /**
     * Cards swiped off the stack, most recent first. performUndoClick takes from index 0, so
     * repeated undos restore cards in reverse swipe order.
     */
    private List<UserModel> unusedModels = new ArrayList<>();

    /**
     * When onCreateView runs again for this fragment, the cached rootView is detached from its old
     * parent before being returned. A view can have only one parent, and adding one that still has
     * a parent throws.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            findView(inflater, container);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Inflates the layout, binds every view, wires the top buttons and the fling listener, and
     * starts the first search. It runs only while rootView is null, so this setup, including the
     * reset of page to 1, happens once for the cached view.
     */
    private void findView(LayoutInflater inflater, ViewGroup container) {
        page = 1;

        rootView = inflater.inflate(R.layout.fragment_find_people, container, false);

        mTextDateTicketsCount = (TextView) rootView.findViewById(R.id.find_people_text_date_tickets_count);
        mImgNotification = (ImageView) rootView.findViewById(R.id.find_people_img_notification_my_upcoming_dates);
        mTextMyUpcomingDatesCount = (TextView) rootView.findViewById(R.id.find_people_text_my_upcoming_dates_count);
        mTextNoNewDates = (TextView) rootView.findViewById(R.id.find_people_text_no_new_dates);

        mImgRadar = (ImageView) rootView.findViewById(R.id.find_people_img_bg_radar);
        circularUserPhoto = (RoundImageView) rootView.findViewById(R.id.find_people_img_circular_user_photo);
        mRelativeLayoutRadar = (RelativeLayout) rootView.findViewById(R.id.find_people_relative_layout_radar);
        mLinearLayoutNoNewPeople = (LinearLayout) rootView.findViewById(R.id.find_people_linear_layout_no_new_people);

        mSwipeFlingAdapterView = (SwipeFlingAdapterView) rootView.findViewById(R.id.find_people_swipe_fling_adapter_view);

        mRelativeLayoutUndo = (RelativeLayout) rootView.findViewById(R.id.find_people_relative_layout_undo);
        mRelativeLayoutPass = (RelativeLayout) rootView.findViewById(R.id.find_people_relative_layout_pass);
        mRelativeLayoutDate = (RelativeLayout) rootView.findViewById(R.id.find_people_relative_layout_date);
        mRelativeLayoutSuperDate = (RelativeLayout) rootView.findViewById(R.id.find_people_relative_layout_super_date);
        mBtnUndo = (Button) rootView.findViewById(R.id.find_people_btn_undo);
        mBtnPass = (Button) rootView.findViewById(R.id.find_people_btn_pass);
        mBtnDate = (Button) rootView.findViewById(R.id.find_people_btn_date);
        mBtnSuperDate = (Button) rootView.findViewById(R.id.find_people_btn_super_date);
        mImgUndo = (ImageView) rootView.findViewById(R.id.find_people_img_undo);
        mImgPass = (ImageView) rootView.findViewById(R.id.find_people_img_pass);
        mImgDate = (ImageView) rootView.findViewById(R.id.find_people_img_date);
        mImgSuperDate = (ImageView) rootView.findViewById(R.id.find_people_img_super_date);

        mBtnFilter = (ImageButton) rootView.findViewById(R.id.find_people_btn_filter);
        // Opening the filter screen switches off the activity transition and swaps the button to
        // its cancel image. onActivityResult swaps it back whatever the result.
        mBtnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //noinspection ConstantConditions,ConstantConditions
                Intent intent = new Intent(getActivity(), FindPeopleFilterActivity.class);
                startActivityForResult(intent, ACTIVITY_REQUEST_CODE_FILTER);
                getActivity().overridePendingTransition(0, 0);
                mBtnFilter.setBackgroundResource(R.drawable.btn_img_cancel_filter);
            }
        });

        Button btnMyDates = (Button) rootView.findViewById(R.id.find_people_btn_my_dates);
        btnMyDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //noinspection ConstantConditions
                Intent intent = new Intent(getActivity(), HostedDatesActivity.class);
                getActivity().startActivity(intent);
            }
        });

        ImageButton btnGetMore = (ImageButton) rootView.findViewById(R.id.find_people_btn_get_more);
        btnGetMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //noinspection ConstantConditions
                Intent intent = new Intent(getActivity(), GetDateTicketsActivity.class);
                getActivity().startActivity(intent);
            }
        });

        //Init UI
        int radarSize = DorlaViaUtil.getScreenWidth(getActivity()) - (int) getResources().getDimension(R.dimen.activity_horizontal_padding) * 2;
        // The radar is made square, as wide as the screen less the horizontal padding on both
        // sides. The padding is cast to int before it is doubled, so a 1080 px screen with 16.5 px
        // padding gives 1080 − 32 = 1048 px. requestLayout applies the new size.
        mImgRadar.getLayoutParams().width = radarSize;
        mImgRadar.getLayoutParams().height = radarSize;
        mImgRadar.requestLayout();

        // circularUserPhoto is refreshed again in updateTopBarInfo on every resume; the second
        // photo set below is loaded only here.
        ImageViewUtil.showImage(circularUserPhoto, PersonUtil.getUser().getPhoto());

        // Loaded once and reused by each findPeople call. It repeats without end at 6 seconds per
        // turn until a response or failure clears it.
        mAnimRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_clockwise);
        mAnimRotation.setRepeatCount(Animation.INFINITE);
        mAnimRotation.setDuration(6000);

        RoundImageView imgMyCircularPhoto = (RoundImageView) rootView.findViewById(R.id.find_people_img_my_circular_photo);
        ImageViewUtil.showImage(imgMyCircularPhoto, PersonUtil.getUser().getPhoto());

        // The adapter gets the fragment's own mFoundUsers list, not a copy, so a change made
        // through either reference is seen through both.
        mAdapter = new UsersAdapter(getActivity(), mFoundUsers);
        mSwipeFlingAdapterView.setAdapter(mAdapter);
        mSwipeFlingAdapterView.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            // Called by the swipe view when the top card leaves. The card is moved, not dropped,
            // to the front of unusedModels so it can be undone. The size check keeps remove(0)
            // from throwing on an empty list. Once fewer than 5 cards remain and no page request
            // is running, the next page is fetched.
            @Override
            public void removeFirstObjectInAdapter() {
                if (mAdapter.getDatas().size() > 0) {
                    unusedModels.add(0, mAdapter.getDatas().remove(0));
                }
                mSwipeFlingAdapterView.refreshTopView();
                if (mAdapter.getCount() < 5) {
                    if (!isLoading) {
                        findMorePeopleWithLoadingDialog();
                    }
                }
            }

            // A left exit is a pass and sends a dislike for that user. If canSwipeWithoutAction
            // was set, the flag is consumed instead and no request is made.
            @Override
            public void onLeftCardExit(Object dataObject) {
                //pass
                if (canSwipeWithoutAction) {
                    canSwipeWithoutAction = false;
                } else {
                    if (dataObject != null) {
                        performPassClick(((UserModel) dataObject).getUser_id());
                    }
                }
            }

            // A right exit opens the date-invite flow for that user. When performInvite started
            // the exit, it set canSwipeWithoutAction first, so a successful invite does not open a
            // second invite flow for the same card.
            @Override
            public void onRightCardExit(Object dataObject) {
                //date
                if (canSwipeWithoutAction) {
                    canSwipeWithoutAction = false;
                } else {
                    if (dataObject != null) {
                        performDateClick((UserModel) dataObject);
                    }
                }
            }

            // Triggers a page fetch when the library reports the stack running low. It shares the
            // isLoading guard with removeFirstObjectInAdapter, so the two never have two page
            // requests in flight at once.
            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                if (!isLoading) {
                    findMorePeopleWithLoadingDialog();
                }
            }

            // Fades the drag indicators on the top card by drag progress. A negative value shows
            // the right indicator and a positive one shows the left, with the other set to 0. For
            // example, −0.4 gives the right indicator alpha 0.4 and the left alpha 0. The shadow
            // is set to 0 on every scroll call.
            @Override
            public void onScroll(float scrollProgressPercent) {
                View view = mSwipeFlingAdapterView.getSelectedView();
                if (view != null) {
                    view.findViewById(R.id.find_people_user_card_frame_layout_shadow).setAlpha(0);
                    view.findViewById(R.id.find_people_user_card_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                    view.findViewById(R.id.find_people_user_card_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                }
            }

            @Override
            public void onState(boolean isApplied) {

            }
        });

        // First page load; the radar stays up until the response decides between the card stack
        // and the empty state.
        findPeople();
    }

    /**
     * Fetches the next page for a stack that already has cards and appends the results through
     * mAdapter.addAll, which also notifies the swipe view. isLoading is set before the call is
     * enqueued and cleared in both callbacks, so the guard reopens whether the call succeeds or
     * fails. page advances only when the page holds people, so after an empty or failed response
     * the next call asks for the same page again.
     */
    private void findMorePeopleWithLoadingDialog() {
        //noinspection ConstantConditions
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(getActivity(), getString(R.string.loading));
        loadingDialog.show();
        isLoading = true;
        //noinspection ConstantConditions
        DorlaViaAPIServiceV2.getServicePerson().findPeople(page, pageSize).enqueue(new Callback<BaseModelObj<List<UserModel>>>() {
            @Override
            public void onResponse(Response<BaseModelObj<List<UserModel>>> response, Retrofit retrofit) {
                loadingDialog.dismiss();
                isLoading = false;
                BaseModelObj<List<UserModel>> body = response.body();
                // Unlike findPeople, this path shows no dialog for a missing body, a non-200 code
                // or an empty page; the stack is simply left as it is.
                if(body != null && body.code == 200) {
                    List<UserModel> data = body.getData();
                    if (data != null && data.size() > 0) {
                        mAdapter.addAll(data);
                        page ++;
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

                loadingDialog.dismiss();
                isLoading = false;
            }
        });
    }

    /**
     * Refreshes the ticket count, the upcoming-dates badge and the photo from the values cached in
     * PersonUtil each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateTopBarInfo();
    }

    /**
     * On return from the filter screen the filter icon is restored for any result. Only RESULT_OK
     * clears the current cards and restarts the search from page 1 with the radar showing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_REQUEST_CODE_FILTER) {
            mBtnFilter.setBackgroundResource(R.drawable.btn_img_filter);
            if (resultCode == Activity.RESULT_OK) {
                page = 1;
                // Clearing mFoundUsers also empties the adapter's data, since both refer to the
                // same list.
                mFoundUsers.clear();
                findPeople();
            }
        }
    }

    /**
     * Starts a fresh search from page 1. It shows the animated radar and hides both the card stack
     * and the empty state until the response decides which one to show. On a non-empty page,
     * configureMainUIWithFoundUsers fills the stack and page becomes 2, so later fetches continue
     * from there. On a missing body, a non-200 code or a failure, the animation stops and an error
     * dialog appears, and the radar panel stays visible.
     */
    private void findPeople() {
        page = 1;
        mRelativeLayoutRadar.setVisibility(View.VISIBLE);
        mLinearLayoutNoNewPeople.setVisibility(View.GONE);
        mSwipeFlingAdapterView.setVisibility(View.GONE);
        mImgRadar.startAnimation(mAnimRotation);


        //noinspection ConstantConditions
        DorlaViaAPIServiceV2.getServicePerson().findPeople(page, pageSize).enqueue(new Callback<BaseModelObj<List<UserModel>>>() {
            @Override
            public void onResponse(Response<BaseModelObj<List<UserModel>>> response, Retrofit retrofit) {
                // The rotation stops on every response, before the body is checked.
                mImgRadar.clearAnimation();
                BaseModelObj<List<UserModel>> body = response.body();
                if (body == null) {
                    DorlaViaDialog dialog = new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dialog.show(getString(R.string.failed_to_load_data), getString(R.string.unable_to_get_response));
                } else {
                    if (body.code != 200) {
                        DorlaViaDialog dialog = new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                        dialog.show(getString(R.string.failed_to_load_data), body.msg);
                    } else {
                        List<UserModel> datas = body.getData();
                        // A null or empty data list is a successful search with nobody left to
                        // show, not an error.
                        if (datas == null || datas.size() == 0) {
                            configureMainUIForNoNewPeople();
                        } else {
                            configureMainUIWithFoundUsers(datas);
                            page++;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                mImgRadar.clearAnimation();
                DorlaViaDialog dialog = new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                dialog.show(getString(R.string.failed_to_load_data), t.getMessage());
            }
        });
    }

    /**
     * Copies cached user data into the top bar. The upcoming-dates badge appears only for a
     * positive count and is capped at two digits: 12 shows "12", 99 or more shows "99", and 0
     * hides both the icon and the number.
     */
    private void updateTopBarInfo() {
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions
        mTextDateTicketsCount.setText(String.valueOf(PersonUtil.getUser().getNum_date_tix()));
        //noinspection ConstantConditions
        if (PersonUtil.getMeta().getMy_upcoming_dates_count() > 0) {
            //noinspection ConstantConditions
            mImgNotification.setVisibility(View.VISIBLE);
            mTextMyUpcomingDatesCount.setVisibility(View.VISIBLE);
            //noinspection ConstantConditions
            if (PersonUtil.getMeta().getMy_upcoming_dates_count() < 99) {
                //noinspection ConstantConditions
                mTextMyUpcomingDatesCount.setText(String.valueOf(PersonUtil.getMeta().getMy_upcoming_dates_count()));
            } else {
                mTextMyUpcomingDatesCount.setText("99");
            }
        } else {
            mImgNotification.setVisibility(View.GONE);
            mTextMyUpcomingDatesCount.setVisibility(View.GONE);
        }
        //noinspection ConstantConditions,ConstantConditions
        ImageViewUtil.showImage(circularUserPhoto, PersonUtil.getUser().getPhoto());
    }

    /**
     * Empty state. It shows the no-people panel, switches all four action images to their inactive
     * drawables and removes the button listeners, so taps do nothing until
     * configureMainUIWithFoundUsers wires them again.
     */
    private void configureMainUIForNoNewPeople() {
        mRelativeLayoutRadar.setVisibility(View.GONE);
        mLinearLayoutNoNewPeople.setVisibility(View.VISIBLE);
        mSwipeFlingAdapterView.setVisibility(View.GONE);

        mImgUndo.setImageResource(R.drawable.btn_img_undo_inactive);
        mImgSuperDate.setImageResource(R.drawable.btn_img_super_date_inactive);
        mImgPass.setImageResource(R.drawable.btn_img_pass_inactive);
        mImgDate.setImageResource(R.drawable.btn_img_date_inactive);
        mBtnUndo.setOnClickListener(null);
        mBtnSuperDate.setOnClickListener(null);
        mBtnPass.setOnClickListener(null);
        mBtnDate.setOnClickListener(null);
    }

    /**
     * Appends the found users to the shared list and shows the stack. removeAllViewsInLayout plus
     * requestLayout drop the cards the swipe view already built, so it lays them out again from
     * the updated adapter. The four buttons are then made active and given new listeners, which
     * replace any set by an earlier call, and their containers are made visible.
     */
    private void configureMainUIWithFoundUsers(List<UserModel> foundUsers) {
        mRelativeLayoutRadar.setVisibility(View.GONE);
        mLinearLayoutNoNewPeople.setVisibility(View.GONE);
        mSwipeFlingAdapterView.setVisibility(View.VISIBLE);
        mTextNoNewDates.setVisibility(View.GONE);

        mFoundUsers.addAll(foundUsers);
        mAdapter.notifyDataSetChanged();

        mSwipeFlingAdapterView.removeAllViewsInLayout();
        mSwipeFlingAdapterView.requestLayout();

        mImgUndo.setImageResource(R.drawable.btn_img_undo_active);
        mImgSuperDate.setImageResource(R.drawable.btn_img_super_date_active);
        mImgPass.setImageResource(R.drawable.btn_img_pass_active);
        mImgDate.setImageResource(R.drawable.btn_img_date_active);

        // Pass goes through the swipe view's left fling instead of calling performPassClick
        // directly. That way the card leaves the stack and onLeftCardExit sends the dislike.
        mBtnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeFlingAdapterView.getTopCardListener().selectLeft();
            }
        });
        // Date starts the invite flow for the top card without removing it. The card is flung out
        // only after a successful invite in performInvite, and an empty stack makes the tap do
        // nothing.
        mBtnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFoundUsers.size() > 0) {
                    performDateClick(mFoundUsers.get(0));
                }
            }
        });
        mBtnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performUndoClick();
            }
        });
        // Super date acts only on a top card whose user id is positive; the ticket check happens
        // later, in performSuperDateClick.
        mBtnSuperDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFoundUsers.size() > 0) {
                    if (mFoundUsers.get(0).getUser_id() > 0) {
                        performSuperDateClick(mFoundUsers.get(0));
                    }
                }
            }
        });

        mRelativeLayoutUndo.setVisibility(View.VISIBLE);
        mRelativeLayoutPass.setVisibility(View.VISIBLE);
        mRelativeLayoutDate.setVisibility(View.VISIBLE);
        mRelativeLayoutSuperDate.setVisibility(View.VISIBLE);
    }

    private void removeFirstUserInStack() {
        mFoundUsers.remove(0);
        mAdapter.notifyDataSetChanged();

        mSwipeFlingAdapterView.removeAllViewsInLayout();
        mSwipeFlingAdapterView.requestLayout();

        if (mFoundUsers.size() == 0) {
            findPeople();
        }
    }

    /**
     * Sends a dislike for the given user. Like the request methods after it, each callback returns
     * at once when the fragment has no activity. It dismisses the loading dialog only while the
     * activity is not finishing and the dialog is still showing, and catches any exception from
     * dismiss. A missing body or a non-empty errors list shows an error. A clean response changes
     * nothing on screen, since the card has already left the stack.
     */
    private void performPassClick(int userId) {
        //noinspection ConstantConditions
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(getActivity(), getString(R.string.processing));
        loadingDialog.show();

        //noinspection ConstantConditions
        DorlaViaAPIService.getService().dislikeUser(userId).enqueue(new Callback<UserDecisionResultRetModel>() {
            @Override
            public void onResponse(Response<UserDecisionResultRetModel> response, Retrofit retrofit) {
                if (getActivity() == null) {
                    return;
                }
                //noinspection ConstantConditions
                if (!getActivity().isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (response.body() == null) {
                    DorlaViaDialog errorDialog = new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    errorDialog.show(getString(R.string.find_people_failed_to_pass), "");
                } else {
                    if (response.body().errors.size() > 0) {
                        //noinspection ConstantConditions
                        DorlaViaUtil.showErrorDialogFromAPIErrors(getActivity(), getString(R.string.find_people_failed_to_pass), response.body().errors);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                //noinspection ConstantConditions
                if (!getActivity().isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                DorlaViaDialog errorDialog = new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                errorDialog.show(getString(R.string.find_people_failed_to_pass), "");
            }
        });
    }

    /**
     * Before inviting, fetches the first page, up to pageSize (15), of the user's upcoming hosted
     * dates. If there are none, it offers to host a new date: it stores the user as the pending
     * inviting user on the application object and opens the new-date screen. With one or more
     * dates, it shows a picker and invites the user to the date chosen.
     */
    private void performDateClick(final UserModel user) {
        //check if has available hosted dates
        //noinspection ConstantConditions
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(getActivity(), getString(R.string.loading));
        loadingDialog.show();

        //noinspection ConstantConditions
        DorlaViaAPIServiceV2.getServiceDate().getHostDatesUpcoming(1, pageSize).enqueue(new Callback<BaseModelObj<List<NormalDate>>>() {
            @Override
            public void onResponse(Response<BaseModelObj<List<NormalDate>>> response, Retrofit retrofit) {
                if (getActivity() == null) {
                    return;
                }
                //noinspection ConstantConditions
                if (!getActivity().isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (response.body() == null) {
                    DorlaViaDialog errorDialog = new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    errorDialog.show(getString(R.string.find_people_failed_to_get_upcoming_dates), "");
                } else {
                    if (response.body().code != 200) {
                        //noinspection ConstantConditions
                        DorlaViaUtil.showErrorDialogFromAPIErrors(getActivity(), getString(R.string.find_people_failed_to_get_upcoming_dates), response.body().msg);
                    } else {
                        if (response.body().getData().size() == 0) {

                            final NoDateToInviteDialog dialog = new NoDateToInviteDialog(getActivity());
                            dialog.setOnClickListener(new NoDateToInviteDialog.OnClickListener() {
                                @Override
                                public void onHostClick() {
                                    dialog.dismiss();

                                    //noinspection ConstantConditions
                                    DorlaViaApplication.getInstance().setPendingInvitingUser(user);
                                    //noinspection ConstantConditions
                                    JumpUtil.jumpNewDate(getActivity());
                                }
                            });

                            dialog.show();

                        } else {
                            //show select dates dialog
                            List<NormalDate> data = response.body().getData();
                            //convert the list data again.
                            List<HostDate> hostDates = new ArrayList<>();
                            // Rebuilds each NormalDate as the HostDate type that
                            // SelectDateToInviteDialog takes. Status and views count go through
                            // Integer.valueOf, is_refunded is turned into a string, and the
                            // requested user becomes a fresh UserModel that carries only the
                            // photo.
                            for (NormalDate d : data) {
                                HostDate dateModel = new HostDate();
                                dateModel.setDate_id(d.getDate_id());
                                dateModel.setStatus(Integer.valueOf(d.getStatus()));
                                dateModel.setIs_refunded("" + d.getIs_refunded());
                                dateModel.setDate_time(d.getDate_time());
                                dateModel.setDate_type(d.getDate_type());
                                dateModel.setViews_count(Integer.valueOf(d.getViews_count()));
                                dateModel.setApplied_count(d.getApplied_count());
                                UserModel requested_user = new UserModel();
                                requested_user.setPhoto(d.getRequested_user().getPhoto());
                                dateModel.setRequested_user(requested_user);
                                hostDates.add(dateModel);
                            }
                            // The picker gets the invitee's first name and the converted dates.
                            // The chosen date id goes to performInvite together with that user's
                            // id and name.
                            final SelectDateToInviteDialog dialog = new SelectDateToInviteDialog(getActivity(), user.getFirst_name(), hostDates);
                            dialog.setOnClickListener(new SelectDateToInviteDialog.OnClickListener() {
                                @Override
                                public void onInviteClick(int dateId) {
                                    dialog.dismiss();

                                    performInvite(user.getUser_id(), dateId, user.getFirst_name());
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                //noinspection ConstantConditions
                if (!getActivity().isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                DorlaViaDialog errorDialog = new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                errorDialog.show(getString(R.string.find_people_failed_to_get_upcoming_dates), "");
            }
        });
    }

    /**
     * Invites userId to dateId. On success it shows a confirmation built by putting userName into
     * the invite_tip format string, then removes the card as described below.
     */
    private void performInvite(final int userId, int dateId, final String userName) {

        //noinspection ConstantConditions
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(getActivity(), getString(R.string.processing));
        loadingDialog.show();
        //noinspection ConstantConditions
        DorlaViaAPIServiceV2.getServicePerson().invite(userId, dateId).enqueue(new Callback<BaseModelObj>() {
            @Override
            public void onResponse(Response<BaseModelObj> response, Retrofit retrofit) {
                if (getActivity() == null) {
                    return;
                }
                //noinspection ConstantConditions
                if (!getActivity().isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (response.body() == null) {
                    DorlaViaDialog errorDialog = new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    errorDialog.show(getString(R.string.find_people_failed_to_invite), "");
                } else {
                    if (response.body().code != 200) {
                        //noinspection ConstantConditions
                        DorlaViaUtil.showErrorDialogFromAPIErrors(getActivity(), getString(R.string.find_people_failed_to_invite), response.body().msg);
                    } else {
                        DorlaViaDialog successDialog = new DorlaViaDialog(getActivity());
                        successDialog.show(getString(R.string.success), String.format(getString(R.string.invite_tip), userName));
                        // The invited user's card is flung out only while it is still on top. A
                        // card swiped right has already left the stack.
                        if (mFoundUsers.size() > 0 && mFoundUsers.get(0).getUser_id() == userId) {
                            // Set before selectRight, so the onRightCardExit that follows consumes
                            // the flag instead of calling performDateClick for the same user
                            // again.
                            canSwipeWithoutAction = true;
                            mSwipeFlingAdapterView.getTopCardListener().selectRight();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                //noinspection ConstantConditions
                if (!getActivity().isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                DorlaViaDialog errorDialog = new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                errorDialog.show(getString(R.string.find_people_failed_to_invite), "");
            }
        });
    }

    //Undo the removed items to the cards.
    private void performUndoClick() {
        // Restores the most recently swiped card. The swipe view is reset first, then index 0 of
        // unusedModels goes back to the top of the shared list. Nothing happens when the undo
        // stack is empty. Only the local list changes; a pass or invite already sent for that card
        // is not withdrawn here.
        if(unusedModels.size() >= 1){
            mSwipeFlingAdapterView.reset();
            mAdapter.getDatas().add(0, unusedModels.remove(0));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the user to confirm a super date in SuperDateDialog. Confirming with fewer than 250
     * date tickets opens a warning that offers the ticket screen. With 250 or more, the
     * confirmation closes and performSuperDate runs. For example, 249 tickets warns and 250
     * proceeds.
     */
    private void performSuperDateClick(final UserModel user) {
        //check if has enough date tickets.
        //noinspection ConstantConditions
        final SuperDateDialog dialog = new SuperDateDialog(getActivity(), user);
        dialog.setOnClickListener(new SuperDateDialog.OnClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onSuperDateClick() {
                // In this branch a new local named dialog shadows the SuperDateDialog. The dismiss
                // calls in the warning's buttons therefore close only the warning, and the
                // confirmation stays open behind it. In the else branch, dialog refers to the
                // SuperDateDialog again.
                if (PersonUtil.getUser().getNum_date_tix() < 250) {
                    final DorlaViaDialog dialog = new DorlaViaDialog(getActivity());
                    dialog.setTitle(getString(R.string.warning));
                    dialog.setMessage(getString(R.string.find_people_you_dont_have_enough_date_tickets));
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setNegativeButtonListener(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButtonListener(getString(R.string.settings_get_more), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            //noinspection ConstantConditions
                            Intent intent = new Intent(getActivity(), GetDateTicketsActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                } else {
                    dialog.dismiss();
                    //do the super date
                    performSuperDate(user.getUser_id());
                }
            }
        });
        dialog.show();
    }

    /**
     * Requests a super date for userId at a fixed cost of 250 tickets. The failure callback
     * reports a connection problem, while a missing body or non-200 code reports a failed super
     * date.
     */
    private void performSuperDate(int userId) {
        //noinspection ConstantConditions
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(getActivity(), getString(R.string.processing));
        loadingDialog.show();
        //noinspection ConstantConditions
        DorlaViaAPIServiceV2.getServiceDate().superDate(userId, 250).enqueue(new Callback<BaseModelObj>() {
            @Override
            public void onResponse(Response<BaseModelObj> response, Retrofit retrofit) {
                if (getActivity() == null) {
                    return;
                }
                //noinspection ConstantConditions
                if (!getActivity().isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (response.body() == null) {
                    DorlaViaDialog errorDialog = new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    errorDialog.show(getString(R.string.failed_to_super_date), "");
                } else {
                    if (response.body().code != 200) {
                        //noinspection ConstantConditions
                        DorlaViaUtil.showErrorDialogFromAPIErrors(getActivity(), getString(R.string.failed_to_super_date), response.body().msg);
                    } else {
                        UserModel me = PersonUtil.getUser();
                        // Cuts the cached ticket count by the same 250 and stores it back as a
                        // string, so 300 becomes "50". The top bar then updates at once without
                        // refetching the user.
                        me.setNum_date_tix("" + (me.getNum_date_tix() - 250));
                        updateTopBarInfo();
                        DorlaViaDialog successDialog = new DorlaViaDialog(getActivity());
                        successDialog.show(getString(R.string.success), getString(R.string.find_people_you_have_successfully_requested_your_super_date));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                //noinspection ConstantConditions
                if (!getActivity().isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                DorlaViaDialog errorDialog = new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                errorDialog.show(getString(R.string.failed_to_send_data), getString(R.string.please_check_your_internet_connection));
            }
        });
    }

    /**
     * Adapter for the card stack, working on the list it is given rather than a copy. getDatas
     * exposes that list so the fragment can move cards between it and the undo stack. getItemId is
     * the position, so ids shift whenever cards are removed or restored.
     */
    private class UsersAdapter extends BaseAdapter {

        private Context mContext;
        private List<UserModel> mUsers;

        public UsersAdapter(Context context, List<UserModel> users) {
            this.mContext = context;
            this.mUsers = users;
        }

        public List<UserModel> getDatas() {
            return mUsers;
        }

        @Override
        public int getCount() {
            return mUsers.size();
        }

        @Override
        public UserModel getItem(int position) {
            return mUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Appends a page and notifies observers, so new cards are added without the full rebuild
         * that configureMainUIWithFoundUsers forces.
         */
        public void addAll(List<UserModel> dates){
            mUsers.addAll(dates);
            notifyDataSetChanged();
        }

        /**
         * Builds one card. When the swipe view passes back an old convertView, the cached
         * ViewHolder is reused, so findViewById runs only for newly inflated views. Every field,
         * including visibility, is set on each call, because a recycled card may still show the
         * previous user's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UserModel userResModel = getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                //noinspection ConstantConditions
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_find_people_user_card, parent, false);

                viewHolder.imgUserPhoto = (ImageView) convertView.findViewById(R.id.find_people_user_card_img_user_photo);
                viewHolder.textUserName = (TextView) convertView.findViewById(R.id.find_people_user_card_text_user_name);
                viewHolder.textDistance = (TextView) convertView.findViewById(R.id.find_people_user_card_text_distance);
                viewHolder.linearLayoutCommonInterests = (LinearLayout) convertView.findViewById(R.id.find_people_user_card_linear_layout_common_interests);
                viewHolder.linearLayoutMutualFriends = (LinearLayout) convertView.findViewById(R.id.find_people_user_card_linear_layout_mutual_friends);
                viewHolder.textCommonInterests = (TextView) convertView.findViewById(R.id.find_people_user_card_text_common_interests);
                viewHolder.textMutualFriends = (TextView) convertView.findViewById(R.id.find_people_user_card_text_mutual_friends);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.imgUserPhoto.setVisibility(View.VISIBLE);
            ImageViewUtil.showImage(viewHolder.imgUserPhoto, userResModel.getPhoto());
            // Tapping the photo opens this card's user profile. The listener is replaced on every
            // bind, so a recycled view opens the right profile.
            viewHolder.imgUserPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.jumpViewProfile(getActivity(), userResModel.getUser_id());
                }
            });

            // Joins first name and age with " , ", so age 27 shows as the first name followed by "
            // , 27". The distance text is filled from the remark field.
            viewHolder.textUserName.setText(userResModel.getFirst_name() + " , " + userResModel.getAge());
            viewHolder.textDistance.setText(userResModel.getRemark());
            // A count of zero hides its row; any other count is shown as a number. Mutual friends
            // and common interests follow the same rule.
            if(userResModel.getCommon_friends() == 0){
                viewHolder.linearLayoutMutualFriends.setVisibility(View.GONE);
            } else {
                viewHolder.linearLayoutMutualFriends.setVisibility(View.VISIBLE);
                viewHolder.textMutualFriends.setText(String.valueOf(userResModel.getCommon_friends()));
            }
            if(userResModel.getCommon_interests() == 0){
                viewHolder.linearLayoutCommonInterests.setVisibility(View.GONE);
            } else {
                viewHolder.linearLayoutCommonInterests.setVisibility(View.VISIBLE);
                viewHolder.textCommonInterests.setText(String.valueOf(userResModel.getCommon_interests()));
            }

            return convertView;
        }

        /**
         * Holds a card's child views so rebinding a recycled card skips the lookups.
         */
        private class ViewHolder {
            ImageView imgUserPhoto;
            TextView textUserName;
            TextView textDistance;
            LinearLayout linearLayoutCommonInterests;
            LinearLayout linearLayoutMutualFriends;
            TextView textCommonInterests;
            TextView textMutualFriends;
        }
    }
}
