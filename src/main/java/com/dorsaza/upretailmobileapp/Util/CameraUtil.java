package com.dorsaza.upretailmobileapp.Util;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUtil {

	public Uri photoUri;

	public String photoUriStr;

	public  String imageFilePath;	//카메라로 찍은 획득된 사진

	public  File createImageFile(Context context) throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "TEST_" + timeStamp + "_";

		File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Every file already in the app's Pictures folder is deleted first, so only the newest
		// capture exists there, and any path or Uri kept from an earlier call stops pointing at a
		// file.
		if (storageDir.exists() && storageDir.isDirectory()) {
			String[] children = storageDir.list();
			for (int i = 0; i < children.length; i++) {
				new File(storageDir, children[i]).delete();            //이전에 사용한 temp 파일 모두 삭제
			}
		}
		// createTempFile puts random digits between the prefix and ".jpg", so two calls within the
		// same second still get distinct names.
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);
		imageFilePath = image.getAbsolutePath();

		return image;
	}

	public  Uri sendTakePhotoIntent(Fragment fragment, Activity activity, int resultCode) {
		// Create implicit intent and give photoURI as extras data
		// Implicit intent on phone will call camera application
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Reset first so the caller gets null, and nothing is launched, when no camera app
		// resolves or the file cannot be created.
		photoUri = null;

		if (takePhotoIntent.resolveActivity(activity.getPackageManager()) != null) {
			// Make sure at least one camera app exists
			File photoFile = null;
			try {
				//Fill out new file path and name when photo is taken
				photoFile = createImageFile(activity);
			} catch (IOException ex) {
				// Error occurred while creating the File
			}

			if (photoFile != null) {
				// Grab the photo file in device file system
				photoUri = FileProvider.getUriForFile(activity,
						activity.getPackageName(),
						photoFile);

				takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

				fragment.startActivityForResult(takePhotoIntent, resultCode);
			}
		}

		return photoUri;
	}

	/**
	 * Same steps as the support Fragment overload, for the framework DialogFragment; keep the two
	 * in step.
	 */
	public  Uri sendTakePhotoIntent(DialogFragment fragment, Activity activity, int resultCode) {
		// Create implicit intent and give photoURI as extras data
		// Implicit intent on phone will call camera application
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		photoUri = null;

		if (takePhotoIntent.resolveActivity(activity.getPackageManager()) != null) {
			// Make sure at least one camera app exists
			File photoFile = null;
			try {
				//Fill out new file path and name when photo is taken
				photoFile = createImageFile(activity);
			} catch (IOException ex) {
				// Error occurred while creating the File
			}

			if (photoFile != null) {
				// Grab the photo file in device file system
				photoUri = FileProvider.getUriForFile(activity,
						activity.getPackageName(),
						photoFile);

				takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

				fragment.startActivityForResult(takePhotoIntent, resultCode);
			}
		}

		return photoUri;
	}

}
