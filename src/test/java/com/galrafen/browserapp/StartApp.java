/*
 * Resolves the launcher activity from the merged manifest through the package manager, builds it
 * through its whole lifecycle, drains the main looper, then prints the visible text of the decor
 * view tree and renders that tree to target/home.png. The optional netdisk server is started first
 * and its redirect interceptor put on OkGo's shared client, so requests the activity makes during
 * setup already go to it.
 */
package com.galrafen.browserapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrafen.netdisk.NetdiskServer;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test suite): starts the app under Robolectric the
 * way Android does, from the manifest's launcher, and prints what the home screen shows. With
 * -Dnetdisk the app's client is pointed at the netdisk stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Only the presence of the property counts; its value is never read.
        if (System.getProperty("netdisk") != null) {
            NetdiskServer server = new NetdiskServer();
            server.start();
            // The client is swapped before the activity is built, because setup runs onCreate and
            // any request made there uses whichever client OkGo holds at that moment.
            OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder()
                    .addInterceptor(NetdiskServer.redirect(server.port())).build());
            System.out.println("Netdisk stand-in: http://127.0.0.1:" + server.port());
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setClassName makes the intent carry the resolved component, as a real launch would;
        // setup drives create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(activityClass, main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)).setup().get();
        // Runs work the activity posted during setup so the printed tree shows its settled state.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Launcher: " + activityClass.getName());
        View root = activity.getWindow().getDecorView();
        print(root);
        try {
            // Gives the tree a fixed 1080 by 1920 portrait box to lay out in, the same size as the
            // bitmap, so draw covers the whole view.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("No screenshot on this machine: " + e);
        }
    }

    private void print(View view) {
        // A view that is not visible skips its whole subtree, so text inside hidden groups is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
