/*
 * Boots the whole app under Robolectric much as a device would. It registers the manifest's
 * content providers, a billing service and a calendar provider from the test classpath, starts the
 * launcher activity, and then drives it only through clicks and looper time. settle is the shared
 * wait: it advances real and looper time in small steps and asks screen for a text dump until that
 * dump holds steady. find is the recursive view search behind both of them and the navigation
 * steps. The feed server property is set before anything starts and cleared in the finally block,
 * so later tests in the same JVM do not inherit it.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.InAppBillingService;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import calendarprovider.CalendarProvider;
import d.b.b.c.g.a.tr1;
import feedserver.FeedServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testing.ShadowXml;

/**
 * Starts the app as Android does (the Application, then the launcher activity the manifest names)
 * with the feed stand-in serving -Dstart.data (default stubs/data), lets the feeds load, prints
 * what the screen shows and writes a screenshot to -Dstart.png (default target/start.png); with
 * -Dstart.open=ID it then chooses that drawer item (or, for another value, the section of that
 * name) and prints the screen it opens.
 * Skipped by the normal test run; run with -Dtest=Start (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class, qualifiers = "w400dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The property is set before the Application touches the network, so every feed request
        // goes to this local copy.
        FeedServer feeds = FeedServer.start(new File(System.getProperty("start.data", "stubs/data")), 0);
        System.setProperty(tr1.FEED_SERVER, feeds.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Android creates the manifest's providers with the Application.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
            // The launcher comes from the manifest's launch intent rather than a fixed class, and
            // that same intent is passed to the activity.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // The device's store billing service and calendar provider, here their stand-ins.
            String bind = "com.android.vending.billing.InAppBillingService.BIND";
            ComponentName store = new ComponentName("com.android.vending", InAppBillingService.class.getName());
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
            shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(bind));
            Intent bindIntent = new Intent(bind).setPackage("com.android.vending");
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent, store, new InAppBillingService().onBind(bindIntent));
            // Registered under the com.android.calendar authority so the app's calendar queries
            // reach this provider.
            Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");

            // setup() takes the activity through create, start, resume and becoming visible, so
            // its views exist before settle polls them.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println(app.getClass().getName() + " / " + launcher.getName());
            System.out.print(settle(activity));

            // -Dstart.open=ID: choose that item of the navigation drawer, as a user would; any other
            // value is a section's name, chosen in the Sections tab.
            String open = System.getProperty("start.open");
            // getIdentifier returns 0 for a name that is not an id in the app, which is how a
            // section name is told from a drawer item; with no property, item stays 0 and both
            // branches are skipped.
            int item = open == null ? 0 : app.getResources().getIdentifier(open, "id", app.getPackageName());
            if (open != null && item == 0) {
                // Page 0 of the first ViewPager in the window is the Sections tab; get(0) throws
                // if the screen has no pager.
                ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class).get(0);
                pager.setCurrentItem(0);
                settle(activity);
                for (TextView text : find(pager, TextView.class)) {
                    if (open.equals(text.getText().toString())) {
                        // Climbs from the matching text to the view directly inside a
                        // RecyclerView, which is the row, and clicks that. Only the first matching
                        // text is used; if none matches, nothing is clicked but the screen is
                        // still printed.
                        for (View row = text; row != null; row = (View) row.getParent()) {
                            if (row.getParent() instanceof RecyclerView) {
                                row.performClick();
                                break;
                            }
                        }
                        break;
                    }
                }
                System.out.println("section " + open);
                System.out.print(settle(activity));
            } else if (open != null) {
                NavigationView drawer = find(activity.getWindow().getDecorView(), NavigationView.class).get(0);
                // The drawer only asks for another activity; Robolectric records the intent
                // instead of starting it, so the test builds that activity from the intent itself.
                drawer.getMenu().performIdentifierAction(item, 0);
                // Null if the item started no activity, in which case the next line throws.
                Intent next = shadowOf(app).getNextStartedActivity();
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println(open + " -> " + activity.getClass().getName());
                System.out.print(settle(activity));
            }

            View root = activity.getWindow().getDecorView();
            // Sized from the laid-out decor view, whose size follows the w400dp-h780dp qualifier;
            // NATIVE graphics mode makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("start.png", "target/start.png"));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            // Cleared before the server stops, even when the run fails.
            System.clearProperty(tr1.FEED_SERVER);
            feeds.stop();
        }
    }

    /** Runs the main looper and its clock (Picasso's deliveries wait on it) until the screen stops changing; returns what it shows. */
    static String settle(Activity activity) throws InterruptedException {
        // Each step sleeps 50 ms of real time for background threads, then moves the looper clock
        // 50 ms. The screen counts as settled after 20 equal reads in a row, about one second, and
        // the loop gives up after 400 steps, about 20 seconds. Example: if the dump changes at
        // step 30 and never again, same restarts at 0 there and the loop ends after step 50.
        String shown = "";
        for (int i = 0, same = 0; i < 400 && same < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String now = screen(activity);
            same = now.equals(shown) ? same + 1 : 0;
            shown = now;
        }
        return shown;
    }

    /** The toolbar title, the tab titles and the text of each row of the page in view. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            out.append("title: ").append(((AppCompatActivity) activity).getSupportActionBar().getTitle()).append('\n');
        }
        View root = activity.getWindow().getDecorView();
        for (TabLayout tabs : find(root, TabLayout.class)) {
            if (tabs.getVisibility() != View.VISIBLE) continue;
            out.append("tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                out.append(i == 0 ? " " : " | ").append(tabs.getTabAt(i).getText());
            }
            out.append('\n');
        }
        // The page in view is the pager child whose left edge equals the pager's scroll offset;
        // with several pagers the last match wins, and without one the whole window is used.
        View page = root;
        for (ViewPager pager : find(root, ViewPager.class)) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
            }
        }
        List<RecyclerView> lists = find(page, RecyclerView.class);
        if (lists.isEmpty()) {
            // A screen without a list: its shown texts, outside the toolbar.
            for (TextView text : find(activity.findViewById(android.R.id.content), TextView.class)) {
                // Direct children of a Toolbar are skipped because the title is already printed
                // above.
                if (text.isShown() && text.getText().length() > 0 && !(text.getParent() instanceof Toolbar)) {
                    out.append("  ").append(text.getText()).append('\n');
                }
            }
        }
        // Only the rows currently attached to each list are printed, one line per row with its
        // shown texts joined by " | "; a row with no text still prints as an indented blank line.
        for (RecyclerView list : lists) {
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                for (TextView text : find(list.getChildAt(i), TextView.class)) {
                    if (text.isShown() && text.getText().length() > 0) {
                        row.append(row.length() > 0 ? " | " : "").append(text.getText());
                    }
                }
                out.append("  ").append(row).append('\n');
            }
        }
        return out.toString();
    }

    /**
     * Depth-first search that includes the view itself and keeps tree order, so get(0) is the
     * outermost, first-laid-out match.
     */
    static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
