/*
 * Starts MainSysActivity as the app would and waits until the licence check writes the
 * registration state. It then lays out the window and draws its decor view into a bitmap of the
 * same size. The bitmap is written as a PNG to target/main-screen.png, and its full path is
 * printed. Native graphics mode gives the drawing real pixels.
 */
package com.ralretra.examasys;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would - ExamSysApplication, then the launcher activity - against the
 * content server replacement, and saves the main screen as target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainSysActivity main = Robolectric.buildActivity(MainSysActivity.class).setup().get();
        TextView regState = (TextView) main.findViewById(R.id.textViewRegState);
        waitFor("the licence check", () -> regState.getText().length() > 0);
        layout(main);
        View decor = main.getWindow().getDecorView();
        // The bitmap takes its size from the decor view, which is sized only after the layout
        // above; for PNG the quality value passed to compress is ignored.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen saved to " + png.getAbsolutePath());
    }
}
