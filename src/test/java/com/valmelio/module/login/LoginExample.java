/*
 * Renders the login screen with native graphics against BackendStub, prints each shown text view's
 * text (or its hint when empty) in tree order, and saves a PNG of the window to target/login.png.
 * It asserts nothing, so it fails only on an exception.
 */
package com.valmelio.module.login;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStub;
import com.hotbird.sjb.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginExample {

    @Test
    public void run() throws Exception {
        BackendStub.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
        View root = Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView();
        print(root);
        // setup has already laid out the decor view, so the bitmap takes its measured width and
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/login.png"));
    }

    private void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView textView = (TextView) view;
            // An empty text falls back to the hint, which is what the screen shows in that field.
            System.out.println(textView.length() > 0 ? textView.getText() : textView.getHint());
        }
        // The instanceof check is in the loop condition, so leaf views never enter the body and
        // the cast is only reached for groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
