/*
 * Robolectric tests for the personal-info screens of the "me" area, run against a fresh server and
 * logged in before each test. They cover the info shown from the me tab, editing the nickname and
 * sex, the nickname length rule, and changing the avatar from the gallery or the camera through a
 * crop step. Screens are opened by code with AccountJobsTest's helpers. No real gallery, camera or
 * crop app runs: results are fed back with receiveResult to the intents the screen started. The
 * last test registers a content provider under the media authority to answer the camera screen.
 */
package com.prinodor.tushu.about_me;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.dialog.BottomPictureDialog;
import com.prinodor.tushu.util.help_activity.UseCameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static com.prinodor.tushu.Screens.text;
import static com.prinodor.tushu.Screens.type;
import static com.prinodor.tushu.about_me.AccountJobsTest.back;
import static com.prinodor.tushu.about_me.AccountJobsTest.next;
import static com.prinodor.tushu.about_me.AccountJobsTest.open;
import static com.prinodor.tushu.Screens.tapThenLeave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A11-A13: personal info, the avatar, nickname and sex. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoJobsTest extends Screens.WithFreshServer {

    @Before
    public void logIn() {
        Screens.logIn("13800000001", "123456");
    }

    @Test
    public void theMeTabOpensThePersonalInfo() {
        Activity info = Screens.fromMeTab(R.id.user_name);
        assertTrue(Screens.texts(info).contains("个人信息"));
        // The seeded record of user 13800000001 shows this nickname, 10001 as the id and sex 男.
        assertEquals("书友小明", text(info, R.id.nickname_content));
        assertEquals("10001", text(info, R.id.bookwayid_content));
        assertEquals("男", text(info, R.id.gender_content));
    }

    @Test
    public void aNewNicknameAndSexReachTheServerAndShowOnReturn() {
        ActivityController<AboutMeActivity> info = open(27);
        Screens.click(info.get().findViewById(R.id.nickname_wrap));
        Activity set = next(info);
        assertEquals("书友小明", text(set, R.id.fragment_set_person_info_name));
        // Leading and trailing spaces are dropped before the name is sent: " 小明同学 " arrives as
        // "小明同学".
        type(set, R.id.fragment_set_person_info_name, " 小明同学 ");
        Screens.click(set.findViewById(R.id.action_bar_commit_tv));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        assertEquals("小明同学", server.user("13800000001").name);
        back(info);
        assertEquals("小明同学", text(info.get(), R.id.nickname_content));

        Screens.click(info.get().findViewById(R.id.gender_wrap));
        set = next(info);
        // The current sex selects the male option; choosing female stores 2 on the server.
        assertTrue(set.findViewById(R.id.fragment_set_person_info_male).isSelected());
        Screens.click(set.findViewById(R.id.fragment_set_person_info_female));
        Screens.click(set.findViewById(R.id.action_bar_commit_tv));
        assertEquals(2, server.user("13800000001").sex);
        back(info);
        assertEquals("女", text(info.get(), R.id.gender_content));
    }

    @Test
    public void aNicknameAnsweredAfterTheScreenIsGoneStillReachesTheServer() {
        // Code 28 with type 1 opens the nickname editor directly, with no info screen behind it.
        ActivityController<AboutMeActivity> set = Robolectric.buildActivity(AboutMeActivity.class,
                Screens.code(28).putExtra("type", 1)).setup();
        type(set.get(), R.id.fragment_set_person_info_name, "小明同学");
        // The screen is left right after the tap; the server must still receive the new name.
        tapThenLeave(set, R.id.action_bar_commit_tv);
        assertEquals("小明同学", server.user("13800000001").name);
    }

    @Test
    public void aNicknameMustHaveOneToTwentyCharacters() {
        ActivityController<AboutMeActivity> info = open(27);
        Screens.click(info.get().findViewById(R.id.nickname_wrap));
        Activity set = next(info);
        // Two spaces trim to an empty name, and the second string has 21 characters, one over the
        // limit of 20; both get the same toast.
        for (String name : new String[]{"  ", "一二三四五六七八九十一二三四五六七八九十一"}) {
            type(set, R.id.fragment_set_person_info_name, name);
            Screens.click(set.findViewById(R.id.action_bar_commit_tv));
            assertEquals("昵称只能1-20个字哦!~~", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(set.isFinishing());
        assertEquals("书友小明", server.user("13800000001").name);
    }

    /** Taps the avatar row and one of the bottom dialog's choices; returns what the screen asked for. */
    static ShadowActivity.IntentForResult choose(FragmentActivity info, int choice) {
        // Tapping the avatar row shows the bottom dialog, and the choice is tapped in each such
        // dialog fragment found.
        Screens.click(info.findViewById(R.id.head_wrap));
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomPictureDialog) {
                Screens.click(f.getView().findViewById(choice));
            }
        }
        // Returns and removes the latest intent started for a result, or null when there is none.
        return shadowOf(info).getNextStartedActivityForResult();
    }

    @Test
    public void anAvatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity info = open(27).get();
        ShadowActivity.IntentForResult pick = choose(info, R.id.dialog_bottom_picture_photo);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/5");
        // Returning the picked uri as the pick's result makes the screen start a crop intent on
        // that same uri.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Screens.settle();
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());

        // A filled 300x300 bitmap goes back as the crop's data extra; that same instance must end
        // up in the avatar view.
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.rgb(0x2e, 0x86, 0xc1));
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Waits until the server record has a non-empty ico, so the upload has finished before the
        // toast and the stored URL are checked.
        Screens.settleUntil(() -> !server.user("13800000001").ico.isEmpty());
        Screens.settle();
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        String ico = server.user("13800000001").ico;
        assertTrue(ico.startsWith(server.url() + "/qiniu/files/"));
        assertEquals(ico, SPUtils.get(info, "user_userIcon", ""));
        ImageView avatar = info.findViewById(R.id.user_image);
        assertSame(cropped, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
        // The bytes served from the stored URL must begin with FF D8, the JPEG start-of-image
        // marker.
        try (InputStream in = new URL(ico).openStream()) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertFalse(ShadowToast.showedToast("扫码失败"));
    }

    @Test
    public void aCameraShotGoesToTheCropAndACancelledCropUploadsNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity info = open(27).get();
        ShadowActivity.IntentForResult shot = choose(info, R.id.dialog_bottom_picture_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data intent; the screen then crops the uri it passed as
        // EXTRA_OUTPUT.
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        Screens.settle();
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        // A cancelled crop starts nothing further and leaves ico empty.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        Screens.settle();
        assertNull(shadowOf(info).getNextStartedActivityForResult());
        assertEquals("", server.user("13800000001").ico);
    }

    /**
     * Starts the camera screen some devices use, which asks the camera for a photo in a file of
     * its own; the system's media store, asked about that file on the way, answers. Returns the file.
     */
    private static File cameraAsked(ActivityController<UseCameraActivity> camera) {
        // A one-element array lets the anonymous provider hand the asked file back to this method.
        final File[] asked = new File[1];
        ContentProvider media = new ContentProvider() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                // The call's arg is taken as the file path the camera screen asks about, and the
                // answer carries a media uri under EXTRA_STREAM.
                asked[0] = new File(arg);
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
                return out;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        // attachInfo gives the provider its context and authority; registering it under "media"
        // sends the screen's resolver calls for that authority here.
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal("media", media);
        // setup runs the screen's creation, during which it calls the provider, so asked[0] is set
        // by the time this returns.
        camera.setup();
        return asked[0];
    }

    @Test
    public void theCameraScreenReturnsItsPhotoForAUriAnswerAndWhenRecreated() {
        ActivityController<UseCameraActivity> camera = Robolectric.buildActivity(UseCameraActivity.class);
        File photo = cameraAsked(camera);
        // A result carrying a media uri makes the screen finish with the file path in its
        // sumsungPath extra.
        camera.get().onActivityResult(UseCameraActivity.GET_IMAGE_REQ, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertEquals(photo.getPath(), shadowOf(camera.get()).getResultIntent().getStringExtra("sumsungPath"));

        camera = Robolectric.buildActivity(UseCameraActivity.class);
        photo = cameraAsked(camera);
        // Recreating the screen before any result arrives also finishes it, with the same path in
        // its result.
        camera.recreate();
        assertTrue(camera.get().isFinishing());
        assertEquals(photo.getPath(), shadowOf(camera.get()).getResultIntent().getStringExtra("sumsungPath"));
    }
}
