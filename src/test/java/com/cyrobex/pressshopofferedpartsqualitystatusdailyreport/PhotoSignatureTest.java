/*
 * Drives a logged-in entry form through choosing a photo by camera or from the gallery, through
 * the read-storage permission that gates both, and through drawing and saving a signature. Each
 * test starts from AppDriver.login(), and the app rule's kept() gives the kept entries as JSON
 * text. The photo tests submit a filled form and decode the RejImage field of the first kept
 * entry. Camera and gallery results are answered by hand through receiveResult on the intent the
 * form started, so no other app runs.
 */
package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

/** The photo, by camera or gallery, sent as RejImage, and the signature dialog. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSignatureTest {
    @Rule
    public AppDriver app = new AppDriver();
    /**
     * The logged-in entry form, replaced before each test.
     */
    Activity form;

    @Before
    public void setUp() throws Exception {
        form = AppDriver.login();
    }

    /** Taps the camera icon and the given choice of "Add Photo!", and answers the intent that it started for a result. */
    private Intent choose(int item) {
        form.findViewById(R.id.img_camera).performClick();
        // Item 0 is the camera and item 1 the gallery, going by the tests that use them. The
        // dialog must be the latest one shown, so nothing may open another dialog between the
        // click and clickOnItem.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        // getNextStartedActivityForResult also takes that request off the queue, so a second call
        // would give a later one.
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    private static Bitmap picture() {
        // A 40x30 solid red picture, neither square nor 250 wide. The 250x250 check below
        // therefore shows that the sent image is resized to a fixed size rather than passed on as
        // taken.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    /** Submits the filled form and checks that the kept RejImage is a 250x250 JPEG. */
    private void submitAndCheckTheImage() throws Exception {
        assertNotNull(((ImageView) form.findViewById(R.id.user_photo)).getDrawable());
        // Offered 10 and accepted 10 leave nothing rejected, so submit needs no rejection
        // breakdown.
        AppDriver.fill(form, "10", "10");
        AppDriver.click(form, R.id.btn_Submit);
        String image = JsonParser.parseString(app.kept().get(0)).getAsJsonObject().get("RejImage").getAsString();
        // The MIME decoder is used because it also accepts line breaks inside the Base64 text,
        // which the basic decoder rejects.
        java.awt.image.BufferedImage jpeg = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        assertEquals(250, jpeg.getWidth());
        assertEquals(250, jpeg.getHeight());
    }

    @Test
    public void aCameraPhotoIsSentAsA250Jpeg() throws Exception {
        // Reading external storage is granted first; without it the camera choice asks for the
        // permission instead, as the permission test below checks.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent camera = choose(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries the picture as a Bitmap under the data extra, the way a
        // thumbnail comes back from ACTION_IMAGE_CAPTURE.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        submitAndCheckTheImage();
    }

    @Test
    public void aGalleryPictureIsSentAsA250Jpeg() throws Exception {
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent chooser = choose(1);
        // The gallery choice starts a chooser, so the GET_CONTENT intent is found inside its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture().compress(Bitmap.CompressFormat.PNG, 100, png);
        // The picture is encoded as PNG and registered under the content URI, so when the form
        // opens that URI through its content resolver it reads these bytes.
        shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The result answers the chooser intent, not the inner GET_CONTENT one, because the
        // chooser is what was started for a result.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        submitAndCheckTheImage();
    }

    @Test
    public void withoutThePermissionNothingOpensAndThePermissionIsAsked() throws Exception {
        // Earlier started activities are cleared first, so a null from AppDriver.next below can
        // only mean that the camera choice started nothing.
        shadowOf(form).clearNextStartedActivities();
        form.findViewById(R.id.img_camera).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(AppDriver.next(form));
    }

    @Test
    public void aSignatureIsSavedAsAJpegAndShown() throws Exception {
        AppDriver.click(form, R.id.btn_Signature);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View pad = dialog.findViewById(R.id.signature_pad);
        // All four events share the same down time, as one gesture must. Together they draw a
        // stroke from (10,10) through (60,40) to (120,80) and then lift.
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 120, 80, 0));
        // getsign saves the drawing. AppDriver.waitForServer is called before the file and the
        // image view are checked.
        dialog.findViewById(R.id.getsign).performClick();
        AppDriver.waitForServer();

        // StoredPath is read by reflection. It holds the path of the file the signature was
        // written to, and that file must exist and decode as an image.
        Field storedPath = form.getClass().getDeclaredField("StoredPath");
        storedPath.setAccessible(true);
        byte[] saved = Files.readAllBytes(new File((String) storedPath.get(form)).toPath());
        assertNotNull(ImageIO.read(new ByteArrayInputStream(saved)));
        assertNotNull(((ImageView) form.findViewById(R.id.img_VechileName1)).getDrawable());
        assertFalse(dialog.isShowing());
    }
}
