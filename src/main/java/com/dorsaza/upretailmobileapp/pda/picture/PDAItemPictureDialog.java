/*
 * Captures an item photo with the camera, lets the user slide a fixed-height frame up and down
 * over it, then crops, scales and uploads the framed part for the item. onCreateDialog builds the
 * full-screen dialog, sizes the frame and fires the camera intent. onActivityResult loads the
 * photo from pictureUri into ivPicture and centres the frame. Save cuts the framed rows, encodes
 * them as a Base64 JPEG and passes them to SetItemImageMobile, which posts them and, on success,
 * dismisses and hands the bitmap to the listener. The progress dialog and isSearchFinished
 * together decide whether dismissing the progress dialog cancels the request.
 */
package com.dorsaza.upretailmobileapp.pda.picture;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CameraUtil;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.pda.network.PDADataService;
import com.dorsaza.upretailmobileapp.pda.network.PDADataServiceUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.BaseResponse;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemImageRequest;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemImageViewModel;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PDAItemPictureDialog extends DialogFragment {
    Activity act;
    Context context;
    /**
     * Frame height in pixels, chosen so a frame as wide as the screen keeps the 640:480 ratio;
     * with a 1080-pixel-wide screen it is 480*1080/640 = 810.
     */
    int cropHeight;
    /**
     * Output size of the saved image, and also the ratio used to size the crop frame.
     */
    int imagePosHeight=480;
    int imagePosWidth=640;
    Uri pictureUri;
    /**
     * Offset between the touch point and the frame's margins, taken on ACTION_DOWN; only the
     * vertical one is used while dragging.
     */
    private int _xDelta;
    private int _yDelta;
    RelativeLayout _root;
    View vCrop;
    Bitmap orgPicture;
    SharedPreferences pref;
    /**
     * Matched in onRequestPermissionsResult, while REQUEST_IMAGE_CAPTURE is passed with the camera
     * intent and checked in onActivityResult.
     */
    final int MY_PERMISSIONS_REQUEST_CODE = 3333;
    final int REQUEST_IMAGE_CAPTURE = 2222;
    ImageView ivPicture;

    Button btnCapture;
    Button btnSave;
    Button btnCancel;
    /**
     * Set true by progressHide so that the progress dialog's dismiss listener does not cancel a
     * request that has already ended.
     */
    boolean isSearchFinished=false;
    ProgressDialog progreess;
    DialogFragment dialogFragment;
    /**
     * Must be called before Save: the upload reads itemInfo for the item code and for choosing
     * insert or update.
     */
    public void setInfo(MobileItemInfoViewModel itemInfoParam,OnPictureSaveListener OnPictureSaveListenerParam){
        itemInfo =itemInfoParam;
        OnPictureSaveListener =OnPictureSaveListenerParam;
    }
    MobileItemInfoViewModel itemInfo;
    OnPictureSaveListener OnPictureSaveListener;
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.pda_item_picture_dialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        context = getActivity();
        act = getActivity();
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        dataService= PDADataServiceUtil.getDataService(context);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Computed before setView, which applies it to the frame.
        cropHeight=(imagePosHeight*size.x/imagePosWidth);
        setView();
        setEvent();

        CameraUtil cameraUtil=new CameraUtil();
        // The camera writes to this Uri, and onActivityResult reads the photo back from it.
        pictureUri= cameraUtil.sendTakePhotoIntent(this,act,REQUEST_IMAGE_CAPTURE);
        // Kept so the Capture button's anonymous listener can pass this fragment, since "this"
        // there is the listener.
        dialogFragment =this;
        return mDialog;
    }
    PDADataService dataService;
    /**
     * Relies on setContentView having run, and on cropHeight already being set.
     */
    public void setView(){
        btnCapture=(Button)mDialog.findViewById(R.id.btnCapture);
        btnSave=(Button)mDialog.findViewById(R.id.btnSave);
        btnCancel=(Button)mDialog.findViewById(R.id.btnCancel);
        ivPicture=(ImageView)mDialog.findViewById(R.id.ivPicture);
        vCrop=mDialog.findViewById(R.id.vCrop);
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)vCrop.getLayoutParams();

        layoutParams.height=cropHeight;
        vCrop.setLayoutParams(layoutParams);
        _root = (RelativeLayout) mDialog.findViewById(R.id.root);
    }
    public void setEvent(){
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraUtil cameraUtil=new CameraUtil();
                // A retake replaces pictureUri, so the next result loads the new photo.
                pictureUri= cameraUtil.sendTakePhotoIntent(dialogFragment,act,REQUEST_IMAGE_CAPTURE);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapDrawable draw = (BitmapDrawable) ivPicture.getDrawable();
                // Save does nothing until a photo has been shown.
                if (draw == null || draw.getBitmap() == null) {
                    return;
                }
                Bitmap bitmap = draw.getBitmap();
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)vCrop.getLayoutParams();
                // Maps the frame from screen rows to bitmap rows by the ratio of bitmap height to
                // root height; with a 3024-row bitmap, a 1800-pixel root and topMargin 400, topPx
                // is 3024*400/1800 = 672. Integer division truncates.
                int topPx= bitmap.getHeight()*layoutParams.topMargin/ _root.getHeight();
                // With the frame 810 pixels tall, the same ratio gives 3024*810/1800 = 1360 rows.
                int cropHeightPx= bitmap.getHeight()*vCrop.getHeight()/ _root.getHeight();
                // Keeps the full width and cuts only rows.
                Bitmap bmOverlay = Bitmap.createBitmap(bitmap, 0, topPx, bitmap.getWidth(), cropHeightPx);
                // Scaled to 640x480 whatever the crop's own ratio.
                bmOverlay= Bitmap.createScaledBitmap(bmOverlay,imagePosWidth,imagePosHeight,true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmOverlay.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                // Base64.DEFAULT wraps its output with line breaks.
                String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                SetItemImageMobile(encodedImage,bmOverlay);
            }
        });
        vCrop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Raw screen coordinates stay stable while the frame itself moves, so the delta
                // taken on ACTION_DOWN stays valid.
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) vCrop.getLayoutParams();
                        _xDelta = X - lParams.leftMargin;
                        _yDelta = Y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vCrop.getLayoutParams();
                        // Only the top margin changes; the frame never moves sideways.
                        layoutParams.topMargin = Y - _yDelta;

                        // keep the crop frame inside the root layout
                        if(layoutParams.topMargin<0){
                            layoutParams.topMargin =0;
                        }
                        if(layoutParams.topMargin +cropHeight> _root.getHeight()){
                            layoutParams.topMargin =  _root.getHeight()-cropHeight;
                        }
                        vCrop.setLayoutParams(layoutParams);
                        break;
                }
                _root.invalidate();
                // Returning true consumes the gesture so the frame keeps receiving the ACTION_MOVE
                // events.
                return true;
            }
        });
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    private Dialog mDialog;

    public PDAItemPictureDialog(){

    }
    public void initSurfaceView() {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CODE: {
                // Only the first grant result is checked.
                if (grantResults.length > 0
                        && grantResults[0]== PackageManager.PERMISSION_GRANTED ) {
                    initSurfaceView();
                }

                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture leaves the previous picture and frame position untouched.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            Log.i("Orin","root height = "+ _root.getHeight());
            Log.i("Orin","root width = "+ _root.getWidth());
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)vCrop.getLayoutParams();
            // Centres the frame; with a 1800-pixel root and an 810-pixel frame the top margin is
            // 495.
            layoutParams.topMargin=(_root.getHeight()-cropHeight)/2;
            vCrop.setLayoutParams(layoutParams);
            try {
                // An IOException is only logged, and ivPicture keeps what it showed before.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(act.getContentResolver(), pictureUri);
                Bitmap bitmapResult=bitmap;

                // cut the photo vertically to the root layout's aspect ratio
                int drawHeight= _root.getHeight()*bitmap.getWidth()/ _root.getWidth();
                if(drawHeight<bitmap.getHeight()){
                    bitmapResult = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight()-drawHeight)/2,bitmap.getWidth(),drawHeight);
                }
                ivPicture.setImageBitmap(bitmapResult);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Held in a field so the progress dialog's dismiss listener can cancel it.
     */
    Call<BaseResponse> SetItemImageMobile;
    /**
     * Shows a progress dialog, builds the request on a new thread and enqueues it, so the Retrofit
     * callbacks report the outcome.
     */
    public void SetItemImageMobile(final String pic, final Bitmap picture) {
        isSearchFinished = false;
        progreess = Util.createProgressDialog(act);
        progreess.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final MobileItemImageRequest mobileItemImageRequest = new MobileItemImageRequest();
                    // Credentials come from default shared preferences; a missing key becomes an
                    // empty string.
                    mobileItemImageRequest.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
                    mobileItemImageRequest.Password = pref.getString(CommonValue.PRE_PWD, "");
                    mobileItemImageRequest.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");
                    MobileItemImageViewModel mobileItemImage = new MobileItemImageViewModel();
                    mobileItemImage.Item_CODE =itemInfo.Item_CODE;;
                    mobileItemImage.Image = pic;
                    mobileItemImage.Reg_Employee = pref.getString(CommonValue.PRE_EMPLOYEE_CODE, "");
                    // An item with no picture yet is sent as an insert, otherwise as an update.
                    if(itemInfo.picture==null) {
                        mobileItemImage.PDARowState = "insert";
                    }else{
                        mobileItemImage.PDARowState = "update";
                    }
                    mobileItemImageRequest.ItemImage =mobileItemImage;
                    try {
                        SetItemImageMobile = dataService.SetItemImageMobile(mobileItemImageRequest);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    SetItemImageMobile.enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                if (response.body().IsSuccess == true) {
                                    CommonUtil.showToast("Saved Successfully", act);
                                    // The dialog closes before the listener receives the saved
                                    // 640x480 bitmap.
                                    dismiss();
                                    if(OnPictureSaveListener !=null) {
                                        OnPictureSaveListener.OnPictureSave(picture);
                                    }
                                } else {
                                    CommonUtil.setError("Failed to save : " + response.body().Message, act);
                                }
                            } else {
                                CommonUtil.setError("Failed to save", act);
                            }
                            // Runs after every response branch, so the progress dialog closes on
                            // success or failure.
                            progressHide();
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            progressHide();
                            new Exception(t).printStackTrace();
                            CommonUtil.setError("Failed to save", act);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressHide();
                    CommonUtil.setError("Failed to save", act);
                }
            }
        }).start();


        // Dismissing the progress dialog before progressHide has run cancels the pending call.
        progreess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isSearchFinished == false) {
                    SetItemImageMobile.cancel();
                }
            }
        });

    }

    /**
     * Sets the flag before dismissing, so the dismiss listener sees the request as finished and
     * does not cancel it. The dismiss is posted to the UI thread, and any exception, such as
     * getActivity() returning null after the fragment detaches, is swallowed.
     */
    public void progressHide() {
        try {
            isSearchFinished = true;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progreess != null) {
                        progreess.dismiss();
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Receives the cropped, scaled bitmap after the server reports success.
     */
    public interface OnPictureSaveListener {
        void OnPictureSave(Bitmap b);
    }
}
