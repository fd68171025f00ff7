package com.dorlavia.ui.me.my_profile;

import android.Manifest;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavia.DorlaViaBaseFragment;
import com.dorlavia.R;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.model_v2.unique.profile.Photo;
import com.dorlavia.permission.EasyPermissions1;
import com.dorlavia.util.AppDirectoryManager;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.PhtotoSelectCropUtil;
import com.dorlavia.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the user's photo slots as three parallel lists of views: image, add button and delete
 * button. Index i in each list and in the activity's mUpdatingUserPhotos array is the same slot,
 * so the lists must stay in that order.
 */
public class MyProfilePhotosFragment extends DorlaViaBaseFragment implements EasyPermissions1.PermissionCallbacks {
    // Constants
    private final int MY_PERMISSIONS_REQUEST_ACCESS_STORAGE = 108;
    /**
     * Must match the six views per list and the literal index array {0..5} in registerListeners;
     * changing it alone leaves them out of step.
     */
    public final static int USER_PHOTOS_MAX_COUNT = 6;
    // Components
    private ArrayList<ImageView> mImgPhotosList;
    private ArrayList<ImageButton> mBtnAddsList;
    private ArrayList<ImageButton> mBtnDeletesList;
    private LinearLayout mLinearLayoutFirstRow;
    private LinearLayout mLinearLayoutSecondRow;
    // Fields
    public static String photoPath;
    /**
     * Slot whose add button was tapped last. addBitmapAsUserPhoto writes the new bitmap there, and
     * it stays 0 until an add button is tapped.
     */
    private int mPhotoIndexAddBtnClicked;

    /**
     * Order matters: rows are sized first, every slot is set to empty, listeners are attached,
     * then refreshUI fills the slots that hold a photo.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        /* Inflate view from layout file */
        final View rootView = inflater.inflate(R.layout.fragment_my_profile_photos, container, false);

        /* Initialize components */
        // Initialize component list for images
        mImgPhotosList = new ArrayList<ImageView>(USER_PHOTOS_MAX_COUNT);
        // Make sure the order of insertion is seniorly ascending
        mImgPhotosList.add((ImageView) rootView.findViewById(R.id.my_profile_photos_img_photo_1));
        mImgPhotosList.add((ImageView) rootView.findViewById(R.id.my_profile_photos_img_photo_2));
        mImgPhotosList.add((ImageView) rootView.findViewById(R.id.my_profile_photos_img_photo_3));
        mImgPhotosList.add((ImageView) rootView.findViewById(R.id.my_profile_photos_img_photo_4));
        mImgPhotosList.add((ImageView) rootView.findViewById(R.id.my_profile_photos_img_photo_5));
        mImgPhotosList.add((ImageView) rootView.findViewById(R.id.my_profile_photos_img_photo_6));
        // Initialize component list for add image buttons
        // Make sure the order of insertion is seniorly ascending
        mBtnAddsList = new ArrayList<ImageButton>(USER_PHOTOS_MAX_COUNT);
        mBtnAddsList.add((ImageButton) rootView.findViewById(R.id.my_profile_photos_btn_add_1));
        mBtnAddsList.add((ImageButton) rootView.findViewById(R.id.my_profile_photos_btn_add_2));
        mBtnAddsList.add((ImageButton) rootView.findViewById(R.id.my_profile_photos_btn_add_3));
        mBtnAddsList.add((ImageButton) rootView.findViewById(R.id.my_profile_photos_btn_add_4));
        mBtnAddsList.add((ImageButton) rootView.findViewById(R.id.my_profile_photos_btn_add_5));
        mBtnAddsList.add((ImageButton) rootView.findViewById(R.id.my_profile_photos_btn_add_6));
        // Initialize component list for delete image buttons
        // Make sure the order of insertion is seniorly ascending
        mBtnDeletesList = new ArrayList<ImageButton>(USER_PHOTOS_MAX_COUNT);
        mBtnDeletesList.add((ImageButton) rootView.findViewById(R.id.my_profile_photos_btn_delete_1));
        mBtnDeletesList.add((ImageButton) rootView.findViewById(R.id.my_profile_photos_btn_delete_2));
        mBtnDeletesList.add((ImageButton) rootView.findViewById(R.id.my_profile_photos_btn_delete_3));
        mBtnDeletesList.add((ImageButton) rootView.findViewById(R.id.my_profile_photos_btn_delete_4));
        mBtnDeletesList.add((ImageButton) rootView.findViewById(R.id.my_profile_photos_btn_delete_5));
        mBtnDeletesList.add((ImageButton) rootView.findViewById(R.id.my_profile_photos_btn_delete_6));
        // Get linear layout
        mLinearLayoutFirstRow = (LinearLayout) rootView.findViewById(R.id.my_profile_photos_linear_layout_first_row);
        mLinearLayoutSecondRow = (LinearLayout) rootView.findViewById(R.id.my_profile_photos_linear_layout_second_row);

