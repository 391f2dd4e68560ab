package ru.cysaria.comedy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import ru.cysaria.comedy.service.DbManager;
import ru.cysaria.comedy.service.PreferencesStorage;
import ru.cysaria.comedy.service.PushService;
import ru.cysaria.comedy.service.ServiceProvider;
import ru.cysaria.comedy.service.audio.RadioService;

/**
 * Plays Android's part for the app under Robolectric: the API stand-in at API.BASE, the
 * application, MainActivity through its lifecycle, each service the app starts (created, then
 * started) or binds (connected to the activity's ServiceConnection) and destroys once stopped and
 * unbound, and the main looper with the app's delayed work, frames and background downloads. It
 * taps nothing.
 */
public class AppHost {

	private static final long STEP_MILLIS = 50;
	private static final List<PushService> pushServices = new ArrayList<>();

	public final ApiServer api;
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	private final Set<ServiceConnection> connected = new HashSet<>();
	private final Set<Class<?>> stopped = new HashSet<>();
	private int startId;

	public static AppHost start() throws Exception {
		return new AppHost();
	}

	private AppHost() throws Exception {
		forgetProcessState();
		api = ApiServer.start();
		api.reset();
		// The play button blinks forever: frames run only as the clock moves.
		ShadowChoreographer.setPaused(true);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// As on Android, each traversal tells scroll changes and draws after its layout.
		activity.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(() -> {
			drawFrame();
			return true;
		});
		runServices();
	}

	/**
	 * A new process starts without the singletons and static flags an earlier run left behind,
	 * and without its threads: the push pollers of earlier runs are stopped.
	 */
	public static void forgetProcessState() throws Exception {
		for (PushService push : pushServices) {
			Thread poller = ReflectionHelpers.getField(push, "pushCheckerNotificator");
			poller.interrupt();
			poller.join();
			((Handler) ReflectionHelpers.getField(push, "handler")).removeCallbacksAndMessages(null);
		}
		pushServices.clear();
		set(ServiceProvider.class, "instance", null);
		set(PreferencesStorage.class, "mInstance", null);
		set(DbManager.class, "mInstance", null);
		set(PushService.class, "isRunning", false);
		set(LocalBroadcastManager.class, "mInstance", null);
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		for (String flag : new String[] {"isPlaying", "isPaused", "isBuffering"}) {
			set(RadioService.class, flag, false);
		}
	}

	private static void set(Class<?> cls, String field, Object value) throws Exception {
		java.lang.reflect.Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> service = services.get(cls);
		if (service == null) {
			service = Robolectric.buildService(cls, new Intent(activity, cls)).create();
			services.put(cls, service);
			if (service.get() instanceof PushService) {
				pushServices.add((PushService) service.get());
			}
		}
		return (T) service.get();
	}

	/**
	 * Lets the given span of app time pass, with real time between steps for background work.
	 */
	public void run(long millis) {
		for (long t = 0; t < millis; t += STEP_MILLIS) {
			step();
		}
	}

	/**
	 * Lets app time pass until done holds, for at most 20 seconds of it.
	 */
	public boolean runUntil(BooleanSupplier done) {
		for (long t = 0; t < 20000; t += STEP_MILLIS) {
			if (done.getAsBoolean()) {
				return true;
			}
			step();
		}
		return done.getAsBoolean();
	}

	/**
	 * Lets the start run until the API's top image shows (sized for the device: 640 wide, where
	 * the bundled one is 320), then a second more for the layout to settle around it.
	 */
	public boolean runUntilTopImageFromApi() {
		ImageView top = activity.findViewById(R.id.topImageView);
		boolean shown = runUntil(() -> top.getDrawable() != null && ((BitmapDrawable) top.getDrawable()).getBitmap().getWidth() == 640);
		run(1000);
		return shown;
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
		runServices();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * What a traversal's draw does that Robolectric leaves out: a changed scroll position is told
	 * to the ViewTreeObserver's listeners, then the window is drawn (smooth scrolls advance).
	 */
	private void drawFrame() {
		View decor = activity.getWindow().getDecorView();
		Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
		if (attachInfo != null && (Boolean) ReflectionHelpers.getField(attachInfo, "mViewScrollChanged")) {
			ReflectionHelpers.setField(attachInfo, "mViewScrollChanged", false);
			ReflectionHelpers.callInstanceMethod(decor.getViewTreeObserver(), "dispatchOnScrollChanged");
		}
		if (decor.getWidth() > 0 && decor.getHeight() > 0) {
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/**
	 * Waits until the push poller sleeps after its first poll, so that no poll of this run is
	 * still under way when the run ends.
	 */
	private static void awaitFirstPoll(Service push) {
		Thread poller = ReflectionHelpers.getField(push, "pushCheckerNotificator");
		long end = System.currentTimeMillis() + 10000;
		while (poller.isAlive() && poller.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private static Class<? extends Service> serviceClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts and binds as Android does, and destroys a service that stopService stopped once
	 * nothing is bound to it (a stop of a service that is not running does nothing).
	 */
	private void runServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = app.getNextStoppedService()) != null) {
			Class<? extends Service> cls = serviceClass(intent);
			if (services.containsKey(cls)) {
				stopped.add(cls);
			}
		}
		while ((intent = app.getNextStartedService()) != null) {
			Class<? extends Service> cls = serviceClass(intent);
			stopped.remove(cls);
			service(cls);
			services.get(cls).withIntent(intent).startCommand(0, ++startId);
			if (cls == PushService.class) {
				awaitFirstPoll(services.get(cls).get());
			}
		}
		connected.retainAll(app.getBoundServiceConnections());
		for (ServiceConnection connection : app.getBoundServiceConnections()) {
			if (connected.add(connection)) {
				RadioService radio = service(RadioService.class);
				connection.onServiceConnected(new ComponentName(activity, RadioService.class),
						radio.onBind(new Intent(activity, RadioService.class)));
			}
		}
		if (connected.isEmpty()) {
			for (Class<?> cls : stopped) {
				services.remove(cls).destroy();
			}
			stopped.clear();
		}
	}
}
