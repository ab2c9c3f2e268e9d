/*
 * Prints a screen's visible texts and saves a PNG of it, and checks that a title is ellipsized
 * between two neighbouring views. show walks the activity's decor view depth first through
 * collectTexts, so a parent's text comes before its children's in the returned list. The image is
 * drawn only once the view has a size. ellipsizedBetween waits for layout and then compares window
 * x positions that left reads from each view.
 */
package co.jaldalio.chatapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Shows a screen as a person sees it: its visible texts (printed) and a PNG of it under target/screens/. */
final class Screens {

    private Screens() {
    }

    /**
     * Returns the texts it printed, so a test can also assert on them; the printing and the list
     * do not depend on whether the PNG was made.
     */
    static List<String> show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + name + ": " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // A view that was never laid out has width or height 0, and Bitmap.createBitmap rejects a
        // zero size, so the image is skipped and only the texts come out.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            // The result of mkdirs is ignored because it is false when the folder already exists;
            // if the folder truly could not be made, the FileOutputStream below throws.
            dir.mkdirs();
            File png = new File(dir, name + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  (saved " + png.getPath() + ")");
        }
        return texts;
    }

    /** The title, laid out, shows one ellipsized line from the end of the view before it to the start of the one after. */
    static void ellipsizedBetween(String what, TextView title, View before, View after) {
        // Until layout has run, getWidth and getLayout do not describe the title yet, so the
        // checks wait for the layout pass.
        Backend.waitFor(what + " laid out", () -> !title.isLayoutRequested());
        // Example: before sits at x 0 with width 40, so from is 40; after starts at 250; a title
        // at 40 with width 200 spans 40-240 and fits between them.
        int start = left(title), end = start + title.getWidth(), from = left(before) + before.getWidth(), to = left(after);
        assertTrue(what + " spans " + start + "-" + end + " px, the view before it ends at " + from + ", the one after starts at " + to,
                title.isShown() && title.getLayout().getEllipsisCount(0) > 0 && start >= from && end <= to);
    }

    /** Where the view starts across its window, in px. */
    private static int left(View view) {
        // getLocationInWindow fills x at index 0 and y at index 1.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    private static void collectTexts(View view, List<String> texts) {
        // Both INVISIBLE and GONE views are dropped with their whole subtree, so text under a
        // hidden parent never shows up.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts, such as a blank input, are left out of the list.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        // Checked separately from the TextView case, so a view that is both a TextView and a
        // ViewGroup would add its own text and then its children's.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
