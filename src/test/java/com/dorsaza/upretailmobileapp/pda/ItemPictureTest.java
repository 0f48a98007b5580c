/*
 * Exercises the picture flow end to end. A registered camera app receives the capture intent, the
 * test writes a solid-colour JPEG where the intent asks, and the dialog's save button uploads it
 * through SetItemImageMobile. PhotoReader replaces MediaStore's bitmap reader so the app reads
 * back that real file, and native graphics mode lets assertPicture sample real pixels.
 * installCameraApp is called before the picture button is tapped, so the capture intent resolves
 * and takePhoto finds the request.
 */
package com.dorsaza.upretailmobileapp.pda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.pda.picture.PDAItemPictureDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import upretailstub.Js;

/** Item Manager: taking the item's picture with the camera app and uploading it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ItemPictureTest.PhotoReader.class)
public class ItemPictureTest extends ItemTestBase {

    @Test
    public void aTakenPictureIsUploadedAndComesBackOnTheNextLookup() throws Exception {
        openItemScreen("Downtown Store");
        installCameraApp();
        lookup("8801000000028");
        tap(R.id.btnPicture);
        // The dialog is found by its fragment tag on the activity's fragment manager.
        PDAItemPictureDialog dialog = (PDAItemPictureDialog) main.getFragmentManager().findFragmentByTag("pictureDialog");

        takePhoto(0xFFCC0000);
        dialog.getDialog().findViewById(R.id.btnSave).performClick();
        settle();
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        // The 800×600 photo is expected back as a 640×480 bitmap, still close to the photo's red.
        assertPicture(640, 480, Color.rgb(0xCC, 0, 0));

        JsonObject sent = null;
        // If several SetItemImageMobile requests were sent, the last one's body is kept.
        for (JsonObject r : server.requests()) if (Js.s(r, "Endpoint").equals("SetItemImageMobile")) sent = r.getAsJsonObject("Body");
        assertEquals("100002", Js.s(sent.getAsJsonObject("ItemImage"), "Item_CODE"));
        assertEquals("insert", Js.s(sent.getAsJsonObject("ItemImage"), "PDARowState"));

        // Looking the item up again and opening the info section must show the uploaded picture.
        lookup("8801000000028");
        tap(R.id.btnItemInfoMore);
        assertPicture(640, 480, Color.rgb(0xCC, 0, 0));
    }

    @Test
    public void saveBeforeAnyPictureSendsNothing() {
        openItemScreen("Downtown Store");
        lookup("8801000000028");
        tap(R.id.btnPicture);
        PDAItemPictureDialog dialog = (PDAItemPictureDialog) main.getFragmentManager().findFragmentByTag("pictureDialog");

        dialog.getDialog().findViewById(R.id.btnSave).performClick();
        settle();
        // Without a taken photo, save leaves the dialog open and sends no upload request.
        assertTrue(dialog.getDialog().isShowing());
        for (JsonObject r : server.requests()) assertNotEquals("SetItemImageMobile", Js.s(r, "Endpoint"));
    }

    /**
     * The host's MediaStore reader: Robolectric's own returns a blank 100×100 bitmap for any Uri, so this one
     * decodes the file that the app's FileProvider Uri names (external-files-path "Pictures/", see res/xml/file_paths).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class PhotoReader {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            // Reads the whole JPEG that the Uri names and decodes it with Android's BitmapFactory.
            byte[] jpeg = Files.readAllBytes(photoFile(url).toPath());
            return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        }
    }

    private static File photoFile(Uri url) {
        // Maps a Uri to the app's external Pictures directory using only its last path segment as
        // the file name.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), url.getLastPathSegment());
    }

    /** A camera app the host resolves for ACTION_IMAGE_CAPTURE. */
    private void installCameraApp() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registering the activity with an ACTION_IMAGE_CAPTURE filter in the default category
        // lets the package manager resolve the capture intent.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** Plays the camera app: writes an 800×600 photo of one colour where the intent asks, then returns OK. */
    private void takePhoto(int argb) throws Exception {
        // Takes the next activity started for a result, which must be the capture request.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage photo = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 800; x++) for (int y = 0; y < 600; y++) photo.setRGB(x, y, argb);
        // Writes the JPEG to the file that the EXTRA_OUTPUT Uri names, which is where PhotoReader
        // later reads it.
        ImageIO.write(photo, "jpg", photoFile(out));
        // The result carries no data intent, so the app has to take the photo from the output
        // file.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
    }

    private void assertPicture(int width, int height, int colour) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.ivPicture)).getDrawable()).getBitmap();
        assertEquals(width + "x" + height, shown.getWidth() + "x" + shown.getHeight());
        // Samples the centre pixel, for example (320, 240) for 640×480.
        int p = shown.getPixel(width / 2, height / 2);
        // Each channel may differ by less than 8 because JPEG compression shifts colours slightly;
        // the pixel in hex serves as the failure message.
        assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - Color.red(colour)) < 8
                && Math.abs(Color.green(p) - Color.green(colour)) < 8 && Math.abs(Color.blue(p) - Color.blue(colour)) < 8);
    }
}