        // Resize UI
        resizeUI();
        // Reset photo items
        resetPhotoItems();
        // Register listeners
        registerListeners();
        // Set data
        refreshUI();

        return rootView;
    }

    /**
     * resizeUI
     *
     * Resize UI if it's needed
     */
    private void resizeUI() {
        // The first row is two thirds of the screen width high and the second row one third, using
        // integer division. Example: a width of 1080 gives 720 and 360; a width of 1000 gives 666
        // and 333.
        mLinearLayoutFirstRow.getLayoutParams().height = DorlaViaUtil.getScreenWidth(getActivity()) / 3 * 2;
        mLinearLayoutFirstRow.requestLayout();
        mLinearLayoutSecondRow.getLayoutParams().height = DorlaViaUtil.getScreenWidth(getActivity()) / 3;
        mLinearLayoutSecondRow.requestLayout();
    }

    /**
     * resetPhotoItems
     *
     * Reset photo items (ImageView, add image button, delete image button)
     */
    private void resetPhotoItems() {
        // Puts every slot in the empty state: no image, delete hidden, add shown.
        for (int i = 0; i < USER_PHOTOS_MAX_COUNT; ++i) {
            // Clear the resources of every ImageView and hide it
            mImgPhotosList.get(i).setImageResource(0);
            mImgPhotosList.get(i).setVisibility(View.GONE);
            // Make sure every delete button is hidden
            mBtnDeletesList.get(i).setVisibility(View.GONE);
            // Make sure every add button is visible
            mBtnAddsList.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * registerListeners
     *
     * Register listeners
     */
    private void registerListeners() {
        // Register listeners for every image view and image buttons
        for (final int photoIndex : new Integer[] {0, 1, 2, 3, 4, 5}) {
            // Each listener captures its own photoIndex, so a view always acts on the same model
            // slot.
            final ImageView imgPhoto = mImgPhotosList.get(photoIndex);
            final ImageButton btnAdd = mBtnAddsList.get(photoIndex);
            final ImageButton btnDelete = mBtnDeletesList.get(photoIndex);

            // btnAdd
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Record current clicked button index
                    mPhotoIndexAddBtnClicked = photoIndex;
                    // Ask for the photo source
                    getPhoto();
                }
            });

            // btnDelete
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counts non-null entries across the whole array, not only the first six, so
                    // empty slots in between do not count.
                    int cAvailablePhotosCount = 0;
                    for (int i = 0; i < ((MyProfileActivity) getActivity()).mUpdatingUserPhotos.length; ++i) {
                        if (((MyProfileActivity) getActivity()).mUpdatingUserPhotos[i] != null) {
                            ++cAvailablePhotosCount;
                        }
                    }
                    // The last remaining photo cannot be deleted; the user gets a tip instead and
                    // nothing changes.
                    if (cAvailablePhotosCount <= 1) {
                        UIUtils.showToastSafe(R.string.picture_tip);
                    }
                    else {
                        // Clear photo object from data model
                        ((MyProfileActivity) getActivity()).mUpdatingUserPhotos[photoIndex] = null;
                        // Perform update photo
                        ((MyProfileActivity) getActivity()).performUpdatePhotos();
                        // Clear photo UI items
                        imgPhoto.setVisibility(View.GONE);
                        // Only this slot's views are reset here, rather than calling refreshUI for
                        // all slots.
                        imgPhoto.setImageResource(0);
                        btnDelete.setVisibility(View.GONE);
                        btnAdd.setVisibility(View.VISIBLE);
                    }
                }
            });

            // imgPhoto
            // Swap to indicate two ImageView need to switch their photos
            final int finalI = photoIndex;
            // Set long click listener for drag
            imgPhoto.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Create a new ClipData
                    ClipData clipData = ClipData.newPlainText("indexImageA", String.valueOf(finalI));
                    // Create View.DragShadowBuilder
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                    // Starting drag
                    v.startDrag(clipData, shadowBuilder, v, 0);

                    // Consumes the long click once the drag has started.
                    return true;
                }
            });
            // Set drop listener for swap
            imgPhoto.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    switch (event.getAction()) {
                    // Dropped on this image
                    case DragEvent.ACTION_DROP:
                        // Get ClipData
                        ClipData clipData = event.getClipData();
                        // A drop with no clip data or no first item is ignored, and nothing is
                        // swapped.
                        if (clipData == null) {
                            break;
                        }
                        // Get ClipData.Item
                        ClipData.Item item = clipData.getItemAt(0);
                        // Dropping a view on itself swaps a slot with itself. Dropping onto an
                        // empty slot moves the photo there and leaves the source slot null.
                        if (item == null) {
                            break;
                        }
                        // Source image index in "updating user photos"
                        int finalIndexA = Integer.valueOf(String.valueOf(item.getText()));
                        // Target image index in "updating user photos"
                        int finalIndexB = finalI;
                        // Swap photo
                        Object imgA = ((MyProfileActivity) getActivity()).mUpdatingUserPhotos[finalIndexA];
                        ((MyProfileActivity) getActivity()).mUpdatingUserPhotos[finalIndexA] = ((MyProfileActivity) getActivity()).mUpdatingUserPhotos[finalIndexB];
                        ((MyProfileActivity) getActivity()).mUpdatingUserPhotos[finalIndexB] = imgA;

                        // Perform update photo after swap
                        ((MyProfileActivity) getActivity()).performUpdatePhotos();

                        // Refresh UI
                        refreshUI();
                        break;
                    }
                    // Returns true for every action, including ACTION_DRAG_STARTED, so the view
                    // keeps receiving events for the drag and gets ACTION_DROP.
                    return true;
                }
            });
        }
    }

    /**
     * checkPermission
     *
     * Check permission before access storage
     */
    private void checkPermission() {
        final String[] perms = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // If has permission
        if (EasyPermissions1.hasPermissions(getActivity().getApplicationContext(), perms)) {
            // Permission is already held, so this goes straight to choosing the source.
            getPhoto();
        }
        // Ask for the permissions
        else {
            // Shows the save_tip rationale. The result comes back through onPermissionsGranted or
            // onPermissionsDenied with request code 108.
            EasyPermissions1.requestPermissions(this,
                    getString(R.string.save_tip),
                    MY_PERMISSIONS_REQUEST_ACCESS_STORAGE,
                    perms);
        }
    }

    /**
     * getPhoto
     *
     * Get photos from camera or gallery
     */
    private void getPhoto() {
        // Show select storage dialog
        final DorlaViaDialog dialogSelectStorage = new DorlaViaDialog(getActivity());
        dialogSelectStorage.setTitle(getString(R.string.my_profile_photos_how_do_you_upload_your_photo));
        dialogSelectStorage.setMessage("");
        // Tapping outside closes the dialog without choosing a source.
        dialogSelectStorage.setCanceledOnTouchOutside(true);
        // The negative button is the camera and the positive button is the gallery.
        dialogSelectStorage.setNegativeButtonListener(getString(R.string.my_profile_photos_take_photo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelectStorage.dismiss();
                // The path is kept in a public static field so it can still be read after this
                // listener returns. When the path is empty, an error is shown and the camera is
                // not opened.
                photoPath = AppDirectoryManager.buildPathForNewPhoto();
                if (TextUtils.isEmpty(photoPath)) {
                    final DorlaViaDialog dialogError = new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dialogError.show(getString(R.string.error), getString(R.string.sign_up_take_photo_uri_failed));
                } else {
                    PhtotoSelectCropUtil.goCamera(getActivity(), 1029, photoPath);
                }
            }
        });
        dialogSelectStorage.setPositiveButtonListener(getString(R.string.my_profile_photos_from_gallery), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelectStorage.dismiss();
                PhtotoSelectCropUtil.goGallery(getActivity());
            }
        });
        dialogSelectStorage.show();
    }

    /**
     * refreshUI
     *
     * Refresh UI by using user photos
     */
    private void refreshUI() {
        // Set data
        for (int i = 0; i < USER_PHOTOS_MAX_COUNT; ++i) {
            // Get user photo
            Object userPhotoObject = ((MyProfileActivity) getActivity()).mUpdatingUserPhotos[i];

            // A slot may hold a Photo, shown by URL, or a Bitmap, added locally. Anything else,
            // including null, is drawn as an empty slot.
            if (userPhotoObject instanceof Photo) {
                Photo userPhotoModel = (Photo) userPhotoObject;
                ImageViewUtil.showImage(mImgPhotosList.get(i), userPhotoModel.getUrl());
                mImgPhotosList.get(i).setVisibility(View.VISIBLE);
                mBtnDeletesList.get(i).setVisibility(View.VISIBLE);
                mBtnAddsList.get(i).setVisibility(View.GONE);
            }
            else if (userPhotoObject instanceof Bitmap){
                Bitmap bitmapPhoto= (Bitmap) userPhotoObject;
                mImgPhotosList.get(i).setImageBitmap(bitmapPhoto);
                mImgPhotosList.get(i).setVisibility(View.VISIBLE);
                mBtnDeletesList.get(i).setVisibility(View.VISIBLE);
                mBtnAddsList.get(i).setVisibility(View.GONE);
            }
            else {
                // Clear the photo and hide the "delete" image button
                mImgPhotosList.get(i).setImageResource(0);
                mImgPhotosList.get(i).setVisibility(View.GONE);
                mBtnDeletesList.get(i).setVisibility(View.GONE);
                mBtnAddsList.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Add a new photo to user photo
     *
     * @param bitmap the photo you add to the user photo
     */
    public void addBitmapAsUserPhoto(Bitmap bitmap) {
        // Does nothing when the bitmap is null or the views have not been created yet. It writes
        // the bitmap only to the view and the model, and does not call performUpdatePhotos.
        if (bitmap != null && mBtnAddsList != null && mImgPhotosList != null && mBtnDeletesList != null) {
            // Clear current "add image button"
            mBtnAddsList.get(mPhotoIndexAddBtnClicked).setVisibility(View.GONE);
            // Display the image and the "delete image button"
            mImgPhotosList.get(mPhotoIndexAddBtnClicked).setVisibility(View.VISIBLE);
            mBtnDeletesList.get(mPhotoIndexAddBtnClicked).setVisibility(View.VISIBLE);
            // Update the photo
            mImgPhotosList.get(mPhotoIndexAddBtnClicked).setImageBitmap(bitmap);
            // Update photo model
            ((MyProfileActivity) getActivity()).mUpdatingUserPhotos[mPhotoIndexAddBtnClicked] = bitmap;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Once permission is granted, the same source dialog opens as in checkPermission.
        getPhoto();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
