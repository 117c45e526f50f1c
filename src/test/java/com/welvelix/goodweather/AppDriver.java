package com.welvelix.goodweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.shape.MaterialShapeDrawable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Plays Android for the app under Robolectric the way a user meets it: starts the launcher activity,
 * starts the activities the app asks for, finishes and destroys those that finish, and taps views by
 * their id name or presses Back. Used by the start command (StartApp) and the app start tests.
 */
public final class AppDriver {
    /**
     * Robolectric's clock starts near zero, so launch moves it to ten minutes of uptime.
     * Elapsed-time arithmetic in the app then never lands before boot.
     */
    private static final Duration BOOTED_FOR = Duration.ofMinutes(10);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The head of the deque is the foreground activity. start pushes onto it, and removeFinished
     * takes finished ones out from anywhere.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * The toast text last reported, so that visibleText reports each toast only once.
     */
    private String lastToast;

    /** Starts the app from its launcher intent, as the home screen does, on a phone that has been up a while. */
    public void launch() {
        // Advances only while uptime is under ten minutes, so a second launch on the same clock
        // adds nothing.
        if (SystemClock.elapsedRealtime() < BOOTED_FOR.toMillis()) {
            ShadowSystemClock.advanceBy(BOOTED_FOR);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("No launcher activity in the manifest");
        }
        // The home screen starts the launcher activity in a new task, so the flag is added here
        // too.
        start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Runs what the first activity posted and starts any activity it asked for right away.
        settle();
    }

