package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/**
 * Starts the app under Robolectric, its host here (README): boots the manifest's Application,
 * starts the replacement server, launches the launcher activity when one is declared, and prints
 * each screen that opens with its texts (a tab screen with its current tab's), following the
 * screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ReplacementServer.start();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application started: " + app.getClass().getName());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		if (launcher == null) {
			System.out.println("The manifest declares no launcher activity.");
			return;
		}
		Intent next = launch.setClassName(app, launcher.activityInfo.name);
		for (int screens = 0; next != null && screens < 10; screens++) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			settle();
			System.out.println("Screen: " + type.getName());
			print(activity.getWindow().getDecorView(), "  ");
			if (activity instanceof TabActivity) {
				// Robolectric's tab host starts no tab's screen: build the current tab's from its
				// intent, as a device's host does, and print it
				TabHost host = ((TabActivity) activity).getTabHost();
				Intent tab = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
				Activity content = Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName())
						.asSubclass(Activity.class), tab).setup().get();
				settle();
				System.out.println("  Tab " + host.getCurrentTabTag() + ": " + content.getClass().getName());
				print(content.getWindow().getDecorView(), "    ");
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("  Dialog:");
				print(dialog.getWindow().getDecorView(), "    ");
				View close = dialog.findViewById(app.getResources().getIdentifier("update_close", "id", app.getPackageName()));
				if (close != null) {
					System.out.println("  (closes the dialog)");
					close.performClick();
					settle();
				}
			}
			if (ShadowToast.getLatestToast() != null) {
				System.out.println("  Toast: " + ShadowToast.getTextOfLatestToast());
			}
			View submit = activity.findViewById(app.getResources().getIdentifier("login_btn_submit", "id", app.getPackageName()));
			if (submit != null) {
				System.out.println("  (logs in as the seed account zhangsan)");
				((TextView) activity.findViewById(app.getResources().getIdentifier("user_editText", "id", app.getPackageName()))).setText("zhangsan");
				((TextView) activity.findViewById(app.getResources().getIdentifier("psw_editText", "id", app.getPackageName()))).setText("123456");
				submit.performClick();
				settle();
			}
			next = shadowOf(app).getNextStartedActivity();
		}
	}

	/** Lets the main thread and the network answer for three seconds. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
