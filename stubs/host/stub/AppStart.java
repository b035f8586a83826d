/*
 * The README's start, not part of the app: launches the app as Android would, with Robolectric as its
 * host and the stand-ins running (platform, maker's server, contacts provider). It creates MyApplication,
 * starts MainActivity, follows to the screen that opens, prints that screen (activity and visible texts)
 * and saves a screenshot as target/start.png. Given -Dnumber=... -Dpassword=..., the platform stand-in
 * knows that account and the start signs it in from the no-account screen, ending on the service screen.
 *   mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dnumber=13800138000 -Dpassword=123456]
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.duanxinzhushou.MainActivity;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stub.contacts.ContactsProviderStub;
import stub.maker.MakerServer;
import stub.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = AppStart.PhoneApplication.class)
public class AppStart {

	/** The app on a phone whose contacts provider is the stand-in; it is installed before the app starts. */
	public static class PhoneApplication extends MyApplication {
		@Override
		public void onCreate() {
			ContactsProviderStub.install();
			super.onCreate();
		}
	}

	static {
		try {
			PlatformServer.start();
			MakerServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void start() throws Exception {
		String number = System.getProperty("number");
		String password = System.getProperty("password");
		if (number != null && password != null) {
			PlatformServer.addAccount(number, password);
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		Activity screen = follow(null);
		if (number != null && password != null && screen != null && screen.findViewById(R.id.open) != null) {
			screen.findViewById(R.id.open).performClick();
			screen = follow(null);
			((EditText) screen.findViewById(R.id.login_number)).setText(number);
			((EditText) screen.findViewById(R.id.login_password)).setText(password);
			screen.findViewById(R.id.login_button).performClick();
			screen = follow(screen);
		}
		print(screen);
	}

	/** Runs the main looper until the app starts another screen, then opens that screen. */
	private static Activity follow(Activity current) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			Intent intent = shadowOf(MyApplication.getApplication()).getNextStartedActivity();
			if (intent != null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity next = Robolectric.buildActivity(type, intent).setup().get();
				for (int j = 0; j < 20; j++) {
					ShadowLooper.idleMainLooper();
					Thread.sleep(100);
				}
				return next;
			}
			Thread.sleep(50);
		}
		return current;
	}

	private static void print(Activity screen) throws Exception {
		if (screen == null) {
			System.out.println("== no screen opened");
			return;
		}
		System.out.println("== screen: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: target/start.png");
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