    /** The foreground activity, or null when the app has closed all its screens. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Shown dialogs, oldest first, each once. ShadowDialog's list can keep dismissed dialogs and
     * repeats, which are dropped here.
     */
    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !shown.contains(d)) {
                shown.add(d);
            }
        }
        return shown;
    }

    /**
     * Taps the shown view with this id name (in a dialog first, as it lies on top). "id:text" taps
     * the link with that text inside a text view.
     */
    public void tap(String idName) {
        String link = null;
        // Only a colon after at least one character splits off a link. ":x" is looked up whole as
        // an id name.
        int colon = idName.indexOf(':');
        if (colon > 0) {
            link = idName.substring(colon + 1);
            idName = idName.substring(0, colon);
        }
        // getIdentifier gives 0 for an unknown name. No search is made then, and the error below
        // names it.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = null;
        List<Dialog> dialogs = dialogs();
        // Searches from the last (topmost) dialog down, then the activity.
        for (int i = dialogs.size() - 1; i >= 0 && view == null && id != 0; i--) {
            view = find(dialogs.get(i).getWindow().getDecorView(), id);
        }
        if (view == null && top() != null && id != 0) {
            view = find(top().getWindow().getDecorView(), id);
        }
        if (view == null) {
            throw new IllegalArgumentException("No shown view with id " + idName);
        }
        if (link == null) {
            view.performClick();
        } else {
            // With a link, the id must name a TextView whose text is Spanned, or the casts fail.
            CharSequence text = ((TextView) view).getText();
            int at = text.toString().indexOf(link);
            // Only the first occurrence of the link text is looked at.
            ClickableSpan[] spans = at < 0 ? new ClickableSpan[0]
                    : ((Spanned) text).getSpans(at, at + link.length(), ClickableSpan.class);
            if (spans.length == 0) {
                throw new IllegalArgumentException("No link \"" + link + "\" in " + idName);
            }
            // Calls the span's onClick directly, as a tap on it would.
            spans[0].onClick(view);
        }
        settle();
    }

    /** Presses Back: the key goes to the dialog on top if there is one, else to the activity. */
    public void back() {
        List<Dialog> dialogs = dialogs();
        long now = SystemClock.uptimeMillis();
        // A down followed by an up with the same time makes a whole press. Activity and Dialog act
        // on Back when the up follows the down.
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
        if (!dialogs.isEmpty()) {
            Dialog d = dialogs.get(dialogs.size() - 1);
            d.dispatchKeyEvent(down);
            d.dispatchKeyEvent(up);
        } else if (top() != null) {
            top().dispatchKeyEvent(down);
            top().dispatchKeyEvent(up);
        }
        settle();
    }

    /** Settles again and again for this long, so that answers from the servers can arrive. */
    public void settleFor(Duration duration) {
        // Measured in wall time, not looper time, because server answers arrive on real threads.
        long end = System.nanoTime() + duration.toNanos();
        while (System.nanoTime() < end) {
            settle();
        }
    }

    /**
     * Lets time pass, 10 ms at a time and settling after each step, until the condition holds (for 60 s at
     * most), so that answers from the servers can arrive and timed work (a clip playing out) can end.
     */
    public void settleUntil(BooleanSupplier condition) {
        // At most 60 s of wall time. If the condition never holds this returns quietly, and the
        // caller's check fails.
        long end = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            // Moves the main looper's clock 10 ms on and runs the delayed tasks that are then due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            settle();
        }
    }

    /** The first fragment of this class in the foreground activity, looked for in the fragments' children too. */
    public <T extends Fragment> T fragment(Class<T> cls) {
        // The top activity must be a FragmentActivity. With the app closed, top() is null and this
        // fails.
        return find(((FragmentActivity) top()).getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> cls) {
        for (Fragment f : manager.getFragments()) {
            // Depth first: a fragment's children are searched before its next sibling.
            T found = cls.isInstance(f) ? cls.cast(f) : find(f.getChildFragmentManager(), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs what the app posted, starts the activities it asked for and destroys finished ones. */
    public void settle() {
        // At most 20 rounds, so activities that keep starting others still end. When nothing
        // changes, rounds 0 to 2 each sleep 30 ms and round 3 returns: about 90 ms at least.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
                // The new activity may post work or start another, so the loop goes round again
                // before finished ones are removed.
                continue;
            }
            if (!removeFinished()) {
                if (round >= 3) {
                    return;
                }
                try {
                    Thread.sleep(30); // lets background work post its results
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private void start(Intent intent) {
        // An explicit component is used as given. An implicit intent is resolved through the
        // package manager.
        String className = intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.resolveActivity(app.getPackageManager()).getClassName();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Same order as Android: the old activity pauses, the new one is created, started and
        // resumed, then the old one stops. A finishing activity is left for removeFinished.
        ActivityController<? extends Activity> previous = stack.peek();
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.push(controller);
        controller.setup();
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
    }

    private boolean removeFinished() {
        boolean removed = false;
        // Iterates over a copy because the stack is changed in the loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                boolean wasTop = c == stack.peek();
                if (wasTop) {
                    // Only the top activity is still resumed. The ones below were paused and
                    // stopped in start.
                    c.pause().stop();
                }
                c.destroy();
                stack.remove(c);
                if (wasTop && !stack.isEmpty()) {
                    // The activity now on top comes back through restart and resume, as when the
                    // one over it finishes.
                    stack.peek().restart().resume();
                }
                removed = true;
            }
        }
        return removed;
    }

    /** The screen's name: its activity, and the dialogs over it. */
    public String screenName() {
        if (top() == null) {
            return "(app closed)";
        }
        StringBuilder sb = new StringBuilder(top().getClass().getSimpleName());
        if (!dialogs().isEmpty()) {
            sb.append(" + dialog");
        }
        return sb.toString();
    }

    /** The text a user sees: the shown text views of the activity, then of the dialogs, then a new toast. */
    public List<String> visibleText() {
        List<String> out = new ArrayList<>();
        if (top() != null) {
            collectText(top().getWindow().getDecorView(), out);
        }
        for (Dialog d : dialogs()) {
            collectText(d.getWindow().getDecorView(), out);
        }
        // Only the latest toast is seen, so the same text twice in a row shows once.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            out.add("[toast] " + toast);
        }
        lastToast = toast;
        return out;
    }

    private static void collectText(View v, List<String> out) {
        // isShown covers the view and all its ancestors. A laid-out view (width > 0) without a
        // visible rect is clipped or scrolled off, so it is skipped. Views of width 0 were never
        // laid out and are kept.
        if (!v.isShown() || (v.getWidth() > 0 && !v.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectText(g.getChildAt(i), out);
            }
        }
    }

    private static View find(View v, int id) {
        // Hidden views and their subtrees are not searched, since they can't be tapped. The first
        // match, depth first, wins.
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Writes a PNG of the screen. Robolectric draws no pixels on every machine, so this paints the
     * laid-out views itself: solid backgrounds and images, and text in its colour and size.
     */
    public void screenshot(File file) throws IOException {
        Activity activity = top();
        View decor = activity != null ? activity.getWindow().getDecorView() : null;
        // Without an activity or before layout, the picture is 360 x 640.
        int w = decor != null && decor.getWidth() > 0 ? decor.getWidth() : 360;
        int h = decor != null && decor.getHeight() > 0 ? decor.getHeight() : 640;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        if (decor != null) {
            paint(g, decor, 0, 0);
        }
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            // Each dialog gets a translucent black scrim (alpha 0x88) over all that came before
            // it, then is centred. For example, w = 720 and a 600-wide dialog gives x = 60.
            g.setColor(new Color(0, 0, 0, 0x88));
            g.fillRect(0, 0, w, h);
            paint(g, dv, (w - dv.getWidth()) / 2, (h - dv.getHeight()) / 2);
        }
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(img, "png", file);
    }

    private static void paint(Graphics2D g, View v, int x, int y) {
        // INVISIBLE, GONE and zero-size views are skipped together with their children.
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        View parent = v.getParent() instanceof View ? (View) v.getParent() : null;
        // Positions are relative to the parent, so the parent's scroll is subtracted and
        // translation added. Scrolled content moves up, and animated offsets show.
        int left = x + v.getLeft() + (int) v.getTranslationX() - (parent != null ? parent.getScrollX() : 0);
        int top = y + v.getTop() + (int) v.getTranslationY() - (parent != null ? parent.getScrollY() : 0);
        fill(g, v.getBackground(), v, left, top, v.getWidth(), v.getHeight());
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            Drawable d = ((ImageView) v).getDrawable();
            // The image is drawn at its intrinsic size, capped to the view and centred. A drawable
            // with no intrinsic size (-1) fills the view.
            int dw = Math.min(v.getWidth(), d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : v.getWidth());
            int dh = Math.min(v.getHeight(), d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : v.getHeight());
            fill(g, d, v, left + (v.getWidth() - dw) / 2, top + (v.getHeight() - dh) / 2, dw, dh);
        }
        if (v instanceof TextView) {
            drawText(g, (TextView) v, left, top);
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                paint(g, group.getChildAt(i), left, top);
            }
        }
    }

    private static void fill(Graphics2D g, Drawable d, View v, int x, int y, int w, int h) {
        Integer color = colorOf(d, v.getDrawableState());
        // No colour, or an alpha byte of 0, draws nothing. The unsigned shift keeps the alpha of a
        // negative ARGB int in 0..255.
        if (color == null || (color >>> 24) == 0) {
            return;
        }
        g.setColor(new Color(color, true));
        // colorOf above has already set the view's state on a container, so getCurrent gives the
        // child for that state.
        Drawable shape = d instanceof DrawableContainer ? d.getCurrent() : d;
        if (shape instanceof GradientDrawable && ((GradientDrawable) shape).getShape() == GradientDrawable.OVAL) {
            g.fillOval(x, y, w, h);
        } else if (shape instanceof GradientDrawable && ((GradientDrawable) shape).getCornerRadius() > 0) {
            // Java2D wants the arc's diameter, so a radius of 8 gives 16.
            int r = (int) (2 * ((GradientDrawable) shape).getCornerRadius());
            g.fillRoundRect(x, y, w, h, r, r);
        } else {
            g.fillRect(x, y, w, h);
        }
    }

    private static Integer colorOf(Drawable d, int[] state) {
        if (d instanceof ColorDrawable) {
            return ((ColorDrawable) d).getColor();
        } else if (d instanceof GradientDrawable) {
            android.content.res.ColorStateList c = ((GradientDrawable) d).getColor();
            // The colour for the view's current state, or the default when no state matches.
            return c == null ? null : c.getColorForState(state, c.getDefaultColor());
        } else if (d instanceof MaterialShapeDrawable) {
            android.content.res.ColorStateList c = ((MaterialShapeDrawable) d).getFillColor();
            return c == null ? null : c.getColorForState(state, c.getDefaultColor());
        } else if (d instanceof DrawableContainer) {
            d.setState(state);
            // A container whose current drawable is null or itself has no colour. This also stops
            // endless recursion.
            return d.getCurrent() == null || d.getCurrent() == d ? null : colorOf(d.getCurrent(), state);
        } else if (d instanceof LayerDrawable && ((LayerDrawable) d).getNumberOfLayers() > 0) {
            // Only the bottom layer's colour counts.
            return colorOf(((LayerDrawable) d).getDrawable(0), state);
        }
        return null;
    }

    /**
     * Without native graphics Robolectric measures text as one pixel a character, so text views are
     * laid out too small: the text is wrapped to the view's width and shrunk (to half size at most)
     * to fit its height, and a line wider than the view is centred on it.
     */
    private static void drawText(Graphics2D g, TextView tv, int left, int top) {
        String text = tv.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        g.setColor(new Color(tv.getCurrentTextColor(), true));
        boolean bold = tv.getTypeface() != null && tv.getTypeface().isBold();
        int width = tv.getWidth() - tv.getTotalPaddingLeft() - tv.getTotalPaddingRight();
        int height = tv.getHeight() - tv.getTotalPaddingTop() - tv.getTotalPaddingBottom();
        // Never below 8 points.
        int size = Math.max(8, Math.round(tv.getTextSize()));
        List<String> lines;
        FontMetrics fm;
        do {
            g.setFont(new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, size));
            fm = g.getFontMetrics();
            lines = wrap(text, fm, width);
        } while (lines.size() * fm.getHeight() > height && --size >= Math.round(tv.getTextSize() / 2));
        int gravity = tv.getGravity();
        int y = top + tv.getTotalPaddingTop();
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            // Vertical centring uses the whole height, not the height within the padding.
            y = top + (tv.getHeight() - lines.size() * fm.getHeight()) / 2;
        }
        for (String line : lines) {
            int x = left + tv.getTotalPaddingLeft();
            // A line wider than the view, like one long word, overflows equally on both sides.
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL || fm.stringWidth(line) > width) {
                x = left + (tv.getWidth() - fm.stringWidth(line)) / 2;
            }
            // drawString takes the baseline, so the ascent is added to the line's top.
            g.drawString(line, x, y + fm.getAscent());
            y += fm.getHeight();
        }
    }

    private static List<String> wrap(String text, FontMetrics fm, int width) {
        List<String> lines = new ArrayList<>();
        // split drops trailing empty strings, so a final newline adds no line. A blank line
        // between paragraphs stays as an empty line.
        for (String paragraph : text.split("\n")) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                // A word wider than the width on its own is kept whole on its own line.
                if (fm.stringWidth(candidate) > width && !line.isEmpty()) {
                    lines.add(line);
                    line = word;
                } else {
                    line = candidate;
                }
            }
            lines.add(line);
        }
        return lines;
    }
}
