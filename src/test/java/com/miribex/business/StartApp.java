/*
 * Prints which activity the app settles on after start-up and the texts it shows, then writes a
 * PNG of that screen.
 */
package com.miribex.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start (README: bash start.sh): with the stand-in server already running on this machine,
 * it starts the app as Android would (the manifest's Application, then its launcher activity and the
 * screens that follows), prints the screen's activity and visible texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // attach starts no server and sets no endpoints, so the app uses those its settings
        // already hold, and stop leaves that server running.
        AppHost host = AppHost.attach();
        Activity screen = host.launch();
        // If the launcher opened nothing further, the launcher activity itself is captured.
        Activity next = host.follow();
        if (next != null) {
            screen = next;
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("On screen: " + screen.getClass().getName());
        System.out.println("Texts: " + AppHost.texts(root));
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // produce real pixels; the target folder must already exist.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/screen.png");
        host.stop();
    }
}
