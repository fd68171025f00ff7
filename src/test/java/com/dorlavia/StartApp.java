package com.dorlavia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: starts the replacement backend, launches the app from its launcher
 * activity as a user does, and lets it run until it rests on a screen. For each screen it prints
 * the activity's name and the texts it shows, and saves its picture under target/screens/.
 * Not a test: surefire runs it only when asked for by name (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int screens;

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.onLeave = this::show;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        host.launch(SplashActivity.class, launcher);
        host.settle();
        show(host.top());
        host.close();
    }

    private void show(Activity activity) {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println(Host.texts(root));
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.out.println("saved " + file);
    }
}
