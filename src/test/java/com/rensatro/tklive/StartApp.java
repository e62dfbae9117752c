package com.rensatro.tklive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import tklive.backend.Backend;

/**
 * The README's start command: {@code mvn -B test -Dtest=StartApp}. As Android does, Robolectric
 * creates the Application named in the manifest, then this launches the manifest's LAUNCHER
 * activity, with the backend replacement running on 127.0.0.1 and the app pointed at it by the
 * {@code tklive.api.origin} setting. It prints the visible texts of every window on the screen and
 * saves the screen as target/start-screen.png. Not part of the test run (see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (Backend backend = Backend.start(0)) {
            System.setProperty("tklive.api.origin", backend.origin());
            Activity activity = TestSupport.launch().get();
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println("== " + activity.getClass().getSimpleName() + (next != null ? " (started " + next.getComponent().getShortClassName() + ")" : ""));

            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            List<View> roots = new ArrayList<>();
            for (String name : windows.getViewRootNames()) {
                View root = windows.getRootView(name);
                if (root != null && root.isShown()) roots.add(root);
            }
            // bottom to top: the activity's window, then its dialogs
            roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
            for (View root : roots) {
                System.out.println("-- window " + ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle());
                printTexts(root);
                ViewGroup.LayoutParams lp = root.getLayoutParams();
                if (lp instanceof WindowManager.LayoutParams
                        && (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * ((WindowManager.LayoutParams) lp).dimAmount), 0, 0, 0));
                }
                // lay the window out again at its width, so the drawing matches the texts' sizes
                root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), root.getHeight() == bitmap.getHeight()
                                ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
                int save = canvas.save();
                canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restoreToCount(save);
            }
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen saved to " + png.getAbsolutePath());
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
